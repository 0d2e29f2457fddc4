/*
 * Maps each kind of dashboard tile to what happens when it is tapped. Every constant first logs an
 * analytics tag with the tile's list position under the given referrer, then opens a screen for
 * the tile. The constants that host fragments either add to or clear the support fragment back
 * stack and then start through IntentBuilder. WEB builds a WebViewInfo instead. from turns a
 * server string into a constant, ignoring case.
 */
package com.ralvozo.android.model.node;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.EventFeedActivity;
import com.ralvozo.android.activity.GenericFragmentActivity;
import com.ralvozo.android.activity.WebViewActivity;
import com.ralvozo.android.activity.category.EventCategoryActivity;
import com.ralvozo.android.activity.category.EventSubcategoryActivity;
import com.ralvozo.android.fragment.TrendingEventsFragment;
import com.ralvozo.android.fragment.category.EventCategoryFragment;
import com.ralvozo.android.fragment.category.EventSubcategoryFragment;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.analytics.AnalyticsEvent;
import com.ralvozo.android.util.analytics.BanjoAnalytics;

public enum TileType {
    EVENT {
        @Override
        public void performClick(FragmentActivity activity, int layout, DashboardTile tile, String referrer, int position) {
            // The position is logged as a string. The tile's place travels to EventFeedActivity as
            // a parcelable extra, with no fragment set up here.
            BanjoAnalytics.tag(referrer, AnalyticsEvent.getKeyIndex("Event Click"), String.valueOf(position));
            new IntentBuilder(activity, EventFeedActivity.class).withParcelable("extra.place", tile.getPlace())
                                                                .withReferrer(referrer)
                                                                .startActivity(activity);
        }
    },
    EVENT_CATEGORY {
        @Override
        public void performClick(FragmentActivity activity, int layout, DashboardTile tile, String referrer, int position) {
            EventCategory eventCategory = tile.getEventCategory();

            BanjoAnalytics.tag(referrer, AnalyticsEvent.getKeyIndex("Event Category Click"), String.valueOf(position),
                    AnalyticsEvent.getKeyId("Event Category Click"), eventCategory.getId());

            // Both flags must hold for a leaf. If isFlatSet is false, the category is treated as a
            // parent even when isFlat is true, so it opens EventCategoryActivity.
            boolean isLeaf = eventCategory.isFlatSet() && eventCategory.isFlat();
            IntentBuilder intentBuilder = new IntentBuilder(activity, isLeaf ? EventSubcategoryActivity.class : EventCategoryActivity.class)
                    .withReferrer(referrer);
            if (isLeaf) {
                // On the leaf path the back stack is kept and the subcategory fragment is added to
                // it, so pressing back returns to the screen that was showing.
                intentBuilder.withFragment(EventSubcategoryFragment.class, "fragment.tag.categories.subcategory", R.id.detail_container)
                             .withParcelable("extra.event.subcategory", eventCategory).addToBackstack();
            } else {
                // Popping from null with POP_BACK_STACK_INCLUSIVE removes every back stack entry.
                // The category fragment therefore starts from an empty stack, and popBackstack is
                // set on the builder as well.
                activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                intentBuilder.withFragment(EventCategoryFragment.class, "fragment.tag.categories.category", R.id.detail_container)
                            .withParcelable("extra.event.category", eventCategory).popBackstack();
            }
            intentBuilder.start(activity);
        }
    },
    TRENDING {
        @Override
        public void performClick(FragmentActivity activity, int layout, DashboardTile tile, String referrer, int position) {
            BanjoAnalytics.tag(referrer, AnalyticsEvent.getKeyIndex("Trending Click"), String.valueOf(position));

            // The fragment back stack is cleared here too, before the trending screen replaces
            // what is showing.
            activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // Only TRENDING and WEB use the caller's layout as the fragment container. The
            // category constants always use R.id.detail_container.
            new IntentBuilder(activity, GenericFragmentActivity.class).withLayoutId(R.layout.activity_trending)
                                              .withFragment(TrendingEventsFragment.class, "fragment.tag.trending", layout)
                                              .withParcelable("extra.tile", tile)
                                              .withReferrer(referrer)
                                              .start(activity);
        }
    },
    WEB {
        @Override
        public void performClick(FragmentActivity activity, int layout, DashboardTile tile, String referrer, int position) {
            BanjoAnalytics.tag(referrer, AnalyticsEvent.getKeyIndex("Web Click"), String.valueOf(position));

            // The tile's resource is used as the page URL, and the tile's title as its title.
            WebViewInfo webViewInfo = new WebViewInfo(tile.getResource(), tile.getTitle());
            webViewInfo.setContainerLayoutId(layout);
            webViewInfo.fullscreen();

            WebViewActivity.start(activity, webViewInfo, referrer);
        }
    };

    /**
     * Each constant supplies its own body. A new constant will not compile until it implements
     * this.
     */
    public abstract void performClick(FragmentActivity context, int containerLayout, DashboardTile tile, String referrer, int position);

    /**
     * Matches constant names ignoring case, so "trending" and "TRENDING" both give TRENDING.
     * Returns null when nothing matches, including when value is null.
     */
    public static TileType from(String value) {
        for(TileType tileType : TileType.values()) {
            if(tileType.name().equalsIgnoreCase(value)) {
                return tileType;
            }
        }
        return null;
    }
}
