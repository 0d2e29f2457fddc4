/*
 * Shows a dashboard tile in the widget configuration list as a single row with the tile's title.
 */
package com.ralvozo.android.view.listitem;

import android.content.Context;
import android.widget.TextView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.model.node.DashboardTile;

public class WidgetConfigListItem extends BaseListItem<DashboardTile> {

    @InjectView(R.id.title)
    TextView mTitle;

    public WidgetConfigListItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_widget_config;
    }

    @Override
    public void render(DashboardTile dashboardTile) {
        mTitle.setText(dashboardTile.getTitle());
    }
}
