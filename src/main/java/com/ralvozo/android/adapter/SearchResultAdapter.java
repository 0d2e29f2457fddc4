/*
 * Lists search results as PlaceSearchListItem rows, each tagged with the adapter's tag name.
 */
package com.ralvozo.android.adapter;

import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.model.node.SearchResult;
import com.ralvozo.android.view.listitem.BaseListItem;
import com.ralvozo.android.view.listitem.PlaceSearchListItem;

import java.util.List;

public class SearchResultAdapter extends BanjoHeaderFooterAdapter<SearchResult>
{
    public SearchResultAdapter(BaseFragment fragment, List<SearchResult> places)
    {
        super(fragment, places);
    }

    @Override
    protected BaseListItem<SearchResult> createListItem()
    {
        return new PlaceSearchListItem(getContext()).setTagName(getTagName());
    }

    /**
     * Only the index test decides here and super.isEnabled is not consulted. For example, with a
     * last item index of 9, position 9 is enabled and position 10 is not.
     */
    @Override
    public boolean isEnabled(int position)
    {
        // Rows after the last list item are not clickable
        return (position <= getLastItemIndex());
    }

}
