/*
 * Splits place updates into four buckets (influencers, friends, users with mutual friends, and
 * public) and presents them as one flat list in that order. Only non-empty buckets become
 * sections, so a section index refers to the getSections array rather than to the enum ordinal.
 * Flat positions are mapped to a section and an offset through running sums of bucket sizes, and
 * getCount, getPosition and getList follow the same order. Adding routes each update to one
 * bucket, and removal works by id across all four.
 */
package com.ralvozo.android.adapter;

import android.content.Context;

import com.ralvozo.android.R;
import com.ralvozo.android.fragment.places.PlacesFeedFragment;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Set;

public class PlacesFeedAdapter extends SocialUpdatesAdapter {

    private Context mContext;
    private ArrayList<SocialUpdate> mFriendsUpdates;
    private ArrayList<SocialUpdate> mMutualUpdates;
    private ArrayList<SocialUpdate> mPublicUpdates;
    private ArrayList<SocialUpdate> mInfluencerUpdates;

    public PlacesFeedAdapter(Context context, ArrayList<SocialUpdate> updates) {
        super(context, updates);

        mContext = context;

        mFriendsUpdates = new ArrayList<SocialUpdate>();
        mMutualUpdates = new ArrayList<SocialUpdate>();
        mPublicUpdates = new ArrayList<SocialUpdate>();
        mInfluencerUpdates = new ArrayList<SocialUpdate>();
    }

    @Override
    public int getCount() {
        // This is the sum of the four bucket sizes, which matches the length of the flat list
        // built by getList.
        return mInfluencerUpdates.size() + mFriendsUpdates.size() + mMutualUpdates.size() + mPublicUpdates.size();
    }

    @Override
    protected void add(SocialUpdate object, boolean notify) {
        // The checks run in this order, so an influencer who is also a friend goes only to the
        // influencer bucket, and the mutual-friends test applies only to non-friends. Each update
        // lands in exactly one bucket.
        if (object.getUser().isInfluencer()) {
            mInfluencerUpdates.add(object);
        } else if (object.isFriend()) {
            mFriendsUpdates.add(object);
        } else if (object.getUser().getMutualFriendsCount() > 0) {
            mMutualUpdates.add(object);
        } else {
            mPublicUpdates.add(object);
        }

        // With notify false, the view is not refreshed here and the caller must do it.
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean contains(SocialUpdate update) {
        return mInfluencerUpdates.contains(update) || mFriendsUpdates.contains(update)
                || mMutualUpdates.contains(update) || mPublicUpdates.contains(update);
    }

    @Override
    public void clear() {
        // Empties all four buckets without calling notifyDataSetChanged.
        mFriendsUpdates.clear();
        mMutualUpdates.clear();
        mPublicUpdates.clear();
        mInfluencerUpdates.clear();
    }

    @Override
    public SocialUpdate getItem(int index) {
        // Example with 2 influencer, 0 friend, 3 mutual and 1 public update: the sections are
        // [INFLUENCER, MUTUAL, PUBLIC]. Position 4 falls in section 1, which starts at 2, so the
        // result is the mutual update at offset 2.
        int sectionIndex = getSectionForPosition(index);
        int sectionStart = getPositionForSection(sectionIndex);
        PlacesSection section = (PlacesSection) getSections()[sectionIndex];
        return getItem(section, index - sectionStart);
    }

    /**
     * Returns the flat position where a section starts by summing the sizes of the sections before
     * it, where section is an index into getSections. With the counts above, section 2 (PUBLIC)
     * starts at 2 + 3 = 5.
     */
    public int getPositionForSection(int section) {
        PlacesSection[] sections = (PlacesSection[]) getSections();

        int position = 0;
        for (int i = 0; i < section; i++) {
            position += getCount(sections[i]);
        }

        return position;
    }

    /**
     * Finds the section whose range runs from its start up to the next section's start. The last
     * section has no upper bound, so a position past the end maps to it, and the result is 0 when
     * there are no sections.
     */
    public int getSectionForPosition(int position) {
        PlacesSection[] sections = (PlacesSection[]) getSections();

        for (int i = 0; i < sections.length; i++) {
            PlacesSection nextSection = null;
            if (sections.length > (i + 1)) {
                nextSection = sections[i + 1];
            }

            if (position >= getPositionForSection(i)
                    && (nextSection == null || position < getPositionForSection(i + 1))) {
                return i;
            }
        }

        return 0;
    }

    @Override
    public int getPosition(SocialUpdate object) {
        // Each offset adds the sizes of the buckets before the match, which gives the same flat
        // position that getItem reads. An object found in no bucket yields 0.
        int index = mInfluencerUpdates.indexOf(object);
        if (index >= 0) {
            return index;
        }

        index = mFriendsUpdates.indexOf(object);
        if (index >= 0) {
            return index + mInfluencerUpdates.size();
        }

        index = mMutualUpdates.indexOf(object);
        if (index >= 0) {
            return index + mFriendsUpdates.size() + mInfluencerUpdates.size();
        }

        index = mPublicUpdates.indexOf(object);
        if (index >= 0) {
            return index + mMutualUpdates.size() + mFriendsUpdates.size() +
                    mInfluencerUpdates.size();
        }

        return 0;
    }

    /**
     * Sections are rebuilt from the current bucket sizes on every call, in the fixed influencer,
     * friends, mutual, public order, and empty buckets are left out.
     */
    public Object[] getSections() {
        ArrayList<PlacesSection> sections = new ArrayList<PlacesSection>();

        if (getCount(PlacesSection.INFLUENCER) > 0) {
            sections.add(PlacesSection.INFLUENCER);
        }

        if (getCount(PlacesSection.FRIENDS) > 0) {
            sections.add(PlacesSection.FRIENDS);
        }

        if (getCount(PlacesSection.MUTUAL) > 0) {
            sections.add(PlacesSection.MUTUAL);
        }

        if (getCount(PlacesSection.PUBLIC) > 0) {
            sections.add(PlacesSection.PUBLIC);
        }

        return sections.toArray(new PlacesSection[0]);
    }

    /**
     * Returns the bucket size for an enum value. A null section throws NullPointerException at the
     * switch, and the same holds for the other per-section lookups below.
     */
    public int getCount(PlacesSection section) {
        int size = 0;

        switch (section) {
            case INFLUENCER:
                size = mInfluencerUpdates.size();
                break;
            case FRIENDS:
                size = mFriendsUpdates.size();
                break;
            case MUTUAL:
                size = mMutualUpdates.size();
                break;
            case PUBLIC:
                size = mPublicUpdates.size();
                break;
        }

        return size;
    }

    /**
     * Here index is an offset within the section's own bucket, not a flat position. An
     * out-of-range index throws IndexOutOfBoundsException from ArrayList.get.
     */
    public SocialUpdate getItem(PlacesSection section, int index) {
        SocialUpdate update = null;

        switch (section) {
            case INFLUENCER:
                update = mInfluencerUpdates.get(index);
                break;
            case FRIENDS:
                update = mFriendsUpdates.get(index);
                break;
            case MUTUAL:
                update = mMutualUpdates.get(index);
                break;
            case PUBLIC:
                update = mPublicUpdates.get(index);
                break;
        }

        return update;
    }

    public int getSectionTitle(PlacesSection section) {
        int title = 0;

        switch (section) {
            case INFLUENCER:
                title = R.string.influencers;
                break;
            case FRIENDS:
                title = R.string.friends;
                break;
            case MUTUAL:
                title = R.string.mutual_friends;
                break;
            case PUBLIC:
                title = R.string.public_posts;
                break;
        }

        return title;
    }

    /**
     * Title and icon return resource ids, but this method resolves the color resource to an actual
     * color value through the context's resources.
     */
    public int getSectionColor(PlacesSection section) {
        int resourceId = 0;

        switch (section) {
            case INFLUENCER:
                resourceId = R.color.section_influencers;
                break;
            case FRIENDS:
                resourceId = R.color.section_friends;
                break;
            case MUTUAL:
                resourceId = R.color.section_mutual;
                break;
            case PUBLIC:
                resourceId = R.color.section_public;
                break;
        }

        return mContext.getResources().getColor(resourceId);
    }

    public int getSectionIcon(PlacesSection section) {
        int resourceId = 0;

        switch (section) {
            case INFLUENCER:
                resourceId = R.drawable.places_featured_header;
                break;
            case FRIENDS:
                resourceId = R.drawable.places_friends_header;
                break;
            case MUTUAL:
                resourceId = R.drawable.places_mutual_header;
                break;
            case PUBLIC:
                resourceId = R.drawable.places_public_header;
                break;
        }

        return resourceId;
    }

    @Override
    public ArrayList<SocialUpdate> getList() {
        // Concatenates the buckets in display order, so index i in the result holds the item that
        // getItem(i) returns.
        ArrayList<SocialUpdate> list = CollectionUtils.newArrayList();
        list.addAll(mInfluencerUpdates);
        list.addAll(mFriendsUpdates);
        list.addAll(mMutualUpdates);
        list.addAll(mPublicUpdates);
        return list;
    }

    @Override
    public void removeUpdates(Set<String> deletedUpdates) {
        // Counting before and after means the view is notified only when at least one id matched
        // in some bucket.
        int beforeSize = getCount();
        removeUpdate(deletedUpdates, mInfluencerUpdates);
        removeUpdate(deletedUpdates, mFriendsUpdates);
        removeUpdate(deletedUpdates, mMutualUpdates);
        removeUpdate(deletedUpdates, mPublicUpdates);

        if (beforeSize != getCount()) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void remove(SocialUpdate deletedUpdate) {
        // Wraps the single id in a set and reuses the bulk removal path.
        removeUpdates(CollectionUtils.newHashSet(deletedUpdate.getId()));

        // since it may not have been removed from the list ensure to refresh UI
        notifyDataSetChanged();
    }

    @Override
    public String getFragmentClassName() {
        return PlacesFeedFragment.class.getSimpleName();
    }


    /**
     * The declaration order matches the display order used by getSections, getPosition and
     * getList.
     */
    public enum PlacesSection {
        INFLUENCER,
        FRIENDS,
        MUTUAL,
        PUBLIC
    }
}
