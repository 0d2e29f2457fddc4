/*
 * Shows trending events as a sectioned place list with a highlighted tile, driven by the injected
 * TrendingEvents model. onCreate restores the tile, highlight tile and sections from saved state
 * or falls back to the model, may start DashboardActivity on split-view layouts, and registers
 * with the model. onViewCreated and onModelSuccess both pass mListSections through
 * addHighlightedEvent before replacing the adapter contents. In portrait or inside the dashboard
 * the highlight is a list header; in landscape outside the dashboard it becomes the first place of
 * the first section.
 */
package com.ralvozo.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.DashboardActivity;
import com.ralvozo.android.activity.SearchActivity;
import com.ralvozo.android.adapter.PlaceListSectionAdapter;
import com.ralvozo.android.model.ModelStateCache;
import com.ralvozo.android.model.TrendingEvents;
import com.ralvozo.android.model.node.DashboardTile;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.TileType;
import com.ralvozo.android.model.section.PlaceListSection;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.ResourceUtils;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.util.WidgetUtils;
import com.ralvozo.android.view.listitem.HighlightTileListItem;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class TrendingEventsFragment extends PlaceListSectionFragment<TrendingEvents>
        implements View.OnClickListener {

    /**
     * onCreate, onDestroy and shouldRefresh use this without a null check, so it must be injected
     * before onCreate.
     */
    @Inject
    TrendingEvents mTrendingEvents;

    private DashboardTile mTile;
    private DashboardTile mHighlightTile;
    /**
     * Working copy of the model's sections; an ArrayList so it can be stored in the saved-state
     * Bundle and edited by addHighlightedEvent.
     */
    private ArrayList<PlaceListSection> mListSections;

    private PlaceListSectionAdapter<Place, PlaceListSection> mAdapter;
    private HighlightTileListItem mDashboardListItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // A fresh start reads only the tile from the fragment arguments; after recreation the
        // highlight and sections also come back from saved state.
        if (savedInstanceState == null) {
            mTile = getExtras().getParcelable("extra.tile");
        } else {
            mTile = savedInstanceState.getParcelable("extra.tile");
            mHighlightTile = savedInstanceState.getParcelable("extra.tile.highlight");
            mListSections = savedInstanceState.getParcelableArrayList("extra.events");
        }

        // On split-view layouts, when the host is not DashboardActivity, the dashboard is started
        // with this tile; CLEAR_TOP with SINGLE_TOP reuses an existing dashboard instead of
        // stacking a new one.
        if (ResourceUtils.getBoolean(R.bool.has_category_split_view) && getDashboardActivity() == null) {
            new IntentBuilder(getActivity(), DashboardActivity.class)
                    .withString("extra.type", TileType.TRENDING.name())
                    .withParcelable("extra.tile", mTile)
                    .withFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .startActivity(getActivity());
        }

        // Filled from the model only when nothing was restored, so restored sections take
        // precedence over the model's current ones.
        if (mListSections == null) {
            mListSections = new ArrayList<>(mTrendingEvents.getListSections());
        }

        if (mHighlightTile == null) {
            mHighlightTile = mTrendingEvents.getHighlightTile();
        }

        mTrendingEvents.registerListener(this, getSourceTag());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mTrendingEvents.destroy();

        // The cached model state is removed only when the activity is finishing, not on other
        // destroys such as a configuration change.
        if (getActivity().isFinishing()) {
            ModelStateCache.remove(mTrendingEvents);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getTileName());
        getAdapter().replaceAll(addHighlightedEvent(mListSections));
    }

    /**
     * Replaces the first section with a copy that has its own item list, so adding or removing the
     * highlighted place never edits the original section object. Null or empty input is returned
     * unchanged. Example: in landscape outside the dashboard, first section [A, B] with highlight
     * place C becomes [C, A, B]; in portrait the header already shows C, so a C in the list is
     * removed to avoid showing it twice.
     */
    private List<PlaceListSection> addHighlightedEvent(List<PlaceListSection> listSections) {
        if (CollectionUtils.isNotEmpty(listSections)) {
            PlaceListSection section = listSections.remove(0);
            PlaceListSection placeListSection = new PlaceListSection(section.getSectionTitle(), new ArrayList<>(section.getItems()));
            // The id is copied so the replacement keeps the original section's identity; the cast
            // is needed because setId's return type is not PlaceListSection.
            listSections.add(0, (PlaceListSection) placeListSection.setId(section.getId()));

            // Inside DashboardActivity the list is left as is, because the header item shows the
            // highlight there.
            if (mHighlightTile != null && getDashboardActivity() == null) {
                if (ResourceUtils.isLandscape()) {
                    if (!placeListSection.getItems().contains(mHighlightTile.getPlace())) {
                        placeListSection.getItems().add(0, mHighlightTile.getPlace());
                    }
                } else {
                    if (placeListSection.getItems().contains(mHighlightTile.getPlace())) {
                        placeListSection.getItems().remove(mHighlightTile.getPlace());
                    }
                }
            }

        }
        return listSections;
    }

    @Override
    protected void onBeforeSetAdapter(Bundle savedInstanceState) {
        super.onBeforeSetAdapter(savedInstanceState);

        // The header is added in exactly the cases where addHighlightedEvent does not fold the
        // highlight into the list. It is built here, before the adapter is set, where ListView
        // header views are added.
        if (!ResourceUtils.isLandscape() || getDashboardActivity() != null) {
            mDashboardListItem = new HighlightTileListItem(getActivity());
            mDashboardListItem.setOnClickListener(this);

            // false makes the wrapper row unselectable in the list; clicks reach onClick through
            // the item's own listener.
            mListView.addHeaderView(WidgetUtils.wrapInContainer(mDashboardListItem), null, false);
            // mHighlightTile may still be null here; onModelSuccess renders the header again once
            // the model reports.
            mDashboardListItem.render(mHighlightTile);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(getTileName());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same keys that onCreate reads back after recreation.
        outState.putParcelable("extra.tile", mTile);
        outState.putParcelable("extra.tile.highlight", mHighlightTile);
        outState.putParcelableArrayList("extra.events", mListSections);
    }

    private String getTileName() {
        // Requires mTile and its trending tile to be non-null, which onCreate sets from arguments
        // or saved state.
        return mTile.getTrendingTile().getName();
    }

    @Override
    public void onModelSuccess(TrendingEvents model) {
        super.onModelSuccess(model);
        // Takes the new highlight and rebuilds the sections from the reported model, then redraws
        // the header if one was added.
        mHighlightTile = mTrendingEvents.getHighlightTile();

        mListSections = new ArrayList<>(model.getListSections());
        getAdapter().replaceAll(addHighlightedEvent(mListSections));

        if (mDashboardListItem != null) {
            mDashboardListItem.render(mHighlightTile);
        }
    }

    @Override
    public String getTagName() {
        return "Trending View";
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The trending menu is inflated only when no search item exists yet, so a search item
        // already in the menu is not duplicated.
        MenuItem item = menu.findItem(R.id.main_menu_search);
        if (item == null) {
            inflater.inflate(R.menu.trending, menu);
            item = menu.findItem(R.id.main_menu_search);

            if (item != null) {
                // Search opens on page 0 with this view's tag as the referrer.
                item.setIntent(new IntentBuilder(getActivity(), SearchActivity.class)
                        .withInt("extra.key.page", 0)
                        .withReferrer(getTagName())
                        .build());
            }
        }
    }

    @Override
    protected PlaceListSectionAdapter<Place, PlaceListSection> getAdapter() {
        // Created lazily on first use and seeded with the model's current sections; later content
        // arrives through replaceAll.
        if (mAdapter == null) {
            mAdapter = new PlaceListSectionAdapter<>(this, mTrendingEvents.getListSections());
        }
        return mAdapter;
    }

    @Override
    public void onClick(View v) {
        if (mHighlightTile != null) {
            // Clicks are ignored while no highlight tile is loaded; otherwise the tile's own type
            // handles the click, tagged with this view's name.
            mHighlightTile.getTileType().performClick(getActivity(), 0, mHighlightTile, getTagName(), 0);
        }
    }

    @Override
    public void onRefresh() {
        mTrendingEvents.refresh();
    }

    @Override
    protected boolean shouldRefresh(Bundle savedInstanceState) {
        String highlightedTileId = mTrendingEvents.getHighlightedTileId();
        // && binds tighter than ||, so this refreshes when the model names a highlighted tile
        // whose id differs from the shown resource, case ignored, or when the model has no
        // sections. Example: model id "x1" and shown resource "X1" do not trigger the first part.
        // mHighlightTile must be set whenever the model reports a non-empty id.
        return StringUtils.isNotEmpty(highlightedTileId) && !mHighlightTile.getResource().equalsIgnoreCase(highlightedTileId)
                || CollectionUtils.isEmpty(mTrendingEvents.getListSections());
    }

    private DashboardActivity getDashboardActivity() {
        // Returns null for any other host; several branches use that null to tell a standalone
        // screen from the dashboard.
        return (getActivity() instanceof DashboardActivity) ? (DashboardActivity) getActivity() : null;
    }
}
