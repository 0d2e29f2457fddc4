/*
 * A drawer header that shows the signed-in user's name and a circular avatar. The layout is
 * inflated and bound once in the constructor. Content appears only when refresh is called, which
 * reads the current user from Me each time.
 */
package com.ralvozo.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.imagecache.ImageLoader;
import com.ralvozo.android.imagecache.transformation.CropCircleTransformation;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.node.MeUser;

public class MyProfileDrawerItem extends FrameLayout {

    @InjectView(R.id.user_name)
    TextView mUserName;

    @InjectView(R.id.user_image)
    ImageView mUserImage;

    public MyProfileDrawerItem(Context context) {
        super(context);

        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context)
                .inflate(R.layout.view_my_profile_drawer,
                        this, true);
        ButterKnife.inject(this);
    }

    /**
     * Reads Me on each call, so calling it again picks up a changed name or image. The avatar is
     * cropped to a circle, with a placeholder user image shown if loading fails.
     */
    public void refresh() {
        MeUser meUser = Me.get().getMeUser();
        mUserName.setText(meUser.getName());

        ImageLoader.load(meUser.getImageUrl(), ImageLoader.ImageType.ICON)
                .utility()
                .transform(new CropCircleTransformation())
                .error(R.drawable.error_user)
                .into(mUserImage);
    }

}
