/*
 * A media tile that loads an image and, once loading succeeds, decides what a tap does. A
 * non-empty video URL shows the play overlay and opens the video player. Otherwise, when the image
 * has been marked clickable, a tap opens the full-size image. On a load error the tile gets a gray
 * background instead. render resets this state on every call, and click handling is set only from
 * the load-success callback.
 */
package com.ralvozo.android.view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.FullImageActivity;
import com.ralvozo.android.activity.VideoPlayerActivity;
import com.ralvozo.android.fragment.FullImageFragment;
import com.ralvozo.android.imagecache.ImageLoader;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.view.widget.AspectImageView;
import com.ralvozo.android.view.widget.BanjoImageView;

public class MediaButton extends FrameLayout {

    /**
     * Read only inside the load-success callback, so it must be set before the image finishes
     * loading to affect that render.
     */
    private boolean mImageClickable;

    @InjectView(R.id.media_image)
    AspectImageView mMediaImage;

    @InjectView(R.id.video_play_button)
    ImageView mPlayButton;

    public MediaButton(Context context) {
        this(context, null);
    }

    public MediaButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_media_button, this, true);

        ButterKnife.inject(this);
    }

    public void render(final String imageUrl, final String videoUrl, final String tagName) {
        // Clears the overlay, listener and background left by an earlier render, so a second call
        // does not keep the previous media's behavior.
        mPlayButton.setVisibility(View.GONE);
        mMediaImage.setOnClickListener(null);
        mMediaImage.setBackgroundResource(android.R.color.transparent);

        // The listener is replaced on every render. Only the callback for the current image
        // decides clickability, and it closes over this call's URLs.
        mMediaImage.setLoadListener(new BanjoImageView.ImageViewLoadListener() {

            @Override
            public void onImageViewLoadSuccess() {
                boolean hasVideo = StringUtils.isNotEmpty(videoUrl);

                // Example: videoUrl "" gives hasVideo false, which hides the play button and may
                // install the full-image handler below. Any non-empty URL shows the button and
                // plays the video on tap.
                mMediaImage.setClickable(hasVideo);
                mPlayButton.setVisibility(hasVideo ? View.VISIBLE : View.GONE);

                if (hasVideo) {
                    mMediaImage.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            new IntentBuilder(getContext(), VideoPlayerActivity.class)
                                    .withString("extra.video.url", videoUrl)
                                    .withReferrer(tagName)
                                    .startActivity(getContext());
                        }
                    });
                } else {
                    // When neither a video nor a clickable image applies, the listener stays null
                    // from the reset at the start of render.
                    if (isImageClickable()) {
                        mMediaImage.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // start is cast to FragmentActivity, so a full-image tap only
                                // works when this view's context is a FragmentActivity.
                                new IntentBuilder(getContext(), FullImageActivity.class)
                                        .withFragment(FullImageFragment.class, R.id.detail_container)
                                        .popBackstack()
                                        .withReferrer(tagName)
                                        .withString("extra.photo.url", imageUrl)
                                        .start((FragmentActivity) getContext());
                            }
                        });
                    }
                }
            }

            @Override
            public void onImageViewLoadError() {
                // No click handler is set on error, so a failed image stays non-interactive apart
                // from whatever render reset.
                mMediaImage.setBackgroundResource(R.color.background_lighter_gray);
            }
        });

        // The loader's error drawable and the load listener's error callback both act on failure,
        // giving an error image over the gray background.
        ImageLoader.load(imageUrl)
                .error(R.drawable.error_image)
                .into(mMediaImage);
    }

    /**
     * Has no visible effect until the next successful load.
     */
    public void setImageClickable(boolean imageClickable) {
        mImageClickable = imageClickable;
    }

    public boolean isImageClickable() {
        return mImageClickable;
    }
}
