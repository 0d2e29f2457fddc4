/*
 * Sectioned list of places, generic over both the place type and the section type. Every row in
 * every section is drawn by a PlaceListItem. The adapter can start empty or from a given list of
 * sections.
 */
package com.ralvozo.android.adapter;

import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.section.BaseListSection;
import com.ralvozo.android.view.listitem.BaseListItem;
import com.ralvozo.android.view.listitem.PlaceListItem;

import java.util.List;

public class PlaceListSectionAdapter<T extends Place, K extends BaseListSection<T>> extends BanjoSectionArrayAdapter<T, K>
{
    public PlaceListSectionAdapter(final BaseFragment fragment)
    {
        super(fragment);
    }

    public PlaceListSectionAdapter(BaseFragment fragment, List<K> sections)
    {
        super(fragment, sections);
    }

    @Override
    protected BaseListItem createSectionListItem()
    {
        return new PlaceListItem(getContext());
    }
}
