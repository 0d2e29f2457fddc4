/*
 * An image tile for a social update with overlay controls. render hides the overlays, loads the
 * update's display image, and uses a load listener to show the share button, the optional user
 * image and the play button only after a successful load, or to grey the tile and set mFailed on
 * error. mFailed gates the click listener wrapped by setOnClickListener, and tapping the user
 * image opens the update in its own activity.
 */
package com.ralvozo.android.view.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.SocialUpdateActivity;
import com.ralvozo.android.fragment.SocialUpdateFragment;
import com.ralvozo.android.imagecache.ImageLoader;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.model.node.update.FeedItem;
import com.ralvozo.android.model.node.update.SocialUpdate;
import com.ralvozo.android.share.OnShareButtonClickListener;
import com.ralvozo.android.util.IntentBuilder;

public class UpdateImageView extends FrameLayout {

    @InjectView(R.id.image) AspectImageView mUpdateImage;
    @InjectView(R.id.banjo_user_image) UserImageView mUserImage;
    @InjectView(R.id.share_image) ImageView mShareButton;
    @InjectView(R.id.video_play_button) View mPlayButton;

    /**
     * Read during render and again in the load callback, so it must be set before render for the
     * user image to load and appear.
     */
    private boolean mShouldShowUserImage;
    private OnShareButtonClickListener mShareButtonClickListener;
    private OnClickListener mOnClickListener;
    /**
     * True after the latest image load failed. It is cleared at the start of each render and
     * checked by the click wrapper.
     */
    private boolean mFailed;

    public UpdateImageView(Context context) {
        this(context, null);
    }

    public UpdateImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpdateImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_update_image, this, true);
        ButterKnife.inject(this);
        setForeground(getResources().getDrawable(R.drawable.background_social_image));
    }

    public void render(final SocialUpdate update) {
        render(update, null);
    }

    public void render(final SocialUpdate update, final Fragment fragment) {
        // Every overlay is hidden and the error background cleared first, so a reused tile shows
        // nothing from its previous update until the new image loads.
        mFailed = false;
        mShareButton.setVisibility(View.GONE);
        mUserImage.setVisibility(View.GONE);
        mPlayButton.setVisibility(View.GONE);
        mUpdateImage.setBackgroundResource(android.R.color.transparent);

        if (shouldShowUserImage()) {
            SocialUser user = update.getUser();
            mUserImage.loadUserImage(user);
        }
        // The share listener must be set before render to be given this update.
        if (mShareButtonClickListener != null) {
            mShareButtonClickListener.setUpdate(update);
        }

        mUpdateImage.setLoadListener(new BanjoImageView.ImageViewLoadListener() {
            @Override
            public void onImageViewLoadSuccess() {
                mShareButton.setVisibility(View.VISIBLE);
                if (shouldShowUserImage()) {
                    mUserImage.setVisibility(View.VISIBLE);
                }
                // The play button shows only for items of the social update type that have video;
                // for any other item it stays hidden.
                mPlayButton.setVisibility(update.getItemType() == FeedItem.FeedItemType.SOCIAL_UPDATE && update.hasVideo() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onImageViewLoadError() {
                // On error the tile shows a grey background, all overlays are hidden, and clicks
                // are blocked until the next render.
                mUpdateImage.setBackgroundResource(R.color.background_lighter_gray);
                mShareButton.setVisibility(View.GONE);
                mUserImage.setVisibility(View.GONE);
                mPlayButton.setVisibility(View.GONE);
                mFailed = true;
            }
        });

        ImageLoader.load(update.getDisplayImageUrl())
                .error(R.drawable.error_image)
                .into(mUpdateImage);

        // Replaced on each render, so a tap opens the update rendered last. getContext must be a
        // FragmentActivity or the cast throws. 300 is the request code, and fragment is null when
        // the one-argument render was used.
        mUserImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new IntentBuilder(getContext(), SocialUpdateActivity.class)
                        .withFragment(SocialUpdateFragment.class, "fragment.tag.updates.update", R.id.detail_container)
                        .popBackstack()
                        .disableTransition()
                        .withParcelable("extra.social.update", update)
                        .startForResult(fragment, (FragmentActivity) getContext(), 300);
            }
        });
    }

    private boolean shouldShowUserImage() {
        return mShouldShowUserImage;
    }

    public void setShouldShowUserImage(boolean showUserImage) {
        mShouldShowUserImage = showUserImage;
    }

    public void setShareButtonClickListener(OnShareButtonClickListener shareButtonClickListener) {
        mShareButtonClickListener = shareButtonClickListener;
        mShareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag name is set on each click just before the click is delegated.
                mShareButtonClickListener.setTagName("Photo Share Button");
                mShareButtonClickListener.onClick(v);
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
        // The caller's listener is stored in a field and the view registers a wrapper instead, so
        // clicks are dropped while the image is in a failed state or when no listener is set.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mFailed && mOnClickListener != null) {
                    mOnClickListener.onClick(view);
                }
            }
        });
    }

    /**
     * Passes the ratio straight to the update image view.
     */
    public void setAspectRatio(int widthRatio, int heightRatio) {
        mUpdateImage.setAspectRatio(widthRatio, heightRatio);
    }
}
