/*
 * Shows recently visited places, drawing each visit's place in a PlaceListItem directly in getView
 * rather than through createListItem. The share button is shown only for places that are events.
 * Clicking it opens a PlaceShareProvider for that place, using the fragment given at construction.
 */
package com.ralvozo.android.adapter;

import android.view.View;

import com.ralvozo.android.R;
import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.RecentVisit;
import com.ralvozo.android.share.PlaceShareProvider;
import com.ralvozo.android.view.listitem.BaseListItem;
import com.ralvozo.android.view.listitem.PlaceListItem;

import java.util.List;

public class RecentListAdapter extends BanjoHeaderFooterAdapter<RecentVisit>
{
    private BaseFragment mFragment;

    public RecentListAdapter(BaseFragment fragment, List<RecentVisit> items)
    {
        super(fragment, items);
        mFragment = fragment;
    }

    @Override
    protected View getView(int position, View convertView)
    {
        // The cast expects each recycled view to be a PlaceListItem, since this getView builds no
        // other kind of row.
        PlaceListItem view = (PlaceListItem) convertView;
        if (view == null)
        {
            view = new PlaceListItem(getContext());
        }

        final Place place = getItem(position).getPlace();
        boolean isEvent = place.isEvent();
        view.setShareButtonVisible(isEvent);
        view.render(place);

        // A fresh listener is set on every bind, so a recycled row shares the place it shows now
        // and not the one it showed before.
        view.setShareButtonClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                PlaceShareProvider shareProvider = new PlaceShareProvider(mFragment, place);
                shareProvider.show();
            }
        });

        return view;
    }

    @Override
    protected BaseListItem<RecentVisit> createListItem()
    {
        return null;
    }

    @Override
    protected int getEmptyStringId()
    {
        return R.string.empty_recent_histories;
    }
}
