/*
 * Side menu that lists the subcategories of one event category and lets the user pick one.
 * onViewCreated resolves the category and the selected subcategory, from arguments or saved state,
 * to the instances held by the injected Categories; it then builds the adapter and list and
 * requests a subcategory refresh when needed. A bus event redraws the menu when it is updated. A
 * click records the choice, posts a CategorySelectedEvent and keeps the choice pending, and
 * onDrawerClosed starts the pending category.
 */
package com.ralvozo.android.fragment.category;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.adapter.CategoryMenuAdapter;
import com.ralvozo.android.event.CategoriesMenuUpdatedEvent;
import com.ralvozo.android.event.CategorySelectedEvent;
import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.model.category.Categories;
import com.ralvozo.android.model.node.EventCategory;
import com.ralvozo.android.provider.BusProvider;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.analytics.AnalyticsEvent;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.view.listitem.SuggestEventFooter;
import com.ralvozo.android.view.widget.BanjoListView;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class CategoriesMenuFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    @InjectView(R.id.menu_list) BanjoListView mListView;
    @InjectView(R.id.menu_title) TextView mMenuTitle;
    @Inject Categories mCategories;

    /**
     * mCategory is the category whose subcategories are shown, mSelectedCategory is the
     * highlighted subcategory saved across recreation, and mPendingSelection is the last click not
     * yet acted on.
     */
    private EventCategory mSelectedCategory;
    private CategoryMenuAdapter mAdapter;
    private EventCategory mCategory;
    private EventCategory mPendingSelection;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments are read on first creation and saved state afterwards; both use the two keys
        // written by onSaveInstanceState.
        Bundle bundle = savedInstanceState == null ? getExtras() : savedInstanceState;
        EventCategory category = bundle.getParcelable("extra.event.category");
        // Without a category nothing is built and mAdapter stays null, which setCategory and
        // setSelectedCategory check before touching it.
        if (category != null) {
            // Looking each parcel up in mCategories swaps the unparcelled copy for the instance
            // held there, so later refreshes and updates act on that same object.
            mCategory = mCategories.get(category).getEventCategory();

            category = bundle.getParcelable("extra.event.subcategory");
            if (category != null) {
                mSelectedCategory = mCategories.get(category).getEventCategory();
            }

            mAdapter = new CategoryMenuAdapter(this, mCategory);
            mAdapter.setSelectedCategory(mSelectedCategory);

            mMenuTitle.setText(mCategory.getName());

            // && binds tighter than ||, so subcategories are fetched when the list is empty, or on
            // first creation with no subcategory selected; a restored fragment with a non-empty
            // list and no selection does not refetch.
            if (CollectionUtils.isEmpty(mCategory.getEventCategories())
                    || savedInstanceState == null && mSelectedCategory == null) {
                mCategories.get(mCategory).refreshSubcategories();
            }

            // Add suggest event footer
            SuggestEventFooter suggestFooter = new SuggestEventFooter(getActivity(), getTagName());
            mAdapter.addFooter(suggestFooter);

            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("extra.event.category", mCategory);
        outState.putParcelable("extra.event.subcategory", mSelectedCategory);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_categories;
    }

    @Subscribe
    public void onMenuUpdated(CategoriesMenuUpdatedEvent event) {
        // Reapplies the current category without a refresh so the adapter and title pick up the
        // updated menu.
        setCategory(mCategory, false);
    }

    public void setCategory(EventCategory category, boolean refresh) {
        mCategory = category;
        if (mAdapter != null) {
            mAdapter.setCategory(mCategory);

            mMenuTitle.setText(mCategory.getName());
        }

        if (refresh) {
            // A refresh is requested even when no adapter exists yet.
            mCategories.get(mCategory).refreshSubcategories();
        }
    }

    public void setSelectedCategory(EventCategory selectedCategory) {
        mSelectedCategory = selectedCategory;
        if (mAdapter != null) {
            mAdapter.setSelectedCategory(mSelectedCategory);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        EventCategory selectedCategory = mAdapter.getItem(position);
        // Only flat categories are highlighted as the selection, but any clicked category, flat or
        // not, becomes pending and is announced on the bus.
        if (selectedCategory.isFlat()) {
            setSelectedCategory(selectedCategory);
        }

        mPendingSelection = selectedCategory;

        // For Analytics
        BanjoAnalytics.tag(getTagName(), AnalyticsEvent.getKeyIndex(getBanjoActivity().getTagName()), String.valueOf(position),
                AnalyticsEvent.getKeyId(getBanjoActivity().getTagName()), selectedCategory.getId(), "Flat",
                selectedCategory.isFlat() ? "true" : "false");

        // The event reports the click right away, while navigation waits for onDrawerClosed.
        BusProvider.get().post(new CategorySelectedEvent(mPendingSelection));
    }

    public void onDrawerClosed(View view) {
        // Clearing the pending selection after starting it means a later drawer close without a
        // new click starts nothing.
        if (mPendingSelection != null) {
            EventCategory.startCategory(mPendingSelection, mCategory, getActivity(), getTagName());
            mPendingSelection = null;
        }
    }

    @Override
    public String getTagName() {
        return "Category Side Menu View";
    }
}
