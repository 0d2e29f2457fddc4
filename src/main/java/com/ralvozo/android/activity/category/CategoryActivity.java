/*
 * Abstract base for category screens that holds the current category and subcategory and manages a
 * drawer anchored at the end edge. Both values are read from saved state or the launching intent,
 * and saved again under the same keys. On layouts flagged for split view, it forwards both values
 * to the dashboard and finishes. Subclasses call setContentView after super.onCreate, so the
 * injected drawer is used only from onPostCreate on. Opening and closing the drawer are reported
 * to analytics, and a category selection closes it.
 */
package com.ralvozo.android.activity.category;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.BaseActivity;
import com.ralvozo.android.activity.DashboardActivity;
import com.ralvozo.android.activity.SearchActivity;
import com.ralvozo.android.event.CategorySelectedEvent;
import com.ralvozo.android.fragment.category.CategoriesMenuFragment;
import com.ralvozo.android.model.node.EventCategory;
import com.ralvozo.android.model.node.TileType;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.ResourceUtils;
import com.ralvozo.android.util.analytics.AnalyticsEvent;
import com.ralvozo.android.util.analytics.BanjoAnalytics;

/**
 * Base activity for dealing with categories
 */
public abstract class CategoryActivity extends BaseActivity implements DrawerLayout.DrawerListener {

    @InjectView(R.id.event_category_drawer)
    DrawerLayout mDrawerLayout;

    private EventCategory mCategory;
    private EventCategory mSubcategory;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state is read first and the intent extras only on first launch; both use the keys
        // written in onSaveInstanceState. With no saved state, the intent must carry extras.
        Bundle extras = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        mCategory = extras.getParcelable("extra.event.category");
        mSubcategory = extras.getParcelable("extra.event.subcategory");

        // Split-view layouts show categories inside the dashboard instead
        if (ResourceUtils.getBoolean(R.bool.has_category_split_view)) {
            // The dashboard gets the same category pair. CLEAR_TOP with SINGLE_TOP reuses an
            // existing dashboard on the back stack rather than stacking a new one.
            new IntentBuilder(this, DashboardActivity.class)
                    .withString("extra.type", TileType.EVENT_CATEGORY.name())
                    .withParcelable("extra.event.category", mCategory)
                    .withParcelable("extra.event.subcategory", mSubcategory)
                    .withFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .startActivity(this);
            // finish does not return early, so the title is still set below.
            finish();
        }

        // The subcategory's name wins when present; otherwise mCategory must be non-null.
        setTitle(mSubcategory != null ? mSubcategory.getName() : mCategory.getName());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This runs after the subclass's onCreate has called setContentView, so the drawer is in
        // place by now.
        mDrawerLayout.setDrawerListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These are written under the same keys onCreate reads, so a recreated activity restores
        // the current pair, including values changed through the setters.
        outState.putParcelable("extra.event.category", mCategory);
        outState.putParcelable("extra.event.subcategory", mSubcategory);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_search, menu);

        MenuItem searchItem = menu.findItem(R.id.main_menu_search);
        // The search item carries a prebuilt intent that opens page 0 and passes this screen's tag
        // name as the referrer.
        searchItem.setIntent(new IntentBuilder(this, SearchActivity.class)
                .withInt("extra.key.page", 0)
                .withReferrer(getTagName())
                .build());

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The category menu item toggles the drawer but still falls through to super, so the
        // return value is whatever the base class decides.
        if (item.getItemId() == R.id.menu_category) {
            BanjoAnalytics.tag(getTagName(), "Click", "Actionbar Subcategory Menu");
            toggleCategoryMenu();
        }
        return super.onOptionsItemSelected(item);
    }

    public void toggleCategoryMenu() {
        // The drawer sits at Gravity.END, so every open, close and check here targets that edge.
        if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
            mDrawerLayout.closeDrawer(Gravity.END);
        } else {
            mDrawerLayout.openDrawer(Gravity.END);
        }
    }

    /**
     * Unlike toggleCategoryMenu, this only ever closes the drawer, and it does nothing if the
     * drawer is already shut.
     */
    public void closeDrawer() {
        if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
            mDrawerLayout.closeDrawer(Gravity.END);
        }
    }

    public void setDrawerEnabled(boolean enabled) {
        // Disabling uses LOCK_MODE_LOCKED_CLOSED, which keeps the drawer shut and stops the user
        // from swiping it open.
        mDrawerLayout.setDrawerLockMode(enabled
                ? DrawerLayout.LOCK_MODE_UNLOCKED
                : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void onDrawerOpened(View view) {
        BanjoAnalytics.tag(getTagName(), AnalyticsEvent.getKeyAction("Category Drawer"), "Open");
    }

    @Override
    public void onDrawerClosed(View view) {
        BanjoAnalytics.tag(getTagName(), AnalyticsEvent.getKeyAction("Category Drawer"), "Close");
    }

    @Override
    public void onDrawerSlide(View view, float v) {
    }

    @Override
    public void onDrawerStateChanged(int i) {
    }

    public void onCategorySelected(CategorySelectedEvent event) {
        closeDrawer();
    }

    /**
     * The cast assumes the layout's categories_fragment is a CategoriesMenuFragment; the result is
     * null if no fragment has that id.
     */
    public CategoriesMenuFragment getCategoriesMenuFragment() {
        return (CategoriesMenuFragment) getSupportFragmentManager()
                .findFragmentById(R.id.categories_fragment);
    }

    /**
     * The setters only replace the fields; the title set in onCreate is not refreshed.
     */
    public void setCategory(EventCategory category) {
        mCategory = category;
    }

    public void setSubcategory(EventCategory subcategory) {
        mSubcategory = subcategory;
    }

    public EventCategory getCategory() {
        return mCategory;
    }
}
