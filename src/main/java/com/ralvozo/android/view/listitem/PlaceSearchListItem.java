/*
 * Shows a search result as a row with a title and, for events only, a container holding the
 * location name and date. render always sets the title, then either fills and shows the info
 * container or hides it. For non-events the inner text views keep whatever they held before, but
 * stay hidden.
 */
package com.ralvozo.android.view.listitem;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.model.node.SearchResult;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.view.widget.AlternateTextView;

import java.text.DateFormat;
import java.util.Date;

public class PlaceSearchListItem extends BaseListItem<SearchResult> {

    @InjectView(R.id.title)
    protected AlternateTextView mTitle;

    @InjectView(R.id.location_name)
    protected TextView mLocationName;

    @InjectView(R.id.info_container)
    protected View mInfoContainer;

    @InjectView(R.id.event_time)
    protected TextView mEventTime;

    public PlaceSearchListItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_search_results;
    }

    @Override
    public void render(SearchResult place) {
        mTitle.setTextOptions(place.getNameOptions());

        if (place.isEvent()) {
            mInfoContainer.setVisibility(View.VISIBLE);
            mLocationName.setText(place.getLocationName());
            // The cast assumes that an event result wraps a SocialEvent.
            Date date = ((SocialEvent) place.getPlace()).getDisplayDate();
            // A null display date sets empty text, so a reused row does not keep an earlier date.
            mEventTime.setText(date != null ? DateFormat.getDateInstance(DateFormat.MEDIUM).format(date) : "");
        } else {
            mInfoContainer.setVisibility(View.GONE);
        }
    }

}
