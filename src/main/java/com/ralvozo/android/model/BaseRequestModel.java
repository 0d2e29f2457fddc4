/*
 * Base for models that load paged data through requests and report progress to registered
 * listeners. loadMore stores the request that makeRequest builds and announces the start to
 * listeners. The request reports back through onResponseSuccess or onResponseError, which clear
 * the current request, run the subclass hook, store the response, notify listeners and finally run
 * doAfterResponse. Direction 0 means upward; any other value means downward.
 */
package com.ralvozo.android.model;

import com.ralvozo.android.http.BanjoClient;
import com.ralvozo.android.http.BaseRequest;
import com.ralvozo.android.http.BaseResponse;
import com.ralvozo.android.http.OnResponseListener;
import com.ralvozo.android.listener.PaginationListener;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Model object that asynchronously loads data and keeps a reference to it.
 */
public abstract class BaseRequestModel<A extends BaseRequest<B>, B extends BaseResponse> extends BaseCacheModel implements PaginationListener, OnResponseListener<B> {

    protected final String TAG = getClass().getSimpleName();
    protected boolean mCommit;
    /**
     * Created on first registration; set to null, not emptied, by clearListeners.
     */
    private List<OnModelUpdateListener<? extends BaseRequestModel<A, B>>> mListeners;
    private A mCurrentRequest;
    private B mLastResponse;
    /**
     * Kept apart from mLastResponse, and clear() does not reset it.
     */
    private B mErrorResponse;
    protected String mQuery;

    protected String mViewReferrer;

    protected BaseRequestModel() {
        super();
    }

    /**
     * Leaves any in-flight request running; only listeners and the referrer are dropped.
     */
    public void destroy() {
        clearListeners();
        clearViewReferrer();
    }

    public A getCurrentRequest() {
        return mCurrentRequest;
    }

    public B getLastResponse() {
        return mLastResponse;
    }

    public B getErrorResponse() {
        return mErrorResponse;
    }

    /**
     * Direction 0 always answers false here. Any other direction answers true before the first
     * response, then whatever the last response reports.
     */
    public boolean hasMore(final int direction) {
        return direction != 0 && (getLastResponse() == null || getLastResponse().hasMore());
    }

    public boolean isLoading() {
        return getCurrentRequest() != null && getCurrentRequest().isLoading();
    }

    public void cancelCurrentRequest() {
        if (isLoading()) {
            mCurrentRequest.cancel();
            // Listeners get only a finish signal for a cancelled load, not success or failure.
            notifyFinishedLoading();
        }
    }

    @Override
    public boolean shouldLoadMore(final int direction) {
        return hasMore(direction) && !isLoading() && BanjoClient.isConnected();
    }

    /**
     * Cancels even a finished request, resets state, then loads downward as direction 1; refresh
     * loads skip the analytics tag.
     */
    public void refresh() {
        if (mCurrentRequest != null) {
            mCurrentRequest.cancel();
        }
        clear();
        loadMore(true, 1);
    }

    protected void clear() {
        mCurrentRequest = null;
        mLastResponse = null;
    }

    @Override
    public final void loadMore(final int direction) {
        loadMore(false, direction);
    }

    private void loadMore(final boolean refresh, final int direction) {
        // The request is stored before listeners hear of it, so isLoading() can already be true
        // inside onModelBeginLoading.
        mCurrentRequest = makeRequest(direction);
        if (CollectionUtils.isNotEmpty(mListeners)) {
            for (OnModelUpdateListener<? extends BaseRequestModel<A, B>> listener : mListeners) {
                ((OnModelUpdateListener<BaseRequestModel<A, B>>) listener).onModelBeginLoading(this);
            }
        }
        if (!refresh) {
            // Direction 0 is tagged "Up"; every other direction is tagged "Down".
            BanjoAnalytics.tag(mViewReferrer, "Load More", direction == 0 ? "Up" : "Down");
        }
    }

    /**
     * remove all of the listeners from this model
     */
    public void clearListeners() {
        mListeners = null;
    }

    /**
     * Register a listener to be notified when model events occur
     *
     * @param viewReferrer referrer to set and use for any request this model executes
     */
    public <T extends BaseRequestModel<A, B>> void registerListener(final OnModelUpdateListener<T> listener, final String viewReferrer) {
        registerListener(listener);
        setViewReferrer(viewReferrer);
    }

    /**
     * Register a listener to be notified when model events occur
     */
    public <T extends BaseRequestModel<A, B>> void registerListener(final OnModelUpdateListener<T> listener) {
        if (mListeners == null) {
            mListeners = CollectionUtils.newArrayList();
        }
        // No duplicate check: a listener added twice is called twice per event.
        mListeners.add(listener);
    }

    /**
     * Unregister the {@link OnModelUpdateListener}
     */
    public <T extends BaseRequestModel<A, B>> void unregisterListener(final OnModelUpdateListener<T> listener) {
        if (mListeners != null) {
            mListeners.remove(listener);
        }
    }

    /**
     * Implementations must start the request and pass this model as its listener, so the response
     * reaches onResponseSuccess or onResponseError.
     */
    protected abstract A makeRequest(final int direction);

    protected int getNextOffset() {
        // Starts at 0 before any response, then follows the server's next offset.
        return getLastResponse() != null ? getLastResponse().getNextOffset() : 0;
    }

    protected void notifyUpdated() {
        if (CollectionUtils.isNotEmpty(mListeners)) {
            // Iterating a copy lets a listener unregister itself during the callback without
            // breaking the loop.
            final List<OnModelUpdateListener> listeners = new ArrayList<OnModelUpdateListener>(mListeners);
            for (OnModelUpdateListener<BaseRequestModel<A, B>> listener : listeners) {
                listener.onModelSuccess(this);
                listener.onModelFinishLoading(this);
            }
        }
    }

    protected void notifyError(final B response) {
        if (CollectionUtils.isNotEmpty(mListeners)) {
            final List<OnModelUpdateListener> listeners = new ArrayList<OnModelUpdateListener>(mListeners);
            for (OnModelUpdateListener<BaseRequestModel<A, B>> listener : listeners) {
                listener.onModelFailure(this);
                listener.onModelFinishLoading(this);
            }
        }
    }

    protected void notifyFinishedLoading() {
        if (CollectionUtils.isNotEmpty(mListeners)) {
            final List<OnModelUpdateListener> listeners = new ArrayList<OnModelUpdateListener>(mListeners);
            for (OnModelUpdateListener<BaseRequestModel<A, B>> listener : listeners) {
                listener.onModelFinishLoading(this);
            }
        }
    }

    protected void onResponse(final B response) {
        //override
    }

    protected void onError(final B response) {
        //override
    }

    @Override
    public final void onResponseSuccess(final B response) {
        // Cleared first so isLoading() is false while hooks and listeners run; onResponse still
        // sees the previous mLastResponse, which is replaced only afterwards.
        mCurrentRequest = null;
        onResponse(response);
        mLastResponse = response;
        notifyUpdated();
        doAfterResponse();
    }

    @Override
    public final void onResponseError(final B response) {
        // mLastResponse is untouched on error, so hasMore and getNextOffset keep their earlier
        // values.
        mCurrentRequest = null;
        onError(response);
        mErrorResponse = response;
        notifyError(response);
        doAfterResponse();
    }

    /**
     * This method is called after both the onError and onResponse methods
     */
    protected void doAfterResponse() {
        //override me
    }

    public String getQuery() {
        return mQuery;
    }

    /**
     * set a query for the model and refresh it if the query is not blank
     */
    public void setQuery(final String query) {
        setQuery(query, false);
    }

    /**
     * set a query for the model and refresh it if the query is not blank
     */
    public void setQuery(final String query, final boolean commit) {
        mQuery = query;
        mCommit = commit;
        // A blank query is stored but triggers no load.
        if (StringUtils.isNotBlank(query)) {
            refresh();
        }
    }

    public boolean isCommit() {
        return mCommit;
    }

    public void clearQuery() {
        mQuery = null;
    }

    public String getCacheKey() {
        // A null query contributes the text "null"; hashCode keeps keys of separate instances
        // apart.
        return mQuery + getClass().getName() + hashCode();
    }

    public BaseRequestModel<A, B> setViewReferrer(String viewReferrer) {
        mViewReferrer = viewReferrer;
        // Returns the model so calls can be chained.
        return this;
    }

    public void clearViewReferrer() {
        mViewReferrer = null;
    }
}
