/*
 * Lists past occurrences of an event with rows tied to the current event and a team-sports flag.
 * It disables the row for the current event itself and names that event in the empty message.
 */
package com.ralvozo.android.adapter;

import com.ralvozo.android.R;
import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.view.listitem.BaseListItem;
import com.ralvozo.android.view.listitem.EventHistoryListItem;

public class EventHistoryAdapter extends BanjoHeaderFooterAdapter<SocialEvent> {

    private final SocialEvent mSocialEvent;
    private final boolean     mIsTeamSports;

    public EventHistoryAdapter(BaseFragment baseFragment, SocialEvent socialEvent, boolean isTeamSports) {
        super(baseFragment);
        mSocialEvent = socialEvent;
        mIsTeamSports = isTeamSports;
    }

    @Override
    protected BaseListItem<SocialEvent> createListItem() {
        // Every row knows the current event and whether team sports layout applies.
        return new EventHistoryListItem(getContext(), mIsTeamSports).setSocialEvent(mSocialEvent);
    }

    @Override
    public boolean isEnabled(int position) {
        boolean isEnabled = super.isEnabled(position);
        if (isEnabled) {
            // Header rows are subtracted to get the item index, which runs only for positions the
            // base class already enables.
            SocialEvent event = getItem(position - getHeaderCount());
            // The row equal to the current event is not clickable.
            isEnabled = !event.equals(mSocialEvent);
        }
        return isEnabled;
    }

    @Override
    public String getEmptyString() {
        // The empty message is formatted with the current event's name.
        return getContext().getString(R.string.empty_calendar, mSocialEvent.getName());
    }
}
