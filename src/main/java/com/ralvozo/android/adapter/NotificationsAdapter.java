/*
 * Lists the user's notifications with header and footer support. Each row is a
 * NotificationListItem that receives this adapter and the adapter's tag name, and when there are
 * no notifications the list shows the empty-notifications string.
 */
package com.ralvozo.android.adapter;

import com.ralvozo.android.R;
import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.model.node.BanjoNotification;
import com.ralvozo.android.view.listitem.BaseListItem;
import com.ralvozo.android.view.listitem.NotificationListItem;

import java.util.List;

public class NotificationsAdapter extends BanjoHeaderFooterAdapter<BanjoNotification>
{

    public NotificationsAdapter(BaseFragment fragment, List<BanjoNotification> notifications)
    {
        super(fragment, notifications);
    }

    @Override
    protected BaseListItem<BanjoNotification> createListItem()
    {
        return new NotificationListItem(getContext(), this).setTagName(getTagName());
    }

    @Override
    protected int getEmptyStringId()
    {
        return R.string.empty_notifications;
    }

}
