/*
 * Home screen with two tabs, the dashboard at index 0 and the profile at index 1, plus a custom
 * action bar title that shows the new-notifications count and opens NotificationsActivity when
 * tapped. onCreate counts the session, updates pending notifications, starts location updates and
 * starts a friend sync on a fresh start. onResume refreshes the tabs and badge in a posted
 * runnable and shows at most one prompt: token refresh, rate or invite. The options menu combines
 * the current tab fragment's items with the main menu and forwards each selection to that
 * fragment. The static isRunning flag is true from onCreate until onDestroy.
 */
package com.ralvozo.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import com.ralvozo.android.BanjoApplication;
import com.ralvozo.android.R;
import com.ralvozo.android.activity.settings.HelpListActivity;
import com.ralvozo.android.activity.settings.SettingsListActivity;
import com.ralvozo.android.activity.tablet.MainTabletActivity;
import com.ralvozo.android.events.EventBadgeUpdated;
import com.ralvozo.android.fragment.AbstractFragment;
import com.ralvozo.android.fragment.MyProfileFragment;
import com.ralvozo.android.fragment.places.DashboardFragment;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.node.Provider;
import com.ralvozo.android.model.sql.FriendsUpdater;
import com.ralvozo.android.util.BadgeUtils;
import com.ralvozo.android.util.FirstExperienceUtils;
import com.ralvozo.android.util.GeoUtils;
import com.ralvozo.android.util.PushUtils;
import com.ralvozo.android.util.ViralHookUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.util.device.DeviceUtils;
import com.squareup.otto.Subscribe;

public class MainActivity extends AbstractTabsActivity
{
    /**
     * Tab positions used by getFragment, getStartIndex and the two fragment getters.
     */
    public final static int DASHBOARD_INDEX = 0;
    public final static int PROFILE_INDEX = 1;
    /**
     * Static, so it is read without an instance; set after super.onCreate and cleared after
     * super.onDestroy.
     */
    public static boolean isRunning = false;
    private TextView mNotificationsBadge;
    private ViewGroup mTitleView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Counted before super.onCreate, so any code that runs from the base onCreate already sees
        // the new session count.
        FirstExperienceUtils.incrementSessionCount();
        super.onCreate(savedInstanceState);
        isRunning = true;

        // Called here after isRunning is set, and again in onDestroy after it is cleared.
        PushUtils.updatePendingNotifications(BanjoApplication.getContext());

        // start the location updates once the main activity is active
        GeoUtils.start(null);

        // kick off a friend sync on a fresh start
        if (!FriendsUpdater.isLoading() && savedInstanceState == null)
        {
            FriendsUpdater.startFetch();
        }
    }


    @Override
    protected void setupActionBar(ActionBar bar)
    {
        // create the view and update it
        mTitleView = (ViewGroup)View.inflate(this, R.layout.home_title_view, null);
        // Assigned before updateBadge, which does nothing while this field is null.
        mNotificationsBadge = (TextView) mTitleView.findViewById(R.id.notifications_badge);
        updateBadge();
        mTitleView.setOnClickListener(getNotificationsClickListener());

        // set the view as the custom view
        getSupportActionBar().setCustomView(mTitleView);

        bar.setDisplayShowCustomEnabled(true);
        bar.setHomeButtonEnabled(true);
        // The custom title view takes the place of the home icon, logo and title, so all three are
        // switched off.
        bar.setDisplayHomeAsUpEnabled(false);
        bar.setDisplayShowHomeEnabled(false);
        bar.setDisplayUseLogoEnabled(false);
        bar.setDisplayShowTitleEnabled(false);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // refresh the tabs each time the activity is shown
        post(new Runnable()
        {
            @Override
            public void run()
            {
                // Runs from the posted runnable instead of directly in onResume.
                refreshTabs();

                // update the notification badge
                updateBadge();
            }
        });

        // Stays null when there is no current user, and the first branch below then does not run.
        Provider tokenProvider = null;
        if(Me.get() != null)
            tokenProvider = Me.get().getTokenRefreshProvider();

        // The else chain shows at most one dialog per resume: the token refresh dialog first, then
        // the rate dialog, then the invite dialog.
        if (Me.get() != null && Me.hasTokenRefreshSessionChanged() && tokenProvider != null)
        {
            Me.showTokenRefreshDialog(this, tokenProvider);
        }
        // only one prompt is shown at a time
        else if (ViralHookUtils.shouldShowRateDialog())
        {
            ViralHookUtils.showRateDialog(this);
        }
        else if (ViralHookUtils.shouldShowInviteDialog())
        {
            ViralHookUtils.showInviteDialog(this);
        }

        // Runs on every resume after the check, whichever branch was taken.
        Me.updateTokenRefreshSession();
    }


    @Override
    public void onAttachFragment(Fragment fragment)
    {
        super.onAttachFragment(fragment);
        // Rebuilds the menu so a fragment that attaches late can still add its items.
        invalidateOptionsMenu();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        isRunning = false;
        PushUtils.updatePendingNotifications(BanjoApplication.getContext());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // let the current fragment add its items, or retry once it is attached
        int index = mTabsPager.getCurrentItem();
        // Can be null when the current tab's fragment has not been created yet.
        Fragment fragment = mTabsAdapter.getFragment(index);
        if (fragment != null)
        {
            fragment.onCreateOptionsMenu(menu, getMenuInflater());
        }
        else
        {
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    invalidateOptionsMenu();
                }
            });
        }

        // The main menu is inflated after the fragment's items, and the badge is then refreshed.
        getMenuInflater().inflate(R.menu.main, menu);
        updateBadge();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.menu_settings)
        {
            BanjoAnalytics.tagEvent(TAG, "Setting Click");

            startSettings();
        }
        else if (item.getItemId() == R.id.menu_help)
        {
            BanjoAnalytics.tagEvent(TAG, "Help Click");

            startHelp();
        }


        // pass it on to the active fragment which may also handle this item click
        int index = mTabsPager.getCurrentItem();
        Fragment fragment = mTabsAdapter.getFragment(index);
        if (fragment != null)
        {
            // Forwarded even after settings or help was handled above, so both this activity and
            // the fragment can act on one click; the fragment's return value is ignored.
            fragment.onOptionsItemSelected(item);
        }

        return super.onOptionsItemSelected(item);
    }


    private View.OnClickListener getNotificationsClickListener()
    {
        return new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                BanjoAnalytics.tagEvent(TAG, "Notifications Click");

                startNotifications();
            }
        };
    }

    private void startNotifications()
    {
        Intent intent = new Intent(this, NotificationsActivity.class);
        startActivity(intent);
    }

    private void updateBadge()
    {
        // Null until setupActionBar has run, so calls made before then are skipped.
        if (mNotificationsBadge != null)
        {
            int total = BadgeUtils.getNewNotificationsCount();
            // A count of zero clears the text instead of showing "0"; a count of 3 shows "3" and
            // marks the title view as selected.
            if (total == 0)
            {
                mNotificationsBadge.setText(null);
            }
            else
            {
                mNotificationsBadge.setText(String.valueOf(total));
            }
            mTitleView.setSelected(total > 0);
        }
    }

    @Override
    public Fragment getFragment(int position)
    {
        // Reuses the fragment the adapter already holds and creates a new one only when that slot
        // is empty; any other position gives null.
        if (position == DASHBOARD_INDEX)
        {
            return getDashboardFragment() == null ? new DashboardFragment() : getDashboardFragment();
        }
        else if (position == PROFILE_INDEX)
        {
            return getProfileFragment() == null ? new MyProfileFragment() : getProfileFragment();
        }

        return null;
    }

    @Override
    public boolean shouldInvalidateOptionsMenuOnChange()
    {
        return true;
    }

    @Override
    public int getFragmentCount()
    {
        // Matches the two tab indexes, 0 and 1.
        return 2;
    }

    @Override
    public int getStartIndex()
    {
        int startIndex = super.getStartIndex();
        // Any negative index from the base class falls back to the dashboard tab.
        if (startIndex < 0)
        {
            return DASHBOARD_INDEX;
        }
        return startIndex;
    }

    @Override
    public int getTabTitleId(int position)
    {
        // Only position 0 is titled home; every other position gets the me title.
        if (position == 0)
        {
            return R.string.home;
        }
        return R.string.me;
    }

    public DashboardFragment getDashboardFragment()
    {
        // Null when the adapter has not created this tab yet, which getFragment checks before
        // reusing it.
        return (DashboardFragment)mTabsAdapter.getFragment(DASHBOARD_INDEX);
    }

    public MyProfileFragment getProfileFragment()
    {
        return (MyProfileFragment)mTabsAdapter.getFragment(PROFILE_INDEX);
    }

    private void startSettings()
    {
        Intent intent = new Intent(this, SettingsListActivity.class);
        startActivity(intent);
    }

    private void startHelp()
    {
        Intent intent = new Intent(this, HelpListActivity.class);
        startActivity(intent);
    }

    @Override
    protected Class getTabletActivityClass()
    {
        return MainTabletActivity.class;
    }

    public static Intent getStartIntent(Context context)
    {
        // Chooses the tablet activity or this one according to the device type.
        return new Intent(context, DeviceUtils.isTablet() ? MainTabletActivity.class : MainActivity.class);
    }

    /**
     * Bus handler for badge changes: refreshes both the title badge and the tabs.
     */
    @Subscribe
    public void eventBadgeUpdated(EventBadgeUpdated event)
    {
        updateBadge();
        refreshTabs();
    }
}
