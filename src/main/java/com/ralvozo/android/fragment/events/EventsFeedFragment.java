/*
 * Main events tab (index 0): a list of updates under a swipeable module header built from the
 * hosting activity's SocialEvent, or its Tile when there is no event. Content arrives over the
 * bus. EventPlaceFeedUpdated appends pages, EventNewFeedPolled inserts sponsored and then regular
 * updates at the top, and EventPlaceFeedCleared empties the list and, on request, rebuilds the
 * header. renderEventHeader fills the module adapter only while it is empty, so the header is
 * built once until a clear empties it. A tap-to-reload banner slides in the first time new content
 * is polled and slides out on tab reselect, with isAnimating preventing overlapping slide-outs.
 */
package com.ralvozo.android.fragment.events;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.EventsTabsActivity;
import com.ralvozo.android.activity.WebViewActivity;
import com.ralvozo.android.adapter.EventsFeedAdapter;
import com.ralvozo.android.adapter.EventsModuleAdapter;
import com.ralvozo.android.api.updates.EventUpdatesResponse;
import com.ralvozo.android.events.BusProvider;
import com.ralvozo.android.events.EventEventsShared;
import com.ralvozo.android.events.EventFeedModuleError;
import com.ralvozo.android.events.EventModuleClicked;
import com.ralvozo.android.events.EventNewFeedPolled;
import com.ralvozo.android.events.EventPlaceFeedCleared;
import com.ralvozo.android.events.EventPlaceFeedUpdated;
import com.ralvozo.android.events.EventSocialUpdateDeleted;
import com.ralvozo.android.events.EventTabReslected;
import com.ralvozo.android.fragment.AbstractFeedFragment;
import com.ralvozo.android.injector.InjectView;
import com.ralvozo.android.model.Tile;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.model.node.SponsoredUpdate;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.FirstExperienceUtils;
import com.ralvozo.android.util.WidgetUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.util.device.DeviceLevelRunnable;
import com.ralvozo.android.widget.EventModuleHeader;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class EventsFeedFragment extends AbstractFeedFragment<EventsFeedAdapter> {

    /**
     * Pager of event modules shown as the list header; replaced on each setupHeaders call.
     */
    protected EventModuleHeader mHeaderPager;
    /**
     * Wrapper added to the list once as a header; later header rebuilds swap the pager inside it.
     */
    private ViewGroup mHeaderPagerContainer;
    /**
     * Source of the header's modules; its emptiness decides whether renderEventHeader builds
     * anything.
     */
    protected EventsModuleAdapter mModuleAdapter;

    /**
     * Tap-to-reload banner; GONE means hidden, and the poll handler only shows it from that state.
     */
    @InjectView(R.id.tap_reload_container) private View mTapReloadContainer;
    /**
     * True while the banner's slide-out runs, so repeated reselects don't restart it.
     */
    protected boolean isAnimating;

    @Override
    protected int getTabIndex() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_events_feed, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host is cast to EventsTabsActivity, so this fragment must live in that activity.
        if (getActivity() != null) {
            EventsTabsActivity activity = ((EventsTabsActivity) getActivity());
            SocialEvent socialEvent = activity.getSocialEvent();

            if (socialEvent != null) {
                // The event takes priority; the tile is used only when no event is available.
                renderEventHeader(socialEvent, null);
            } else if (activity.getTile() != null) {
                renderEventHeader(null, activity.getTile());
            }
        }

    }

    @Subscribe
    public void eventTabReselected(EventTabReslected tabReslected) {
        // Unlike the featured tab, this reacts only to its own index.
        if (tabReslected.getTabIndex() == getTabIndex()) {
            mHeaderPager.requestFocus();
            onTabReselected();
        }
    }

    @Override
    protected void onItemClick(SocialUpdate update) {
        if (update.isSponsoredUpdate()) {
            SponsoredUpdate sponsoredUpdate = (SponsoredUpdate) update;
            // A sponsored post with related updates opens the sponsored poster screen; without
            // them it opens the post's URL in a web view titled with the poster's name.
            boolean hasRelativeUpdates = CollectionUtils.isNotEmpty(sponsoredUpdate.getRelativeUpdates());

            if (hasRelativeUpdates) {
                getPlacesActivity().startSponsoredUserActivity(update.getUser(), sponsoredUpdate);
            } else {
                WebViewActivity.start(getActivity(), sponsoredUpdate.getUrl(), sponsoredUpdate.getUser().getName());
            }

            // Analytics label: "Single" when there are no related updates, "Multiple" otherwise.
            String analyticsAction = !hasRelativeUpdates
                    ? "Single Sponsored Post Click"
                    : "Multiple Sponsored Post Click";
            BanjoAnalytics.tagEvent(TAG, analyticsAction);
        } else if (update.isEventShareUpdate()) {
            BusProvider.get().post(new EventEventsShared());
        } else {
            getPlacesActivity().startUserActivity(update);
        }
    }

    @Override
    protected void setupHeaders(ListView listView) {
        mHeaderPager = (EventModuleHeader) LayoutInflater.from(getActivity()).inflate(R.layout.view_event_module, null);
        mModuleAdapter = new EventsModuleAdapter(getActivity());
        mHeaderPager.setAdapter(mModuleAdapter);

        // Adding a second header view would duplicate the header, so on later calls the new pager
        // goes into the existing container.
        if (mHeaderPagerContainer == null) {
            mHeaderPagerContainer = WidgetUtils.wrapIntoContainer(getActivity(), mHeaderPager);
            listView.addHeaderView(mHeaderPagerContainer, null, false);
        } else {
            mHeaderPagerContainer.removeAllViews();
            mHeaderPagerContainer.addView(mHeaderPager);
        }
    }

    @Override
    protected EventsFeedAdapter getAdapter() {
        return mAdapter != null ? mAdapter : new EventsFeedAdapter(getActivity(), null);
    }

    @Subscribe
    @Override
    public void fragmentsUpdated(EventPlaceFeedUpdated placeFeedUpdated) {
        // The loading footer follows the event's hasMore flag, staying visible while more pages
        // are expected.
        if (!placeFeedUpdated.hasMore()) {
            WidgetUtils.hideLoadingFooter(mListView);
        } else {
            WidgetUtils.showLoadingFooter(mListView);
        }

        // Only while the adapter is empty (the first page after a clear) are the event, header and
        // place name set; later pages just append.
        if (mAdapter.isEmpty()) {
            mAdapter.setEvent(placeFeedUpdated.getSocialEvent());
            renderEventHeader(placeFeedUpdated.getSocialEvent(), null);

            if (placeFeedUpdated.getPlace() != null) {
                mModuleAdapter.setPlaceName(placeFeedUpdated.getPlace().getDisplayName());
                mHeaderPager.renderPlaceName(placeFeedUpdated.getPlace().getDisplayName());
            }
        }

        mAdapter.addAll(placeFeedUpdated.getUpdates());

        // The empty view is set once; fragmentsUpdatesCleared removes it so it can be set again.
        if (mAdapter.isEmpty() && mListView.getEmptyView() == null) {
            WidgetUtils.setEmptyView(mListView, R.string.empty_event_feed);
        }
    }

    protected void renderEventHeader(SocialEvent socialEvent, Tile tile) {
        // Builds only from an empty module adapter, so repeated calls after the first build do
        // nothing until the adapter is cleared.
        if (mModuleAdapter.isEmpty()) {
            if (socialEvent != null) {
                mModuleAdapter.renderModules(socialEvent);
            } else if (tile != null) {
                mModuleAdapter.renderModules(tile);
            }

            mHeaderPager.layoutPagerIndicator();

            // Zero modules hides the header; one module hides the page indicator and logs that
            // swiping is off; two or more show the indicator and log that swiping is on.
            if (mModuleAdapter.getCount() == 0) {
                mHeaderPager.setVisibility(View.GONE);
            } else if (mModuleAdapter.getCount() < 2) {
                mHeaderPager.hideViewIndicator();
                BanjoAnalytics.tagEvent(TAG, "Can Swipe Module", String.valueOf(false));
            } else {
                mHeaderPager.showViewIndicator();
                BanjoAnalytics.tagEvent(TAG, "Can Swipe Module", String.valueOf(true));
            }
        }
    }

    @Override
    @Subscribe
    public void fragmentsUpdatesCleared(EventPlaceFeedCleared feedCleared) {
        mListView.setSelection(0);

        // Clearing the module adapter first lets the following renderEventHeader pass its
        // emptiness check and rebuild from the activity's event or tile.
        if (feedCleared.isRefreshModule()) {
            mModuleAdapter.clear();
            resetModuleHeader(mListView);

            if (getActivity() != null) {
                EventsTabsActivity activity = ((EventsTabsActivity) getActivity());
                SocialEvent socialEvent = activity.getSocialEvent();

                if (socialEvent != null) {
                    renderEventHeader(socialEvent, null);
                } else if (activity.getTile() != null) {
                    renderEventHeader(null, activity.getTile());
                }
            }
        }

        new DeviceLevelRunnable(11) {
            @Override
            protected void runOnAPILevelOrGreater() {
                super.runOnAPILevelOrGreater();
                mListView.clearChoices();
            }
        };

        // Resets the new-content flag and refreshes the tabs so their new-content state goes back.
        if (mHasNewContent) {
            mHasNewContent = false;
            refreshTabs();
        }

        if (mAdapter != null) {
            mAdapter.clear();
        }
        // Removing the empty view lets fragmentsUpdated set it again if the reloaded feed is
        // empty.
        mListView.setEmptyView(null);
        WidgetUtils.showLoadingFooter(mListView);
    }

    @Subscribe
    public void eventNewFeedPolled(EventNewFeedPolled feedPolled) {
        EventUpdatesResponse response = feedPolled.getResponse();
        if (response != null) {
            // Sponsored updates are added ahead of regular ones, and both are inserted at the top
            // while keeping the current scroll position.
            ArrayList<SocialUpdate> newUpdates = CollectionUtils.newArrayList();

            List<SponsoredUpdate> sponsoredUpdates = response.getSponsoredUpdates();
            ArrayList<SocialUpdate> updates = response.getUpdates();

            if (CollectionUtils.isNotEmpty(sponsoredUpdates)) {
                newUpdates.addAll(sponsoredUpdates);
                mHasNewContent = true;
            }

            if (CollectionUtils.isNotEmpty(updates)) {
                newUpdates.addAll(updates);
                mHasNewContent = true;
            }

            // mHasNewContent may still be true from an earlier poll, so tabs refresh even when
            // this response is empty.
            if (mHasNewContent) {
                refreshTabs();
            }

            insertToTopPersistPosition(mListView, mAdapter, newUpdates);

            // The banner appears only if the "tap.to.reload" first-experience flag is unset and
            // the banner is hidden; the flag is set right away so it shows once.
            if (mHasNewContent && !FirstExperienceUtils.hasSeenFirstExperience("tap.to.reload")
                    && mTapReloadContainer.getVisibility() == View.GONE) {
                FirstExperienceUtils.setHasSeenFirstExperience("tap.to.reload");
                // Slides in from one full own height above its place to its resting spot over 350
                // ms, keeping the end position.
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                translateAnimation.setDuration(350L);
                translateAnimation.setFillAfter(true);
                mTapReloadContainer.startAnimation(translateAnimation);
                mTapReloadContainer.setVisibility(View.VISIBLE);
                // Tapping the banner scrolls to the top and runs onTabReselected, which also
                // slides the banner out.
                mTapReloadContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        smoothScrollToTop();
                        onTabReselected();
                    }
                });
            }
        }
    }

    @Override
    public void onTabReselected() {
        super.onTabReselected();
        // The slide-out runs only when the banner is visible and no slide-out is already running.
        if (mTapReloadContainer != null && mTapReloadContainer.getVisibility() == View.VISIBLE
                && !isAnimating) {
            isAnimating = true;
            // Slides up from its place to one full own height above it, the reverse of the entry
            // slide.
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
            translateAnimation.setDuration(350L);
            translateAnimation.setFillAfter(true);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The banner becomes GONE and the guard is released only after the slide
                    // finishes, so it stays on screen while moving.
                    mTapReloadContainer.setVisibility(View.GONE);
                    isAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            mTapReloadContainer.startAnimation(translateAnimation);
        }
    }

    @Override
    @Subscribe
    public void socialUpdateDeleted(EventSocialUpdateDeleted deleted) {
        mAdapter.remove(deleted.getUpdate());
    }

    @Override
    @Subscribe
    public void moduleClicked(EventModuleClicked moduleClicked) {
        // Overridden so the subscription is declared on this class; the work stays in the base
        // class.
        super.moduleClicked(moduleClicked);
    }

    @Subscribe
    public void onModuleFailure(EventFeedModuleError error) {
        // On a module error the header's contents are removed, leaving an empty container as the
        // list header.
        if (mHeaderPagerContainer != null) {
            mHeaderPagerContainer.removeAllViews();
        }
    }
}
