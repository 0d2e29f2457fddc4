/*
 * A header row that shows one SocialEvent's date as a numeric date with the year, or the current
 * date when the event is live.
 */
package com.ralvozo.android.view.listitem;

import android.content.Context;
import android.text.format.DateUtils;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.util.DateTimeUtils;
import com.devspark.robototextview.widget.RobotoTextView;

import java.util.Date;

public class EventDateHeader extends BaseListItem<SocialEvent> {

    @InjectView(R.id.date_time)
    RobotoTextView mDateTime;

    public EventDateHeader(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_event_date;
    }

    @Override
    public void render(SocialEvent item) {
        Date date = item.getDisplayDate();
        // When DateTimeUtils.isLive reports the event live from its start and end, the current
        // time replaces the display date.
        boolean isLive = DateTimeUtils.isLive(item.getStartsAt(), item.getEndsAt());

        // The display date is only used when the event is not live, and in that case it must be
        // non-null.
        long timeToUse = isLive ? new Date().getTime() : date.getTime();
        // Only the date with its year is formatted, in numeric form for the device locale; no time
        // of day is shown.
        String time = DateUtils.formatDateTime(getContext(),
                timeToUse,
                DateUtils.FORMAT_NUMERIC_DATE
                        | DateUtils.FORMAT_SHOW_YEAR);
        mDateTime.setText(time);
    }
}
