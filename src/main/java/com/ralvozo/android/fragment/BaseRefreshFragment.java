/*
 * Adds pull-to-refresh to BaseFragment: the inflated layout is wrapped in a SwipeRefreshLayout
 * whose swipe gesture calls onRefresh, and a first refresh runs automatically when the fragment is
 * created without saved state. The spinner is started and stopped through the injected
 * RefreshHandler, which is handed the wrapper layout.
 */
package com.ralvozo.android.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvozo.android.R;
import com.ralvozo.android.util.RefreshHandler;

import javax.inject.Inject;

public abstract class BaseRefreshFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @Inject
    RefreshHandler mRefreshHandler;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        //wrap it in a swipe refresh layout
        mSwipeRefreshLayout = new SwipeRefreshLayout(getActivity()) {
            @Override
            public boolean canChildScrollUp() {
                // A swipe starts a refresh only when neither the subclass hook nor the layout's
                // own check reports that the content can still scroll up.
                return BaseRefreshFragment.this.canChildScrollUp() || super.canChildScrollUp();
            }
        };
        mSwipeRefreshLayout.addView(view);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_blue);

        // The wrapper, not the inflated layout, becomes the root view, so getView() and
        // BaseFragment's ButterKnife and layout-listener setup all operate on the wrapper.
        return mSwipeRefreshLayout;
    }

    protected boolean canChildScrollUp() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Calls the refresh method when {@link #shouldRefresh(Bundle)} allows it
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (shouldRefresh(savedInstanceState)) {
            onRefresh();
        }
    }

    protected boolean shouldRefresh(Bundle savedInstanceState) {
        // True only on first creation, so a fragment restored from saved state does not refresh
        // automatically.
        return savedInstanceState == null;
    }

    protected void onRefreshFinished() {
        mRefreshHandler.setRefreshComplete(mSwipeRefreshLayout);
    }

    public void startRefreshAnimation() {
        mRefreshHandler.setRefreshing(mSwipeRefreshLayout);
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

}
