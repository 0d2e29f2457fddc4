/*
 * Shows the event subcategories of one category for one day in a list, with a footer that holds
 * either a suggestion prompt or an empty-state view. The category id and date come from the
 * arguments built by newInstance. On resume it first renders what EventCategories holds for that
 * category and date. It asks the server only when that leaves the adapter empty. A server response
 * is preloaded into the image cache, rendered and stored back into EventCategories, and an
 * EventCategoryLoaded event is then posted on the bus. A refresh can also start from an
 * EventCategoryRefresh bus event for the same day, and the adapter's image load policy follows
 * whether the page is visible to the user.
 */
package com.ralvozo.android.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralvozo.android.R;
import com.ralvozo.android.adapter.EventsAdapter;
import com.ralvozo.android.api.AbstractRequest;
import com.ralvozo.android.api.FeedbackRequest;
import com.ralvozo.android.api.StatusResponse;
import com.ralvozo.android.api.events.EventCategoryRequest;
import com.ralvozo.android.api.events.EventCategoryResponse;
import com.ralvozo.android.events.BusProvider;
import com.ralvozo.android.events.EventCategoryLoaded;
import com.ralvozo.android.events.EventCategoryRefresh;
import com.ralvozo.android.injector.InjectView;
import com.ralvozo.android.model.EventCategories;
import com.ralvozo.android.model.Tile;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.model.node.SocialEventCategory;
import com.ralvozo.android.network.imagecache.CacheType;
import com.ralvozo.android.network.imagecache.ImageCache;
import com.ralvozo.android.network.imagecache.ImageType;
import com.ralvozo.android.network.imagecache.LoadPolicy;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.DateTimeUtils;
import com.ralvozo.android.util.WidgetUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.widget.BanjoListView;
import com.ralvozo.android.widget.BanjoToast;
import com.ralvozo.android.widget.EditTextAlertDialog;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventCategoryDateFragment extends AbstractFragment implements EditTextAlertDialog.OnTextSubmitListener {

    private static final String ARG_CATEGORY = "com.ralvozo.android.fragment.args.category";
    public static final String ARG_DATE = "com.ralvozo.android.fragment.args.date";

    protected Date mDate;
    protected String mCategoryId;

    protected EventsAdapter mEventsAdapter;

    /**
     * Row height shared by every instance because it is static; it is measured once from the first
     * laid-out view and reused until it holds a value of zero or less.
     */
    protected static int TRENDING_PLACE_HEIGHT = -1;

    @InjectView(R.id.list)
    private BanjoListView mListView;

    private View mSuggestFooter;
    private View mEmptyView;
    private int mPosition;

    /**
     * The date is stored as epoch milliseconds, so date must be non-null; onCreate turns it back
     * into a Date.
     */
    public static EventCategoryDateFragment newInstance(String categoryId, Date date) {
        EventCategoryDateFragment f = new EventCategoryDateFragment();

        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY, categoryId);
        args.putLong(ARG_DATE, date.getTime());
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If no date argument was stored, the fragment falls back to the current moment.
        long timestamp = getArguments().getLong(ARG_DATE, System.currentTimeMillis());
        mDate = new Date(timestamp);
        mCategoryId = getArguments().getString(ARG_CATEGORY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_events_day, null);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        WidgetUtils.showLoadingFooter(mListView);
        ViewGroup footerView = (ViewGroup) View.inflate(getActivity(), R.layout.view_empty_events, null);
        mSuggestFooter = footerView.findViewById(R.id.suggest_container);
        mSuggestFooter.findViewById(R.id.suggest_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BanjoAnalytics.tagEvent(TAG, "Suggestion Click");
                onSuggestClick();
            }
        });
        mEmptyView = footerView.findViewById(R.id.empty_container);
        // The footer is added before setAdapter, which older ListView versions require for header
        // and footer views.
        mListView.addFooterView(footerView);

        mEventsAdapter = new EventsAdapter(getActivity());
        // Only dates other than today are passed to the adapter.
        if (!DateTimeUtils.isToday(getDate().getTime())) {
            mEventsAdapter.setDate(getDate());
        }
        mListView.setAdapter(mEventsAdapter);
        // Both footer parts start hidden; they are shown only after cached data renders or a
        // request completes.
        setEmptyViewVisible(false);
        setSuggestFooterVisible(false);
        measureFragmentDimension(view);
        mListView.setBackgroundColor(getResources().getColor(R.color.events_background));
    }

    private void onSuggestClick() {
        new EditTextAlertDialog(getActivity(), R.string.event_suggest_dialog_title, R.string.event_suggest_hint, this);
    }

    /**
     * Renders the cached list first so a page with stored data needs no request; with an empty
     * category id nothing renders and the loading footer stays shown.
     */
    protected void renderEventCategories() {
        if (!TextUtils.isEmpty(mCategoryId)) {
            List<SocialEventCategory> subcategoriesList = EventCategories.getCategories(mCategoryId, mDate);
            renderCategories(subcategoriesList);
            if (mEventsAdapter.isEmpty()) {
                refreshEventCategories();
            } else {
                WidgetUtils.hideLoadingFooter(mListView);
                setSuggestFooterVisible(true);
            }
        }
    }

    /**
     * Both dates are reduced to midnight, so a refresh for any time on this fragment's day
     * matches; refreshes for other days are ignored.
     */
    @Subscribe
    public void onRefreshRequested(EventCategoryRefresh event) {
        Date otherMidnight = DateTimeUtils.getMidnight(event.getDate());
        Date midnight = DateTimeUtils.getMidnight(getDate());

        if (otherMidnight.equals(midnight)) {
            refreshEventCategories();
        }
    }

    /**
     * Requests a new set events from the server and notifies when complete
     */
    public void refreshEventCategories() {
        // mLoading is set for the duration of the request so onFragmentVisibleToUser does not log
        // an empty category while results are still on the way.
        mLoading = true;
        EventCategoryRequest request = new EventCategoryRequest(mCategoryId, mDate);
        request.get(new AbstractRequest.RequestCallback<EventCategoryResponse>() {
            @Override
            public void onRequestComplete(EventCategoryResponse response, Exception exception) {
                hideLoadingMask();

                mLoading = false;
                if (response != null) {
                    preloadTileImages(response.getCategories());
                    renderCategories(response.getCategories());
                    EventCategories.putCategories(mCategoryId, response.getCategories(), response.getDate());
                } else {
                    if (isVisibleToUser()) {
                        showNetworkError();
                    }
                }
                // Posted on success and on failure, so listeners such as the refresh button always
                // learn that this day finished loading.
                BusProvider.get().post(new EventCategoryLoaded(EventCategoryDateFragment.this));
                WidgetUtils.hideLoadingFooter(mListView);
                boolean isEmpty = mEventsAdapter.isEmpty();
                setEmptyViewVisible(isEmpty);
                // The suggestion prompt and the empty view are mutually exclusive: the prompt
                // shows only when there are events.
                setSuggestFooterVisible(!isEmpty ? true : false);

                // The empty-category analytics fire only for a real, successful empty response on
                // a visible page, not after a network failure.
                if (isEmpty && response != null && isVisibleToUser()) {
                    SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy");
                    BanjoAnalytics.tagEvent(TAG, "Empty Category - Id", mCategoryId);
                    BanjoAnalytics.tagEvent(TAG, "Empty Category - Date", f.format(mDate));
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mEventsAdapter.setNumColumns();
        measureFragmentDimension(getView());
    }

    @Override
    public void onResume() {
        super.onResume();
        measureFragmentDimension(getView());
        renderEventCategories();
        // Pages not visible to the user load images from cache only, so off-screen pager pages do
        // not fetch over the network.
        if (isVisibleToUser()) {
            mEventsAdapter.setLoadPolicy(LoadPolicy.DEFAULT);
            mEventsAdapter.notifyDataSetChanged();
        } else {
            mEventsAdapter.setLoadPolicy(LoadPolicy.CACHED_ONLY);
        }
    }

    /**
     * Posting defers the measurement until after layout, when the view has a real size. Example: a
     * 720x1280 view gives max 1280, so each row is 1280 / 3 = 426 pixels in either orientation.
     */
    private void measureFragmentDimension(final View view) {
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (TRENDING_PLACE_HEIGHT <= 0) {
                        int viewheight = Math.max(view.getHeight(), view.getWidth());
                        TRENDING_PLACE_HEIGHT = viewheight / 3;
                    }
                    mEventsAdapter.setRowHeight(TRENDING_PLACE_HEIGHT);
                }
            });
        }
    }

    /**
     * Renders the given list of event categories
     */
    protected void renderCategories(List<SocialEventCategory> tally) {
        mEventsAdapter.setEventCategory(tally);
    }

    public Date getDate() {
        return mDate;
    }

    private void setEmptyViewVisible(boolean visible) {
        if (visible) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    private void setSuggestFooterVisible(boolean visible) {
        if (visible) {
            mSuggestFooter.setVisibility(View.VISIBLE);
        } else {
            mSuggestFooter.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTextSubmit(String text) {
        BanjoAnalytics.tagEvent(TAG, "Suggestion Submit");
        // Empty text sends nothing, although the submit is still tagged in analytics.
        if (!TextUtils.isEmpty(text)) {
            // The confirmation toast is shown only when the request completes with status 204, as
            // the other feedback screens check; otherwise a network error is shown.
            new FeedbackRequest(text, null, null, "events").post(new AbstractRequest.RequestCallback<StatusResponse>() {
                @Override
                public void onRequestComplete(StatusResponse response, Exception e) {
                    if (response != null && response.getStatus() == 204) {
                        BanjoToast.makeToast(getActivity(), R.drawable.icon_success, R.string.event_suggest_confirmation, Toast.LENGTH_SHORT).show();
                    } else {
                        showNetworkError();
                    }
                }
            });
        }
    }

    @Override
    protected void onFragmentVisibleToUser() {
        super.onFragmentVisibleToUser();

        // The adapter is null until onViewCreated runs, so visibility changes before that are
        // ignored.
        if (mEventsAdapter != null) {
            mEventsAdapter.setLoadPolicy(LoadPolicy.DEFAULT);
            // Switching to DEFAULT and notifying rebinds the rows, so images skipped under
            // CACHED_ONLY are now loaded.
            mEventsAdapter.notifyDataSetChanged();

            if (mEventsAdapter.isEmpty() && !mLoading && isVisibleToUser()) {
                SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy");
                BanjoAnalytics.tagEvent(TAG, "Empty Category - Id", mCategoryId);
                BanjoAnalytics.tagEvent(TAG, "Empty Category - Date", f.format(mDate));
            }
        }
    }

    @Override
    protected void onFragmentInvisibleToUser() {
        super.onFragmentInvisibleToUser();

        if (mEventsAdapter != null) {
            mEventsAdapter.setLoadPolicy(LoadPolicy.CACHED_ONLY);
        }
    }

    // Preloads the event images permanently into the cache
    private void preloadTileImages(List<SocialEventCategory> categories) {
        // Image URLs are gathered from every event of every category, skipping duplicates by a
        // linear contains check, and cached permanently at tile width.
        if (CollectionUtils.isNotEmpty(categories)) {
            ArrayList<String> imageUrls = CollectionUtils.newArrayList();
            for (SocialEventCategory category : categories) {
                for (SocialEvent event : category.getEvents()) {
                    if (!imageUrls.contains(event.getImageUrl())) {
                        imageUrls.add(event.getImageUrl());
                    }
                }
            }
            ImageCache.preloadImages(imageUrls, ImageType.TRENDING, CacheType.PERMANENT, Tile.getTileWidth());
        }
    }
}
