/*
 * Dashboard tile row that adds the location name of the tile's social event below what
 * DashboardListItem renders.
 */
package com.ralvozo.android.view.listitem;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.model.node.DashboardTile;
import com.ralvozo.android.model.node.SocialEvent;

public class HighlightTileListItem extends DashboardListItem {

    @InjectView(R.id.subtitle)
    TextView mSubtitle;

    public HighlightTileListItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_highlight_tile;
    }

    @Override
    public void render(DashboardTile dashboardTile) {
        // A null tile hides the whole row; otherwise the row is made visible again, undoing an
        // earlier null render. The tile's place must be a SocialEvent, or the cast throws
        // ClassCastException.
        if (dashboardTile == null) {
            setVisibility(View.GONE);
        } else {
            super.render(dashboardTile);
            SocialEvent socialEvent = (SocialEvent) dashboardTile.getPlace();
            mSubtitle.setText(socialEvent.getLocationName());
            setVisibility(View.VISIBLE);
        }
    }
}
