/*
 * Tablet places feed: the list is single-choice, so a clicked update stays highlighted while the
 * host activity shows it. The highlight is cleared once the back stack empties. Handlers are
 * declared again here with @Subscribe and delegate to the superclass because Otto registers only
 * annotated methods declared on the listener's concrete class.
 */
package com.ralvozo.android.fragment.places.tablet;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.ralvozo.android.events.EventModuleClicked;
import com.ralvozo.android.events.EventPlaceFeedCleared;
import com.ralvozo.android.events.EventPlaceFeedUpdated;
import com.ralvozo.android.events.EventSocialUpdateDeleted;
import com.ralvozo.android.fragment.places.PlacesFeedFragment;
import com.ralvozo.android.model.node.SocialUpdate;
import com.squareup.otto.Subscribe;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PlacesFeedTabletFragment extends PlacesFeedFragment {

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Single-choice mode keeps the clicked row checked.
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
    }

    @Override
    protected void onItemClick(final SocialUpdate update) {
        // The host activity decides what to show for the update.
        getPlacesActivity().onSocialUpdateClicked(update);
    }

    @Override
    public void onBackStackChanged() {
        // An empty back stack means no update detail remains, so the checked row is cleared and
        // the list relaid.
        if (getPlacesActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
            mListView.clearChoices();
            mListView.requestLayout();
        }
    }

    @Override
    @Subscribe
    public void socialUpdateDeleted(final EventSocialUpdateDeleted deleted) {
        // Drops the deleted update from the visible list.
        mAdapter.remove(deleted.getUpdate());
    }

    @Override
    @Subscribe
    public void fragmentsUpdated(final EventPlaceFeedUpdated placeFeedUpdated) {
        super.fragmentsUpdated(placeFeedUpdated);
    }

    @Override
    @Subscribe
    public void fragmentsUpdatesCleared(final EventPlaceFeedCleared feedCleared) {
        super.fragmentsUpdatesCleared(feedCleared);
    }

    @Override
    @Subscribe
    public void moduleClicked(EventModuleClicked moduleClicked) {
        super.moduleClicked(moduleClicked);
    }
}
