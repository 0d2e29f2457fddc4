/*
 * Lists the configurable alert categories of one event, using the event's id and the adapter's tag
 * name to build each row. It can also report whether alerts for any of those categories are turned
 * off.
 */
package com.ralvozo.android.adapter;

import android.content.Context;

import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.model.node.alert.CategoryAlert;
import com.ralvozo.android.view.listitem.BaseListItem;
import com.ralvozo.android.view.listitem.CategoryAlertListItem;

public class CategoryAlertAdapter extends BanjoHeaderFooterAdapter<CategoryAlert> {

    private final String mEventId;

    public CategoryAlertAdapter(Context context, SocialEvent event, String tagName) {
        super(context, event.getConfigurableCategories(), tagName);
        mEventId = event.getId();
    }

    @Override
    protected BaseListItem<CategoryAlert> createListItem() {
        return new CategoryAlertListItem(getContext(), this, mEventId).setTagName(getTagName());
    }

    /**
     * Returns true as soon as one category has shouldAlert false; an empty list gives false.
     */
    public boolean isPaused() {
        boolean isPaused = false;

        for (CategoryAlert tag : mList) {
            boolean shouldAlert = tag.shouldAlert();
            if (!shouldAlert) {
                isPaused = true;
                break;
            }
        }

        return isPaused;
    }
}
