/*
 * Header and footer list of places, generic over any Place subtype. Each row is a PlaceListItem,
 * and the adapter starts with no items.
 */
package com.ralvozo.android.adapter;

import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.view.listitem.BaseListItem;
import com.ralvozo.android.view.listitem.PlaceListItem;

public class PlaceAdapter<T extends Place> extends BanjoHeaderFooterAdapter<T>
{
    public PlaceAdapter(BaseFragment fragment)
    {
        super(fragment);
    }

    @Override
    protected BaseListItem createListItem()
    {
        return new PlaceListItem(getContext());
    }

}
