/*
 * Subcategory screen that enables the drawer only when a category is present and remembers the
 * category picked from the drawer. A flat selection retitles the action bar at once. A non-flat
 * one is passed on to the menu fragment when the drawer closes.
 */
package com.ralvozo.android.activity.category;

import android.os.Bundle;
import android.view.View;

import com.ralvozo.android.R;
import com.ralvozo.android.event.CategorySelectedEvent;
import com.ralvozo.android.model.node.EventCategory;
import com.squareup.otto.Subscribe;

/**
 * Shows a list of events for a particular category
 */
public class EventSubcategoryActivity extends CategoryActivity {

    /**
     * This holds the selection only between a selection event and the next drawer close, which
     * resets it.
     */
    private EventCategory mSelectedCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_subcategory);
        // Without a parent category the drawer stays locked closed.
        setDrawerEnabled(getCategory() != null);
    }

    @Subscribe
    @Override
    public void onCategorySelected(CategorySelectedEvent event) {
        super.onCategorySelected(event);
        mSelectedCategory = event.getCategory();
        // The event's category must be non-null here.
        if (mSelectedCategory.isFlat()) {
            getSupportActionBar().setTitle(mSelectedCategory.getName());
        }
    }

    @Override
    public void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
        // Only a non-flat selection is forwarded. A close with no selection since the last close
        // skips the fragment, because the field is null then.
        if (mSelectedCategory != null && !mSelectedCategory.isFlat()) {
            getCategoriesMenuFragment().onDrawerClosed(view);
        }
        mSelectedCategory = null;
    }

    @Override
    public String getTagName() {
        return "Event Subcategory View";
    }
}
