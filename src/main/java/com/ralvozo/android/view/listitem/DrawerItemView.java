/*
 * Drawer menu row showing an item's title with its icon and, only for the notifications item, a
 * count badge. While attached to a window the row is registered on the bus. Each
 * NotificationBadgeUpdateEvent re-reads the count from Notifications, so the badge follows changes
 * without a new render.
 */
package com.ralvozo.android.view.listitem;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.event.NotificationBadgeUpdateEvent;
import com.ralvozo.android.model.Notifications;
import com.ralvozo.android.model.node.DrawerItem;
import com.ralvozo.android.model.node.MainDrawerItem;
import com.ralvozo.android.provider.BusProvider;
import com.devspark.robototextview.widget.RobotoTextView;
import com.squareup.otto.Subscribe;

public class DrawerItemView extends BaseListItem<DrawerItem> {

    @InjectView(R.id.title) TextView  mSectionHeader;
    @InjectView(R.id.badge) RobotoTextView mBadgeView;
    private DrawerItem mDrawerItem;

    public DrawerItemView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_menu_item;
    }

    @Override
    public void render(DrawerItem type) {
        mDrawerItem = type;
        mSectionHeader.setText(type.getTitle());
        // The icon sits left of the title. padding_normal is converted to whole pixels by
        // truncating the dimension.
        mSectionHeader.setCompoundDrawablesWithIntrinsicBounds(type.getIconDrawable(), 0, 0, 0);
        mSectionHeader.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.padding_normal));

        updateBadge(mDrawerItem);
    }

    /**
     * Paired with the unregister on detach, so only attached rows receive badge events.
     */
    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        BusProvider.register(this);
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        BusProvider.unregister(this);
    }

    /**
     * Uses the item from the last render. Before any render that item is null, so the badge stays
     * hidden.
     */
    @Subscribe public void onBadgeUpdate(NotificationBadgeUpdateEvent event) {
        updateBadge(mDrawerItem);
    }

    public void updateBadge(DrawerItem drawerItem) {

        int count = Notifications.get().getBadgeCount();
        // The count is capped for display: 5 shows "5" and 150 shows "99". A count of zero, or any
        // other item, hides the badge with INVISIBLE, which keeps its space in the layout.
        if (drawerItem == MainDrawerItem.NOTIFICATIONS && count > 0) {
            if (count > 99) {
                count = 99;
            }
            mBadgeView.setText(String.valueOf(count));
            mBadgeView.setVisibility(View.VISIBLE);
        } else {
            mBadgeView.setVisibility(View.INVISIBLE);
        }
    }

}
