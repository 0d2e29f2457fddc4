/*
 * Puts header views, list items and footer views in one position space: headers first, then items,
 * then footers. The final getView maps each raw position to one of the three and hands item rows
 * to the two-argument getView with the header count subtracted. It also shows a loading view as a
 * header or footer. When the list is empty and an empty text is set, onLoadFinish adds a message
 * footer. Headers and footers share one view type and are reported as disabled.
 */
package com.ralvozo.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.view.MessageView;
import com.ralvozo.android.view.listitem.BaseListItem;
import com.ralvozo.android.view.widget.BaseLoadingView;
import com.ralvozo.android.view.widget.DancingLoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * Convenience class for those interested in headers and footers!
 *
 */
public abstract class BanjoHeaderFooterAdapter<T> extends BanjoArrayAdapter<T> {

    /**
     * Headers and footers share VIEW_TYPE_LIST_HEADER, so every non-item row is one type.
     */
    protected static final int VIEW_TYPE_NORMAL = 0;
    protected static final int VIEW_TYPE_LIST_HEADER = 1;

    private BaseLoadingView mLoadingHeader;
    private BaseLoadingView mLoadingFooter;
    private MessageView mEmptyView;
    private String mEmptyText;

    /**
     * Both lists stay null until the first add.
     */
    private List<View> mHeaders;
    private List<View> mFooters;

    protected BanjoHeaderFooterAdapter(BaseFragment fragment) {
        super(fragment);
    }

    protected BanjoHeaderFooterAdapter(BaseFragment fragment, List<? extends T> list) {
        super(fragment, list);
    }

    public BanjoHeaderFooterAdapter(Context context, List<T> list) {
        this(context, list, null);
    }

    public BanjoHeaderFooterAdapter(Context context, List<T> list, String tagName) {
        super(context, list, tagName);
    }

    /**
     * The position is an index into the item list, not a raw adapter position.
     */
    protected View getView(int position, View convertView) {
        if (convertView == null) {
            convertView = createListItem();
        }

        ((BaseListItem<T>)convertView).render(getItem(position));
        return convertView;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final View view;
        // For example, with 2 headers, 3 items and 1 footer, the count is 6 and items span
        // positions 2 to 4. Position 1 returns header 1, position 3 renders item 1, and position 5
        // returns footer 5 - (2 + 3) = 0.
        if (position >= getFirstItemIndex() && position <= getLastItemIndex()) {
            view = getView(position - getHeaderCount(), convertView);
        } else if (position < getFirstItemIndex()) {
                view = mHeaders.get(position);
        } else {
            int footerIndex = getFooterIndex(position);
            view = mFooters.get(footerIndex);
        }

        return view;
    }

    @Override
    public int getCount() {
        return super.getCount() + getHeaderCount() + getFooterCount();
    }

    public void addHeader(View view) {
        addHeader(getHeaderCount(), view);
    }

    /**
     * A view already present is ignored, so the same header is never added twice. The index must
     * lie between 0 and the current header count.
     */
    public void addHeader(int index, View view) {
        if (!CollectionUtils.contains(mHeaders, view)) {
            if (mHeaders == null) {
                mHeaders = new ArrayList<View>();
            }
            mHeaders.add(index, view);
            notifyDataSetChanged();
        }
    }

    public void removeHeader(View view) {
        if (CollectionUtils.contains(mHeaders, view)) {
            mHeaders.remove(view);
            notifyDataSetChanged();
        }
    }

    protected int getHeaderCount() {
        return CollectionUtils.size(mHeaders);
    }

    public void addFooter(View view) {
        addFooter(getFooterCount(), view);
    }

    public void addFooter(int index, View view) {
        if (!CollectionUtils.contains(mFooters, view)) {
            if (mFooters == null) {
                mFooters = new ArrayList<View>();
            }
            mFooters.add(index, view);
            notifyDataSetChanged();
        }
    }

    public void removeFooter(View view) {
        // This checks for null because callers pass mEmptyView or mLoadingFooter, which may not
        // have been created yet.
        if (view != null && CollectionUtils.contains(mFooters, view)) {
            mFooters.remove(view);
            notifyDataSetChanged();
        }
    }

    private int getFooterCount() {
        return CollectionUtils.size(mFooters);
    }

    @Override
    public int getViewTypeCount() {
        // The count is fixed at 2, so a subclass that adds view types must add to this, as
        // AccountsAdapter does.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position >= getFirstItemIndex() && position <= getLastItemIndex()
                ? VIEW_TYPE_NORMAL
                : VIEW_TYPE_LIST_HEADER;
    }

    protected int getFooterIndex(int position) {
        return position - (getHeaderCount() + CollectionUtils.size(mList));
    }

    public int getFirstItemIndex() {
        return getHeaderCount();
    }

    public int getLastItemIndex() {
        // With an empty list this is firstItemIndex - 1, so no position counts as an item.
        return getHeaderCount() + CollectionUtils.size(mList) - 1;
    }

    @Override
    public boolean isEnabled(int position) {
        return position >= getFirstItemIndex() && position <= getLastItemIndex();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * This takes a raw position, headers included, unlike the position passed to the two-argument
     * getView.
     */
    public T getListItem(int position) {
        return getItem(position - getHeaderCount());
    }

    /**
     * Showing the loading footer removes the empty message. Hiding it runs onLoadFinish, which
     * decides again whether the message belongs.
     */
    public void setLoadingFooterVisible(boolean visible) {
        if (visible) {
            if (mLoadingFooter == null) {
                mLoadingFooter = createLoadingView();
            }
            addFooter(mLoadingFooter);
            removeFooter(mEmptyView);
        } else {
            removeFooter(mLoadingFooter);
            onLoadFinish();
        }
    }

    public void setLoadingHeaderVisible(boolean visible) {
        if (visible) {
            if (mLoadingHeader == null) {
                mLoadingHeader = createLoadingView();
            }
            addHeader(mLoadingHeader);
            removeFooter(mEmptyView);
        } else {
            removeHeader(mLoadingHeader);
            onLoadFinish();
        }
    }

    protected BaseLoadingView createLoadingView() {
        return new DancingLoadingView(getContext());
    }

    protected BaseLoadingView getLoadingFooter() {
        return mLoadingFooter;
    }

    protected int getEmptyStringId() {
        return 0;
    }

    public void onLoadFinish() {
        // If neither a resource id nor a text is set, it returns at once and leaves any empty
        // footer as it is.
        if (getEmptyStringId() == 0 && !StringUtils.isNotEmpty(getEmptyString())) {
            return;
        }

        if (CollectionUtils.isEmpty(getList())) {
            String text;
            // A non-zero resource id wins over the text from setEmptyText.
            if (getEmptyStringId() != 0) {
                text = getContext().getString(getEmptyStringId());
            } else {
                text = getEmptyString();
            }

            // The view is created once and reused, and its text is refreshed on each call.
            if (mEmptyView == null) {
                mEmptyView = createEmptyView(text);
            }

            mEmptyView.setText(text);
            // Index 0 puts the message first among the footers; if it is already present,
            // addFooter leaves it where it is.
            addFooter(0, mEmptyView);
        } else {
            removeFooter(mEmptyView);
        }
    }

    protected MessageView createEmptyView(String text) {
        return new MessageView(getContext(), text);
    }

    public String getEmptyString() {
        return mEmptyText;
    }

    public void setEmptyText(String text) {
        mEmptyText = text;
    }

    /**
     * This builds the row view for item positions when there is no convertView to reuse.
     */
    protected abstract BaseListItem<T> createListItem();
}
