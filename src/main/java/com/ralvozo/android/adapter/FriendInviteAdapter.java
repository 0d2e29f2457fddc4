/*
 * Lists the friend sources returned by FriendSource.get() at construction time, each drawn by a
 * FriendSourceListItem.
 */
package com.ralvozo.android.adapter;

import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.model.enumeration.FriendSource;
import com.ralvozo.android.view.listitem.BaseListItem;
import com.ralvozo.android.view.listitem.FriendSourceListItem;

public class FriendInviteAdapter extends BanjoHeaderFooterAdapter<FriendSource> {

    public FriendInviteAdapter(BaseFragment fragment) {
        super(fragment, FriendSource.get());
    }

    @Override
    protected BaseListItem<FriendSource> createListItem() {
        return new FriendSourceListItem(getContext());
    }
}
