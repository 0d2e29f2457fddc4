/*
 * Shows a social user as a row with an image, a name and an add icon. All three views are bound by
 * the matching injector before render runs.
 */
package com.ralvozo.android.view.listitem;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.view.widget.UserImageView;

public class ProviderFriendListItem extends BaseListItem<SocialUser> {

    @InjectView(R.id.banjo_user_image)
    UserImageView mUserImage;

    @InjectView(R.id.user_name)
    TextView mUserName;

    @InjectView(R.id.add_icon)
    View mAddIcon;

    public ProviderFriendListItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_provider_friend;
    }

    @Override
    public void render(SocialUser user) {
        mUserImage.loadUserImage(user);
        mUserName.setText(user.getName());
        // The add icon shows only for users who are neither active nor invited. For example,
        // active false and invited true gives GONE.
        mAddIcon.setVisibility(user.isActive() || user.isInvited() ? View.GONE : View.VISIBLE);
    }
}
