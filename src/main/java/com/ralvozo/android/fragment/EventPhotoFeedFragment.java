/*
 * Shows an event's or a place's photo and video updates in a list, built on the model and adapter
 * plumbing of BaseEventFeedFragment. The model type depends on whether the place is an event. A
 * click opens either a video player or a full-image screen, and polled updates are placed at the
 * top of the list while the scroll position is kept. Deleted updates arrive through the event bus
 * and are dropped from the adapter.
 */
package com.ralvozo.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.FullImageActivity;
import com.ralvozo.android.activity.VideoPlayerActivity;
import com.ralvozo.android.adapter.BanjoHeaderFooterAdapter;
import com.ralvozo.android.adapter.PhotoUpdatesAdapter;
import com.ralvozo.android.event.DeleteUpdateEvent;
import com.ralvozo.android.http.updates.FeedUpdatesResponse;
import com.ralvozo.android.model.node.update.SocialUpdate;
import com.ralvozo.android.model.updates.EventPhotoUpdates;
import com.ralvozo.android.model.updates.PhotoUpdates;
import com.ralvozo.android.model.updates.PlacePhotoUpdates;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.ResourceUtils;
import com.ralvozo.android.util.WidgetUtils;
import com.ralvozo.android.view.widget.BanjoListView;
import com.squareup.otto.Subscribe;

import java.util.List;

public class EventPhotoFeedFragment extends BaseEventFeedFragment<PhotoUpdates> implements FeedFragment {

    @InjectView(R.id.photo_feed_list)
    BanjoListView mListView;

    @Override
    protected BanjoHeaderFooterAdapter createAdapter() {
        return new PhotoUpdatesAdapter(this, mPlace, getModel().getUpdates());
    }

    @Override
    protected boolean canChildScrollUp() {
        return WidgetUtils.canListViewScrollUp(mListView);
    }

    @Override
    protected PhotoUpdates createModel() {
        // Events and plain places use different model classes, and both are keyed by the place id.
        return getPlace().isEvent() ? new EventPhotoUpdates(getPlace().getId()) : new PlacePhotoUpdates(getPlace().getId());
    }

    @Override
    protected List<SocialUpdate> getLatestItems() {
        // Gives the base class the newest page from the model's last response.
        return getModel().getLastResponse().getUpdates();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photo_feed;
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_tab_photo;
    }

    @Override
    protected BanjoListView getListView() {
        return mListView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        final SocialUpdate socialUpdate = (SocialUpdate) getAdapter().getItem(position);

        // An update with video goes to the player with only its URL. Any other update opens the
        // full-image screen, which receives the whole update as a parcelable.
        if (socialUpdate.hasVideo()) {
            new IntentBuilder(getActivity(), VideoPlayerActivity.class)
                    .withString("extra.video.url", socialUpdate.getVideoUrl())
                    .withReferrer(getTagName())
                    .startActivity(getActivity());
        } else {
            new IntentBuilder(getActivity(), FullImageActivity.class)
                    .withFragment(FullImageFragment.class, R.id.detail_container)
                    .popBackstack()
                    .withParcelable("extra.social.update", socialUpdate)
                    .withReferrer(getTagName())
                    .start(getActivity());
        }
    }

    @Override
    public String getTagName() {
        return "Event Photo Feed";
    }

    @Override
    public void onPolled(FeedUpdatesResponse response) {
        List<SocialUpdate> updates = response.getUpdates();
        List<SocialUpdate> newItems = CollectionUtils.reject(updates, new CollectionUtils.Function<SocialUpdate, Boolean>() {
            @Override
            public Boolean apply(SocialUpdate socialUpdate) {
                return socialUpdate.hasMedia();
            }
        });

        // The filtered batch is prepended at index 0 of the model's list and inserted through
        // insertPersistPosition, so newer items go on top.
        getModel().getUpdates().addAll(0, newItems);
        insertPersistPosition(getAdapter(), newItems);
    }

    @Override
    protected boolean shouldRefresh(Bundle savedInstanceState) {
        // Also refreshes when the adapter holds nothing, so a restored fragment with an empty list
        // still loads.
        return super.shouldRefresh(savedInstanceState) || CollectionUtils.isEmpty(getAdapter().getList());
    }

    @Override
    @Subscribe
    public void onUpdateDeleted(DeleteUpdateEvent event) {
        super.onUpdateDeleted(event);
    }

    @Override
    public void onUpdateDeleted(SocialUpdate socialUpdate) {
        int position = getAdapter().getPosition(socialUpdate);

        // A negative position means the update is not in this feed, so nothing is removed.
        if (position >= 0) {
            getAdapter().remove(socialUpdate);

            // On split layouts the detail pane may still show the deleted update
            if (ResourceUtils.hasSplitView()) {
                Fragment fragment = getFragmentManager().findFragmentByTag("fragment.tag.updates.update");
                if (fragment != null) {
                    getFragmentManager()
                            .beginTransaction()
                            .remove(fragment)
                            .commit();
                }
            }
        }
    }

}
