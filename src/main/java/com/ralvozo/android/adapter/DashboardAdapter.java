/*
 * Shows dashboard tiles in a grid and preloads their images. It finds a tile's adapter position by
 * resource, and trims the count so a partly filled last row is avoided.
 */
package com.ralvozo.android.adapter;

import com.ralvozo.android.R;
import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.imagecache.ImageLoader;
import com.ralvozo.android.model.node.DashboardTile;
import com.ralvozo.android.util.ResourceUtils;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.view.listitem.BaseListItem;
import com.ralvozo.android.view.listitem.DashboardListItem;

import java.util.ArrayList;
import java.util.List;

public class DashboardAdapter extends BanjoHeaderFooterAdapter<DashboardTile> {

    public DashboardAdapter(BaseFragment baseFragment, List<DashboardTile> list) {
        super(baseFragment, list);
    }

    @Override
    protected BaseListItem<DashboardTile> createListItem() {
        return new DashboardListItem(getContext());
    }

    @Override
    public void doPreloads(List<DashboardTile> list) {
        super.doPreloads(list);

        // The list is iterated without a null check, so callers must pass a list.
        for (DashboardTile tile : list) {
            ImageLoader.load(tile.getImageUrl()).utility().fetch();
        }
    }

    public int getPositionForResource(String resource) {
        int position = -1;

        ArrayList<DashboardTile> list = getList();
        for (int i = 0; i < list.size(); i++) {
            DashboardTile tile = list.get(i);
            boolean resourceMatch = StringUtils.equals(resource, tile.getResource());
            if (resourceMatch) {
                // The list index is offset by the first item index so it matches an adapter
                // position; -1 means no tile matched.
                position = getFirstItemIndex() + i;
                break;
            }
        }

        return position;
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        boolean oddNumberOfItems = count % ResourceUtils.getInteger(R.integer.num_dashboard_columns) != 0;

        // When the count is not a multiple of the column count, one row is dropped; with 2 columns
        // a count of 7 becomes 6. A count of 0 is returned unchanged.
        return (oddNumberOfItems && count > 0) ? count - 1 : count;
    }
}
