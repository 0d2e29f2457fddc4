/*
 * Lists the subcategories of an event category, looked up through the Categories registry, and
 * marks the row whose id matches the selected category. The list can be swapped to another
 * category's subcategories. Preloading fetches the icons of each category, recurses into nested
 * event categories, and preloads the images of their events.
 */
package com.ralvozo.android.adapter;

import android.view.View;

import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.imagecache.ImageLoader;
import com.ralvozo.android.model.category.Categories;
import com.ralvozo.android.model.category.Category;
import com.ralvozo.android.model.node.EventCategory;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.view.listitem.BaseListItem;
import com.ralvozo.android.view.listitem.CategoryListItem;

import java.util.List;

public class CategoryMenuAdapter extends BanjoHeaderFooterAdapter<EventCategory> {

    private EventCategory mSelectedCategory;

    public CategoryMenuAdapter(BaseFragment baseFragment, EventCategory category) {
        // The initial rows are the subcategories of the given category's model.
        super(baseFragment, getCategoryModel(category).getSubcategories());
    }

    private static Category getCategoryModel(EventCategory category) {
        return Categories.get().get(category);
    }

    @Override
    protected BaseListItem<EventCategory> createListItem() {
        return new CategoryListItem(getContext());
    }

    /**
     * A null category leaves the current list in place.
     */
    public void setCategory(EventCategory category) {
        if (category == null) {
            return;
        }

        // A fresh list replaces mList instead of clearing the old one; it stays empty when the
        // model has no subcategories.
        mList = CollectionUtils.newArrayList();

        Category tag = CategoryMenuAdapter.getCategoryModel(category);

        List<EventCategory> categories = tag.getSubcategories();
        if (CollectionUtils.isNotEmpty(categories)) {
            mList.addAll(categories);
        }

        notifyDataSetChanged();
    }

    @Override
    protected View getView(int position, View convertView) {
        if (convertView == null) {
            convertView = createListItem();
        }

        final EventCategory category = getItem(position);
        // The row is selected only when both ids are present and equal; a selected category with a
        // null id matches no row.
        final boolean isSelected = mSelectedCategory != null && mSelectedCategory.getId() != null && mSelectedCategory.getId().equals(category.getId());
        final CategoryListItem categoryListItem = (CategoryListItem) convertView;

        categoryListItem.render(category);
        // Rendering runs first, and the selection-aware text is applied on top of it.
        categoryListItem.setCategoryText(isSelected, category);

        return convertView;
    }

    public void setSelectedCategory(EventCategory selectedCategory) {
        mSelectedCategory = selectedCategory;
        // Notify redraws the rows so the new selection is shown.
        notifyDataSetChanged();
    }

    @Override
    public void doPreloads(List<EventCategory> list) {
        super.doPreloads(list);

        // For each category, both icon URLs are fetched when they are not empty. doPreloads then
        // runs again on its nested event categories, which also calls the base preload, and
        // finally each event's image is preloaded.
        if (CollectionUtils.isNotEmpty(list)) {
            for (EventCategory category : list) {
                String iconUrl = category.getIconUrl();
                String activeIconUrl = category.getActiveIconUrl();

                if (!StringUtils.isEmpty(iconUrl)) {
                    ImageLoader.load(iconUrl, ImageLoader.ImageType.ICON).utility().fetch();
                }

                if (!StringUtils.isEmpty(activeIconUrl)) {
                    ImageLoader.load(activeIconUrl, ImageLoader.ImageType.ICON).utility().fetch();
                }

                // Preload nested categories and the images of their events
                doPreloads(category.getEventCategories());
                List<SocialEvent> events = category.getItems();
                if (CollectionUtils.isNotEmpty(events)) {
                    for (SocialEvent e : events) {
                        ImageLoader.preload(e.getImageUrl());
                    }
                }
            }
        }
    }

}
