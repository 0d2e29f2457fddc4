/*
 * Holds event category data: one category's id, name and images, plus a list of categories that
 * can carry subcategories. A lookup by id checks each top-level category and then its
 * subcategories, and returns the top-level entry. The date is not read from JSON; the request sets
 * it, and otherwise it defaults to the current date on first access.
 */
package com.ralvozo.android.api.events;

import android.text.TextUtils;

import com.ralvozo.android.api.AbstractPagedResponse;
import com.ralvozo.android.model.node.SocialEventCategory;
import com.ralvozo.android.provider.DateProvider;
import com.ralvozo.android.util.CollectionUtils;

import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class EventCategoryResponse extends AbstractPagedResponse {

    public static final String KEY_RESPONSE = "key.event.categories.response";

    @JsonProperty("icon_url")
    private String mIconUrl;

    @JsonProperty("image_url")
    private String mImageUrl;

    @JsonProperty("name")
    private String mName;

    @JsonProperty("id")
    private String mId;

    /**
     * Each entry may carry its own subcategories, and getCategory searches those too.
     */
    @JsonProperty("event_categories")
    private List<SocialEventCategory> mCategories;

    private Date mDate;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    public List<SocialEventCategory> getCategories() {
        return mCategories;
    }

    public void setCategories(List<SocialEventCategory> categories) {
        mCategories = categories;
    }

    /**
     * Matching ignores case and returns the first hit in list order; a subcategory match returns
     * its parent, so id sub-2 under category c-1 yields c-1. A null list or an empty id yields
     * null.
     */
    public SocialEventCategory getCategory(String categoryId) {
        if (mCategories == null || TextUtils.isEmpty(categoryId)) {
            return null;
        }
        for (SocialEventCategory category : mCategories) {
            // A category's own id is checked before its subcategories, so a direct match returns
            // before its children are searched.
            if (categoryId.equalsIgnoreCase(category.getId())) {
                return category;
            }

            // a match on a subcategory returns its parent category
            List<SocialEventCategory> subcategories = category.getSubcategories();
            if (CollectionUtils.isNotEmpty(subcategories)) {
                for (SocialEventCategory subcategory : subcategories) {
                    if (categoryId.equalsIgnoreCase(subcategory.getId())) {
                        return category;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Once filled with the current date, the value is kept, so later reads return the same time;
     * setting null makes the next read take the current date again.
     */
    @JsonIgnore
    public Date getDate() {
        if (mDate == null) {
            mDate = DateProvider.get();
        }
        return mDate;
    }

    /**
     * Ignored by Jackson, so the date is neither written to nor read from JSON.
     */
    @JsonIgnore
    public void setDate(Date date) {
        this.mDate = date;
    }
}
