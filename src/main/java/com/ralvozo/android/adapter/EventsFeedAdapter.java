/*
 * Extends the social-updates feed to place share rows for an event at fixed positions in the list.
 * Share rows are EventShareUpdate items. getView renders each one by inflating an EventShareView
 * for the event given to setEvent, and it never hands a recycled share view to the superclass.
 * addAll inserts the share rows once the item count passes fixed thresholds, and only after an
 * event has been set.
 */
package com.ralvozo.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvozo.android.R;
import com.ralvozo.android.fragment.events.EventsFeedFragment;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.widget.EventShareView;

import java.util.ArrayList;
import java.util.Collection;

public class EventsFeedAdapter extends SocialUpdatesAdapter {

    /**
     * Fixed ids, and the same two instances are inserted each time.
     */
    private final EventShareUpdate firstShare = new EventShareUpdate("first_share");
    private final EventShareUpdate lastShare = new EventShareUpdate("last_share");
    /**
     * Set when the matching share row is inserted, so each row is added at most once; nothing in
     * this class clears them.
     */
    public boolean hasFirstShare;
    public boolean hasSecondShare;

    private SocialEvent mEvent;

    public EventsFeedAdapter(Context context, ArrayList<SocialUpdate> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SocialUpdate update = getItem(position);
        View view;

        if(update.isEventShareUpdate()) {
            // Share rows are inflated fresh on each call instead of being recycled.
            EventShareView eventShareView = (EventShareView)LayoutInflater.from(getContext())
                    .inflate(R.layout.view_event_share_item, null);
            view = eventShareView;
            eventShareView.render(mEvent);
        } else if (convertView != null &&
                !(convertView instanceof EventShareView)) {
            view = super.getView(position, convertView, parent);
        } else {
            // The superclass gets null instead of a share view and builds its own row.
            view = super.getView(position, null, parent);
        }

        return view;
    }

    @Override
    public void addAll(Collection<? extends SocialUpdate> collection) {
        super.addAll(collection);

        if(mEvent != null) {
            // At most one share row is added per call. For example, once a page of updates brings
            // the count to 30, the first share goes in at index 25. The second share is checked
            // only on a later call.
            if(getCount() > 25 && !hasFirstShare) {
                hasFirstShare = true;
                // The backing list is changed directly, so notifyDataSetChanged is needed to
                // redraw.
                mList.add(25, firstShare);
                notifyDataSetChanged();
            } else if(getCount() > 125 && !hasSecondShare) {
                hasSecondShare = true;
                mList.add(125, lastShare);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void clear() {
        super.clear();
    }

    public void setEvent(SocialEvent event) {
        mEvent = event;
    }

    @Override
    public String getFragmentClassName() {
        return EventsFeedFragment.class.getSimpleName();
    }

    public static class EventShareUpdate extends SocialUpdate {

        public EventShareUpdate(String id) {
            // The id is kept in the field inherited from SocialUpdate.
            mId = id;
        }

        @Override
        public boolean isEventShareUpdate() {
            return true;
        }
    }
}
