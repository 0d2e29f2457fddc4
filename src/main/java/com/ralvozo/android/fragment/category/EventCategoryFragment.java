/*
 * Shows one event category as a list of subcategory sections, which may be headed by a highlighted
 * tile, and keeps that list in step with a Category model taken from the injected Categories
 * store. onCreate restores the model from ModelStateCache or looks it up. onBeforeSetAdapter and
 * onNewIntent both lead into onCategoryChange, which moves the listener registration, refills the
 * adapter and rebuilds the header. onModelSuccess updates the same views when the model reports
 * data. Clicks on section rows start that subcategory, and clicks on the header run the tile's own
 * action.
 */
package com.ralvozo.android.fragment.category;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.DashboardActivity;
import com.ralvozo.android.activity.category.CategoryActivity;
import com.ralvozo.android.adapter.EventCategoryAdapter;
import com.ralvozo.android.adapter.PlaceListSectionAdapter;
import com.ralvozo.android.event.CategoryDrawerOpenEvent;
import com.ralvozo.android.fragment.PlaceListSectionFragment;
import com.ralvozo.android.model.ModelStateCache;
import com.ralvozo.android.model.category.Categories;
import com.ralvozo.android.model.category.Category;
import com.ralvozo.android.model.node.DashboardTile;
import com.ralvozo.android.model.node.EventCategory;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.provider.BusProvider;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.ResourceUtils;
import com.ralvozo.android.util.WidgetUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.view.MessageView;
import com.ralvozo.android.view.listitem.HighlightTileListItem;
import com.ralvozo.android.view.listitem.PlaceListItem;

import java.util.List;

import javax.inject.Inject;

public class EventCategoryFragment extends PlaceListSectionFragment<Category> implements View.OnClickListener {

    /**
     * Filled by the inject adapter, and every category lookup in this class goes through it.
     */
    @Inject Categories mCategories;

    private EventCategoryAdapter mAdapter;
    /**
     * Set to mCategoryModel.getEventCategory() after each model change. While it is non-null, this
     * fragment is treated as a registered listener of the model.
     */
    private EventCategory mCategory;
    private Category mCategoryModel;
    private HighlightTileListItem mHighlightTileListItem;
    private PlaceListItem mHighlightPlaceListItem;
    private MessageView mViewMoreFooter;
    /**
     * The tile rendered in the header. The onClick handler reads it, so header clicks depend on it
     * being set.
     */
    private DashboardTile mHighlightTile;
    /**
     * The container of whichever header item is showing. It is kept so the next category change
     * can take it out of the list.
     */
    private View mHighlightHeader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A new fragment reads its arguments; a recreated one reads the values that
        // onSaveInstanceState stored under the same keys.
        Bundle state = savedInstanceState == null ? getExtras() : savedInstanceState;
        EventCategory categoryInfo = state.getParcelable("extra.event.category");
        if (savedInstanceState != null) {
            String key = savedInstanceState.getString("key.event.category");
            // The model saved by onSaveInstanceState is taken back by its key. If that yields
            // null, the lookup below builds the model from the category info instead.
            mCategoryModel = (Category) ModelStateCache.remove(key);
        }
        if (mCategoryModel == null) {
            mCategoryModel = mCategories.get(categoryInfo);
        }
        mCategory = mCategoryModel.getEventCategory();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The options menu is shown on split-view layouts, or whenever the host activity is not
        // the dashboard.
        setHasOptionsMenu(ResourceUtils.hasSplitView() || getDashboardActivity() == null);
    }

    @Override
    protected void onBeforeSetAdapter(Bundle savedInstanceState) {
        super.onBeforeSetAdapter(savedInstanceState);

        Bundle state = savedInstanceState == null ? getExtras() : savedInstanceState;
        EventCategory categoryInfo = state.getParcelable("extra.event.category");
        // The category is looked up again from the same bundle, and the full change path runs, so
        // the adapter, listener and header are in place before the list gets its adapter.
        Category category = mCategories.get(categoryInfo);
        onCategoryChange(category.getEventCategory());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new intent to this fragment switches the category in place instead of creating a new
        // fragment.
        EventCategory categoryInfo = intent.getParcelableExtra("extra.event.category");
        Category category = mCategories.get(categoryInfo);

        onCategoryChange(category.getEventCategory());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.category, menu);
    }

    private void onCategoryChange(EventCategory category) {
        if (mCategory != null) {
            // The old model's listener is dropped first, so updates for the previous category no
            // longer reach this fragment.
            getCategoryModel().unregisterListener(this);
        }
        mCategoryModel = mCategories.get(category);
        mCategory = mCategoryModel.getEventCategory();
        if (getCategoryActivity() != null) {
            getCategoryActivity().setCategory(mCategory);
        }
        mHighlightTile = mCategory.getHighlightedTile();
        getAdapter().replaceAll(mCategory.getEventCategories());
        Category model = getCategoryModel();
        model.registerListener(this, getSourceTag());

        // The view-more footer is added only when the model reports no further page and there is
        // at least one subcategory.
        if (!model.hasMore(1) && CollectionUtils.isNotEmpty(model.getEventCategory().getEventCategories())) {
            getAdapter().addFooter(getViewMoreFooter());
        }
        // Any earlier highlight header is taken out of the list before another is added.
        if (mHighlightHeader != null) {
            getListView().removeHeaderView(mHighlightHeader);
            mHighlightHeader = null;
        }
        if (mHighlightTile != null) {
            // in landscape, outside the dashboard, show a place item instead of the highlight tile
            if (ResourceUtils.isLandscape() && getDashboardActivity() == null) {
                mHighlightPlaceListItem = new PlaceListItem(getActivity());
                mHighlightPlaceListItem.setBackgroundResource(R.drawable.background_list_item);
                mHighlightPlaceListItem.setOnClickListener(this);
                mHighlightHeader = WidgetUtils.wrapInContainer(mHighlightPlaceListItem);
                // The header is added as not selectable, and it shifts list positions; onItemClick
                // subtracts the header count to undo that shift.
                getListView().addHeaderView(mHighlightHeader, "HEADER", false);
                // Rendering happens after the view is attached as a header; the place item shows
                // only the tile's place.
                mHighlightPlaceListItem.render(mHighlightTile.getPlace());
            } else {
                mHighlightTileListItem = new HighlightTileListItem(getActivity());
                mHighlightTileListItem.setOnClickListener(this);
                mHighlightHeader = WidgetUtils.wrapInContainer(mHighlightTileListItem);
                getListView().addHeaderView(mHighlightHeader, "HEADER", false);
                mHighlightTileListItem.render(mHighlightTile);
            }
        } else {
            // With no highlight tile, the header item views are dropped as well.
            if (mHighlightTileListItem != null) {
                mHighlightTileListItem = null;
            }
            if (mHighlightPlaceListItem != null) {
                mHighlightPlaceListItem = null;
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same guard as in onCategoryChange, so a fragment whose mCategory was never set does not
        // try to unregister.
        if (mCategory != null) {
            getCategoryModel().unregisterListener(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("extra.event.category", mCategory);
        // The model object itself goes into ModelStateCache and only its key goes into the bundle,
        // so onCreate can take back the same instance, with its loaded data, after the fragment is
        // recreated.
        String key = ModelStateCache.put(mCategoryModel);
        outState.putString("key.event.category", key);
    }

    public EventCategory getCategory() {
        return mCategory;
    }

    private Category getCategoryModel() {
        return mCategoryModel;
    }

    private MessageView getViewMoreFooter() {
        // Built once and then reused, so repeated calls from onCategoryChange and onModelSuccess
        // give the adapter the same footer view.
        if (mViewMoreFooter == null) {
            mViewMoreFooter = new MessageView(getActivity(), R.string.view_more)
                    .setMessageSize(getResources().getDimension(R.dimen.text_large))
                    .setMessageColor(getResources().getColor(R.color.text_blue))
                    .setDividerVisible(false)
                    .setClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            BanjoAnalytics.tag(getTagName(), "Click", "View More Footer");
                            // Clicking the footer posts an event on the shared bus that asks for
                            // the category drawer to open.
                            BusProvider.get().post(new CategoryDrawerOpenEvent());
                        }
                    });
        }
        return mViewMoreFooter;
    }

    @Override
    protected PlaceListSectionAdapter<SocialEvent, EventCategory> getAdapter() {
        if (mAdapter == null) {
            // Created on first use, because onCategoryChange and onModelSuccess both reach the
            // adapter only through this getter.
            mAdapter = new EventCategoryAdapter(this);
        }
        return mAdapter;
    }

    @Override
    public void onModelSuccess(Category model) {
        PlaceListSectionAdapter<SocialEvent, EventCategory> adapter = getAdapter();
        List<EventCategory> subcategories = model.getEventCategory().getEventCategories();
        adapter.replaceAll(subcategories);

        DashboardTile tile = model.getHighlightTile();
        // A new highlight tile is rendered into whichever header item exists. A null tile leaves
        // the current header and mHighlightTile as they are.
        if (tile != null) {
            mHighlightTile = tile;
            if (mHighlightTileListItem != null) {
                mHighlightTileListItem.render(tile);
            } else if (mHighlightPlaceListItem != null) {
                mHighlightPlaceListItem.render(tile.getPlace());
            }
        }

        // Unlike onCategoryChange, this adds the footer on the no-more check alone, without
        // checking whether the subcategory list is empty.
        if (!model.hasMore(1)) {
            adapter.addFooter(getViewMoreFooter());
        }
    }

    @Override
    public void onModelFinishLoading(Category model) {
        super.onModelFinishLoading(model);
        onRefreshFinished();
    }

    @Override
    public void onClick(View view) {
        // Runs the stored tile's own click action. Both header item types use this one listener.
        mHighlightTile.getTileType().performClick(getActivity(), 0, mHighlightTile, getTagName(), 0);
    }

    @Override
    public void onRefresh() {
        getCategoryModel().refresh();
    }

    @Override
    protected boolean shouldRefresh(Bundle savedInstanceState) {
        // A refresh is requested only when the category has no subcategories yet.
        return CollectionUtils.isEmpty(mCategory.getEventCategories());
    }

    @Override
    public String getTagName() {
        return "Event Category View";
    }

    private DashboardActivity getDashboardActivity() {
        return getActivity() instanceof DashboardActivity ? (DashboardActivity) getActivity() : null;
    }

    private CategoryActivity getCategoryActivity() {
        return getActivity() instanceof CategoryActivity ? (CategoryActivity) getActivity() : null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        // translate the list position into a position within the adapter's items
        int actualPosition = position - getAdapter().getFirstItemIndex() - getListView().getHeaderViewsCount();

        EventCategory section = mAdapter.getSection(actualPosition);
        // Only positions for which the adapter returns a section start that category; other rows
        // are left to the superclass handling above.
        if (section != null) {
            BanjoAnalytics.tag(getTagName(), "Click", "Category Section Header");
            EventCategory.startCategory(section, mCategory, getActivity(), getTagName());
        }
    }
}
