/*
 * Runs an interactive screensaver that lays out trending photos in a container. The layout is set
 * when the window attaches. A slideshow handler is created when dreaming starts and stopped when
 * it ends, and it calls back here to add each new view hidden and reveal it later.
 */
package com.ralvozo.android.service.dream;

import android.annotation.TargetApi;
import android.os.Build;
import android.service.dreams.DreamService;
import android.view.View;
import android.view.ViewGroup;

import com.ralvozo.android.R;
import com.ralvozo.android.service.dream.widget.TrendingDreamImageView;
import com.ralvozo.android.util.analytics.BanjoBackgroundAnalytics;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class TrendingDreamService extends DreamService implements TrendingDreamHandler.TrendingImageListener {

    public static final String TAG = "Trending Daydream";

    private TrendingDreamHandler mHandler;

    private ViewGroup mContainer;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        setInteractive(true);

        setContentView(R.layout.dream_trending);

        mContainer = (ViewGroup) findViewById(R.id.container);

    }

    @Override
    public void onDreamingStarted() {
        super.onDreamingStarted();

        BanjoBackgroundAnalytics.tag(TAG, "Action", "Dream Started");
        // A new handler is made for each dream session, and creating it starts loading events at
        // once.
        mHandler = new TrendingDreamHandler(this, this);
    }

    @Override
    public void onDreamingStopped() {
        super.onDreamingStopped();

        BanjoBackgroundAnalytics.tag(TAG, "Action", "Dream Stopped");

        mHandler.onDreamingStopped();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onImageViewCreate(TrendingDreamImageView imageView) {
        if (mContainer != null) {
            imageView.setVisibility(View.INVISIBLE);
            // Views join the container invisible and are revealed only through onImageViewReady,
            // which the handler calls after a successful image load.
            mContainer.addView(imageView, new ViewGroup.LayoutParams(TrendingDreamImageView.calculateWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onImageViewReady(TrendingDreamImageView imageView) {
        if (mContainer != null) {
            imageView.reveal();
        }
    }
}
