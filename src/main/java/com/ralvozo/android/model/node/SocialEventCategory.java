/*
 * Models a category of social events as a tree deserialized from JSON: each category holds its own
 * events and, under the "event_categories" key, nested categories of the same type. findEvent
 * walks that tree to find an event by id, and isRootCategory tells a pure grouping category apart
 * from one that holds events.
 */
package com.ralvozo.android.model.node;

import com.ralvozo.android.util.CollectionUtils;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class SocialEventCategory extends AbstractNode {

    @JsonProperty("name")
    private String mName;

    @JsonProperty("image_url")
    private String mImageUrl;

    @JsonProperty("icon_url")
    private String mIconUrl;

    @JsonProperty("events")
    private List<SocialEvent> mEvents;

    @JsonProperty("event_categories")
    private List<SocialEventCategory> mSubcategories;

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

    /**
     * Searches depth-first: first this category's own events, comparing ids case-insensitively,
     * then each subcategory in list order through a recursive call. The first match wins, and null
     * comes back when nothing matches anywhere in the tree.
     */
    public SocialEvent findEvent(String id) {
        SocialEvent foundEvent = null;
        if (CollectionUtils.isNotEmpty(mEvents)) {
            for (SocialEvent event : mEvents) {
                if (event.getId().equalsIgnoreCase(id)) {
                    foundEvent = event;
                    break;
                }
            }
        }

        // check in subcategories
        if (foundEvent == null) {
            if (CollectionUtils.isNotEmpty(mSubcategories)) {
                for (SocialEventCategory subcategory : mSubcategories) {
                    foundEvent = subcategory.findEvent(id);
                    if (foundEvent != null) {
                        break;
                    }
                }
            }
        }

        return foundEvent;
    }

    public List<SocialEvent> getEvents() {
        return mEvents;
    }

    public List<SocialEventCategory> getSubcategories() {
        return mSubcategories;
    }

    public void setEvents(List<SocialEvent> events) {
        mEvents = events;
    }

    public void setSubcategories(List<SocialEventCategory> subcategories) {
        mSubcategories = subcategories;
    }

    /**
     * True only for a grouping node, one with no events of its own but at least one subcategory; a
     * category with both, or with neither, is not a root.
     */
    public boolean isRootCategory() {
        return (CollectionUtils.isEmpty(mEvents) && CollectionUtils.isNotEmpty(mSubcategories));
    }
}
