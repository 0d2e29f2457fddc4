/*
 * Shows dashboard tiles from the injected DashboardTiles model in whichever of a list or a grid
 * the layout provides. It refreshes the adapter when the model reports success. On split-view
 * layouts it keeps one tile checked, identified by its resource string in mSelectedResource, and
 * reports tile selections to DashboardActivity. The selected resource starts from an
 * event-category extra on first creation and is restored from saved state in onActivityCreated.
 */
package com.ralvozo.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.InjectView;
import butterknife.Optional;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.DashboardActivity;
import com.ralvozo.android.adapter.DashboardAdapter;
import com.ralvozo.android.model.DashboardTiles;
import com.ralvozo.android.model.OnModelUpdateListener;
import com.ralvozo.android.model.node.DashboardTile;
import com.ralvozo.android.model.node.EventCategory;
import com.ralvozo.android.model.node.TileType;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.ResourceUtils;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.util.ViewCompat;
import com.ralvozo.android.view.widget.BanjoListView;
import com.ralvozo.android.view.widget.BanjoToast;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class DashboardFragment extends BaseRefreshFragment implements OnModelUpdateListener<DashboardTiles>, AdapterView.OnItemClickListener {

    @Inject
    DashboardTiles mDashboardTiles;
    private DashboardAdapter mDashboardAdapter;
    @InjectView(R.id.grid) @Optional
    GridView mGridView;
    @InjectView(R.id.list) @Optional
    BanjoListView mListView;
    private String mSelectedResource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs only on first creation. After recreation the value is restored in
        // onActivityCreated instead.
        if (savedInstanceState == null && getExtras() != null) {
                EventCategory category = getExtras().getParcelable("extra.event.category");
                if (category != null) {
                    mSelectedResource = category.getId();
                }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the registration in onViewCreated, so model callbacks that use the
        // adapter and views stop once the view is gone.
        mDashboardTiles.unregisterListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDashboardTiles.registerListener(this, getSourceTag());

        // The adapter starts with whatever tiles the model already holds, which may be none until
        // onModelSuccess.
        mDashboardAdapter = new DashboardAdapter(this, mDashboardTiles.getTiles());

        // The list takes precedence when it exists, and a list never checks items. Otherwise the
        // grid is used, and it allows a single checked item only on split-view layouts.
        if (mListView != null) {
            mListView.setAdapter(mDashboardAdapter);
            mListView.setOnItemClickListener(this);
            setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        } else {
            mGridView.setAdapter(mDashboardAdapter);
            mGridView.setOnItemClickListener(this);
            if (ResourceUtils.hasSplitView()) {
                setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            } else {
                setChoiceMode(AbsListView.CHOICE_MODE_NONE);
            }
        }
    }

    private void setChoiceMode(int choiceMode) {
        // Applies the mode to the grid if present, else to the list.
        ViewCompat.setChoiceMode(mGridView == null ? mListView : mGridView, choiceMode);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A restored value overrides anything set in onCreate.
        if (savedInstanceState != null) {
            mSelectedResource = savedInstanceState.getString("extra.tile.resource");
        }

        if (ResourceUtils.hasSplitView()) {
            setInitialSelectedItem();
            updateGridViewSelection();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("extra.tile.resource", mSelectedResource);
    }

    public void setSelectedResource(String resource) {
        mSelectedResource = resource;
        // With no tiles there is no position to check yet. onModelSuccess updates the selection
        // once tiles arrive.
        if (CollectionUtils.isNotEmpty(mDashboardAdapter.getList())) {
            updateGridViewSelection();
        }
    }

    private void setInitialSelectedItem() {
        // Auto-selection happens only when nothing is selected yet, on split view, with tiles
        // loaded.
        if (StringUtils.isEmpty(mSelectedResource)) {
            ArrayList<DashboardTile> list = mDashboardAdapter.getList();
            if (ResourceUtils.hasSplitView() && CollectionUtils.isNotEmpty(list)) {
                // Find the first selectable tile; -1 when none qualifies
                int i = 0;
                for (; i < list.size(); i++) {
                    DashboardTile tile = list.get(i);
                    TileType type = tile.getTileType();
                    if (type == TileType.TRENDING || type == TileType.EVENT_CATEGORY) {
                        break;
                    }
                    // Reaching the last tile without a match marks "none". For example, types
                    // [other, TRENDING] stop at i = 1, while a single non-matching tile gives -1.
                    if (i == list.size() - 1) {
                        i = -1;
                        break;
                    }
                }

                if (i >= 0) {
                    mSelectedResource = mDashboardAdapter.getItem(i).getResource();
                    // Simulating a click runs onItemClick for that position, so the tile's own
                    // action and the activity notification happen as for a real tap.
                    mGridView.performItemClick(null, i, mDashboardAdapter.getItemId(i));
                }
            }
        }
    }

    private void updateGridViewSelection() {
        // The adapter maps the selected resource to a grid position, which is then marked checked.
        ViewCompat.setItemChecked(mGridView, mDashboardAdapter.getPositionForResource(mSelectedResource), true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dashboard;
    }

    @Override
    public void onModelSuccess(DashboardTiles model) {
        List<DashboardTile> tiles = model.getTiles();
        // An empty result leaves the current tiles and selection untouched.
        if (CollectionUtils.isNotEmpty(tiles)) {
            mDashboardAdapter.replaceAll(tiles);
            // The automatic selection click is performed only while the fragment is resumed.
            if (isResumed()) {
                setInitialSelectedItem();
            }
            if (ResourceUtils.hasSplitView()) {
                updateGridViewSelection();
            }
        }
    }

    @Override
    public void onModelFailure(DashboardTiles model) {
        BanjoToast.showError();
    }

    @Override
    public void onModelBeginLoading(DashboardTiles model) {
        // The loading footer appears only when there are no tiles yet, so a refresh over existing
        // content does not show it.
        mDashboardAdapter.setLoadingFooterVisible(mDashboardAdapter.getList().isEmpty());
    }

    @Override
    public void onModelFinishLoading(DashboardTiles model) {
        mDashboardAdapter.setLoadingFooterVisible(false);
        // Tells the refresh base class that loading has ended.
        onRefreshFinished();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DashboardTile tile = mDashboardAdapter.getItem(position);
        TileType tileType = tile.getTileType();
        // The tile's type decides the click action, given the activity, the detail container id,
        // this screen's tag and the position.
        tileType.performClick(getActivity(), R.id.detail_container, tile, getTagName(), position);

        if (ResourceUtils.hasSplitView()) {
            // Only trending and event-category tiles become the selection and notify the activity.
            // A tap on any other tile re-checks the previous selection, so the checked state does
            // not move to it.
            if (tileType == TileType.TRENDING || tileType == TileType.EVENT_CATEGORY) {
                mSelectedResource = tile.getResource();
                getDashboardActivity().onTileSelected(tile);
            } else {
                updateGridViewSelection();
            }
        }
    }

    @Override
    public void onRefresh() {
        mDashboardTiles.refresh();
    }

    @Override
    protected boolean shouldRefresh(Bundle savedInstanceState) {
        // A refresh is triggered only when the model holds no tiles.
        return CollectionUtils.isEmpty(mDashboardTiles.getTiles());
    }

    @Override
    public String getTagName() {
        return "Home View";
    }

    public DashboardActivity getDashboardActivity() {
        // The cast requires the host activity to be a DashboardActivity.
        return (DashboardActivity) getBanjoActivity();
    }
}
