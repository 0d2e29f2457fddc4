/*
 * Base for activities with a navigation drawer: it builds the drawer layout and toolbar, inflates
 * each subclass's content into the container, and records a clicked drawer item so navigation
 * happens only once the drawer has finished closing. Subclasses name the current drawer item and
 * handle drawer open and close; navigation goes through the item's intent or, for Recent on
 * split-view devices, through a fragment in DashboardActivity.
 */
package com.ralvozo.android.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.adapter.MainDrawerAdapter;
import com.ralvozo.android.fragment.RecentHistoryFragment;
import com.ralvozo.android.model.node.DrawerItem;
import com.ralvozo.android.model.node.MainDrawerItem;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.RecentVisit;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.ResourceUtils;
import com.ralvozo.android.util.analytics.AnalyticsEvent;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.nineoldandroids.animation.ObjectAnimator;

public abstract class BaseDrawerActivity extends BaseActivity {

    /**
     * Saved by onCreateOptionsMenu so subclasses can change the menu later.
     */
    protected Menu mMenu;
    private ActionBarDrawerToggle mDrawerToggle;
    @InjectView(R.id.container)
    FrameLayout mContainer;
    @InjectView(R.id.drawer)
    DrawerLayout mDrawerLayout;
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Set when a drawer entry is clicked and consumed when the drawer closes or on the next
     * onResume; a null sub-item means a top-level item was chosen.
     */
    private DrawerItem mSelectedSubItem;
    private MainDrawerItem mSelectedDrawerType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Calls the BaseActivity version directly because this class's setContentView inflates
        // into mContainer, which exists only after this drawer layout is set; the ButterKnife pass
        // there fills mContainer, mDrawerLayout and mToolbar.
        super.setContentView(getDrawerLayoutId());
        setSupportActionBar(mToolbar);
        mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        // The two zeros are the open and close description string resource ids.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, 0, 0) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                BaseDrawerActivity.this.onDrawerOpened(drawerView);
                BanjoAnalytics.tag(getTagName(), AnalyticsEvent.getKeyAction("Main Menu"), "Open");
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Navigation waits until here so the screen changes only after the close
                // animation; with no recorded selection, the close counts as a plain dismiss.
                if (mSelectedDrawerType != null) {
                    if (mSelectedSubItem == null) {
                        BanjoAnalytics.tag(getTagName(), AnalyticsEvent.getKey("Main Menu", "Close"), mSelectedDrawerType.name());
                        BaseDrawerActivity.this.onDrawerItemSelected(mSelectedDrawerType);
                    } else {
                        BaseDrawerActivity.this.onDrawerSubItemSelected(mSelectedDrawerType, mSelectedSubItem);
                    }
                } else {
                    BaseDrawerActivity.this.onDrawerClosed(drawerView);
                    BanjoAnalytics.tag(getTagName(), AnalyticsEvent.getKey("Main Menu", "Close"), "Without selection");
                }
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        if (isTitleEnabled()) {
            // getCurrentDrawerItem runs during this onCreate, so subclasses must be able to answer
            // it before their own onCreate body runs.
            setTitle(getCurrentDrawerItem().getTitleResId());
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A selection still set here means this screen navigated away and came back: the container
        // was faded to 0 on click, so alpha is reset at once and the drawer-closed hook runs
        // before the selection is cleared.
        if (mSelectedDrawerType != null || mSelectedSubItem != null) {
            // clean up if needed
            ObjectAnimator.ofFloat(mContainer, "alpha", 1.0f).setDuration(0).start();
            onDrawerClosed(null);
            mSelectedDrawerType = null;
            mSelectedSubItem = null;
        }
    }

    /**
     * @return Layout containing the drawer
     */
    protected int getDrawerLayoutId() {
        return R.layout.activity_drawer_main;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Subclass layouts go inside the drawer's container instead of replacing the whole window,
        // and their views are then bound.
        LayoutInflater.from(this).inflate(layoutResID, mContainer, true);
        ButterKnife.inject(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mMenu = menu;
        return super.onCreateOptionsMenu(mMenu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Activate the navigation drawer toggle
        if (item.getItemId() == android.R.id.home) {
            // The home button toggles the drawer instead of BaseActivity's up navigation.
            return mDrawerToggle.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer indicator with the drawer's open state after restoration.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    public void onDrawerItemClicked(MainDrawerAdapter.DrawerItemInfo item) {
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        }
        // Example: clicking the already-current item with no sub-item calls onDrawerItemReselected
        // and clears the type, so onDrawerClosed takes the no-selection branch; any other pick
        // fades the container to 0 over the short animation time, except Recent on split view
        // inside DashboardActivity.
        mSelectedSubItem = item.getSubItem();
        mSelectedDrawerType = item.getDrawerType();
        if (isCurrentDrawerItem(mSelectedDrawerType) && mSelectedSubItem == null) {
            onDrawerItemReselected(mSelectedDrawerType);
            mSelectedDrawerType = null;
        } else if (mSelectedDrawerType != MainDrawerItem.RECENT || !ResourceUtils.hasSplitView() || !(this
                instanceof DashboardActivity)) {
            ObjectAnimator.ofFloat(mContainer, "alpha", 0.0f).setDuration(
                    getResources().getInteger(android.R.integer.config_shortAnimTime)).start();
        }
    }

    /**
     * On split-view devices, Invite counts as current while Profile is showing.
     */
    private boolean isCurrentDrawerItem(MainDrawerItem item) {
        return getCurrentDrawerItem() == item || ResourceUtils.hasSplitView() && item == MainDrawerItem.INVITE &&
                getCurrentDrawerItem() == MainDrawerItem.PROFILE;
    }

    /**
     * @return Instance of {@link android.support.v4.widget.DrawerLayout}
     */
    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }

    /**
     * Callback when user clicked on a tab inside a drawer and it has changed
     */
    protected void onDrawerItemSelected(MainDrawerItem item) {
        // On split view, Recent shows RecentHistoryFragment in the detail container: inside
        // DashboardActivity the builder's start is used on this activity, elsewhere
        // DashboardActivity is started and this one finishes; the type is cleared either way.
        if (item == MainDrawerItem.RECENT && ResourceUtils.hasSplitView()) {
            IntentBuilder builder = new IntentBuilder(this, DashboardActivity.class)
                    .withFragment(RecentHistoryFragment.class, "fragment.tag.recents", R.id.detail_container)
                    .withString("extra.type", MainDrawerItem.RECENT.name())
                    .popBackstack();

            if (this instanceof DashboardActivity) {
                builder.start(this);
            } else {
                builder.startActivity(this);
                finish();
            }

            mSelectedDrawerType = null;

        } else {
            startActivity(item.getIntent(this, getTagName()));
            // Top-level destinations replace this screen, while others stack on top of it.
            if (item.isTopLevelView()) {
                finish();
            }
        }
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    /**
     * Callback when user triggered an item that was already selected inside a drawer
     */
    protected void onDrawerItemReselected(MainDrawerItem item) {

    }

    /**
     * Callback when user clicked on a sub tab inside a drawer
     */
    public void onDrawerSubItemSelected(MainDrawerItem parentItem, DrawerItem subItem) {
        // Only Recent sub-items are handled; the cast expects each one to be a RecentVisit, and
        // isPlace picks the place or the event feed screen.
        if (parentItem == MainDrawerItem.RECENT) {
            Place place = ((RecentVisit) subItem).getPlace();
            if (place.isPlace()) {
                BanjoAnalytics.tag(getTagName(), "Drawer Item Click", "Place");
                new IntentBuilder(this, PlaceFeedActivity.class)
                        .withParcelable("extra.place", place)
                        .withReferrer(getTagName()).startActivity(this);
            } else {
                BanjoAnalytics.tag(getTagName(), "Drawer Item Click", "Event");
                new IntentBuilder(this, EventFeedActivity.class)
                        .withParcelable("extra.place", place)
                        .withReferrer(getTagName()).startActivity(this);
            }
        }
    }

    /**
     * @return Currently selected drawer item
     */
    public abstract MainDrawerItem getCurrentDrawerItem();

    /**
     * Callback when drawer is opened.
     */
    protected abstract void onDrawerOpened(View drawerView);

    /**
     * Callback when drawer is closed.
     */
    protected abstract void onDrawerClosed(View drawerView);
}
