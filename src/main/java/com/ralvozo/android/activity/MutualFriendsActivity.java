/*
 * Shows the mutual friends of the user passed in EXTRA_USER through a MutualFriendsFragment from
 * the layout. When the window attaches, an intro animation popup opens if
 * MutualFriends.hasSeenAnimation() is false or the user has exactly one mutual friend. Choosing a
 * connection plays the mutual-connections animation, in the detail pane on tablets or as a popup
 * on phones, and tapping a row opens that user in the detail pane or in a new activity. Both
 * detail paths hide the tour view, pop the back stack and replace the detail_container fragment. A
 * popup that is showing during a configuration change is dismissed and rebuilt for the new layout.
 */
package com.ralvozo.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ralvozo.android.R;
import com.ralvozo.android.adapter.MutualFriendsAdapter;
import com.ralvozo.android.animation.MutualConnectionsAnimation;
import com.ralvozo.android.animation.MutualConnectionsAnimationNoInfo;
import com.ralvozo.android.fragment.SocialUserFragment;
import com.ralvozo.android.fragment.friends.MutualConnectionsAnimationFragment;
import com.ralvozo.android.fragment.friends.MutualFriendsFragment;
import com.ralvozo.android.model.MutualFriends;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.util.device.DeviceRunnable;
import com.ralvozo.android.widget.BanjoPopupWindow;

public class MutualFriendsActivity extends AbstractActivity implements
        MutualFriendsAdapter.ConnectionsListener, AdapterView.OnItemClickListener
{
    /**
     * Key that start writes and onCreate reads the user from.
     */
    public static final String EXTRA_USER = "user.extra.user";
    public static final String EXTRA_USER_ID = "user.extra.userid";

    /**
     * Set to true when the intro popup opens and exposed through isPlaying.
     */
    private boolean mPlaying;

    /**
     * The popup last shown; its runtime type decides how onConfigurationChanged rebuilds it.
     */
    private BanjoPopupWindow mAnimationWindow;
    private SocialUser mUser;
    private MutualFriendsFragment mMutualFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mutual_friends);

        mMutualFragment = (MutualFriendsFragment)getSupportFragmentManager().findFragmentById(
                R.id.fragment_mutual);

        // Without extras mUser stays null, which skips the intro popup unless setUser supplies a
        // user before the window attaches.
        if(getExtras() != null)
        {
            mUser = getExtras().getParcelable(EXTRA_USER);
        }
    }

    public void setUser(SocialUser user)
    {
        mUser = user;
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        if (mUser != null)
        {
            // A user with exactly one mutual friend gets the popup even when the animation was
            // already seen.
            if (!MutualFriends.hasSeenAnimation() || mUser.getMutualFriendsCount() == 1)
            {
                mPlaying = true;
                mAnimationWindow = new MutualConnectionsAnimationNoInfo(this, mUser);
                mAnimationWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        }
        // The fragment is notified on every attach, whether or not the popup was shown.
        mMutualFragment.onActivityAttachedToWindow();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // reset the master pane to the tablet master width
        View master = findViewById(R.id.master_container);
        // Only layouts that contain a master container are resized; the width is read again from
        // resources for the new configuration.
        if (master != null)
        {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(master.getLayoutParams());
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.tablet_master_width);
            master.setLayoutParams(layoutParams);
        }

        if (mAnimationWindow != null && mAnimationWindow.isShowing())
        {
            mAnimationWindow.dismiss();
            // The no-info popup is rebuilt from mUser alone; any other popup is cast to
            // MutualConnectionsAnimation so its second user can be carried into the new one.
            if (mAnimationWindow instanceof MutualConnectionsAnimationNoInfo)
            {
                mAnimationWindow = new MutualConnectionsAnimationNoInfo(this, mUser);
            }
            else
            {
                SocialUser friend = ((MutualConnectionsAnimation)mAnimationWindow).getUser2();
                mAnimationWindow = new MutualConnectionsAnimation(this, mUser, friend);
            }
            mAnimationWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void onConnectionsSelected(final SocialUser friend)
    {
        // The tablet branch shows the animation in the detail pane, and the phone branch shows it
        // in a popup over the window.
        new DeviceRunnable()
        {
            @Override
            public void runOnTablet()
            {
                // The list selection is cleared before the animation takes over the detail pane.
                mMutualFragment.clearSelection();
                showMutualAnimation(friend);
            }

            @Override
            public void runOnPhone()
            {
                mAnimationWindow = new MutualConnectionsAnimation(MutualFriendsActivity.this,
                        mUser, friend);
                mAnimationWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        };
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        BanjoAnalytics.tagEvent(TAG, "Mutual Friend Click");

        // The row's user comes from the fragment by position, so the tablet and phone branches
        // open the same user.
        final SocialUser user = mMutualFragment.getUser(position);

        new DeviceRunnable()
        {
            @Override
            public void runOnTablet()
            {
                showUserFragment(user);
            }

            @Override
            public void runOnPhone()
            {
                startUserActivity(user);
            }
        };
    }

    public boolean isPlaying()
    {
        return mPlaying;
    }

    private void showMutualAnimation(SocialUser friend)
    {
        findViewById(R.id.common_connections_tour).setVisibility(View.INVISIBLE);
        // Create a new Fragment to be placed in the activity layout
        Bundle extras = new Bundle();
        // Both users go into the arguments of the animation fragment under these two keys.
        extras.putParcelable("mutual.user.1", mUser);
        extras.putParcelable("mutual.user.2", friend);

        MutualConnectionsAnimationFragment animationFragment = (MutualConnectionsAnimationFragment)Fragment.instantiate(this,
                MutualConnectionsAnimationFragment.class.getName(), extras);

        // pop the last fragment, if any
        getSupportFragmentManager().popBackStack();

        // The transaction is never added to the back stack, so replace leaves a single fragment in
        // the detail container.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        ft.replace(R.id.detail_container, animationFragment);

        // Start the animated transition.
        ft.commit();
    }


    private void showUserFragment(SocialUser user)
    {
        findViewById(R.id.common_connections_tour).setVisibility(View.INVISIBLE);
        Bundle extras = new Bundle();
        // The user is passed to SocialUserFragment under this key in its arguments.
        extras.putParcelable("extra.user", user);

        SocialUserFragment fragment = (SocialUserFragment)Fragment.instantiate(this,
                SocialUserFragment.class.getName(), extras);

        // pop the last fragment, if any
        getSupportFragmentManager().popBackStack();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        ft.replace(R.id.detail_container, fragment);
        // Start the animated transition.
        ft.commit();
    }


    /**
     * Puts the user under EXTRA_USER, which onCreate reads back when the activity starts.
     */
    public static void start(Context context, SocialUser user)
    {
        Intent intent = new Intent(context, MutualFriendsActivity.class);
        intent.putExtra(EXTRA_USER, user);
        context.startActivity(intent);
    }
}
