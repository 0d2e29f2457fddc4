/*
 * Pages one fragment per day for a single category, with the oldest day first and today on the
 * last page. The page count is the configured number of days to browse back plus one for today. A
 * position maps to a date by counting days back from the last page, and getPositionForDate
 * reverses that mapping. The constructor attaches the adapter to the pager and the title indicator
 * and opens on the last page.
 */
package com.ralvozo.android.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.ralvozo.android.R;
import com.ralvozo.android.fragment.EventCategoryDateFragment;
import com.ralvozo.android.provider.ConfigurationProvider;
import com.ralvozo.android.provider.DateProvider;
import com.ralvozo.android.util.DateTimeUtils;
import com.viewpagerindicator.TitlePageIndicator;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class EventsByDateAdapter extends FragmentStatePagerAdapter {

    public static final String TAG = EventsByDateAdapter.class.getSimpleName();
    /**
     * Seconds in a day without a daylight-saving shift; getPositionForDate rounds by this value.
     */
    public static final int SECONDS_IN_A_DAY = 86400;

    private FragmentManager mFragmentManager;
    private final ViewPager mViewPager;
    private String mCategoryId;
    private TitlePageIndicator mTabIndicator;

    public EventsByDateAdapter(FragmentManager fm, TitlePageIndicator tabIndicator,
                               ViewPager viewPager, String categoryId) {
        super(fm);

        mFragmentManager = fm;
        mCategoryId = categoryId;
        mViewPager = viewPager;
        // Keeps up to two pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(this);
        mTabIndicator = tabIndicator;
        // The pager gets its adapter before the indicator is attached, and the indicator starts at
        // getCount() - 1, which is today's page.
        mTabIndicator.setViewPager(mViewPager, getCount() - 1);
    }

    @Override
    public int getCount() {
        // A new ConfigurationProvider is read on each call; for example, browsing back 6 days
        // gives 7 pages.
        return ConfigurationProvider.newInstance().getBrowseEventsFrom() + 1;
    }

    @Override
    public Fragment getItem(int position) {
        // Each fragment receives the category id and the date for its page.
        return EventCategoryDateFragment.newInstance(mCategoryId, getDate(position));
    }

    public Date getDate(int position) {
        //today goes on the end of list
        int diff = getCount() - position - 1;

        // Moves the provider's calendar back by diff days: with 7 pages, position 4 gives diff 2,
        // which is two days before today.
        Calendar cal = DateProvider.getCalendar();
        cal.add(Calendar.DATE, -diff);
        return cal.getTime();
    }

    public Date getCurrentDate() {
        return getDate(mViewPager.getCurrentItem());
    }

    public int getPositionForDate(Date date) {
        Date todayMidnight = DateTimeUtils.getMidnight(DateProvider.get());
        Date selectedMidnight = date;
        // The date is expected at midnight. Rounding to the nearest day counts whole days, so a
        // daylight-saving hour does not change the count: two days back is
        // 172800 seconds, 2 days, position count - 3. A date after today gives a position past the
        // last page.
        int seconds = (int)((todayMidnight.getTime() - selectedMidnight.getTime())/1000);
        return getCount() - (int) Math.round((double) seconds / SECONDS_IN_A_DAY) - 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Date thisDate = getDate(position);
        // Today's page is titled with the upper-cased "recent" string; other pages use the
        // upper-cased medium date format of the default locale.
        boolean isToday = DateTimeUtils.isToday(thisDate);

        if (isToday) {
            return StringUtils.upperCase(mViewPager.getContext().getString(R.string.recent));
        }
        else {
            DateFormat formatter = DateFormat.getDateInstance(DateFormat.MEDIUM);
            return StringUtils.upperCase(formatter.format(thisDate));
        }
    }

    private Context getContext() {
        // The adapter holds no context of its own, so it takes the pager's.
        return mViewPager.getContext();
    }

}
