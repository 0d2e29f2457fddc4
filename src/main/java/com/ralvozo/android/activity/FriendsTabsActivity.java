/*
 * Two-tab friends screen with a feed tab at index 0 and a photo gallery tab at index 1.
 * getFragment reuses a fragment the tabs adapter already holds and only builds a new one when none
 * exists. getStartIndex turns a negative start from the base class into the feed tab. start()
 * launches with the feed tab requested in the "extra.tabs.start" extra. getTabletActivityClass
 * names MainTabletActivity as the tablet counterpart.
 */
package com.ralvozo.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.tablet.MainTabletActivity;
import com.ralvozo.android.fragment.AbstractFragment;
import com.ralvozo.android.fragment.AbstractUpdatesFragment;
import com.ralvozo.android.fragment.friends.FriendsFeedFragment;
import com.ralvozo.android.fragment.friends.FriendsGalleryFragment;

public class FriendsTabsActivity extends AbstractTabsActivity {

    //
    // constants
    //

    public static final int FRIENDS_FEED_INDEX = 0;
    public static final int FRIENDS_PHOTO_INDEX = 1;

    //
    // constructor/activity lifecycle
    //

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.friends);

        // state
        if (getExtras() != null) {
            // mFromExternal comes from the base class; it defaults to false when the extra is
            // absent.
            mFromExternal = getExtras().getBoolean("extra.flag", false);
        }
    }

    //
    // Abstract TabsActivity
    //

    @Override
    public AbstractFragment getFragment(int position) {
        // Any position other than the two index constants returns null.
        AbstractUpdatesFragment fragment = null;

        // set data providers
        if (position == FRIENDS_FEED_INDEX) {
            fragment = getFriendsFragment();

            if (fragment == null) {
                fragment = new FriendsFeedFragment();
            }
        } else if (position == FRIENDS_PHOTO_INDEX) {
            if (getPhotoFragment() == null) {
                fragment = new FriendsGalleryFragment();
            } else {
                fragment = getPhotoFragment();
            }
        }

        return fragment;
    }

    @Override
    public int getStartIndex() {
        int startIndex = super.getStartIndex();
        // A negative base value, such as -1, becomes 0, the feed tab.
        if (startIndex < 0) {
            startIndex = 0;
        }

        return startIndex;
    }

    @Override
    public int getTabTitleId(int position) {
        // Every position other than the feed index gets the photo title, and the same holds for
        // the icon below.
        return position == FRIENDS_FEED_INDEX ? R.string.feed : R.string.photo;
    }

    @Override
    public int getIconResId(int position) {
        return (position == FRIENDS_FEED_INDEX ? R.drawable.ic_tab_feed : R.drawable.ic_tab_photos);
    }

    //
    // fragment accessors
    //

    private FriendsGalleryFragment getPhotoFragment() {
        // May return null before the adapter has created the fragment, which getFragment treats as
        // a signal to build one.
        return (FriendsGalleryFragment) mTabsAdapter.getFragment(FRIENDS_PHOTO_INDEX);
    }

    public FriendsFeedFragment getFriendsFragment() {
        return (FriendsFeedFragment) mTabsAdapter.getFragment(FRIENDS_FEED_INDEX);
    }

    @Override
    public int getFragmentCount() {
        // Must stay in step with the two index constants.
        return 2;
    }

    //
    // convenience
    //

    public static void start(Context context) {
        Intent intent = new Intent(context, FriendsTabsActivity.class);
        intent.putExtra("extra.tabs.start", 0);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        setTitle(R.string.friends);
        super.onBackPressed();
    }

    @Override
    protected Class getTabletActivityClass() {
        return MainTabletActivity.class;
    }
}
