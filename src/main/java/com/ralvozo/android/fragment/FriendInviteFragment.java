/*
 * Shows the ways a user can invite friends, in a grid or a list depending on the layout. A tapped
 * FriendSource picks its social login provider and hands both to SocialInviteAction to run the
 * invite. The provider is kept in a field so that later activity results can be forwarded to it.
 */
package com.ralvozo.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.InjectView;
import butterknife.Optional;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.MyProfileActivity;
import com.ralvozo.android.adapter.FriendInviteAdapter;
import com.ralvozo.android.model.enumeration.FriendSource;
import com.ralvozo.android.social.SocialLoginProvider;
import com.ralvozo.android.social.invite.SocialInviteAction;
import com.ralvozo.android.view.MessageView;
import com.ralvozo.android.view.widget.BanjoListView;

public class FriendInviteFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    @InjectView(R.id.list)
    @Optional
    BanjoListView mListView;

    @InjectView(R.id.grid)
    @Optional
    GridView mGridView;

    private FriendInviteAdapter mAdapter;
    private SocialLoginProvider mSocialLoginProvider;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter = new FriendInviteAdapter(this);
        // The grid takes priority when the layout has one. Only the list form gets the explanatory
        // message header.
        if (mGridView != null) {
            mGridView.setAdapter(mAdapter);
            mGridView.setOnItemClickListener(this);
        }
        else {
            mAdapter.addHeader(new MessageView(getActivity(), R.string.invite_friends_message));
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Inside MyProfileActivity the title is left alone, presumably because that activity hosts
        // the profile screen.
        if (!(getActivity() instanceof MyProfileActivity)) {
            setTitle(R.string.invite_friends);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_friend_invite;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FriendSource friendSource = mAdapter.getListItem(position);

        // When a source has no provider, the field keeps the provider from the previous tap, or
        // null on the first tap, and that value is passed to the invite action.
        if (friendSource.getProvider() != null) {
            mSocialLoginProvider = SocialLoginProvider.get(friendSource.getProvider());
        }

        SocialInviteAction.get(this, mSocialLoginProvider, friendSource).invite();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the provider from the last tap, so a login or share flow it started can
        // finish; the tag name goes with them.
        if (mSocialLoginProvider != null) {
            mSocialLoginProvider.onActivityResult(getActivity(), requestCode, resultCode, data, getTagName());
        }
    }

    @Override
    public String getTagName() {
        return "Invite Friend View";
    }
}
