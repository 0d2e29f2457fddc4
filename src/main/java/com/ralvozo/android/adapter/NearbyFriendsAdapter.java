/*
 * Shows the shared social update cards with no setup of its own, tagging them with the nearby
 * friends fragment's simple class name.
 */
package com.ralvozo.android.adapter;

import android.content.Context;

import com.ralvozo.android.fragment.friends.NearbyFriendsFragment;

/**
 * Social update cards of friends near the user.
 */
public class NearbyFriendsAdapter extends SocialUpdatesAdapter {

    public NearbyFriendsAdapter(Context context) {
        super(context, null);
    }

    @Override
    public String getFragmentClassName() {
        return NearbyFriendsFragment.class.getSimpleName();
    }
}
