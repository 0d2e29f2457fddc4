/*
 * Shows notifications for events; each row receives this adapter and the tag name. When empty, it
 * shows the event alerts message.
 */
package com.ralvozo.android.adapter;

import com.ralvozo.android.R;
import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.model.node.BanjoNotification;
import com.ralvozo.android.view.listitem.BaseListItem;
import com.ralvozo.android.view.listitem.EventAlertListItem;

public class EventAlertAdapter extends BanjoHeaderFooterAdapter<BanjoNotification> {

    public EventAlertAdapter(BaseFragment baseFragment) {
        super(baseFragment);
    }

    @Override
    protected BaseListItem<BanjoNotification> createListItem() {
        // The row gets this adapter so that it can act on the adapter itself.
        return new EventAlertListItem(getContext(), this).setTagName(mTagName);
    }

    @Override
    protected int getEmptyStringId() {
        return R.string.empty_event_alerts;
    }
}
