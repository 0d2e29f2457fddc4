/*
 * Shared base for fragments hosted by a PlaceFeedActivity: each reads the feed model, place and
 * map state from that host and listens to the model's loading callbacks. The model listener is
 * added in onActivityCreated and removed in onDestroyView, and pull-to-refresh from
 * BaseRefreshFragment is routed to the model's refresh.
 */
package com.ralvozo.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.ralvozo.android.activity.PlaceFeedActivity;
import com.ralvozo.android.model.OnModelUpdateListener;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.updates.PlaceFeedUpdates;

public abstract class BasePlaceFeedFragment extends BaseRefreshFragment implements OnModelUpdateListener<PlaceFeedUpdates>, ViewTreeObserver.OnGlobalLayoutListener {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Registering before super matters: on first creation super calls onRefresh, so the
        // listener must already be attached when the model starts loading.
        getModel().registerListener(this, getSourceTag());
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getModel().unregisterListener(this);
    }

    protected PlaceFeedActivity getPlaceActivity() {
        // The cast requires the host to be a PlaceFeedActivity.
        return (PlaceFeedActivity) getBanjoActivity();
    }

    protected PlaceFeedUpdates getModel() {
        return getPlaceActivity().getModel();
    }

    protected Place getPlace() {
        return getPlaceActivity().getPlace();
    }

    @Override
    public void onModelFinishLoading(PlaceFeedUpdates model) {

    }

    @Override
    public void onModelBeginLoading(PlaceFeedUpdates model) {

    }

    @Override
    public void onModelFailure(PlaceFeedUpdates model) {

    }

    protected boolean isMapExpanded() {
        return getPlaceActivity().isMapExpanded();
    }

    @Override
    public void onModelSuccess(PlaceFeedUpdates model) {

    }

    @Override
    public void onRefresh() {
        // When the model has no LatLng bounds, no refresh is started and only the refresh
        // animation is shown.
        if (getModel().getLatLngBounds() != null) {
            getModel().refresh();
        } else {
            startRefreshAnimation();
        }
    }

    @Override
    public void onGlobalLayout() {
        // This replaces BaseFragment's onGlobalLayout without calling it, so onViewLayout is not
        // called for these fragments; the listener is dropped after the first layout pass.
        getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
