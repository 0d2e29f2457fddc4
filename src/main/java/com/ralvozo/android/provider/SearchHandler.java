/*
 * Debounces search input on the handler's thread. Each performDelayedSearch replaces any pending
 * search and reschedules it after the delay interval, so only the last text typed within that
 * window reaches the listener. submitSearch and clearSearch cancel a pending search and send their
 * own message at once. setCallbackListener must be called before messages arrive, because
 * handleMessage calls the listener without a null check.
 */
package com.ralvozo.android.provider;

import android.os.Handler;
import android.os.Message;

import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.util.StringUtils;

public class SearchHandler extends Handler {

    protected final String TAG = this.getClass().getSimpleName();

    static int SEARCH_MESSAGE = 100;

    static int SUBMIT_MESSAGE = 200;

    static int CLEAR_MESSAGE = 300;

    protected SearchProvider.OnSearchListener mListener;

    private int mDelayInterval;

    protected int mMinimumCharacter;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (msg.what == SEARCH_MESSAGE) {
            String searchText = (String) msg.obj;

            // Text shorter than the minimum is dropped: with a minimum of 3, "ab" is ignored and
            // "abc" searches.
            if (StringUtils.length(searchText) >= mMinimumCharacter) {
                LoggerUtils.i(TAG, "Search Message : " + msg.obj);
                mListener.performSearch(searchText);
            }

        } else

        if (msg.what == SUBMIT_MESSAGE) {
            LoggerUtils.i(TAG, "Submit Message : " + msg.obj);
            mListener.submitSearch((String) msg.obj);

        } else

        if (msg.what == CLEAR_MESSAGE) {
            LoggerUtils.i(TAG, "Clear Message");
            mListener.clearSearch();
        }

    }

    public void performDelayedSearch(String search) {
        // With a 300 ms delay, typing "c", "ca" and "cat" 100 ms apart leaves only "cat",
        // delivered 300 ms after the last keystroke.
        removeMessages(SEARCH_MESSAGE);

        Message message = obtainMessage(SEARCH_MESSAGE, search);
        sendMessageDelayed(message, mDelayInterval);
    }

    public void submitSearch(String search) {
        removeMessages(SEARCH_MESSAGE);

        Message message = obtainMessage(SUBMIT_MESSAGE, search);
        sendMessage(message);
    }

    public void clearSearch() {
        removeMessages(SEARCH_MESSAGE);

        Message message = obtainMessage(CLEAR_MESSAGE);
        sendMessage(message);
    }

    public void setDelayInterval(int interval) {
        mDelayInterval = interval;
    }

    public void setCallbackListener(SearchProvider.OnSearchListener listener) {
        mListener = listener;
    }

    public void setMinimumCharacter(int minimumCharacter) {
        mMinimumCharacter = minimumCharacter;
    }

    public void clearListener() {
        // Removes every pending message, so none reaches the listener after it is gone.
        removeCallbacksAndMessages(null);
        mListener = null;
    }

}
