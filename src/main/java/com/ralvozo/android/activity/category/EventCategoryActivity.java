/*
 * Concrete category screen that inflates its layout after the base setup and reacts to bus events:
 * a category selection closes the drawer, and a drawer-open event toggles it. It clears the menu
 * fragment's selection on pause and passes drawer-closed callbacks on to that fragment.
 */
package com.ralvozo.android.activity.category;

import android.os.Bundle;
import android.view.View;

import com.ralvozo.android.R;
import com.ralvozo.android.event.CategoryDrawerOpenEvent;
import com.ralvozo.android.event.CategorySelectedEvent;
import com.squareup.otto.Subscribe;

/**
 * Shows a list of event categories
 */
public class EventCategoryActivity extends CategoryActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_category);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This needs the categories fragment to exist in the layout, or the call fails on null.
        getCategoriesMenuFragment().setSelectedCategory(null);
    }

    @Override
    public void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
        getCategoriesMenuFragment().onDrawerClosed(view);
    }

    @Subscribe
    @Override
    public void onCategorySelected(CategorySelectedEvent event) {
        super.onCategorySelected(event);
    }

    @Subscribe
    public void onOpenCategoryDrawerEvent(CategoryDrawerOpenEvent event) {
        toggleCategoryMenu();
    }

    @Override
    public String getTagName() {
        return "Event Category View";
    }
}
