/*
 * A round user avatar with a badge. The constructor inflates the layout and binds both child
 * views. load then fetches the image into the circle-cropped view and sets the badge from the
 * result. The badge and the error flag are set only by the load listener, so they change only
 * after the loader reports back.
 */
package com.ralvozo.android.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.imagecache.ImageLoader;
import com.ralvozo.android.imagecache.transformation.CropCircleTransformation;
import com.ralvozo.android.model.node.SocialUser;

public class UserImageView extends RelativeLayout {

    @InjectView(R.id.user_image)
    BanjoImageView mUserImage;
    @InjectView(R.id.banjo_icon)
    View mBanjoIcon;

    private boolean mHasStroke;
    private boolean mError;

    public UserImageView(Context context) {
        this(context, null);
    }

    public UserImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflation and binding must come before any load call, since load touches mBanjoIcon and
        // mUserImage.
        init(context);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UserImageView, 0, 0);
            // The stroke is off when no attrs are given.
            mHasStroke = a.getBoolean(R.styleable.UserImageView_hasStroke, false);
            a.recycle();
        }
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_user_image, this, true);
        ButterKnife.inject(this);
    }

    public void loadUserImage(SocialUser user) {
        load(user.isActive(), user.getImageUrl(), R.drawable.error_user);
    }

    public void load(final boolean active, String imageUrl, int error) {
        // Reset before every load so a badge or error left from an earlier image does not show
        // while the new one loads.
        mError = false;
        mBanjoIcon.setVisibility(GONE);
        mUserImage.setLoadListener(new BanjoImageView.ImageViewLoadListener() {

            @Override
            public void onImageViewLoadSuccess() {
                // The badge shows only for an active user whose image loaded; a failed load keeps
                // it hidden.
                if (active) {
                    mBanjoIcon.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onImageViewLoadError() {
                mBanjoIcon.setVisibility(GONE);
                mError = true;
            }
        });

        // A failed image is replaced by the error drawable, and the stroke flag read in the
        // constructor is passed to the circle crop.
        ImageLoader.load(imageUrl, ImageLoader.ImageType.ICON).error(error).transform(new CropCircleTransformation(hasStroke())).into(mUserImage);
    }

    public boolean isError() {
        return mError;
    }

    public boolean hasStroke() {
        return mHasStroke;
    }
}
