/*
 * Dashboard tile row. It loads the tile's image from its URL, with up to two retries and an error
 * image on failure, and sets the title from the tile's text options.
 */
package com.ralvozo.android.view.listitem;

import android.content.Context;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.imagecache.ImageLoader;
import com.ralvozo.android.model.node.DashboardTile;
import com.ralvozo.android.view.widget.AlternateTextView;
import com.ralvozo.android.view.widget.AspectImageView;

public class DashboardListItem extends BaseListItem<DashboardTile> {

    @InjectView(R.id.dashboard_image) AspectImageView mDashboardImage;
    @InjectView(R.id.title) AlternateTextView mTitle;

    private DashboardTile mTile;

    public DashboardListItem(Context context) {
        super(context);

        // Runs after init, so the layout is already inflated when the activated foreground is set
        // over it.
        setForeground(getResources().getDrawable(R.drawable.foreground_activated));
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_dashboard;
    }

    @Override
    public void render(DashboardTile dashboardTile) {
        mTile = dashboardTile;
        ImageLoader.load(dashboardTile.getImageUrl())
                .utility()
                .error(R.drawable.error_image)
                .retry(2)
                .into(mDashboardImage);

        // Title text comes from the tile's option array rather than a single string.
        mTitle.setTextOptions(dashboardTile.getTitleOptions());
    }
}
