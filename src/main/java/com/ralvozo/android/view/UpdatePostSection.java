/*
 * Renders the body of a social update. This covers its text with links, a translate button, and a
 * media image that opens a video player or a full-size image. It also shows the provider icon, a
 * download link for unsupported providers, and a relative timestamp. Widgets are injected in
 * onFinishInflate, so the section must be inflated from XML before render is called. render then
 * sets every part from one SocialUpdate and the referrer tag passed with it.
 * setShareButtonClickListener forwards a share handler to the image widget.
 */
package com.ralvozo.android.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.FullImageActivity;
import com.ralvozo.android.activity.VideoPlayerActivity;
import com.ralvozo.android.fragment.FullImageFragment;
import com.ralvozo.android.imagecache.ImageLoader;
import com.ralvozo.android.model.node.SocialAccount;
import com.ralvozo.android.model.node.update.SocialUpdate;
import com.ralvozo.android.provider.BanjoConfigurationsProvider;
import com.ralvozo.android.share.OnShareButtonClickListener;
import com.ralvozo.android.social.SocialProvider;
import com.ralvozo.android.util.DateTimeUtils;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.ResourceUtils;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.util.linkify.SocialLinkify;
import com.ralvozo.android.view.widget.TranslateButton;
import com.ralvozo.android.view.widget.UpdateImageView;

import java.util.Date;

public class UpdatePostSection extends LinearLayout {

    @InjectView(R.id.social_update_text)
    TextView mUpdateText;

    @InjectView(R.id.social_update_image)
    UpdateImageView mUpdateImage;

    @InjectView(R.id.social_update_icon)
    ImageView mUpdateIcon;

    @InjectView(R.id.social_update_time)
    TextView mUpdateTime;

    @InjectView(R.id.download_link)
    TextView mDownloadLink;

    @InjectView(R.id.translate_button)
    TranslateButton mTranslateButton;

    public UpdatePostSection(Context context) {
        super(context);
    }

    public UpdatePostSection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
    public UpdatePostSection(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * onFinishInflate runs after the XML children are added, which is the first point at which
     * their ids can be found. A section built by a constructor alone keeps null widget fields.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this);
    }

    /**
     * Each part sets its visibility both ways, so render can run again on the same view with a
     * different update; the time text is the exception.
     */
    public void render(final SocialUpdate update, final String tagName) {
        // get data
        String text = update.getText();
        final SocialAccount primaryAccount = update.getPrimaryAccount();

        // text
        if (StringUtils.isEmpty(text)) {
            mUpdateText.setVisibility(GONE);
        } else {
            mUpdateText.setText(text);
            mUpdateText.setVisibility(VISIBLE);
            // add links
            if (primaryAccount != null && primaryAccount.getSocialProvider() == SocialProvider.TWITTER) {
                SocialLinkify.addLinks(mUpdateText, SocialLinkify.ALL);
            } else {
                SocialLinkify.addLinks(mUpdateText, SocialLinkify.WEB_URLS | SocialLinkify.EMAIL_ADDRESSES | SocialLinkify.PHONE_NUMBERS);
            }

        }

        // translation
        if (BanjoConfigurationsProvider.get().getConfig().isTranslationDisabled() == false) {
            mTranslateButton.setTagName(tagName);

            final boolean foreignLanguage = update.isForeignLanguage();
            mTranslateButton.setVisibility(foreignLanguage ? VISIBLE : GONE);
            if (foreignLanguage) {
                mTranslateButton.setTranslateTextView(mUpdateText);
            }
        } else {
            mTranslateButton.setVisibility(GONE);
        }

        // image
        if (update.hasMedia()) {
            int widthAspect = ResourceUtils.getInteger(R.integer.update_image_width_aspect);
            int heightAspect = ResourceUtils.getInteger(R.integer.update_image_height_aspect);
            // The width and height aspect values come from integer resources rather than being
            // fixed in code.
            mUpdateImage.setAspectRatio(widthAspect, heightAspect);
            mUpdateImage.render(update);
            mUpdateImage.setVisibility(VISIBLE);

            // add click listener
            mUpdateImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Video is checked at tap time. A video launches VideoPlayerActivity with the
                    // thumbnail and video URLs. Anything else opens FullImageActivity hosting
                    // FullImageFragment in detail_container, added to the back stack.
                    if (update.hasVideo()) {
                        new IntentBuilder(getContext(), VideoPlayerActivity.class)
                                .withString("extra.photo.url", update.getVideoThumbUrl())
                                .withString("extra.video.url", update.getVideoUrl())
                                .withReferrer(tagName)
                                .startActivity(getContext());
                    } else {
                        // The cast requires the view's context to be a FragmentActivity; any other
                        // context makes this click throw ClassCastException.
                        new IntentBuilder(getContext(), FullImageActivity.class)
                                .withFragment(FullImageFragment.class, R.id.detail_container)
                                .addToBackstack()
                                .withString("extra.photo.url", update.getImageUrl())
                                .withReferrer(tagName)
                                .start((FragmentActivity) getContext());
                    }
                }
            });

        } else {
            mUpdateImage.setVisibility(GONE);
            // Clearing the listener stops the hidden image from opening media from an earlier
            // render.
            mUpdateImage.setOnClickListener(null);
        }

        // provider
        if (primaryAccount != null) {
            ImageLoader.load(primaryAccount.getProviderIconUrl(), ImageLoader.ImageType.ICON)
                    .error(R.drawable.error_image)
                    .into(mUpdateIcon);
            mUpdateIcon.setVisibility(VISIBLE);

            // if the provider isn't supported
            if (primaryAccount.getSocialProvider() == null && StringUtils.isNotEmpty(primaryAccount.getProviderDownloadUrl())) {
                mDownloadLink.setVisibility(VISIBLE);
                mDownloadLink.setText(getResources().getString(R.string.download_provider, primaryAccount.getProviderName()));
                mDownloadLink.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new IntentBuilder()
                                .withAction(Intent.ACTION_VIEW)
                                .setData(Uri.parse(primaryAccount.getProviderDownloadUrl()))
                                .startActivity(getContext());
                    }
                });
            } else {
                mDownloadLink.setVisibility(GONE);
            }
        } else { // provider doesn't exist at all
            mUpdateIcon.setVisibility(GONE);
            mDownloadLink.setVisibility(GONE);
        }

        // time
        Date date = update.getCreatedAt();
        // A null date leaves mUpdateTime unchanged, so text from an earlier render can remain.
        if (date != null) {
            String timeStr = DateTimeUtils.getRelativeToNowString(date.getTime());
            mUpdateTime.setText(timeStr);
        }
    }

    /**
     * mUpdateImage is set only by injection, so call this after the section has been inflated.
     */
    public void setShareButtonClickListener(OnShareButtonClickListener listener) {
        mUpdateImage.setShareButtonClickListener(listener);
    }
}
