/*
 * Drives the screensaver slideshow on a Handler, looping through fetch, render and reveal. Loading
 * events comes first, and success posts MSG_NEXT. MSG_NEXT obtains an image view and asks the
 * provider for the next update, and the rendered view reports back through the load listener
 * before the next step is scheduled 8 seconds later. A failed event load and a failed update each
 * keep their own retry interval, which grows by 10 seconds per failure up to one minute and resets
 * on success. mCurrentImageView holds the view in progress from MSG_NEXT until a successful load.
 */
package com.ralvozo.android.service.dream;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralvozo.android.model.node.update.SocialUpdate;
import com.ralvozo.android.service.dream.widget.TrendingDreamImageView;
import com.ralvozo.android.view.widget.BanjoImageView;

public class TrendingDreamHandler extends Handler implements BanjoImageView.ImageViewLoadListener, DreamUpdatesProvider.DreamUpdatesListener {

    private static final int MAX_RETRY_INTERVAL = 60 * 1000; // 1 minute
    private static final int RETRY_BACKOFF = 10 * 1000; // 10 seconds
    private static final int NEXT_UPDATE_DELAY_MILLIS = 8 * 1000; // 8 seconds
    private static final int MAX_VIEWS = 12;

    private static final int MSG_NEXT = 10;
    private static final int MSG_RETRY_EVENTS = 20;

    private ViewPool<TrendingDreamImageView> mViewPool;
    private TrendingDreamUpdatesProvider mUpdatesProvider;
    private TrendingDreamImageView mCurrentImageView;

    private int mEventsRetryInterval;
    private int mUpdateRetryInterval;

    private Context mContext;
    private TrendingImageListener mListener;

    public TrendingDreamHandler(Context context, TrendingImageListener listener) {
        mContext = context;
        mListener = listener;

        mViewPool = new ViewPool<TrendingDreamImageView>(MAX_VIEWS);
        // Created last because the provider starts loading events in its constructor and reports
        // back to this handler.
        mUpdatesProvider = new TrendingDreamUpdatesProvider(this);
    }

    public void onDreamingStopped() {
        // Drops every pending message of both kinds before the provider is destroyed, so no
        // further request or events retry is started.
        removeCallbacksAndMessages(null);

        mUpdatesProvider.destroy();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_NEXT:
                // Reuses the view left by a failed attempt, else a pooled view when one is
                // available. Only new views need the load listener attached.
                if (mCurrentImageView == null) {
                    mCurrentImageView = mViewPool.dequeueReusableView();

                    if (mCurrentImageView == null) {
                        mCurrentImageView = new TrendingDreamImageView(mContext);
                        mCurrentImageView.setLoadListener(this);
                    }

                    mListener.onImageViewCreate(mCurrentImageView);
                }

                mUpdatesProvider.requestNextUpdate();
                break;

            case MSG_RETRY_EVENTS:
                mUpdatesProvider.refreshEvents();
                break;
        }
    }

    private boolean enqueueNextUpdateImmediate() {
        return sendEmptyMessage(MSG_NEXT);
    }

    private boolean enqueueNextUpdateDelayed() {
        return enqueueNextUpdateDelayed(NEXT_UPDATE_DELAY_MILLIS);
    }

    private boolean enqueueNextUpdateDelayed(long delay) {
        return sendEmptyMessageDelayed(MSG_NEXT, delay);
    }

    private boolean dispatchEventsRefresh(long delay) {
        return sendEmptyMessageDelayed(MSG_RETRY_EVENTS, delay);
    }

    @Override
    public void onEventsUpdated() {
        mEventsRetryInterval = 0;

        enqueueNextUpdateImmediate();
    }

    @Override
    public void onEventsFailed() {
        // Successive failures wait 10, 20, 30, 40 and 50 seconds, then 60 seconds for every later
        // one.
        mEventsRetryInterval = Math.min(MAX_RETRY_INTERVAL, mEventsRetryInterval + RETRY_BACKOFF);

        dispatchEventsRefresh(mEventsRetryInterval);
    }

    @Override
    public void onUpdateAvailable(SocialUpdate update) {
        mUpdateRetryInterval = 0;

        // Relies on the view set by MSG_NEXT. That view reports through the load listener once its
        // image is ready or fails.
        mCurrentImageView.render(update);
    }

    @Override
    public void onUpdateFailed() {
        mUpdateRetryInterval = Math.min(MAX_RETRY_INTERVAL, mUpdateRetryInterval + RETRY_BACKOFF);

        enqueueNextUpdateDelayed(mUpdateRetryInterval);
    }

    @Override
    public void onImageViewLoadSuccess() {
        // The view now being shown goes back to the pool, so a later MSG_NEXT may dequeue it
        // again.
        mViewPool.putView(mCurrentImageView);

        mListener.onImageViewReady(mCurrentImageView);
        // Cleared so the next MSG_NEXT takes another view rather than reusing the one now shown.
        mCurrentImageView = null;

        enqueueNextUpdateDelayed();
    }

    @Override
    public void onImageViewLoadError() {
        // A load error keeps the hidden view for the next attempt and requests it immediately,
        // without back-off.
        enqueueNextUpdateImmediate();
    }

    public interface TrendingImageListener {
        void onImageViewCreate(TrendingDreamImageView view);

        void onImageViewReady(TrendingDreamImageView view);
    }
}
