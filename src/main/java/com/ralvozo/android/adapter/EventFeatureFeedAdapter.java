/*
 * Variant of SocialUpdatesAdapter for the featured events feed. Every row gets the plain list item
 * background whatever the update, and getFragmentClassName reports EventsFeaturedFeedFragment's
 * simple class name.
 */
package com.ralvozo.android.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.ralvozo.android.R;
import com.ralvozo.android.fragment.events.EventsFeaturedFeedFragment;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.widget.CheckableLinearLayout;

import java.util.ArrayList;

public class EventFeatureFeedAdapter extends SocialUpdatesAdapter {

    public EventFeatureFeedAdapter(Context context, ArrayList<SocialUpdate> updates) {
        super(context, updates);
    }

    @Override
    protected void renderBackground(SocialUpdate update, CheckableLinearLayout content, ViewGroup userSection) {
        // The update and the user section are not consulted, so new or highlighted updates look
        // the same.
        content.setBackgroundResource(R.drawable.list_item_background);
    }

    @Override
    public String getFragmentClassName() {
        return EventsFeaturedFeedFragment.class.getSimpleName();
    }
}
