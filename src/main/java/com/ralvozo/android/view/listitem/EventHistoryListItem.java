/*
 * A row in an event history list that shows the date, the location and, for team sports, the event
 * name. A caller can mark one event through setSocialEvent. render then draws the row with white
 * text on the drawer-item background when the item equals that event, and with dark gray text on
 * the list-item background otherwise.
 */
package com.ralvozo.android.view.listitem;

import android.content.Context;
import android.widget.TextView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.view.widget.AlternateTextView;

import java.text.DateFormat;

public class EventHistoryListItem extends BaseListItem<SocialEvent> {

    @InjectView(R.id.event_date_text)
    TextView mDateText;
    @InjectView(R.id.event_name_text)
    AlternateTextView mEventName;
    @InjectView(R.id.event_location_text)
    TextView mLocationText;

    private SocialEvent mSocialEvent;
    private boolean mIsTeamSports;

    public EventHistoryListItem(Context context, boolean isTeamSports) {
        super(context);
        mIsTeamSports = isTeamSports;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_event_hitory;
    }

    @Override
    public void render(SocialEvent item) {

        // A null display date shows an empty string; otherwise the date is shown in medium length
        // for the default locale.
        mDateText.setText(item.getDisplayDate() != null ? DateFormat.getDateInstance(DateFormat.MEDIUM).format(item.getDisplayDate()) : "");
        mLocationText.setText(item.getLocationName());

        // The team-sports flag is fixed at construction, so every render of this row agrees on
        // whether the name shows.
        if (mIsTeamSports) {
            mEventName.setTextOptions(item.getNameOptions());
            mEventName.setVisibility(VISIBLE);
        } else {
            mEventName.setVisibility(GONE);
        }

        // Text colors and background are set in both branches, so a reused row loses any earlier
        // highlight.
        if (item.equals(mSocialEvent)) {
            mDateText.setTextColor(getResources().getColor(android.R.color.white));
            mLocationText.setTextColor(getResources().getColor(android.R.color.white));
            mEventName.setTextColor(getResources().getColor(android.R.color.white));
            setBackgroundResource(R.drawable.background_profile_drawer_item);
        } else {
            mDateText.setTextColor(getResources().getColor(R.color.text_dark_gray));
            mLocationText.setTextColor(getResources().getColor(R.color.text_dark_gray));
            mEventName.setTextColor(getResources().getColor(R.color.text_dark_gray));
            setBackgroundResource(R.drawable.background_list_item);
        }

    }

    /**
     * Returns this so the call can be chained. It must come before render for the highlight to
     * apply.
     */
    public EventHistoryListItem setSocialEvent(SocialEvent socialEvent) {
        mSocialEvent = socialEvent;
        return this;
    }
}
