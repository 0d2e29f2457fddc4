package com.ralvozo.android.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.ralvozo.android.R;
import com.ralvozo.android.adapter.EventsModuleAdapter;
import com.ralvozo.android.listener.WebViewLoadedListener;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * Feed header paging through the event's module pages, with a dot indicator below. The pager
 * takes the height a loaded module asks for.
 */
public class EventModuleHeader extends LinearLayout implements WebViewLoadedListener {

    private ViewPager mPager;
    private CirclePageIndicator mIndicator;
    private EventsModuleAdapter mAdapter;

    public EventModuleHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LayoutInflater.from(context).inflate(R.layout.widget_event_module_header, this, true);
        mPager = (ViewPager) findViewById(R.id.pager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.pager_indicator);
    }

    public void setAdapter(EventsModuleAdapter adapter) {
        mAdapter = adapter;
        mAdapter.setViewLoadedListener(this);
        mPager.setAdapter(adapter);
        mIndicator.setViewPager(mPager);
    }

    /**
     * Redraws the indicator for the current number of pages.
     */
    public void layoutPagerIndicator() {
        mIndicator.notifyDataSetChanged();
    }

    public void showViewIndicator() {
        mIndicator.setVisibility(View.VISIBLE);
    }

    public void hideViewIndicator() {
        mIndicator.setVisibility(View.GONE);
    }

    public void renderPlaceName(String placeName) {
        for (int i = 0; i < mPager.getChildCount(); i++) {
            EventsModuleAdapter.renderPlaceName((WebView) mPager.getChildAt(i), placeName);
        }
    }

    /**
     * The height comes from the module in dp.
     */
    @Override
    public void webViewLoaded(int height) {
        mPager.getLayoutParams().height = (int) (height * getResources().getDisplayMetrics().density);
        mPager.requestLayout();
    }

    /**
     * A page that failed to load has been dropped: the indicator follows, and with no page left
     * the header hides.
     */
    @Override
    public void onError() {
        layoutPagerIndicator();
        if (mAdapter.getCount() < 2) {
            hideViewIndicator();
        }
        if (mAdapter.getCount() == 0) {
            setVisibility(View.GONE);
        }
    }
}
