/*
 * Shows a sponsored user's updates with the shared feed row. Analytics are tagged with
 * SponsoredUserFragment's name. The view-more link is always shown and opens the update's url in a
 * web view titled with the user's name.
 */
package com.ralvozo.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralvozo.android.activity.AbstractActivity;
import com.ralvozo.android.activity.WebViewActivity;
import com.ralvozo.android.fragment.SponsoredUserFragment;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.model.node.SponsoredUpdate;
import com.ralvozo.android.util.analytics.BanjoAnalytics;

import java.util.ArrayList;

public class SponsoredUserFeedAdapter extends SocialUpdatesAdapter {

    public SponsoredUserFeedAdapter(Context context, ArrayList<SocialUpdate> objects) {
        super(context, objects);
    }

    @Override
    public String getFragmentClassName() {
        // This name tags the full image click and every other analytics event that the base
        // adapter sends through getFragmentClassName.
        return SponsoredUserFragment.class.getSimpleName();
    }

    @Override
    protected void renderViewMore(final SocialUpdate update, TextView viewMoreText) {
        viewMoreText.setVisibility(View.VISIBLE);
        viewMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SponsoredUpdate sponsoredUpdate = (SponsoredUpdate) update;

                WebViewActivity.start((AbstractActivity) getContext(), sponsoredUpdate.getUrl(), sponsoredUpdate.getUser().getName());

                BanjoAnalytics.tagEvent(getFragmentClassName(), "Single Sponsored Post Read More Tap");
            }
        });
    }
}
