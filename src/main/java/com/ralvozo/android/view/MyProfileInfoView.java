/*
 * Shows a MeUser's picture, name and email as a list item built on BaseListItem. getLayoutId
 * supplies the layout, and render fills the three injected widgets from one MeUser.
 */
package com.ralvozo.android.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.imagecache.ImageLoader;
import com.ralvozo.android.imagecache.transformation.CropCircleTransformation;
import com.ralvozo.android.model.node.MeUser;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.view.listitem.BaseListItem;

public class MyProfileInfoView extends BaseListItem<MeUser> {

    @InjectView(R.id.user_image)
    ImageView mUserImage;

    @InjectView(R.id.user_name)
    TextView mUserName;

    @InjectView(R.id.user_email)
    TextView mUserEmail;

    public MyProfileInfoView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_my_profile_info;
    }

    @Override
    public void render(MeUser user) {

        // A null user returns early, so the widgets keep whatever they showed before.
        if (user == null) {
            return;
        }

        // The picture is cropped to a circle, and the error_user drawable is shown if loading
        // fails.
        ImageLoader.load(user.getImageUrl(), ImageLoader.ImageType.ICON).error(R.drawable.error_user).transform(new CropCircleTransformation()).utility().into(mUserImage);

        mUserName.setText(user.getName());

        String email = user.getEmail();
        // An empty email hides the row with GONE, so it takes no space. The else branch makes the
        // row visible again, which matters when the same view is rendered later for a user who has
        // an email.
        if (StringUtils.isEmpty(email)) {
            mUserEmail.setVisibility(GONE);
        } else {
            mUserEmail.setText(email);
            mUserEmail.setVisibility(VISIBLE);
        }
    }
}
