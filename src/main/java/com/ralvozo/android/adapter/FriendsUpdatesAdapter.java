/*
 * Backs the friends feed list, which is split into NEW and PREVIOUS sections of SocialUpdates.
 * Each section is sorted newest first and is followed by one extra row showing account-sync
 * status. Callers add updates with addNewUpdates or addPreviousUpdates, which skip duplicates
 * across both lists, and markAllViewed folds NEW into PREVIOUS. setQuery switches the adapter into
 * search mode, where rows come from a flat filtered copy instead. getCount, getItem and
 * getItemViewType all branch on whether mSearchList is null. Sectioned positions are mapped to
 * list offsets through getSections, getPositionForSection and getSectionForPosition, and getView
 * styles NEW rows with a badged background.
 */
package com.ralvozo.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.FullImageActivity;
import com.ralvozo.android.activity.MutualFriendsActivity;
import com.ralvozo.android.activity.PlacesTabsActivity;
import com.ralvozo.android.fragment.friends.FriendsFeedFragment;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.Provider;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.network.imagecache.CacheType;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.DateTimeUtils;
import com.ralvozo.android.util.DistanceUtils;
import com.ralvozo.android.util.IconUtils;
import com.ralvozo.android.util.IntentUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.util.share.ShareUtils;
import com.ralvozo.android.view.AccountSyncView;
import com.ralvozo.android.widget.imageview.ShareableImageView;
import com.ralvozo.android.widget.imageview.SocialUserImage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FriendsUpdatesAdapter extends BanjoArrayAdapter<SocialUpdate> {

    private CharSequence mQuery;
    private ArrayList<SocialUpdate> mSearchList; //Updates matching the current query, null when not filtering

    /**
     * Orders updates newest first by creation date, and null updates sort after all non-null ones.
     * For example, if s1 is older than s2, compareTo returns negative, and multiplying by -1 makes
     * it positive, so s1 sorts after s2.
     */
    private Comparator<SocialUpdate> dateComparator = new Comparator<SocialUpdate>() {

        @Override
        public int compare(SocialUpdate s1, SocialUpdate s2) {
            int rVal = 0;

            if(s1 == null && s2 == null) {
                rVal = 0;
            } else if(s1 == null) {
                rVal = 1;
            } else if(s2 == null) {
                rVal = -1;
            } else {
                rVal = s1.getCreatedAt().compareTo(s2.getCreatedAt()) * -1;
            }

            return rVal;
        }

    };

    private ArrayList<SocialUpdate> mNewUpdates = new ArrayList<SocialUpdate>();
    private ArrayList<SocialUpdate> mPreviousUpdates = new ArrayList<SocialUpdate>();

    /**
     * A single view is shared by every sync row. getView returns this same instance rather than a
     * recycled convertView.
     */
    private AccountSyncView mAccountSyncView;

    public FriendsUpdatesAdapter(Context context) {
        // A null list is passed, and the items are kept in mNewUpdates and mPreviousUpdates
        // instead.
        super(context, null);
        mAccountSyncView = new AccountSyncView(getContext());
    }

    public void setNetworkSyncing(Provider provider) {
        mAccountSyncView.setNetworkSyncing(provider);
    }

    public void setNetworksSynced() {
        mAccountSyncView.setNetworksSynced();
    }

    public void setQuery(CharSequence query) {
        mQuery = query;
        filter();
    }

    public void refreshAccountSyncView() {
        mAccountSyncView.refresh();
    }

    /**
     * Declaration order matters: getSections lists NEW before PREVIOUS, so new posts are shown
     * above older ones.
     */
    public static enum FriendsSection {

        NEW(R.string.new_posts),
        PREVIOUS(R.string.previous_posts);

        private int mTitleId;

        private FriendsSection(int titleId) {
            this.mTitleId = titleId;
        }

        public int getTitleId() {
            return mTitleId;
        }
    }

    @Override
    protected void sort(List<SocialUpdate> list) {
        Collections.sort(list, dateComparator);
    }

    @Override
    public int getItemViewType(int position) {

        // Outside search the last row is the sync row and gets its own view type, so a sync view is
        // never handed back as a convertView for an update row.
        return ((null == mSearchList && position == (this.getCount() - 1)) ? 1 : 0);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * An empty or null query leaves search mode. Otherwise the matches are collected with NEW
     * before PREVIOUS, each in its existing sorted order. mSearchList is rebuilt only here, so
     * updates added later appear in the results only after the next setQuery call.
     */
    private void filter() {
        if(TextUtils.isEmpty(mQuery)) {
            mSearchList = null;
            notifyDataSetChanged();
        } else {
            mSearchList = new ArrayList<SocialUpdate>();
            for(SocialUpdate socialUpdate : mNewUpdates) {
                if (socialUpdateContainsQuery(socialUpdate)) {
                    mSearchList.add(socialUpdate);
                }
            }

            for(SocialUpdate socialUpdate : mPreviousUpdates) {
                if (socialUpdateContainsQuery(socialUpdate)) {
                    mSearchList.add(socialUpdate);
                }
            }
            notifyDataSetChanged();
        }
    }

    public void addNewUpdates(Collection<? extends SocialUpdate> collection) {
        if (null != collection) {
            for (SocialUpdate update : collection) {
                // contains checks both lists, so an update already in PREVIOUS is not added again
                // to NEW. Duplicates within the incoming collection are skipped as well.
                if (!contains(update)) {
                    add(update, FriendsSection.NEW);
                }
            }

            // Only the list that received items is re-sorted.
            sort(mNewUpdates);

            notifyDataSetChanged();
        }
    }

    public void addPreviousUpdates(Collection<? extends SocialUpdate> collection) {
        if (null != collection) {
            for (SocialUpdate update : collection) {
                if (!contains(update)) {
                    add(update, FriendsSection.PREVIOUS);
                }
            }

            sort(mPreviousUpdates);

            notifyDataSetChanged();
        }
    }

    public void markAllViewed() {
        // Moves every NEW update into PREVIOUS and then re-sorts, so the merged list is newest
        // first again.
        mPreviousUpdates.addAll(0, mNewUpdates);
        mNewUpdates.clear();

        sort(mPreviousUpdates);

        notifyDataSetChanged();
    }

    /**
     * Any section other than PREVIOUS, null included, goes to NEW. This method neither
     * de-duplicates, sorts nor notifies.
     */
    public void add(SocialUpdate socialUpdate, FriendsSection section) {
        if (section == FriendsSection.PREVIOUS) {
            mPreviousUpdates.add(socialUpdate);
        } else {
            mNewUpdates.add(socialUpdate);
        }
    }

    @Override
    public void clear() {
        mPreviousUpdates.clear();
        mNewUpdates.clear();
    }

    @Override
    public boolean contains(SocialUpdate socialUpdate) {
        return (mPreviousUpdates.contains(socialUpdate) || mNewUpdates.contains(socialUpdate));
    }

    /**
     * The match is a case-insensitive substring test, checked in this order: post text, user name,
     * then the place's display name, region and country. The place fields are checked only when
     * the place is non-null. A null field cannot match, because indexOfIgnoreCase returns -1 for
     * null input.
     */
    private boolean socialUpdateContainsQuery(SocialUpdate su) {
        boolean contains = false;

        if (!TextUtils.isEmpty(mQuery)) {
            if (StringUtils.indexOfIgnoreCase(su.getText(), mQuery) >= 0) {
                contains = true;
            } else if (StringUtils.indexOfIgnoreCase(su.getUser().getName(), mQuery) >= 0) {
                contains = true;
            } else if (null == su.getPlace()) {
                contains = false;
            } else if (StringUtils.indexOfIgnoreCase(su.getPlace().getDisplayName(), mQuery) >= 0) {
                contains = true;
            } else if (StringUtils.indexOfIgnoreCase(su.getPlace().getRegion(), mQuery) >= 0) {
                contains = true;
            } else if (StringUtils.indexOfIgnoreCase(su.getPlace().getCountry(), mQuery) >= 0) {
                contains = true;
            }
        }

        return contains;
    }

    @Override
    public int getCount() {
        int count = 0;

        if (null != mSearchList) {
            count = mSearchList.size();
        } else {
            // PREVIOUS always counts one more than its list, for the sync row. With no updates at
            // all, the count is still 1.
            count = (getCount(FriendsSection.NEW) + getCount(FriendsSection.PREVIOUS));
        }

        return count;
    }

    @Override
    public SocialUpdate getItem(int position) {
        SocialUpdate socialUpdate = null;

        if (null != mSearchList) {
            socialUpdate = mSearchList.get(position);
        } else {
            // Example: with 2 new and 3 previous, position 4 falls in section 1 (PREVIOUS), whose
            // start is 2. That gives offset 2, which is the third previous update. Position 5
            // gives offset 3, which is past the end, so the result is null and the row becomes the
            // sync row.
            int section = getSectionForPosition(position);

            int startPosition = getPositionForSection(section);

            FriendsSection friendsSection = (FriendsSection) getSections()[section];

            socialUpdate = getItem(friendsSection, position - startPosition);
        }

        return socialUpdate;
    }

    @Override
    public int getPosition(SocialUpdate socialUpdate) {
        // The index is in unfiltered order: NEW first, then PREVIOUS offset by the size of NEW. An
        // update in neither list maps to 0.
        int position = 0;
        position = mNewUpdates.indexOf(socialUpdate);
        if (position < 0) {
            position = mPreviousUpdates.indexOf(socialUpdate);
            if (position >= 0) {
                position += mNewUpdates.size();
            } else {
                position = 0;
            }
        }

        return position;
    }


    private void startPlace(SocialUpdate socialUpdate) {
        Place place = socialUpdate.getPlace();
        // If the place has both coordinates at 0, they are treated as missing and the update's own
        // coordinates are copied in before the place screen opens.
        if ((0 == place.getLatitude()) && (0 == place.getLongitude())) {
            place.setCoordinate(socialUpdate.getLatitude(), socialUpdate.getLongitude());
        }
        PlacesTabsActivity.start(getContext(), place, "friends_feed");
    }

    /**
     * Returns the first flat position of a section index by summing the counts of the earlier
     * sections. An index past the last section returns -1.
     */
    public int getPositionForSection(int section) {
        int position = 0;

        FriendsSection[] sections = (FriendsSection[]) getSections();

        if(section >= getSections().length) {
            position = -1;
        } else {
            for(int i=0; i<section; i++) {
                position += getCount(sections[i]);
            }
        }

        return position;
    }

    public int getSectionForPosition(int position) {
        int sectionForPosition = -1;

        // getSections always contains PREVIOUS, so this array is never null here.
        FriendsSection[] sections = (FriendsSection[]) getSections();

        if(sections != null) {
            for(int i=0; i<sections.length; i++) {
                FriendsSection nextSection = null;

                if(sections.length > (i + 1)) {
                    nextSection = sections[i + 1];
                }

                if(position >= getPositionForSection(i)) {
                    // A position is assigned to the first section whose range holds it. The last
                    // section takes everything from its start onward, and anything unmatched falls
                    // back to 0.
                    if(nextSection == null || position < getPositionForSection(i + 1)) {
                        sectionForPosition = i;
                        break;
                    }
                }
            }

            if(sectionForPosition < 0) {
                sectionForPosition = 0;
            }
        }

        return sectionForPosition;
    }

    /**
     * Returns only the sections that have rows. NEW is left out when empty, and PREVIOUS is always
     * present because its count includes the sync row. So section indexes shift: index 0 means
     * PREVIOUS whenever there are no new updates.
     */
    public Object[] getSections() {
        Object[] objectArray = null;
        ArrayList<FriendsSection> tempSections = new ArrayList<FriendsSection>();

        int newItemCount = getCount(FriendsSection.NEW);
        if(newItemCount > 0) {
            tempSections.add(FriendsSection.NEW);
        }

        int previousItemCount = getCount(FriendsSection.PREVIOUS);
        if(previousItemCount > 0) {
            tempSections.add(FriendsSection.PREVIOUS);
        }

        if(!(tempSections.isEmpty())) {
            objectArray = tempSections.toArray(new FriendsSection[]{});
        }

        return objectArray;
    }

    public int getCount(FriendsSection friendsSection) {
        int count = 0;

        switch(friendsSection) {
            case NEW:
                count = this.mNewUpdates.size();
                break;
            case PREVIOUS:
                // The +1 is the sync row, which has no backing update. getItem(PREVIOUS, size)
                // returns null for it.
                count = this.mPreviousUpdates.size() + 1;
                break;
        }

        return count;
    }

    public SocialUpdate getItem(FriendsSection section, int position) {
        SocialUpdate socialUpdate = null;

        switch (section) {
            case NEW:
                // An out-of-range offset returns null instead of throwing. getView relies on this
                // for the sync row.
                if (position < mNewUpdates.size()) {
                    socialUpdate = mNewUpdates.get(position);
                }
                break;
            case PREVIOUS:
                if (position < mPreviousUpdates.size()) {
                    socialUpdate = mPreviousUpdates.get(position);
                }
                break;
        }
        return socialUpdate;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SocialUpdate socialUpdate = getItem(position);

        View retVal = null;

        // a null update is the extra row showing account syncing
        if (null == socialUpdate) {
            // The sync row is refreshed on every bind, and convertView is ignored for it.
            mAccountSyncView.refresh();
            retVal = mAccountSyncView;
        } else {
            if (null == convertView) {
                convertView = View.inflate(getContext(), R.layout.friends_feed_list_item, null);
            }

            // Views found on first inflation are cached in the tag, so recycled rows skip
            // findViewById.
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            if (null == viewHolder) {
                viewHolder = new ViewHolder();
                viewHolder.content = (ViewGroup) convertView.findViewById(R.id.content);
                viewHolder.userImage = (SocialUserImage) convertView.findViewById(R.id.user_image);
                viewHolder.userName = (TextView) convertView.findViewById(R.id.user_name);
                viewHolder.mutualButton = (TextView) convertView.findViewById(R.id.mutual_button);
                viewHolder.placeButton = (ViewGroup) convertView.findViewById(R.id.place_button);
                viewHolder.placeText = (TextView) convertView.findViewById(R.id.place_text);
                viewHolder.updateImage = (ShareableImageView) convertView.findViewById(R.id.update_image);
                viewHolder.updateText = (TextView) convertView.findViewById(R.id.update_text);
                viewHolder.timeText = (TextView) convertView.findViewById(R.id.time_text);
                viewHolder.distanceText = (TextView) convertView.findViewById(R.id.distance_text);
                viewHolder.downloadLink = (TextView) convertView.findViewById(R.id.provider_download_link);
                convertView.setTag(viewHolder);
            }

            SocialUserImage userImage = viewHolder.userImage;
            userImage.setUser(socialUpdate.getUser());

            TextView userName = viewHolder.userName;
            userName.setText(socialUpdate.getUser().getName());

            ViewGroup placeButton = viewHolder.placeButton;
            if (socialUpdate.hasPlace()) {
                placeButton.setVisibility(View.VISIBLE);
            } else {
                placeButton.setVisibility(View.GONE);
            }

            // The click handler is set on every bind, even when the button is hidden, so a
            // recycled row never keeps another update's handler.
            placeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BanjoAnalytics.tagEvent(getFragmentClassName(),
                            "Clicked Place - Mutual Friends",
                            String.valueOf(socialUpdate.getUser().getMutualFriendsCount()));
                    startPlace(socialUpdate);
                }
            });

            TextView placeText = viewHolder.placeText;
            if (null != socialUpdate.getPlace()) {
                placeText.setText(socialUpdate.getPlace().getDisplayName());
            } else {
                placeText.setText("");
            }

            ShareableImageView updateImage = viewHolder.updateImage;
            updateImage.setAnalyticsTag(getFragmentClassName());
            updateImage.setImageViewLayoutParams(parent.getWidth());
            updateImage.renderUpdate(socialUpdate, getLoadPolicy(), CacheType.PERMANENT);
            updateImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != getContext()) {
                        BanjoAnalytics.tagEvent(getFragmentClassName(), "Full Image Click",
                                String.valueOf(position));
                        FullImageActivity.start(getContext(), socialUpdate.getImageUrl(),
                                ShareUtils.getSourceParam(null, socialUpdate));
                    }
                }
            });
            TextView updateText = viewHolder.updateText;
            updateText.setText(socialUpdate.getText());

            TextView timeText = viewHolder.timeText;
            // The relative time is built from the update's creation timestamp and shown together
            // with the update's icons.
            String dateString = DateTimeUtils.getRelativeToNowString(socialUpdate.getCreatedAt().getTime());
            IconUtils.setTextBodyWithIcons(timeText, socialUpdate,
                    dateString);

            TextView distanceText = viewHolder.distanceText;
            if(socialUpdate.getDistanceMeters() > 0.0f) {
                distanceText.setVisibility(View.VISIBLE);
                distanceText.setText(DistanceUtils.getDistanceString(socialUpdate.getDistanceMeters()));
            } else {
                // INVISIBLE keeps the distance slot's space in the layout, unlike GONE.
                distanceText.setVisibility(View.INVISIBLE);
            }

            TextView mutualFriendsButton = viewHolder.mutualButton;
            // A click handler is attached only when there are mutual friends, and the button is
            // hidden otherwise.
            if (socialUpdate.getUser().getMutualFriendsCount() > 0) {
                mutualFriendsButton.setVisibility(View.VISIBLE);
                mutualFriendsButton.setText(Integer.toString(socialUpdate.getUser().getMutualFriendsCount()));
                mutualFriendsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BanjoAnalytics.tagEvent(getFragmentClassName(),
                                "Common Connection Click");
                        MutualFriendsActivity.start(getContext(), socialUpdate.getUser());
                    }
                });
            } else {
                mutualFriendsButton.setVisibility(View.GONE);
            }

            int section = getSectionForPosition(position);
            if (section >= 0 && (null != getSections())) {
                // In search mode a position does not map to a section, so NEW is decided by
                // membership in mNewUpdates instead.
                FriendsSection friendsSection = (null != mSearchList)
                        ? (mNewUpdates.contains(socialUpdate) ? FriendsSection.NEW : FriendsSection.PREVIOUS)
                        : (FriendsSection) getSections()[section];
                viewHolder.content.setBackgroundResource((friendsSection == FriendsSection.NEW) ?
                        R.drawable.list_item_background_badged : R.drawable.list_item_background);
            }

            renderDownLink(socialUpdate, viewHolder.downloadLink);

            retVal = convertView;
        }
        return retVal;
    }

    private void renderDownLink(final SocialUpdate socialUpdate, TextView downloadLink) {
        if (socialUpdate.hasProviderDownloadLink()) {
            downloadLink.setVisibility(View.VISIBLE);
            String providersName = socialUpdate.getPrimaryProviderName();
            downloadLink.setText(TextUtils.isEmpty(providersName) ?
                    getContext().getResources().getString(R.string.downloadapp) :
                    getContext().getResources().getString(R.string.download_app_name, providersName));
            downloadLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String providerLink = socialUpdate.getProviderDownloadLink();
                    BanjoAnalytics.tagEvent(getFragmentClassName(), "Download Link Click",
                            providerLink);
                    IntentUtils.startViewIntent(getContext(), providerLink);
                }
            });
        } else {
            downloadLink.setVisibility(View.GONE);
            // The handler is cleared so a recycled row does not open a previous update's link.
            downloadLink.setOnClickListener(null);
        }
    }

    /**
     * Holds the child views of one feed row so rebinding avoids repeated lookups.
     */
    static class ViewHolder {
        public ViewGroup content;
        public SocialUserImage userImage;
        public TextView userName;
        public TextView mutualButton;
        public ViewGroup placeButton;
        public TextView placeText;
        public ShareableImageView updateImage;
        public TextView updateText;
        public TextView timeText;
        public TextView distanceText;
        public TextView downloadLink;
    }

    @Override
    public ArrayList<SocialUpdate> getList() {
        // Returns a new list with NEW then PREVIOUS and no sync row, so it is never affected by
        // the search filter.
        ArrayList<SocialUpdate> list = CollectionUtils.newArrayList();
        list.addAll(mNewUpdates);
        list.addAll(mPreviousUpdates);
        return list;
    }

    @Override
    public String getFragmentClassName() {
        return FriendsFeedFragment.class.getSimpleName();
    }
}
