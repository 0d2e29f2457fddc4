/*
 * Shows the past events of a social event, with one paged history per calendar category and tabs
 * when there are several. refresh builds one EventHistory per category, restoring any that were
 * saved through ModelStateCache. Only the history at mSelectedIndex fills the adapter, drives
 * pagination and receives model callbacks, and switching tabs moves all three to the new history.
 * onSaveInstanceState parks every history in ModelStateCache and puts the cache keys in the
 * bundle, so that refresh can take them back after recreation.
 */
package com.ralvozo.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.EventFeedActivity;
import com.ralvozo.android.adapter.EventHistoryAdapter;
import com.ralvozo.android.http.EventCategoryResponse;
import com.ralvozo.android.listener.OnTabSelectedListener;
import com.ralvozo.android.model.EventHistory;
import com.ralvozo.android.model.ModelStateCache;
import com.ralvozo.android.model.OnModelUpdateListener;
import com.ralvozo.android.model.node.EventCategory;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.util.WidgetUtils;
import com.ralvozo.android.util.analytics.AnalyticsEvent;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.view.EventHistoryHeader;
import com.ralvozo.android.view.widget.BanjoListView;
import com.ralvozo.android.view.widget.BanjoToast;

import java.util.List;

public class EventHistoryFragment extends BaseRefreshFragment implements OnModelUpdateListener<EventHistory>, AdapterView.OnItemClickListener {

    /**
     * Prefix of the bundle key that holds each history's cache key; the category id is appended,
     * so each category gets its own entry.
     */
    private static final String KEY_EVENT_HISTORY = "key.event.history";

    @InjectView(R.id.event_history_list)
    BanjoListView mBanjoListView;

    private SocialEvent mSocialEvent;
    private EventHistoryAdapter mHistoryAdapter;
    private List<EventHistory> mEventHistories;
    private EventHistoryHeader mEventHistoryHeader;
    private int mSelectedIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh start reads the event from the hosting activity and opens the first tab. A
        // recreation takes both from the bundle written by onSaveInstanceState.
        if (savedInstanceState == null) {
            mSocialEvent = getSocialEvent();
            mSelectedIndex = 0;
        } else {
            mSocialEvent = savedInstanceState.getParcelable("extra.place");
            mSelectedIndex = savedInstanceState.getInt("extra.index", 0);
        }

        // This runs after mSocialEvent is set, because refresh hands that field to the adapter.
        refresh(mSocialEvent, savedInstanceState);
    }

    @Override
    protected boolean canChildScrollUp() {
        return WidgetUtils.canListViewScrollUp(mBanjoListView);
    }

    private SocialEvent getSocialEvent() {
        return (SocialEvent) ((EventFeedActivity) getActivity()).getPlace();
    }

    /**
     * Replaces mEventHistories on each call. With no categories the list stays empty, no adapter
     * is built and nothing is registered, which leaves isEnabled false.
     */
    public void refresh(SocialEvent newSocialEvent, Bundle savedInstanceState) {
        mEventHistories = CollectionUtils.newArrayList();
        final List<EventCategory> calendarCategories = newSocialEvent.getEventCalendarCategories();

        if (CollectionUtils.isNotEmpty(calendarCategories)) {
            // The last flag is true only when there are two or more categories, which matches when
            // onViewCreated adds the tab header.
            mHistoryAdapter = new EventHistoryAdapter(this, mSocialEvent, CollectionUtils.size(calendarCategories) > 1);

            for (int i = 0; i < calendarCategories.size(); i++) {
                EventCategory category = calendarCategories.get(i);
                // Removing, not just reading, takes each saved history out of the cache. When the
                // bundle is null or no entry is found, a new empty history is made for that
                // category.
                EventHistory history = savedInstanceState == null ? null : (EventHistory) ModelStateCache.remove(savedInstanceState.getString(KEY_EVENT_HISTORY + category.getId()));
                if (history == null) {
                    history = new EventHistory(category.getId());
                }

                // Only the selected tab's events fill the adapter; the other histories keep theirs
                // until they are picked.
                if (i == mSelectedIndex) {
                    mHistoryAdapter.replaceAll(history.getSocialEvents());
                }

                mEventHistories.add(history);
            }
        }

        if (CollectionUtils.isNotEmpty(mEventHistories)) {
            getSelectedEventHistory().registerListener(this, getSourceTag());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitle(StringUtils.isNotEmpty(mSocialEvent.getShortName()) ? mSocialEvent.getShortName() : mSocialEvent.getName());
        setSubtitle(mSocialEvent.getLocationName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cache entries are dropped only when the activity is really finishing. On a configuration
        // change they must survive so the next instance can reclaim them.
        if (getActivity().isFinishing()) {
            for (EventHistory eventHistory : mEventHistories) {
                ModelStateCache.remove(eventHistory);
            }
        }

        for (EventHistory eventHistory : mEventHistories) {
            eventHistory.destroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("extra.index", mSelectedIndex);
        outState.putParcelable("extra.place", mSocialEvent);

        for (EventHistory eventHistory : mEventHistories) {
            // Each history gets a cache key that is stored under its category; refresh later
            // removes that same key.
            String key = ModelStateCache.put(eventHistory);
            outState.putString(KEY_EVENT_HISTORY + eventHistory.getCategoryId(), key);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cleared so that the next onViewCreated builds a header for the new list view instead of
        // reusing one attached to the old view.
        mEventHistoryHeader = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mEventHistories.size() > 1 && mEventHistoryHeader == null) {
            mEventHistoryHeader = new EventHistoryHeader(this, mSocialEvent.getEventCalendarCategories());
            mEventHistoryHeader.setOnTabSelectedListener(new OnTabSelectedListener() {
                @Override
                public void onSelected(int index) {
                    // The old history is unregistered before mSelectedIndex changes, because
                    // getSelectedEventHistory reads that index. After the change, the adapter,
                    // pagination and listener all move to the new history.
                    getSelectedEventHistory().unregisterListener(EventHistoryFragment.this);
                    mSelectedIndex = index;

                    mHistoryAdapter.replaceAll(getSelectedEventHistory().getSocialEvents());
                    mBanjoListView.setPaginationListener(getSelectedEventHistory());
                    getSelectedEventHistory().registerListener(EventHistoryFragment.this, getSourceTag());

                    // A history that has never loaded is fetched on its first selection; one that
                    // already has events is shown as it is.
                    if (CollectionUtils.isEmpty(getSelectedEventHistory().getSocialEvents())) {
                        getSelectedEventHistory().refresh();
                    }
                }
            }, mSelectedIndex);
            // Added as a non-selectable header row, which shifts list positions by one in
            // onItemClick.
            mBanjoListView.addHeaderView(mEventHistoryHeader, null, false);
        }

        mBanjoListView.setAdapter(mHistoryAdapter);
        mBanjoListView.setOnItemClickListener(this);
        mBanjoListView.setPaginationListener(getSelectedEventHistory());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_event_history;
    }

    @Override
    public void onModelSuccess(EventHistory model) {
        // Results from any history other than the selected one are ignored, so a late response
        // from a previous tab cannot overwrite the list.
        if (model == getSelectedEventHistory()) {
            EventCategoryResponse response = model.getLastResponse();
            List<SocialEvent> socialEvents = response.getSocialEvents();

            // An offset of zero means a first page and replaces the list; any later page is
            // appended.
            if (response.getOffset() == 0) {
                mHistoryAdapter.replaceAll(socialEvents);
            } else {
                mHistoryAdapter.addAll(socialEvents);
            }
        }
    }

    @Override
    public void onModelFailure(EventHistory model) {
        BanjoToast.showError();
    }

    @Override
    public void onModelBeginLoading(EventHistory model) {
        mHistoryAdapter.setLoadingFooterVisible(true);
    }

    @Override
    public void onModelFinishLoading(EventHistory model) {
        mHistoryAdapter.setLoadingFooterVisible(false);
        onRefreshFinished();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        BanjoAnalytics.tag(getTagName(), AnalyticsEvent.getKeyIndex("Event Click"), String.valueOf(position));
        // List positions count header rows, so these are subtracted to index the adapter. With the
        // tab header, position 1 maps to item 0.
        SocialEvent socialEvent = mHistoryAdapter.getItem(position - mBanjoListView.getHeaderViewsCount());
        new IntentBuilder(getActivity(), EventFeedActivity.class)
                .withParcelable("extra.place", socialEvent)
                .withReferrer(getTagName())
                .startActivity(getActivity());
    }

    @Override
    public String getTagName() {
        return "Event History View";
    }

    private EventHistory getSelectedEventHistory() {
        // Returns null when the index is past the end, as happens when the event has no
        // categories.
        return (mEventHistories.size() <= mSelectedIndex) ? null : mEventHistories.get(mSelectedIndex);
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_tab_dates;
    }

    @Override
    public void onRefresh() {
        // Skipped when there are no histories, because getSelectedEventHistory would then return
        // null.
        if (isEnabled()) {
            getSelectedEventHistory().refresh();
        }
    }

    public boolean isEnabled() {
        return CollectionUtils.isNotEmpty(mEventHistories);
    }

    @Override
    public void onFragmentReselected() {
        WidgetUtils.scrollToTop(mBanjoListView);
    }
}
