/*
 * Runs the tablet home screen, with a master pane of two friends tabs (feed and photo) and a
 * detail container where a user fragment for a clicked social update is swapped in. onCreate wires
 * the tab adapter to the pager and the tab indicator, and setupActionBar installs a custom title
 * view whose notification badge updateBadge refreshes on resume and on bus badge events.
 * onCreateOptionsMenu builds the home menu only while the back stack is empty and loads the
 * profile thumbnail asynchronously into mProfileIcon, which onResume clears so the icon is
 * rebuilt. Clicking an update in either tab goes through onSocialUpdateClicked, which opens the
 * detail fragment and clears the selection in the other tab.
 */
package com.ralvozo.android.activity.tablet;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import com.ralvozo.android.BanjoApplication;
import com.ralvozo.android.R;
import com.ralvozo.android.activity.AbstractActivity;
import com.ralvozo.android.activity.ChatActivity;
import com.ralvozo.android.activity.MyProfileActivity;
import com.ralvozo.android.activity.NotificationsActivity;
import com.ralvozo.android.activity.SocialListActivity;
import com.ralvozo.android.activity.settings.HelpListActivity;
import com.ralvozo.android.activity.settings.SettingsListActivity;
import com.ralvozo.android.adapter.FriendsTabsAdapter;
import com.ralvozo.android.events.BusProvider;
import com.ralvozo.android.events.EventBadgeUpdated;
import com.ralvozo.android.events.EventTabReslected;
import com.ralvozo.android.fragment.AbstractFragment;
import com.ralvozo.android.fragment.SocialUserFragment;
import com.ralvozo.android.fragment.friends.FriendsFeedFragment;
import com.ralvozo.android.fragment.friends.FriendsGalleryFragment;
import com.ralvozo.android.injector.InjectView;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.node.Provider;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.network.imagecache.CacheType;
import com.ralvozo.android.network.imagecache.ImageCache;
import com.ralvozo.android.network.imagecache.ImageLoadListener;
import com.ralvozo.android.network.imagecache.ImageOperation;
import com.ralvozo.android.network.imagecache.ImageType;
import com.ralvozo.android.util.BadgeUtils;
import com.ralvozo.android.util.FirstExperienceUtils;
import com.ralvozo.android.util.GeoUtils;
import com.ralvozo.android.util.PushUtils;
import com.ralvozo.android.util.ViralHookUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.widget.ToggleableViewPager;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.TabPageIndicator;

import org.apache.commons.lang3.StringUtils;

public class MainTabletActivity extends AbstractActivity {

    /**
     * Created once in onCreate and holds the tab fragments; the fragment getters and refreshTabs
     * return null or do nothing while it is still null.
     */
    private FriendsTabsAdapter mFriendsTabsAdapter;
    @InjectView(R.id.tabs_pager)
    private ToggleableViewPager mFriendsTabsPager;
    @InjectView(R.id.tab_titles)
    private TabPageIndicator mFriendsTabStrip;
    /**
     * The detail fragment most recently opened by startSocialUserFragment; each new update
     * replaces it.
     */
    private SocialUserFragment mUserFragment;

    /**
     * Found in the custom title view inside setupActionBar; updateBadge checks it for null in case
     * it runs before the action bar is set up.
     */
    protected TextView mNotificationsBadge;
    /**
     * Tab positions: the fragment getters cast the adapter's fragment at these positions to the
     * feed and gallery types, so the adapter's tab order must match them.
     */
    public static final int FRIENDS_INDEX = 0;
    public static final int PHOTO_INDEX = 1;

    /**
     * Cached bordered profile thumbnail; onResume sets it to null so that the next menu build
     * requests the image again.
     */
    private LayerDrawable mProfileIcon;
    /**
     * Set on every home menu build; the image listener writes the finished icon into it, so it
     * must be assigned before the load is requested.
     */
    private MenuItem mProfileItem;
    private ViewGroup mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // count a new session only on a fresh start
        if (savedInstanceState == null) {
            FirstExperienceUtils.incrementSessionCount();
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        PushUtils.updatePendingNotifications(BanjoApplication.getContext());

        // Built after setContentView because the adapter takes the injected pager, which must be
        // in place by now.
        if (mFriendsTabsAdapter == null) {
            mFriendsTabsAdapter = new FriendsTabsAdapter(this, mFriendsTabsPager);
        }

        // Reselecting the current tab posts its position on the bus and scrolls that tab's
        // fragment to the top; the cast assumes every tab fragment extends AbstractFragment.
        mFriendsTabStrip.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {
                BusProvider.post(new EventTabReslected(position));
                ((AbstractFragment) mFriendsTabsAdapter.getFragment(position)).smoothScrollToTop();
            }
        });
        // Page changes reach the adapter through the indicator, which takes over the pager's
        // listener once setViewPager attaches it on the next line.
        mFriendsTabStrip.setOnPageChangeListener(mFriendsTabsAdapter);
        mFriendsTabStrip.setViewPager(mFriendsTabsPager);

        // update geolocation
        GeoUtils.start(null);

    }

    /**
     * The feed and gallery fragments implement OnBackStackChangedListener, because
     * startSocialUserFragment passes them to the listener methods, so attaching them registers
     * them here.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        // register fragments that listen for back stack changes
        if (fragment instanceof FragmentManager.OnBackStackChangedListener) {
            getSupportFragmentManager().addOnBackStackChangedListener((FragmentManager.OnBackStackChangedListener) fragment);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The master container may be missing from the current layout, hence the null check.
        // Copying the old params keeps its height and weight, and only the width is re-read from
        // resources for the new configuration.
        View master = findViewById(R.id.master_container);
        if (master != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(master.getLayoutParams());
            params.width = getResources().getDimensionPixelSize(R.dimen.tablet_master_width);
            master.setLayoutParams(params);
        }
    }

    /**
     * Tapping anywhere on the custom title view opens notifications. The standard title, home icon
     * and logo are turned off so that only the custom view shows.
     */
    @Override
    protected void setupActionBar(ActionBar bar) {
        // inflate
        mTitleView = (ViewGroup) View.inflate(this, R.layout.home_title_view, null);

        // notifications badge
        mNotificationsBadge = (TextView) mTitleView.findViewById(R.id.notifications_badge);
        mTitleView.setOnClickListener(getNotificationsClickListener());
        getSupportActionBar().setCustomView(mTitleView);

        bar.setDisplayShowCustomEnabled(true);
        bar.setHomeButtonEnabled(true);
        bar.setDisplayHomeAsUpEnabled(false);
        bar.setDisplayShowHomeEnabled(false);
        bar.setDisplayUseLogoEnabled(false);
        bar.setDisplayShowTitleEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // updateBadge, posted next, invalidates the options menu, so clearing this makes the
        // rebuilt menu load a fresh profile image.
        mProfileIcon = null;

        // update the badge
        post(new Runnable() {

            @Override
            public void run() {
                updateBadge();
            }
        });

        // ask for a token refresh if needed, otherwise maybe show a viral hook
        Provider tokenProvider = null;
        if (Me.get() != null) {
            tokenProvider = Me.get().getTokenRefreshProvider();
        }
        // At most one dialog per resume: the token refresh dialog wins when a user exists, the
        // session has changed and a provider is set; otherwise the rate dialog, then the invite
        // dialog.
        if (Me.get() != null && Me.hasTokenRefreshSessionChanged() && tokenProvider != null) {
            Me.showTokenRefreshDialog(MainTabletActivity.this, tokenProvider);
        } else if (ViralHookUtils.shouldShowRateDialog()) {
            ViralHookUtils.showRateDialog(MainTabletActivity.this);
        } else if (ViralHookUtils.shouldShowInviteDialog()) {
            ViralHookUtils.showInviteDialog(MainTabletActivity.this);
        }

        // Runs on every resume after the check above, whether or not any dialog was shown.
        Me.updateTokenRefreshSession();
    }

    @Override
    protected void onDestroy() {
        // update pending notifications once the activity is destroyed
        super.onDestroy();
        // Called after super.onDestroy, repeating the pending notification update done in
        // onCreate.
        PushUtils.updatePendingNotifications(BanjoApplication.getContext());
    }

    /**
     * used to grab the profile image of the logged in user as an action bar image
     */
    private ImageLoadListener mProfileImageListener = new ImageLoadListener() {

        @Override
        public void onImageLoaded(ImageOperation operation, Bitmap bitmap) {

            if (mProfileIcon == null) {
                Drawable border = new ColorDrawable(Color.WHITE);
                int size = getResources().getDimensionPixelSize(R.dimen.actionbar_icon_size);
                // Scaled to a square of actionbar_icon_size whatever the source aspect ratio is.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
                Drawable image = new BitmapDrawable(getResources(), scaledBitmap);
                mProfileIcon = new LayerDrawable(new Drawable[] { border, image });
                int border1Dp = (int) (2 * getResources().getDisplayMetrics().density);
                mProfileIcon.setLayerInset(1, border1Dp, border1Dp, border1Dp, border1Dp);
            }

            mProfileItem.setIcon(mProfileIcon);
        }
    };

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // only show these options when we are at the home stack level
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            // inflate
            getMenuInflater().inflate(R.menu.main, menu);

            MenuItem chatItem = menu.findItem(R.id.menu_chat);
            // The chat icon switches to its "new" variant when the new chat count is above zero.
            chatItem.setIcon((BadgeUtils.getNewChatsCount() > 0) ? R.drawable.actionbar_icon_chat_new : R.drawable.actionbar_icon_chat);

            // profile icon
            mProfileItem = menu.findItem(R.id.menu_profile);
            if (mProfileIcon == null) {
                // Dereferences Me.get() without a check; the bitmap arrives later in
                // mProfileImageListener, which sets the icon on mProfileItem.
                ImageCache.loadUrl(Me.get().getImageThumbUrl()).imageType(ImageType.PROFILE).cacheType(CacheType.PERMANENT).into(mProfileImageListener);
            } else {
                mProfileItem.setIcon(mProfileIcon);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The chat branch returns true at once; every other branch, matched or not, still passes
        // the item to the superclass.
        if (item.getItemId() == R.id.menu_settings) {
            BanjoAnalytics.tagEvent(TAG, "Setting Click");
            startSettings();
        } else if (item.getItemId() == R.id.menu_help) {
            BanjoAnalytics.tagEvent(TAG, "Help Click");
            startHelp();
        } else if (item.getItemId() == R.id.menu_chat) {
            BanjoAnalytics.tagEvent(TAG, "Chat Click");
            startChat();
            return true;
        } else if (item.getItemId() == R.id.menu_social) {
            BanjoAnalytics.tagEvent(TAG, "Social Click");
            startSocial();
        } else if (item.getItemId() == R.id.menu_profile) {
            BanjoAnalytics.tagEvent(TAG, "Profile Click");
            startMyProfile();
        }

        return super.onOptionsItemSelected(item);
    }

    private View.OnClickListener getNotificationsClickListener() {

        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BanjoAnalytics.tagEvent(TAG, "Notifications Click");
                startNotifications();
            }
        };
    }

    private void startNotifications() {
        Intent notificationsIntent = new Intent(this, NotificationsActivity.class);
        startActivity(notificationsIntent);
    }

    /**
     * Invalidating the menu also refreshes the chat icon from the current chat count. With 3 new
     * notifications the badge reads "3" and the title view is selected; with 0 the text is cleared
     * and the view is deselected.
     */
    private void updateBadge() {
        invalidateOptionsMenu();

        if (mNotificationsBadge != null) {
            int total = BadgeUtils.getNewNotificationsCount();
            if (total == 0) {
                mNotificationsBadge.setText(null);
            } else {
                mNotificationsBadge.setText(String.valueOf(total));
            }

            mTitleView.setSelected(total > 0);
        }
    }

    /**
     * Returns null before the adapter exists; the cast relies on FRIENDS_INDEX holding the feed
     * fragment.
     */
    public FriendsFeedFragment getFriendsFragment() {
        return (mFriendsTabsAdapter != null) ? (FriendsFeedFragment) mFriendsTabsAdapter.getFragment(FRIENDS_INDEX) : null;
    }

    public FriendsGalleryFragment getFriendGalleryFragment() {
        return (mFriendsTabsAdapter != null) ? (FriendsGalleryFragment) mFriendsTabsAdapter.getFragment(PHOTO_INDEX) : null;
    }

    private void startSettings() {
        Intent settingsIntent = new Intent(this, SettingsListActivity.class);
        startActivity(settingsIntent);
    }

    private void startHelp() {
        Intent helpIntent = new Intent(this, HelpListActivity.class);
        startActivity(helpIntent);
    }

    private void startSocial() {
        Intent socialIntent = new Intent(this, SocialListActivity.class);
        startActivity(socialIntent);
    }

    private void startChat() {
        ChatActivity.start(this);
    }

    private void startMyProfile() {
        BanjoAnalytics.tagEvent(TAG, "My Profile Click");
        Intent profileIntent = new Intent(this, MyProfileActivity.class);
        startActivity(profileIntent);
    }

    /**
     * Returns an empty string for every position; refreshTabs uses it only when getTabTitleId
     * yields 0.
     */
    public String getTabTitle(int position) {
        return "";
    }

    /**
     * Positions other than FRIENDS_INDEX and PHOTO_INDEX return 0, which refreshTabs reads as
     * having no string resource.
     */
    public int getTabTitleId(int position) {
        int titleId = 0;
        switch (position) {
        case FRIENDS_INDEX:
            titleId = R.string.feed;
            break;
        case PHOTO_INDEX:
            titleId = R.string.photo;
            break;
        }
        return titleId;
    }

    public void onSocialUpdateClicked(SocialUpdate update, Fragment fragment) {
        // this method allows us to choose which fragment is being updated after
        // an update is clicked
        startSocialUserFragment(update);
        // Compared by identity: a click from the feed fragment clears the gallery's choice, and
        // any other fragment, null included, clears the feed's choice.
        if (fragment == getFriendsFragment()) {
            getFriendGalleryFragment().clearChoice();
        } else {
            getFriendsFragment().clearChoice();
        }

    }

    /**
     * Pops the top back stack entry at once, so at most one detail fragment stays stacked, then
     * pushes the new one into detail_container. On an empty stack the pop does nothing.
     */
    public void startSocialUserFragment(SocialUpdate update) {
        Bundle extras = new Bundle();
        extras.putParcelable("extra.update", update);

        mUserFragment = (SocialUserFragment) Fragment.instantiate(this, SocialUserFragment.class.getName(), extras);

        // The tab fragments are unregistered during the immediate pop so that they get no callback
        // for that intermediate change, then registered again before the new transaction.
        getSupportFragmentManager().removeOnBackStackChangedListener(getFriendsFragment());
        getSupportFragmentManager().removeOnBackStackChangedListener(getFriendGalleryFragment());
        getSupportFragmentManager().popBackStackImmediate();
        getSupportFragmentManager().addOnBackStackChangedListener(getFriendsFragment());
        getSupportFragmentManager().addOnBackStackChangedListener(getFriendGalleryFragment());

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.addToBackStack(null);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.replace(R.id.detail_container, mUserFragment);
        ft.commit();
    }

    @Override
    public void startUserActivity(SocialUpdate update) {
        startSocialUserFragment(update);
    }

    /**
     * Otto subscriber: runs updateBadge whenever an EventBadgeUpdated is posted to a bus this
     * activity is registered with.
     */
    @Subscribe
    public void eventBadgeUpdated(EventBadgeUpdated eventBadgeUpdated) {
        updateBadge();
    }

    /**
     * For each tab, the title comes from its string resource when there is one, otherwise from
     * getTabTitle, and is upper-cased in both cases. The tab is checked only when its fragment
     * exists and reports new content.
     */
    public void refreshTabs() {
        if (mFriendsTabsAdapter != null) {

            int tabCount = mFriendsTabsAdapter.getCount();
            for (int i = 0; i < tabCount; i++) {

                // get fragment
                AbstractFragment fragment = (AbstractFragment) mFriendsTabsAdapter.getFragment(i);

                // get view
                TabPageIndicator.TabView tab = mFriendsTabStrip.getTabAt(i);

                if (getTabTitleId(i) != 0) {
                    // set text
                    tab.setText(StringUtils.upperCase(getString(getTabTitleId(i))));
                } else {
                    tab.setText(StringUtils.upperCase(getTabTitle(i)));
                }

                // update new data notification
                tab.setChecked(fragment != null && fragment.hasNewContent());
            }
        }
    }

}
