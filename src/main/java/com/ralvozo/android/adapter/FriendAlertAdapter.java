/*
 * Lists friend alerts, each drawn by a FriendAlertListItem that carries this adapter's tag name.
 * An empty list shows the empty_friend_alerts string.
 */
package com.ralvozo.android.adapter;

import com.ralvozo.android.R;
import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.model.node.alert.FriendAlert;
import com.ralvozo.android.view.listitem.BaseListItem;
import com.ralvozo.android.view.listitem.FriendAlertListItem;

public class FriendAlertAdapter extends BanjoHeaderFooterAdapter<FriendAlert> {

    public FriendAlertAdapter(BaseFragment fragment) {
        super(fragment);
    }

    @Override
    protected BaseListItem<FriendAlert> createListItem() {
        FriendAlertListItem listItem = new FriendAlertListItem(getContext());
        // The tag name is set only when the row is created.
        listItem.setTagName(mTagName);
        return listItem;
    }

    @Override
    protected int getEmptyStringId() {
        return R.string.empty_friend_alerts;
    }
}
