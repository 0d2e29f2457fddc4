/*
 * Base for titled item lists that Gson can fill and that can travel through Android Parcels. The
 * title is parcelled right after the base node's fields, and subclasses write their items after
 * that. Each subclass's parcel constructor must therefore call super first to read in the same
 * order.
 */
package com.ralvozo.android.model.section;

import android.os.Parcel;

import com.ralvozo.android.model.node.BaseNode;
import com.ralvozo.android.util.CollectionUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public abstract class BaseListSection<T> extends BaseNode {

    @SerializedName("title")
    protected String mSectionTitle;

    protected BaseListSection() { }

    protected BaseListSection(String sectionTitle) {
        mSectionTitle = sectionTitle;
    }

    protected BaseListSection(Parcel source) {
        super(source);
        mSectionTitle = source.readString();
    }

    public String getSectionTitle() {
        return mSectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        mSectionTitle = sectionTitle;
    }

    public abstract List<T> getItems();
    public abstract void setItems(List<T> items);
    public abstract int getCount();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mSectionTitle);
    }

    /**
     * Null-safe check that a section exists and has at least one item.
     */
    public static boolean isNotEmpty(BaseListSection listSection) {
        return listSection != null && CollectionUtils.isNotEmpty(listSection.getItems());
    }

}
