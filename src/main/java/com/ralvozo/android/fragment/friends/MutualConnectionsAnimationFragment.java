/*
 * Plays an animation between two users read from the extras under EXTRA_USER1 and EXTRA_USER2. The
 * view is built in onCreateView and its animation started in a posted runnable, after the view has
 * been handed to the framework. A configuration change resets the animation and starts it again.
 */
package com.ralvozo.android.fragment.friends;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvozo.android.fragment.AbstractFragment;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.view.MutualConnectionsAnimationView;

public class MutualConnectionsAnimationFragment extends AbstractFragment {

    public static final String EXTRA_USER1 = "mutual.user.1";
    public static final String EXTRA_USER2 = "mutual.user.2";

    private MutualConnectionsAnimationView mAnimationView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SocialUser user1 = (SocialUser)getExtras().getParcelable(EXTRA_USER1);
        SocialUser user2 = (SocialUser)getExtras().getParcelable(EXTRA_USER2);

        mAnimationView = new MutualConnectionsAnimationView(getActivity(), user1, user2);

        // Deferred with post so startAnimations runs after onCreateView has returned the view.
        post(new Runnable() {

            @Override
            public void run() {
                mAnimationView.startAnimations();
            }
        });

        return mAnimationView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        mAnimationView.resetAnimations();
        mAnimationView.startAnimations();
    }
}
