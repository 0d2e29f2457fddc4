/*
 * Header and footer list of share targets. Each one is drawn as a ShareItemListItem created from
 * the adapter's context, with no further setup.
 */
package com.ralvozo.android.adapter;

import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.model.node.ShareItem;
import com.ralvozo.android.view.listitem.BaseListItem;
import com.ralvozo.android.view.listitem.ShareItemListItem;

import java.util.List;

public class ShareAdapter extends BanjoHeaderFooterAdapter<ShareItem>
{
    public ShareAdapter(BaseFragment fragment, List<ShareItem> items)
    {
        super(fragment, items);
    }

    @Override
    protected BaseListItem<ShareItem> createListItem()
    {
        return new ShareItemListItem(getContext());
    }
}
