/*
 * Plain titled list whose items Gson reads from the "items" key; it adds no parcel handling of its
 * own.
 */
package com.ralvozo.android.model.section;

import com.ralvozo.android.util.CollectionUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListSection<T> extends BaseListSection<T> {

    @SerializedName("items")
    protected List<T> mItems;

    public ListSection() {
    }

    /**
     * The list is kept by reference, so later changes to it show in the section.
     */
    public ListSection(String sectionTitle, List<T> items) {
        super(sectionTitle);
        mItems = items;
    }

    @Override
    public List<T> getItems() {
        return mItems;
    }

    @Override
    public void setItems(List<T> items) {
        mItems = items;
    }

    @Override
    public int getCount() {
        return CollectionUtils.size(mItems);
    }

}
