/*
 * Hosts one event category as a pager of day pages, built by EventsByDateAdapter from the category
 * id of the Tile passed in the extras or saved state. The calendar dialog and the pager stay in
 * step: picking a date moves the pager, and changing page sets the dialog's date. The refresh
 * action posts an EventCategoryRefresh for the current page's date on the bus. The matching day
 * page answers with EventCategoryLoaded, which ends the refresh animation here.
 */
package com.ralvozo.android.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import com.ralvozo.android.R;
import com.ralvozo.android.adapter.EventsByDateAdapter;
import com.ralvozo.android.events.BusProvider;
import com.ralvozo.android.events.EventCategoryLoaded;
import com.ralvozo.android.events.EventCategoryRefresh;
import com.ralvozo.android.injector.InjectView;
import com.ralvozo.android.model.Tile;
import com.ralvozo.android.provider.DateProvider;
import com.ralvozo.android.util.DateTimeUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.view.RefreshItemView;
import com.ralvozo.android.widget.CalendarPickerDialog;
import com.squareup.otto.Subscribe;
import com.squareup.timessquare.CalendarPickerView;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.Date;

public class EventCategoryFragment extends AbstractFragment implements CalendarPickerView.OnDateSelectedListener,
        ViewPager.OnPageChangeListener {

    @InjectView(R.id.tabs_pager)
    protected ViewPager mViewPager;

    protected MenuItem mRefreshItem;

    @InjectView(R.id.tab_titles)
    private TitlePageIndicator mTitlePageIndicator;

    protected String mCategoryId;

    protected EventsByDateAdapter mTabsAdapter;

    private Tile mTile;

    private CalendarPickerDialog mCalendarPickerDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            mTile = (Tile) savedInstanceState.getParcelable("extra.tile");
            setTitle(mTile.getTitle());
        }

        // Extras are read after the saved state, so a Tile in the extras replaces the restored
        // one.
        if (getExtras() != null) {
            mTile = (Tile) getExtras().getParcelable("extra.tile");
        }

        if (mTile != null) {
            setTitle(mTile.getTitle());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_events, null);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        // The category id falls back to the Tile's resource id, so a Tile must be present by the
        // time the view is created.
        if (TextUtils.isEmpty(mCategoryId)) {
            mCategoryId = mTile.getResourceId();
        }

        mTabsAdapter = new EventsByDateAdapter(getChildFragmentManager(), mTitlePageIndicator, mViewPager, mCategoryId);
        mTitlePageIndicator.setOnPageChangeListener(this);

        // The calendar dialog exists only after the view is created; onOptionsItemSelected and
        // onPageSelected use it without a null check.
        mCalendarPickerDialog = new CalendarPickerDialog(getActivity(), this, DateProvider.get());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.category, menu);
        inflater.inflate(R.menu.refresh, menu);
        mRefreshItem = menu.findItem(R.id.menu_refresh);
        // The refresh item's action view is replaced by a RefreshItemView, whose click posts a
        // refresh for the date of the page currently shown rather than acting directly.
        RefreshItemView refreshItemView = new RefreshItemView(getActivity());
        refreshItemView.setOnClickListener(new Runnable() {
            @Override
            public void run() {
                BanjoAnalytics.tagEvent(TAG, "Refresh Click");
                BusProvider.post(new EventCategoryRefresh(mTabsAdapter.getCurrentDate()));
            }
        });
        mRefreshItem.setActionView(refreshItemView);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_calendar) {
            mCalendarPickerDialog.show();
            BanjoAnalytics.tagEvent(TAG, "Calendar Click");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("extra.tile", mTile);
    }

    @Override
    public void onDateSelected(Date date) {
        BanjoAnalytics.tagEvent(TAG, "Calendar Date Selected");
        // The adapter maps the picked date to a page index, and moving the pager there triggers
        // onPageSelected.
        int position = mTabsAdapter.getPositionForDate(date);
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // not used
    }

    @Override
    public void onPageSelected(int position) {
        mCalendarPickerDialog.setDate(mTabsAdapter.getDate(position));
        // The logged value is the page's offset from the last page. Example: with 7 pages,
        // position 6 logs 0 and position 0 logs -6.
        BanjoAnalytics.tagEvent(TAG, "Tab Switch", String.valueOf(position + 1 - mTabsAdapter.getCount()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // not used
    }

    @Subscribe
    public void onCategoryDateUpdated(EventCategoryLoaded event) {
        // Both dates are compared at midnight, so only a load for the day now shown ends the
        // animation.
        Date otherMidnight = DateTimeUtils.getMidnight(event.getFragment().getDate());
        Date midnight = DateTimeUtils.getMidnight(mTabsAdapter.getCurrentDate());

        // mRefreshItem is null until the options menu is created, so loads that finish earlier are
        // ignored.
        if (otherMidnight.equals(midnight) && mRefreshItem != null) {
            RefreshItemView refreshItemView = (RefreshItemView) mRefreshItem.getActionView();
            refreshItemView.setShouldRefreshAnimationComplete(true);
        }
    }
}
