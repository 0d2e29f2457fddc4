/*
 * Lays out a list of sections, each shown as one title row followed by that section's items, and
 * maps a flat list position to either a section title or an item. mSectionIndices stores the
 * position of each title row and is rebuilt whenever the data set is reported changed or
 * invalidated. Every position lookup reads those indices (getView, getTitle, getSection,
 * getItemAtPosition, getItemViewType, isEnabled), so a notify call has to come before the adapter
 * is first read. Title rows are drawn with a SectionHeader. Item rows come from
 * createSectionListItem, which subclasses supply, and the row type keeps the two kinds from
 * reusing each other's views.
 */
package com.ralvozo.android.adapter;

import android.view.View;

import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.model.section.BaseListSection;
import com.ralvozo.android.model.section.ListSection;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.view.SectionHeader;
import com.ralvozo.android.view.listitem.BaseListItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adds support for sections to {@link BanjoHeaderFooterAdapter}.
 *
 * @param <K> type of the items inside a section
 * @param <T> type of the sections
 */
public abstract class BanjoSectionArrayAdapter<K, T extends BaseListSection<K>> extends BanjoHeaderFooterAdapter<T> {

    /**
     * Row type for title rows; getViewTypeCount adds one slot for it.
     */
    protected static final int VIEW_TYPE_SECTION_HEADER = 2;

    /**
     * Positions of the title rows, in section order, with the header rows not counted; for
     * sections of sizes 2 and 3 it holds [0, 3]. It is created lazily by rebuildSectionIndices.
     */
    protected ArrayList<Integer> mSectionIndices;

    public BanjoSectionArrayAdapter(BaseFragment baseFragment) {
        this(baseFragment, null);
    }

    public BanjoSectionArrayAdapter(BaseFragment baseFragment, List<T> list) {
        super(baseFragment, list);
    }

    @Override
    public final View getView(int position, View convertView) {
        // A title row is looked up in mSectionIndices; any other row is resolved to its item by
        // walking the sections.
        return isTitle(position) ? getSectionHeader(getTitle(position), convertView) : getListItemView(getItemAtPosition(position), convertView);
    }

    @Override
    public int getCount() {
        int listItemCount = getListItemCount();
        int superCount = super.getCount();

        // The base count is kept as it is, and the items of every section are added on top of it.
        return superCount + listItemCount;
    }

    /**
     * Not supported by this adapter; use {@link #getItemAtPosition(int)}.
     */
    @Override
    public T getItem(int position) {
        throw new UnsupportedOperationException();
    }

    /**
     * The position excludes header rows. For sections of sizes 2 and 3, position 4 becomes 3 after
     * the first title and then 1 after the first section's items, and becomes 0 at the second
     * title, so it returns the second section's first item. Title positions return null.
     */
    public K getItemAtPosition(int position) {
        K item = null;

        if (!isTitle(position)) {
            for (T section : mList) {
                position -= 1; // Subtract one for the title
                int size = section.getCount();

                if (size > position) {
                    item = section.getItems().get(position);
                    break;
                } else {
                    position -= size;
                }
            }
        }

        return item;
    }

    public String getTitle(int position) {
        String title = null;

        // The index of the title position within mSectionIndices is also the section's index in
        // mList.
        int index = mSectionIndices.indexOf(position);
        if (index >= 0) {
            title = mList.get(index).getSectionTitle();
        }

        return title;
    }

    public T getSection(int position) {
        T section = null;

        int index = mSectionIndices.indexOf(position);
        if (index >= 0) {
            section = mList.get(index);
        }

        return section;
    }

    @Override
    public boolean contains(T section) {
        boolean foundSection = false;

        for (T currentSection : mList) {
            if (currentSection.equals(section)) {
                foundSection = true;
                break;
            }
        }

        return foundSection;
    }

    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);

        if (type == 0) {
            // The base type 0 marks ordinary rows. Header rows are subtracted before the title
            // check, because mSectionIndices does not count them.
            boolean isTitle = isTitle(position - getHeaderCount());
            if (isTitle) {
                type = VIEW_TYPE_SECTION_HEADER;
            }
        }

        return type;
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount() + 1;
    }

    @Override
    public void notifyDataSetChanged() {
        // Title positions have to be current before the base class tells views to redraw, or rows
        // would be classified with stale indices.
        rebuildSectionIndices();
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        rebuildSectionIndices();
        super.notifyDataSetInvalidated();
    }

    private void rebuildSectionIndices() {
        if (mSectionIndices == null) {
            mSectionIndices = CollectionUtils.newArrayList();
        }
        mSectionIndices.clear();

        int index = 0;
        for (T t : mList) {
            // The next title sits after this title and all of this section's items.
            mSectionIndices.add(index);
            index = getStartIndex(index, t);
        }
    }

    private int getStartIndex(int index, T t) {
        return index + t.getCount() + 1; // 1 is for the title
    }

    @Override
    public int getLastItemIndex() {
        int listItemCount = getListItemCount();
        int superLastItemIndex = super.getLastItemIndex();

        // The base last index is shifted by the total item count of every section.
        return superLastItemIndex + listItemCount;
    }

    @Override
    protected int getFooterIndex(int baseIndex) {
        int superIndex = super.getFooterIndex(baseIndex);
        // The base footer index is shifted down by the total item count of every section.
        return superIndex - getListItemCount();
    }

    @Override
    public List<T> getPreloadList(int start, int end) {
        // All section items are flattened into one list so that start and end index across
        // sections.
        List<K> allItems = CollectionUtils.newArrayList();
        for (T t : mList) {
            List<K> list = t.getItems();
            if (CollectionUtils.isNotEmpty(list)) {
                allItems.addAll(list);
            }
        }

        ListSection<K> preloads = new ListSection<K>();
        // The range is clamped to the flattened size, and start is raised to at least 0. With 5
        // items, start -2 and end 10 give items 0 to 4. When start >= end, the section stays
        // without items.
        if (start < end) {
            int to = Math.min(end, allItems.size());
            preloads.setItems(allItems.subList(Math.min(Math.max(start, 0), to), to));
        }

        // The single ListSection is returned through an unchecked cast to the adapter's section
        // type.
        return (List<T>) (List) CollectionUtils.newArrayList(new ListSection[]{preloads});
    }

    private boolean isTitle(int position) {
        return mSectionIndices.indexOf(position) >= 0;
    }

    @Override
    public final void addAll(Collection<? extends T> collection) {
        if (collection != null) {
            for (T section : collection) {
                // Empty sections and sections already present (compared with equals) are skipped.
                if (BaseListSection.isNotEmpty(section)) {
                    if (!contains(section)) {
                        add(section, false);
                    }
                }
            }

            // The list is sorted once, and a single notify runs after all additions; that notify
            // also rebuilds the title positions.
            sort(mList);
            notifyDataSetChanged();
        }
    }

    private int getListItemCount() {
        int listItemCount = 0;
        for(T section : mList) {
            listItemCount += section.getCount();
        }
        return listItemCount;
    }

    /**
     * A recycled view is reused only if it is a SectionHeader, which the section header row type
     * ensures.
     */
    protected View getSectionHeader(String title, View convertView) {
        if (convertView == null) {
            convertView = new SectionHeader(getContext());
        }

        SectionHeader sectionHeader = (SectionHeader) convertView;
        sectionHeader.render(title);

        return convertView;
    }

    /**
     * Title rows are not clickable unless a subclass returns true here.
     */
    protected boolean isSectionEnabled() {
        return false;
    }

    /**
     * Override this method to create a list item that shows the list section's list items.
     * 
     * @return a single or more complex list item
     */
    protected abstract BaseListItem<K> createSectionListItem();

    /**
     * Not used; list items come from {@link #createSectionListItem()}.
     */
    @Override
    protected final BaseListItem<T> createListItem() {
        // Not used in this adapter
        return null;
    }

    /**
     * convertView must have been made by createSectionListItem, since it is cast to BaseListItem.
     */
    protected View getListItemView(K item, View convertView) {
        if (convertView == null) {
            convertView = createSectionListItem();
        }

        BaseListItem<K> listItem = (BaseListItem<K>) convertView;
        listItem.render(item);

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        boolean isTitle = isTitle(position - getHeaderCount());
        // A row is enabled only if the base class allows it and it is either not a title row or
        // section titles are enabled.
        return super.isEnabled(position) && !(isTitle && !isSectionEnabled());
    }

    /**
     * Converts an adapter position, header rows included, into an item's index in the list of all
     * section items laid end to end.
     */
    public int getFlatIndex(int position) {
        List<T> sections = getList();

        // titles counts the title rows at or before the position. It starts at 1 for the first
        // section's title.
        int titles = 1;
        int sectionStart = 0;
        int listPosition = position - getHeaderCount();
        for (T section : sections) {
            sectionStart++; // title
            sectionStart += section.getCount(); // section items
            // The loop stops at the section whose last row reaches the position. With sizes 2 and
            // 3 and no headers, position 5 passes the first section (end 3), so titles becomes 2
            // and the result is 5 - 2 = 3.
            if (sectionStart >= listPosition) {
                break;
            }
            titles++;
        }

        int effectivePosition = listPosition - titles;
        return effectivePosition;
    }
}
