/*
 * Hosts a SocialMapActivity inside a fragment through a LocalActivityManager, forwarding the
 * fragment's create, save, resume, pause, stop and destroy callbacks to that manager. onCreate
 * must build the manager before onCreateView starts the map activity and returns its decor view as
 * this fragment's view. onActivityCreated then takes the running map activity, jumps to the host's
 * place and registers the host as map listener. After that, bus events drive the map: feed updates
 * push filtered posts, center events move it, and clear events empty it.
 */
package com.ralvozo.android.fragment.places;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ralvozo.android.activity.AbstractFeedUpdatesActivity;
import com.ralvozo.android.activity.SocialMapActivity;
import com.ralvozo.android.events.EventCenterOnMap;
import com.ralvozo.android.events.EventPlaceFeedCleared;
import com.ralvozo.android.events.EventPlaceFeedUpdated;
import com.ralvozo.android.fragment.AbstractUpdatesFragment;
import com.ralvozo.android.model.enumeration.OpenUrlType;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.util.CollectionUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Set;

@SuppressWarnings("deprecation")
public class PlacesMapFragment extends AbstractUpdatesFragment {

    /**
     * Key under which the manager's saved state is nested in the fragment bundle; onCreate reads
     * it back on recreation.
     */
    private static final String KEY_STATE_BUNDLE = "localActivityManagerState";

    /**
     * Null until onActivityCreated, so handlers that check it ignore feed events that arrive
     * earlier.
     */
    private SocialMapActivity mMapActivity;
    private LocalActivityManager mLocalActivityManager;

    /**
     * One-shot flag: true from onCreate until the first feed update that reaches the map.
     */
    private boolean mShouldZoom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle state = null;

        // On first creation there is no saved state, so dispatchCreate receives null.
        if (savedInstanceState != null) {
            state = savedInstanceState.getBundle(KEY_STATE_BUNDLE);
        }

        // The second argument puts the manager in single mode, which keeps at most one hosted
        // activity resumed.
        mLocalActivityManager = new LocalActivityManager(getActivity(), true);
        mLocalActivityManager.dispatchCreate(state);

        setShouldZoom(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        Intent i = new Intent(getActivity(), SocialMapActivity.class);
        // Starts the map activity under the fixed id "tag", or returns the running one with that
        // id, and reuses its window's decor view as the fragment view.
        Window w = mLocalActivityManager.startActivity("tag", i);
        View wd = w.getDecorView();
        wd.setVisibility(View.VISIBLE);
        wd.setFocusableInTouchMode(true);
        ((ViewGroup) wd).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        return wd;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle(KEY_STATE_BUNDLE, mLocalActivityManager.saveInstanceState());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mLocalActivityManager != null) {
            mLocalActivityManager.dispatchResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mLocalActivityManager != null) {
            // The flag tells the manager whether the host is finishing, so the hosted activity is
            // paused the same way.
            mLocalActivityManager.dispatchPause(getActivity().isFinishing());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mLocalActivityManager != null) {
            mLocalActivityManager.dispatchStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocalActivityManager != null) {
            mLocalActivityManager.dispatchDestroy(getActivity().isFinishing());
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Depends on onCreateView having started the activity, and the cast requires that activity
        // to be a SocialMapActivity.
        mMapActivity = (SocialMapActivity) getLocalActivityManager().getCurrentActivity();

        if (getPlace() != null) {
            // If the host already knows a place, the map jumps there before any feed update
            // arrives.
            mMapActivity.jumpTo(getPlace().toGeoPoint());
        }

        mMapActivity.addMapListener(getPlacesActivity());
    }

    @Override
    protected int getTabIndex() {
        // Fixed tab position 2 reported to the base fragment.
        return 2;
    }

    /**
     * Returns the local activity manager for this fragment
     */
    protected LocalActivityManager getLocalActivityManager() {
        return mLocalActivityManager;
    }

    /**
     * Returns the place activity for this activity
     */
    public AbstractFeedUpdatesActivity getPlacesActivity() {
        return (AbstractFeedUpdatesActivity) getActivity();
    }

    /**
     * Returns the place associated with this fragment
     */
    public Place getPlace() {
        // Returns null while the fragment is detached from its host.
        return (getPlacesActivity() != null) ? getPlacesActivity().getPlace() : null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (mMapActivity != null) {
            mMapActivity.onLowMemory();
        }
    }

    public void setShouldZoom(final boolean shouldZoom) {
        mShouldZoom = shouldZoom;
    }

    public void centerOn(final OpenUrlType.LatLng latLng) {
        mMapActivity.centerOn(latLng);
    }

    @Subscribe
    public void fragmentsUpdated(final EventPlaceFeedUpdated placeFeedUpdated) {
        if (mMapActivity != null) {
            // First update only: it sets the map's zoom flag and clears ours, so later updates
            // leave the map's flag alone.
            if (mShouldZoom) {
                mMapActivity.setShouldZoom(true);
                setShouldZoom(false);
            }

            final ArrayList<SocialUpdate> updates = getPlacesActivity().getUpdates();
            // Users seen during this one pass; it is rebuilt for every event, so de-duplication
            // never spans two updates.
            final Set<SocialUser> users = CollectionUtils.newHashSet();

            // The predicate returns false for sponsored, event-share and repeat-user updates, and
            // true for a user's first plain update; reject decides what the returned list holds.
            final ArrayList<SocialUpdate> socialUpdates = CollectionUtils.reject(updates, new CollectionUtils.Function<SocialUpdate, Boolean>() {
                @Override
                public Boolean apply(final SocialUpdate update) {
                    if (update.isSponsoredUpdate()) {
                        return false;
                    }

                    if (update.isEventShareUpdate()) {
                        return false;
                    }

                    // Order matters because the predicate records users as it goes: updates by A,
                    // A, B give true, false, true.
                    if (users.contains(update.getUser())) {
                        return false;
                    }

                    users.add(update.getUser());
                    return true;
                }
            });

            mMapActivity.updatePosts(socialUpdates);
        }
    }

    @Subscribe
    public void eventCenterOnMap(final EventCenterOnMap centerOnMap) {
        // Hands the event's coordinate to the hosted map through centerOn.
        centerOn(centerOnMap.getLatLng());
    }

    @Subscribe
    public void fragmentsUpdatesCleared(final EventPlaceFeedCleared ignored) {
        mMapActivity.clear();
    }
}
