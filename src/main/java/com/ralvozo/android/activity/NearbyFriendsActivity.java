/*
 * Hosts the nearby friends fragment declared in its layout. When the window attaches, it finds
 * that fragment by id and calls onActivityAttachedToWindow on it, after the base class has handled
 * the attach.
 */
package com.ralvozo.android.activity;

import android.os.Bundle;

import com.ralvozo.android.R;
import com.ralvozo.android.fragment.friends.NearbyFriendsFragment;

public class NearbyFriendsActivity extends AbstractActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_nearby);
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        NearbyFriendsFragment fragment = (NearbyFriendsFragment)getSupportFragmentManager().findFragmentById(
                R.id.friends_nearby_fragment);
        fragment.onActivityAttachedToWindow();
    }
}
