/*
 * Holds a category's alert setting, which its ancestors can override. shouldAlert is true only if
 * the category's own flag is set and every attached ancestor also returns true, checked
 * recursively. Ancestor ids come from the JSON, while the ancestor objects have to be attached
 * through setAncestorCategories. Parceling writes the name, flag and ancestor objects but not the
 * ids.
 */
package com.ralvozo.android.model.node.alert;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvozo.android.model.node.BaseNode;
import com.ralvozo.android.util.CollectionUtils;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryAlert extends BaseNode {
    @SerializedName ("name") String mName;
    @SerializedName ("alert") boolean mAlert;
    @SerializedName ("ancestor_category_ids") List<String> mAncestorCategoryIds;
    /**
     * Has no annotation, so it is filled only by setAncestorCategories or by unparceling.
     */
    List<CategoryAlert> mAncestorCategories;

    public String getName() {
        return mName;
    }

    /**
     * If the category's own flag is true but its parent's is false, this returns false. With a
     * null or empty ancestor list, the result is just the category's own flag.
     */
    public boolean shouldAlert() {
        if (CollectionUtils.isNotEmpty(mAncestorCategories)) {
            for (CategoryAlert ancestorCategory : mAncestorCategories) {
                if (ancestorCategory.shouldAlert() == false) {
                    return false;
                }
            }
        }

        return mAlert;
    }

    public void setAlert(boolean alert) {
        this.mAlert = alert;
    }

    public List<String> getAncestorCategoryIds() {
        return mAncestorCategoryIds;
    }

    public List<CategoryAlert> getAncestorCategories() {
        return mAncestorCategories;
    }

    public void setAncestorCategories(List<CategoryAlert> ancestorCategories) {
        mAncestorCategories = ancestorCategories;
    }

    public static final Parcelable.Creator<CategoryAlert> CREATOR = new Parcelable.Creator<CategoryAlert>() {
        public CategoryAlert createFromParcel(Parcel source) {
            return new CategoryAlert(source);
        }

        public CategoryAlert[] newArray(int size) {
            return new CategoryAlert[size];
        }
    };

    protected CategoryAlert(Parcel in) {
        super(in);

        mName = in.readString();
        // Uses the same inverted encoding as writeToParcel, where 0 means true. Both sides must
        // change together.
        mAlert = in.readInt() == 0;
        // The list is created before reading, so after unparceling the ancestors are a list
        // object, never null.
        mAncestorCategories = CollectionUtils.newArrayList();
        in.readTypedList(mAncestorCategories, CategoryAlert.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields are written first, matching the super(in) call in the constructor, which
        // must read before this class's own fields.
        super.writeToParcel(dest, flags);

        dest.writeString(mName);
        dest.writeInt(mAlert ? 0 : 1);
        dest.writeTypedList(mAncestorCategories);
    }
}
