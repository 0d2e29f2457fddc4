/*
 * Wraps a BanjoImageView in an inflated layout with a share button, a mask, a user avatar button,
 * a play button and a video container. The overlays appear only once the image for the current URL
 * has loaded. renderUpdate stores the SocialUpdate, resets video state through renderVideoView and
 * asks ImageCache to load the video thumbnail or photo into this view. load tags the inner image
 * view with its URL so that callbacks for an earlier URL are ignored. The share button builds a
 * share page URL from the stored update and starts a BanjoShare video or image share; when the
 * update has a video, the play button opens it.
 */
package com.ralvozo.android.widget.imageview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.AbstractActivity;
import com.ralvozo.android.activity.VideoActivity;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.network.imagecache.CacheType;
import com.ralvozo.android.network.imagecache.ImageCache;
import com.ralvozo.android.network.imagecache.ImageOperation;
import com.ralvozo.android.network.imagecache.ImageType;
import com.ralvozo.android.network.imagecache.LoadPolicy;
import com.ralvozo.android.util.ImageUtils;
import com.ralvozo.android.util.IntentUtils;
import com.ralvozo.android.util.VideoUtils;
import com.ralvozo.android.util.analytics.AnalyticsUtil;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.util.share.BanjoShare;
import com.ralvozo.android.util.share.ShareUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

public class ShareableImageView extends RelativeLayout {

    /**
     * Appended only to video share URLs, filled with the encoded thumbnail URL of mUpdate.
     */
    private static final String SHARE_VIDEO_THUMB_PARAM = "&thumb=%s";

    private BanjoImageView mImageView;

    private View mShareButton;
    private View mPhotoMask;

    private BanjoImageView mUserButton;
    private View mPlayButton;
    private ViewGroup mVideoContainer;

    /**
     * Set by renderUserButton and read when an image loads; nothing in this class sets it back to
     * false.
     */
    private boolean mShowUserButton;
    /**
     * Null when the current update has no video; it decides between video and photo sharing and
     * whether the play button appears.
     */
    private String mVideoUrl;

    /**
     * Stored by renderUpdate; the share dialogs and the play button read it.
     */
    private SocialUpdate mUpdate;

    private float mDensity;

    public ShareableImageView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ShareableImageView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShareableImageView(final Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflates into this layout, so the child lookups below need the layout to supply these ids,
     * with image and user_button being BanjoImageViews.
     */
    private void init(final Context context) {
        mDensity = context.getResources().getDisplayMetrics().density;
        LayoutInflater.from(context).inflate(R.layout.widget_shareable_image, this, true);

        mImageView = (BanjoImageView) findViewById(R.id.image);
        mShareButton = findViewById(R.id.share_button);
        mPhotoMask = findViewById(R.id.share_button_container);
        mShareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String analyticsTag = getAnalyticsTag();

                boolean hasVideo = !TextUtils.isEmpty(mVideoUrl);
                final String tagString;
                if (hasVideo) {
                    tagString = "Video Share";
                } else {
                    tagString = "Photo Share";
                }

                // The event name comes from the hosting activity's class name; the analytics tag
                // is passed as an extra argument only when one is set.
                if (TextUtils.isEmpty(analyticsTag)) {
                    BanjoAnalytics.tagEvent(getContext().getClass().getSimpleName(), tagString + " Button Click");
                } else {
                    BanjoAnalytics.tagEvent(getContext().getClass().getSimpleName(), tagString + " Button Click", getAnalyticsTag());
                }

                // video or image share
                if (hasVideo) {
                    showVideoShareDialog();
                } else {
                    showImageShareDialog();
                }
            }
        });

        mPlayButton = findViewById(R.id.play_button);
        mPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        mVideoContainer = (ViewGroup) findViewById(R.id.video_container);
        mUserButton = (BanjoImageView) findViewById(R.id.user_button);
    }

    //
    // Public methods
    //

    public void renderUserButton(final SocialUpdate socialUpdate) {
        mShowUserButton = true;
        // Loaded as a PROFILE image with error_user as its error image; the button itself stays
        // hidden until the main image's onImageLoaded shows it.
        ImageCache.loadUrl(socialUpdate.getUser().getImageThumbUrl())
                .imageType(ImageType.PROFILE)
                .error(R.drawable.error_user).into(mUserButton);
        mUserButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startUserActivity(socialUpdate);
            }
        });
        mImageView.setBackgroundResource(R.drawable.photo_frame_background);
    }

    public void clearImageView() {
        // Clearing the tag first makes callbacks still pending for the old URL fail their tag
        // check.
        mImageView.setTag(null);
        mImageView.clearImageView();
    }

    public void load(final ImageOperation imageOperation) {
        // mask: only reset if the image has been changed and not error (prevents masks from
        // flickering on drawable updates)
        if ((imageOperation.url == null || !imageOperation.url.equals(mImageView.getTag())) && !mImageView.isError()) {
            mPhotoMask.setBackgroundResource(R.color.transparent);
            mShareButton.setVisibility(GONE);
            mUserButton.setVisibility(GONE);
            mPlayButton.setVisibility(GONE);
        }

        // Set before the callbacks are replaced so their tag checks see the new URL; each load
        // installs a fresh callbacks object that captures its own operation.
        mImageView.setTag(imageOperation.url);
        mImageView.setImageLoadCallbacks(new BanjoImageView.ImageLoadCallbacks() {
            @Override
            public void onImageLoaded(String url) {
                // Compared exactly, with case, even though BanjoImageView matched the URL ignoring
                // case.
                if (url != null && url.equals(mImageView.getTag())) {
                    mShareButton.setVisibility(VISIBLE);
                    // mask
                    mPhotoMask.setBackgroundResource(R.drawable.photo_feed_mask);
                    // user button
                    mUserButton.setVisibility(mShowUserButton ? VISIBLE : GONE);
                    // video play button
                    mPlayButton.setVisibility(!TextUtils.isEmpty(mVideoUrl) ? VISIBLE : GONE);
                }
            }

            @Override
            public void onImageLoadError() {
                // Uses the URL captured from this load, since the error callback carries none; it
                // also clears this layout's own click listener.
                if (imageOperation.url != null && imageOperation.url.equals(mImageView.getTag())) {
                    mPhotoMask.setBackgroundResource(R.color.transparent);
                    mShareButton.setVisibility(GONE);
                    mUserButton.setVisibility(GONE);
                    mPlayButton.setVisibility(GONE);
                    setOnClickListener(null);
                }
            }
        });

        imageOperation.into(mImageView);
    }

    //
    // Private methods
    //

    private String getShareUrl(String imageUrl, String providerName, String downloadLink, boolean video) {
        String urlToShare = imageUrl;

        // encode image url
        urlToShare = getEncodedString(urlToShare);

        String shareUrl;
        if (video) {
            shareUrl = String.format("http://share.example/m/video/?url=%s&name=%s&locale=%s",
                    urlToShare, Me.get().getUrlEncodedName(), Locale.getDefault().toString());

            // append image thumbnail to url
            shareUrl += String.format(SHARE_VIDEO_THUMB_PARAM, getEncodedString(mUpdate.getVideoThumbUrl()));
        } else {
            shareUrl = String.format("http://share.example/m/photo/?url=%s&name=%s&locale=%s",
                    urlToShare, Me.get().getUrlEncodedName(), Locale.getDefault().toString());
        }

        // append download link of update to url
        if (!TextUtils.isEmpty(downloadLink)) {
            String encodedLink = getEncodedString(downloadLink);
            String encodedName = getEncodedString(providerName);
            String titleSource = ShareUtils.getSourceParam(null, mUpdate);
            shareUrl += String.format("&source=%s&source_name=%s&source_link=%s",
                    titleSource, encodedName, encodedLink);
        }

        return shareUrl;
    }

    /**
     * Null or empty input gives "". For example, "a&b=c" becomes "a%26b%3Dc" and a space becomes
     * "+". If the charset is unsupported, the raw string is returned.
     */
    private String getEncodedString(String toEncode) {
        String encodedString;
        if (TextUtils.isEmpty(toEncode)) {
            encodedString = "";
        } else {
            try {
                encodedString = URLEncoder.encode(toEncode, "utf8");
            } catch (UnsupportedEncodingException e) {
                encodedString = toEncode;
                e.printStackTrace();
            }
        }
        return encodedString;
    }

    private void showImageShareDialog() {
        // Without a stored update, latitude and longitude stay 0 and the shared URL is the one
        // loaded in the image view.
        double lat = 0, lon = 0;
        String providerName = null;
        String providerLink = null;
        String imageUrl = getUrl();

        if (mUpdate != null) {
            lat = mUpdate.getLatitude();
            lon = mUpdate.getLongitude();
            providerName = mUpdate.getPrimaryProviderName();
            providerLink = mUpdate.getProviderDownloadLink();
            // The share URL then uses the update's image URL, while the deep link and imageUrl
            // below still use getUrl(), the URL loaded in the view.
            imageUrl = mUpdate.getImageUrl();
        }

        // Get a update share link
        String urlShort = getShareUrl(imageUrl, providerName, providerLink, false);

        String tag = ShareUtils.getSourceParam(null, mUpdate);

        new BanjoShare.Builder(getActivity(), getAnalyticsTag()).type(ShareUtils.ShareType.IMAGE)
                .dialogTitle(R.string.share)
                .text(R.string.share_text, "share.args.shorturl")
                .twitterText(R.string.share_text_twitter)
                .subject(R.string.share_email_subject)
                .url(urlShort)
                .latitude(lat)
                .longitude(lon)
                .facebookHint(getActivity().getString(R.string.share_photo_hint))
                .callToAction("VIEW")
                .deepLink(ShareUtils.getDeepLink(getUrl(), tag, providerName, providerLink))
                .imageUrl(getUrl())
                .build().start();
    }

    private void showVideoShareDialog() {
        // Reads mUpdate directly, so an update must have been stored by renderUpdate first.
        String providerName = mUpdate.getPrimaryProviderName();
        String providerLink = mUpdate.getProviderDownloadLink();
        // Get a update share link
        String urlShort = getShareUrl(mVideoUrl, providerName, providerLink, true);

        String tag = ShareUtils.getSourceParam(null, mUpdate);

        new BanjoShare.Builder(getActivity(), getAnalyticsTag()).type(ShareUtils.ShareType.VIDEO)
                .dialogTitle(R.string.share)
                .text(R.string.video_share_text, "share.args.shorturl")
                .twitterText(R.string.video_share_twitter)
                .subject(R.string.video_share_subject)
                .url(urlShort)
                .facebookHint(getActivity().getString(R.string.share_video_hint))
                .callToAction("VIEW")
                .deepLink(ShareUtils.getVideoDeepLink(mVideoUrl, tag, providerName, providerLink))
                .build().start();
    }

    private AbstractActivity getActivity() {
        // The hosting context must be an AbstractActivity, or this cast throws ClassCastException.
        return (AbstractActivity)getContext();
    }

    //
    // Setters/Getters
    //

    public String getUrl() {
        // Null after clearImageView, since the inner view then forgets its URL.
        return mImageView.getImageUrl();
    }

    public String getAnalyticsTag() {
        // The tag lives on the inner image view, so this layout's getter and setter just pass
        // through to it.
        return mImageView.getAnalyticsTag();
    }

    public void setAnalyticsTag(String analyticsTag) {
        mImageView.setAnalyticsTag(analyticsTag);
    }

    public void renderVideoView(final SocialUpdate update) {
        // reset the video view
        mVideoUrl = null;

        if (update.hasVideo()) {
            mVideoUrl = update.getVideoUrl();

            // if same video object skip to avoid extra buffering
            if (!TextUtils.equals((String) mVideoContainer.getTag(), mVideoUrl)) {
                // The first child is assumed to be a VideoView; its playback is stopped before the
                // container is emptied.
                if (mVideoContainer.getChildCount() > 0) {
                    VideoView videoView = (VideoView) mVideoContainer.getChildAt(0);
                    videoView.stopPlayback();
                }
                mImageView.setVisibility(View.VISIBLE);
                mVideoContainer.removeAllViews();

                // Replaces the play listener for each new video URL, so a click acts on this
                // update.
                mPlayButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String videoUrl = update.getVideoUrl();
                        // A direct link opens VideoActivity with the source details of mUpdate.
                        // Otherwise VideoUtils tries to resolve the URL, and only if it cannot is
                        // a generic video intent started. The click is logged either way, with the
                        // direct-link flag.
                        if (update.isDirectVideoLink()) {
                            VideoActivity.start(getContext(), mVideoUrl,
                                    ShareUtils.getSourceParam(null, mUpdate),
                                    mUpdate.getPrimaryProviderName(),
                                    mUpdate.getProviderDownloadLink());
                        } else if (!TextUtils.isEmpty(videoUrl)) {
                            boolean canResolve = VideoUtils.resolveUrl(videoUrl, (Activity) getContext());
                            if (!canResolve) {
                                getContext().startActivity(IntentUtils.getVideoIntent(videoUrl));
                            }
                        }

                        HashMap<String, String> videoInfo = AnalyticsUtil.getParamMap("Video Play Click",
                                Pair.create("Direct Link", String.valueOf(update.isDirectVideoLink())));
                        BanjoAnalytics.tagEvent(getAnalyticsTag(), videoInfo);
                    }
                });
            }
        } else {
            // No video: drop any player and the container tag, and make sure the image is visible
            // again.
            mVideoContainer.removeAllViews();
            mVideoContainer.setTag(null);
            mImageView.setVisibility(View.VISIBLE);
        }
        mVideoContainer.setBackgroundResource(R.color.transparent);

    }

    public void renderUpdate(final SocialUpdate update, LoadPolicy policy, CacheType cacheType) {
        // Stored before renderVideoView because the play and share listeners read mUpdate.
        mUpdate = update;
        renderVideoView(mUpdate);

        // render image
        if (!update.hasImage() && !update.hasVideo()) {
            setVisibility(GONE);
            clearImageView();
        } else {
            // When an update has both, the video thumbnail is shown rather than the image.
            String url = update.hasVideo() ? update.getVideoThumbUrl() : update.getImageUrl();
            ImageCache.loadUrl(url).loadPolicy(policy).cacheType(cacheType).into(this);
            setVisibility(VISIBLE);
        }
    }

    /**
     * Height is the smallest of the screen's short side, the given width and half the screen
     * height, minus 20 dp. Example: a 1080x1920 screen, width 1000 and density 3 give min(1080,
     * 1000, 960) - 60 = 900 px, with a 30 px bottom margin. The params are LinearLayout ones, so
     * the gravity and margin apply under a LinearLayout parent.
     */
    public void setImageViewLayoutParams(int width) {
        int paddingPx = (int) (20 * mDensity);
        int bottomMarginPx = (int) (10 * mDensity);

        // calculate height, don't exceed 1/2 of the screen height
        int minUpdateWidth = Math.min(ImageUtils.getDisplayWidth(), ImageUtils.getDisplayHeight());
        minUpdateWidth = Math.min(minUpdateWidth, width);
        minUpdateWidth = Math.min(ImageUtils.getDisplayHeight() / 2, minUpdateWidth) - paddingPx;

        LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, minUpdateWidth);
        imageViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        imageViewParams.bottomMargin = bottomMarginPx;
        setLayoutParams(imageViewParams);
    }


}
