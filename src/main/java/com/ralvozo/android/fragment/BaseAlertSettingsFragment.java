/*
 * Shows one kind of alert setting as a paged list with an on/off switch header, a search field and
 * a message footer, leaving data and texts to subclasses through the abstract methods. It holds
 * the full alerts model and an optional filtered model created by a search, and getModel returns
 * the filtered one whenever it exists, so pagination, refresh and results follow the active
 * search. Both models are parked in ModelStateCache across recreation, with their keys kept in the
 * saved bundle. Model callbacks fill the adapter: a positive response offset appends a page,
 * offset zero replaces the rows.
 */
package com.ralvozo.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.GenericFragmentActivity;
import com.ralvozo.android.adapter.BanjoHeaderFooterAdapter;
import com.ralvozo.android.http.BaseResponse;
import com.ralvozo.android.model.BaseRequestModel;
import com.ralvozo.android.model.ModelStateCache;
import com.ralvozo.android.model.OnModelUpdateListener;
import com.ralvozo.android.provider.SearchProvider;
import com.ralvozo.android.view.SwitchFieldView;
import com.ralvozo.android.view.widget.BanjoListView;
import com.ralvozo.android.view.widget.BanjoToast;
import com.ralvozo.android.view.widget.InlineSearchView;
import com.ralvozo.android.view.widget.MessageButton;

import java.util.List;

import javax.inject.Inject;

/**
 * Base fragment for each alert settings page with pagination and search.
 *
 * @param <T> model that this fragment use to load data
 * @param <K> adapter data
 */
public abstract class BaseAlertSettingsFragment<T extends BaseRequestModel, K> extends BaseRefreshFragment
        implements OnModelUpdateListener<T>, SearchProvider.OnSearchListener, CompoundButton.OnCheckedChangeListener {

    @Inject
    SearchProvider mSearchProvider;

    private T mAlertsModel;
    private T mFilteredAlertsModel;
    private MessageButton mMessageFooter;
    private boolean mNoSplitView;

    protected BanjoHeaderFooterAdapter<K> mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Models are recovered by the keys written in onSaveInstanceState; if no full model
            // comes back, a fresh one is created below.
            mAlertsModel = ModelStateCache.remove(savedInstanceState.getString("key.friend.alerts"));
            mFilteredAlertsModel = ModelStateCache.remove(savedInstanceState.getString("key.friend.alerts.filter"));
        }

        if (mAlertsModel == null) {
            mAlertsModel = createAlertModel();
        }

        // Both models report to this fragment under the same source tag, so one set of callbacks
        // serves full and filtered loading.
        mAlertsModel.registerListener(this, getSourceTag());

        if (mFilteredAlertsModel != null) {
            mFilteredAlertsModel.registerListener(this, getSourceTag());
        }

        // Inside GenericFragmentActivity the search lives in the options menu; in any other host
        // no menu is requested and the search field becomes a list header in onViewCreated.
        mNoSplitView = getActivity() instanceof GenericFragmentActivity;
        setHasOptionsMenu(mNoSplitView);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are what onCreate reads back to recover both models after recreation.
        String alertsKey = ModelStateCache.put(mAlertsModel);
        outState.putString("key.friend.alerts", alertsKey);

        String alertsFilterKey = ModelStateCache.put(mFilteredAlertsModel);
        outState.putString("key.friend.alerts.filter", alertsFilterKey);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter = createAdapter();

        // without the options menu the search field is shown as a list header
        if (!mNoSplitView) {
            InlineSearchView searchView = new InlineSearchView(getActivity());
            mSearchProvider.init(searchView, this);
            initSearchView();

            // The header goes in before setAdapter below, which older ListView versions require,
            // and the false flag makes it unselectable.
            getListView().addHeaderView(searchView, null, false);
        }

        SwitchFieldView switchView = new SwitchFieldView(getActivity());
        switchView.setText(getTitle());
        // The switch starts from the subclass's current enabled state and reports changes to
        // onCheckedChanged.
        switchView.setChecked(areAlertsEnabled());
        switchView.setOnCheckedChangeListener(this);

        mAdapter.addHeader(switchView);
        getListView().setAdapter(mAdapter);
        getListView().setPaginationListener(getModel());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fills the list from the full alert set; the message footer is added here only when the
        // adapter is not empty.
        mAdapter.replaceAll(getAllAlerts());

        if (!mAdapter.isEmpty()) {
            addMessageFooter();
        }

        if (mNoSplitView) {
            setTitle(getTitle());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (getFilterAlertsModel() != null) {
            getFilterAlertsModel().destroy();
        }
        getAlertsModel().destroy();
        mSearchProvider.destroy();

        // Cached models are dropped only when the activity is finishing; on a configuration change
        // they stay cached for onCreate to pick up.
        if (getActivity().isFinishing()) {
            ModelStateCache.remove(getAlertsModel());
            ModelStateCache.remove(getFilterAlertsModel());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.pause_alerts, menu);

        MenuItem search = menu.findItem(R.id.menu_search);
        mSearchProvider.init(search, this);
        initSearchView();
    }

    /**
     * Applies the subclass hint and the active filter's query, or an empty query when no filtered
     * model exists, so a restored search stays visible in the field.
     */
    private void initSearchView() {
        mSearchProvider.setQueryHint(getSearchHint());
        mSearchProvider.setQuery(getQuery(), false);
    }

    @Override
    public void onModelSuccess(T model) {
        // The offset comes from the active model's last response: an offset of 20, for example,
        // means a further page whose alerts are appended, while 0 means a first page or refresh
        // that replaces the list.
        BaseResponse response = getModel().getLastResponse();
        if (response.getOffset() > 0) {
            mAdapter.addAll(getLatestAlerts());
        } else {
            mAdapter.replaceAll(getLatestAlerts());
        }
    }

    @Override
    public void onModelFailure(T model) {
        BanjoToast.showError();
    }

    @Override
    public void onModelBeginLoading(T model) {
        mAdapter.setLoadingFooterVisible(true);
    }

    @Override
    public void onModelFinishLoading(T model) {
        // After each load the refresh indicator stops, the loading footer hides and the message
        // footer is ensured.
        onRefreshFinished();
        mAdapter.setLoadingFooterVisible(false);
        addMessageFooter();
    }

    protected void addMessageFooter() {
        // The footer is built once and kept in the field, so the calls from onActivityCreated and
        // from every finished load add it a single time.
        if (mMessageFooter == null) {
            mMessageFooter = new MessageButton(getActivity())
                    .setMessageText(getAlertHintMessage())
                    .setButtonText(getAlertButtonText())
                    .setIntent(getMessageButtonIntent());
            mAdapter.addFooter(mMessageFooter);
        }
    }

    protected T getAlertsModel() {
        return mAlertsModel;
    }

    protected T getFilterAlertsModel() {
        return mFilteredAlertsModel;
    }

    protected T getModel() {
        return getFilterAlertsModel() == null ? getAlertsModel() : getFilterAlertsModel();
    }

    protected String getQuery() {
        return getFilterAlertsModel() == null ? "" : getFilterAlertsModel().getQuery();
    }

    @Override
    public void performSearch(String query) {
        submitSearch(query);
    }

    @Override
    public void submitSearch(String query) {
        // The first search creates and registers the filtered model; later searches reuse it, and
        // pagination is pointed at it before its query changes.
        if (mFilteredAlertsModel == null) {
            mFilteredAlertsModel = createAlertModel();
            mFilteredAlertsModel.registerListener(this, getSourceTag());
        }
        getListView().setPaginationListener(getModel());
        mFilteredAlertsModel.setQuery(query);
    }

    @Override
    public void clearSearch() {
        // Destroys and drops the filtered model so getModel falls back to the full model, then
        // refills the rows from the full alert set.
        if (getFilterAlertsModel() != null) {
            getFilterAlertsModel().destroy();

            clearFilterAlertsModel();
        }

        getListView().setPaginationListener(getModel());
        mAdapter.replaceAll(getAllAlerts());
    }

    protected void clearFilterAlertsModel() {
        mFilteredAlertsModel = null;
    }

    @Override
    public void onRefresh() {
        getModel().refresh();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The subclass stores the new state first; notifyDataSetChanged then redraws rows that
        // depend on it.
        setAlertsEnabled(isChecked);
        mAdapter.notifyDataSetChanged();
    }

    /* -- abstract methods --- */

    protected abstract boolean areAlertsEnabled();

    protected abstract void setAlertsEnabled(boolean value);

    protected abstract List getLatestAlerts();

    protected abstract List getAllAlerts();

    protected abstract int getAlertHintMessage();

    protected abstract int getAlertButtonText();

    protected abstract Intent getMessageButtonIntent();

    protected abstract T createAlertModel();

    protected abstract BanjoHeaderFooterAdapter<K> createAdapter();

    protected abstract int getTitle();

    protected abstract int getSearchHint();

    protected abstract BanjoListView getListView();
}
