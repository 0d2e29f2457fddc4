/*
 * Home screen with a main drawer and, on some layouts, a category drawer at the end edge. Tile
 * selections, bus events and back-stack changes all go through setMenuCategory, which shows a
 * category in the CategoriesMenuFragment (placing that fragment in the context drawer if it is
 * absent) and unlocks that drawer. On split-view devices restoreDetailHierarchy rebuilds the
 * detail pane from intent extras, at first creation and on each new intent. onResume refreshes the
 * notification badge and shows at most one prompt dialog.
 */
package com.ralvozo.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.InjectView;
import butterknife.Optional;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.category.EventCategoryActivity;
import com.ralvozo.android.event.CategoryDrawerOpenEvent;
import com.ralvozo.android.event.CategorySelectedEvent;
import com.ralvozo.android.fragment.DashboardFragment;
import com.ralvozo.android.fragment.RecentHistoryFragment;
import com.ralvozo.android.fragment.TrendingEventsFragment;
import com.ralvozo.android.fragment.category.CategoriesMenuFragment;
import com.ralvozo.android.fragment.category.EventCategoryFragment;
import com.ralvozo.android.fragment.category.EventSubcategoryFragment;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.node.DashboardTile;
import com.ralvozo.android.model.node.EventCategory;
import com.ralvozo.android.model.node.MainDrawerItem;
import com.ralvozo.android.model.node.TileType;
import com.ralvozo.android.provider.BusProvider;
import com.ralvozo.android.social.SocialProvider;
import com.ralvozo.android.util.ExperienceUtils;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.ResourceUtils;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.view.NotificationBadgeView;
import com.squareup.otto.Subscribe;

public class DashboardActivity extends BaseDrawerActivity implements FragmentManager.OnBackStackChangedListener {

    /**
     * Null when the layout has no context drawer; onTileSelected then does nothing, and the drawer
     * callbacks treat every drawer as the main one.
     */
    @InjectView(R.id.context_drawer) @Optional
    ViewGroup mContextDrawer;

    /**
     * Set in onCreateOptionsMenu; the drawer callbacks use it to hide or show the main menu group.
     */
    private Menu mMenu;
    private NotificationBadgeView mNotificationBadgeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dashboard);
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        // Skipped on recreation, because the fragment manager restores saved fragments itself.
        if (savedInstanceState == null && ResourceUtils.hasSplitView()) {
            restoreDetailHierarchy(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (ResourceUtils.hasSplitView()) {
            // On split-view devices each new intent rebuilds the detail pane to match its extras.
            restoreDetailHierarchy(intent);
        }
    }

    @Override
    protected int getDrawerLayoutId() {
        return R.layout.activity_drawer_dashboard;
    }

    @Override
    protected void onDrawerOpened(View drawerView) {
        // A null view, or any drawer other than the context drawer, counts as the main drawer;
        // only then is the main menu group hidden, and onDrawerClosed shows it again under the
        // same test.
        if (drawerView == null || drawerView != mContextDrawer) {
            mMenu.setGroupVisible(R.id.menu_group_main, false);
        }
    }

    @Override
    protected void onDrawerClosed(View drawerView) {
        if (drawerView == null || drawerView != mContextDrawer) {
            mMenu.setGroupVisible(R.id.menu_group_main, true);
        }
    }

    @Override
    public MainDrawerItem getCurrentDrawerItem() {
        return MainDrawerItem.HOME;
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        super.setupActionBar(actionBar);

        // Registered on the bus here and unregistered in onDestroy, so the badge receives bus
        // events for the whole life of the activity.
        mNotificationBadgeView = new NotificationBadgeView(this);
        BusProvider.register(mNotificationBadgeView);

        actionBar.setCustomView(mNotificationBadgeView);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The badge is refreshed on every resume. The checks below then run in order and at most
        // one dialog is shown per resume: when both the new-version check and the rate check hold,
        // for example, only the new-version dialog appears. The token refresh prompt is tried only
        // when no dialog was chosen.
        mNotificationBadgeView.updateBadge();

        // check for experience to show
        if (ExperienceUtils.shouldShowNewVersionDialog()) {
            ExperienceUtils.showNewVersionDialog(this);
        } else if (ExperienceUtils.shouldShowFacebookPromoteDialog()) {
            ExperienceUtils.showSocialPromoteDialog(this, SocialProvider.FACEBOOK);
        } else if (ExperienceUtils.shouldShowTwitterPromoteDialog()) {
            ExperienceUtils.showSocialPromoteDialog(this, SocialProvider.TWITTER);
        } else if (ExperienceUtils.shouldShowBetaWelcomeDialog()) {
            ExperienceUtils.showBetaWelcomeDialog(this);
        } else if (ExperienceUtils.shouldShowRateDialog()) {
            ExperienceUtils.showRateDialog(this);
        } else if (ExperienceUtils.shouldShowInviteDialog()) {
            ExperienceUtils.showInviteDialog(this);
        } else {
            Me.get().showTokenRefreshIfNeeded(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.unregister(mNotificationBadgeView);
    }

    @Override
    protected boolean isTitleEnabled() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_search, menu);
        getMenuInflater().inflate(R.menu.main_nearby, menu);

        // The menu items carry their own intents, so choosing Nearby or Search starts those
        // screens with no handling in onOptionsItemSelected; Search always opens on its first
        // page.
        menu.findItem(R.id.main_menu_nearby)
            .setIntent(new IntentBuilder(this, PlaceFeedActivity.class)
                .withReferrer(getTagName())
                .build());

        menu.findItem(R.id.main_menu_search)
            .setIntent(new IntentBuilder(this, SearchActivity.class)
                .withInt("extra.key.page", 0)
                .withReferrer(getTagName())
                .build());

        mMenu = menu;

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The category button only toggles the end drawer, and the item is still passed to the
        // superclass afterwards.
        if (item.getItemId() == R.id.menu_category) {
            BanjoAnalytics.tag(getTagName(), "Click", "Actionbar Subcategory Menu");
            toggleContextDrawer();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getTagName() {
        return "Home View";
    }

    private void toggleContextDrawer() {
        // Gravity.END is the edge of the context drawer, so this opens or closes only that drawer.
        if (getDrawerLayout().isDrawerOpen(Gravity.END)) {
            getDrawerLayout().closeDrawer(Gravity.END);
        } else {
            getDrawerLayout().openDrawer(Gravity.END);
        }
    }

    private void setContextDrawerEnabled(boolean enabled) {
        // Disabled means locked closed, so the user cannot swipe the context drawer open; enabled
        // unlocks it.
        int lockMode = enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED;
        getDrawerLayout().setDrawerLockMode(lockMode, Gravity.END);
    }

    /**
     * Tiles affect the context drawer only on layouts that have one. An event-category tile loads
     * its category into the menu and unlocks the drawer; any other tile locks the drawer closed.
     */
    public void onTileSelected(DashboardTile item) {
        if (mContextDrawer != null) {
            boolean eventCategory = (item.getTileType() == TileType.EVENT_CATEGORY);
            if (eventCategory) {
                setMenuCategory(item.getEventCategory());
            }
            setContextDrawerEnabled(eventCategory);
        }
    }

    @Subscribe
    public void onCategorySelected(CategorySelectedEvent event) {
        // The drawer is closed first, and the menu fragment is then called directly as if the
        // drawer had closed.
        getDrawerLayout().closeDrawer(Gravity.END);
        getCategoriesMenuFragment().onDrawerClosed(mContextDrawer);

        EventCategory category = event.getCategory();
        // A flat category leaves the menu on its current category; any other category becomes the
        // menu's category.
        if (!category.isFlat()) {
            setMenuCategory(category);
        }
    }

    /**
     * A bus request to open the category drawer toggles it, so the drawer closes if it is already
     * open.
     */
    @Subscribe
    public void onOpenCategoryDrawerEvent(CategoryDrawerOpenEvent event) {
        toggleContextDrawer();
    }

    public CategoriesMenuFragment getCategoriesMenuFragment() {
        return (CategoriesMenuFragment) getSupportFragmentManager().findFragmentByTag("fragment.tag.categories.menu");
    }

    private void setMenuCategory(EventCategory category) {
        // Reuses the menu fragment if it is already attached; otherwise a new one is placed into
        // the context drawer with the category as an extra. In both cases the drawer ends up
        // unlocked.
        if (getCategoriesMenuFragment() != null) {
            getCategoriesMenuFragment().setCategory(category, true);
        } else {
            new IntentBuilder()
                .withFragment(CategoriesMenuFragment.class, "fragment.tag.categories.menu", R.id.context_drawer)
                .withParcelable("extra.event.category", category)
                .start(this);
        }

        setContextDrawerEnabled(true);
    }

    @Override
    public void onBackStackChanged() {
        // When the back stack empties, the menu's selected category is cleared. Then, if a
        // category page is visible, the menu is set back to that page's category, which also
        // unlocks the drawer.
        if (getCategoriesMenuFragment() != null
            && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            getCategoriesMenuFragment().setSelectedCategory(null);
        }

        EventCategoryFragment categoryFragment = getCategoryFragment();
        if (categoryFragment != null && categoryFragment.isVisible()) {
            setMenuCategory(categoryFragment.getCategory());
        }
    }

    /**
     * When re-creating the detail pane for split view devices, we need to re-plant the fragments based
     * on the extras we stored in the Intent.
     */
    private void restoreDetailHierarchy(Intent intent) {
        // The type extra is lower-cased and then compared to enum names ignoring case. An extra of
        // "EVENT_CATEGORY" becomes "event_category" and matches TileType.EVENT_CATEGORY. An
        // unknown type matches no branch and leaves the pane untouched.
        String type = StringUtils.lowerCase(intent.getStringExtra("extra.type"));

        if (TileType.TRENDING.name().equalsIgnoreCase(type)) {
            DashboardTile tile = intent.getParcelableExtra("extra.tile");
            // The builder is asked to pop the back stack and place the trending fragment into the
            // detail container; the dashboard list then highlights the lower-cased type string.
            new IntentBuilder(this, GenericFragmentActivity.class)
                .withFragment(TrendingEventsFragment.class, "fragment.tag.trending", R.id.detail_container)
                .popBackstack()
                .withParcelable("extra.tile", tile)
                .withReferrer(getTagName())
                .start(this);

            getDashboardFragment().setSelectedResource(type);
        } else if (TileType.EVENT_CATEGORY.name().equalsIgnoreCase(type)) {
            // Either extra may be absent; each one that is present places its own page below.
            EventCategory category = intent.getParcelableExtra("extra.event.category");
            EventCategory subcategory = intent.getParcelableExtra("extra.event.subcategory");

            // set the fragments for master/detail
            if (category != null) {
                // With a category, the category fragment fills the detail pane, the menu shows
                // that category and the list highlights its id. Without a category, the context
                // drawer is locked closed.
                new IntentBuilder(this, EventCategoryActivity.class)
                    .withFragment(EventCategoryFragment.class, "fragment.tag.categories.category", R.id.detail_container)
                    .disableTransition()
                    .popBackstack()
                    .withParcelable("extra.event.category", category)
                    .withReferrer(getTagName())
                    .start(this);

                setMenuCategory(category);

                getDashboardFragment().setSelectedResource(category.getId());
            } else {
                setContextDrawerEnabled(false);
            }

            if (subcategory != null) {
                // Placed after any category page and carries both extras, the category one
                // possibly null. The list highlights the subcategory id only when there was no
                // category to highlight.
                new IntentBuilder(this, EventCategoryActivity.class)
                    .withFragment(EventSubcategoryFragment.class, "fragment.tag.categories.subcategory", R.id.detail_container)
                    .disableTransition()
                    .addToBackstack()
                    .popBackstack()
                    .withParcelable("extra.event.category", category)
                    .withParcelable("extra.event.subcategory", subcategory)
                    .withReferrer(getTagName())
                    .start(this);

                if (category == null) {
                    getDashboardFragment().setSelectedResource(subcategory.getId());
                }
            }
        } else if (MainDrawerItem.RECENT.name().equalsIgnoreCase(type)) {
            // The recent-history list is placed into the detail container, and the dashboard
            // highlights the type string.
            new IntentBuilder(this, DashboardActivity.class)
                .disableTransition()
                .popBackstack()
                .withFragment(RecentHistoryFragment.class, "fragment.tag.recents", R.id.detail_container)
                .start(this);

            getDashboardFragment().setSelectedResource(type);
        }
    }

    private DashboardFragment getDashboardFragment() {
        // The dashboard list is a fragment fixed in the layout and found by id, while the detail
        // fragments are found by tag.
        return (DashboardFragment) getSupportFragmentManager().findFragmentById(R.id.dashboard_fragment);
    }

    @Override
    protected void onDrawerItemSelected(MainDrawerItem item) {
        super.onDrawerItemSelected(item);

        // On split view the recent item is also highlighted in the dashboard list, after the
        // superclass has handled the selection.
        if (item == MainDrawerItem.RECENT && ResourceUtils.hasSplitView()) {
            getDashboardFragment().setSelectedResource(MainDrawerItem.RECENT.name());
        }
    }

    private EventCategoryFragment getCategoryFragment() {
        // Uses the tag that restoreDetailHierarchy places the category page under, so this returns
        // null until such a page exists.
        return (EventCategoryFragment) getSupportFragmentManager().findFragmentByTag("fragment.tag.categories.category");
    }

}
