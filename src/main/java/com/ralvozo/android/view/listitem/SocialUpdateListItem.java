/*
 * Shows one social feed post as a list row: the author's image and name, optional media, text with
 * optional translation, a provider icon or download link, a relative time, and optional delete and
 * share controls. The host must pass a share listener to setShareButtonClickListener before the
 * first render. It may call inflateShareBar once to add the share bar and may set a delete
 * listener. render fills every view from a SocialUpdate and wires click handlers that open the
 * video player, the full image or a browser. mUpdate holds the last rendered post, and those
 * handlers read it when clicked.
 */
package com.ralvozo.android.view.listitem;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.BaseActivity;
import com.ralvozo.android.activity.FullImageActivity;
import com.ralvozo.android.activity.PlaceFeedActivity;
import com.ralvozo.android.activity.VideoPlayerActivity;
import com.ralvozo.android.fragment.FullImageFragment;
import com.ralvozo.android.imagecache.ImageLoader;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.SocialAccount;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.model.node.update.FeedItem;
import com.ralvozo.android.model.node.update.SocialUpdate;
import com.ralvozo.android.provider.BanjoConfigurationsProvider;
import com.ralvozo.android.share.OnShareButtonClickListener;
import com.ralvozo.android.util.DateTimeUtils;
import com.ralvozo.android.util.ExperienceUtils;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.ResourceUtils;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.view.widget.TranslateButton;
import com.ralvozo.android.view.widget.UpdateImageView;
import com.ralvozo.android.view.widget.UserImageView;

public class SocialUpdateListItem extends BaseListItem<FeedItem> {

    @InjectView(R.id.banjo_user_image)
    UserImageView mUserImage;
    @InjectView(R.id.user_name)
    TextView mUserName;
    @InjectView(R.id.update_image)
    UpdateImageView mUpdateImage;
    @InjectView(R.id.update_text)
    TextView mUpdateText;
    @InjectView(R.id.translate_button)
    TranslateButton mTranslateButton;
    @InjectView(R.id.provider_icon)
    ImageView mProviderIcon;
    @InjectView(R.id.update_time)
    TextView mUpdateTime;
    @InjectView(R.id.download_link)
    TextView mDownloadLink;
    @InjectView(R.id.delete_button)
    View mDeleteButton;
    @InjectView(R.id.share_bar_stub)
    ViewStub mShareBarStub;

    /**
     * Last rendered post; render compares against it to skip repeat work, and the click handlers
     * read it at click time.
     */
    private SocialUpdate mUpdate;
    private FrameLayout mLikeContainer;
    /**
     * Shared with the update image and the share bar; render and the share container handler
     * dereference it without a null check.
     */
    private OnShareButtonClickListener mShareButtonClickListener;
    /**
     * Stays null until inflateShareBar runs, so render only touches it after the share bar exists.
     */
    private FrameLayout mShareContainer;

    public SocialUpdateListItem(Context context) {
        super(context);

        // Applies the row's foreground drawable once per instance, not on every render.
        setForeground(getResources().getDrawable(R.drawable.foreground_social_update));
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_social_update;
    }

    @Override
    public void render(FeedItem update) {
        // Rendering the same post again is a no-op, so rebinding an unchanged row does not reload
        // images or reshow the translation dialog.
        if (mUpdate != null && mUpdate.equals(update)) {
            return;
        }

        // The cast requires every FeedItem passed here to be a SocialUpdate.
        mUpdate = (SocialUpdate) update;

        final SocialUser user = mUpdate.getUser();

        mUserImage.loadUserImage(user);

        mUserName.setText(user.getName());

        // The delete button is shown only when the post's author id equals the signed-in user's
        // id.
        mDeleteButton.setVisibility(user.getId().equals(Me.get().getMeUser().getId()) ? VISIBLE : GONE);

        mUpdateImage.setVisibility(mUpdate.hasMedia() ? VISIBLE : GONE);
        if (mUpdate.hasMedia()) {
            mUpdateImage.render(mUpdate);
            mUpdateImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mUpdate.hasVideo()) {
                        new IntentBuilder(getContext(), VideoPlayerActivity.class)
                                .withString("extra.video.url", mUpdate.getVideoUrl())
                                .withReferrer(mTagName)
                                .startActivity(getContext());
                    } else {
                        // The cast requires the hosting context to be a BaseActivity. Popping with
                        // a null name and INCLUSIVE clears every entry on its fragment back stack
                        // before the full image opens.
                        BaseActivity activity = (BaseActivity) getContext();
                        activity.getSupportFragmentManager()
                                .popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                        IntentBuilder intentBuilder = new IntentBuilder(getContext(), FullImageActivity.class)
                                .withFragment(FullImageFragment.class, R.id.detail_container)
                                .popBackstack()
                                .withReferrer(mTagName)
                                .withParcelable("extra.social.update", mUpdate);

                        // the place feed keeps the full image on the back stack
                        if (getContext() instanceof PlaceFeedActivity) {
                            intentBuilder.addToBackstack();
                        }

                        intentBuilder.start((FragmentActivity) getContext());
                    }
                }
            });
        } else {
            // Clears any handler left from an earlier post that had media, so tapping the hidden
            // image does nothing.
            mUpdateImage.setOnClickListener(null);
        }

        mUpdateText.setText(mUpdate.getText());
        // The text is set even when blank and then hidden, so a row reused for a text-less post
        // shows no stale text.
        mUpdateText.setVisibility(StringUtils.isNotBlank(mUpdate.getText()) ? VISIBLE : GONE);

        // The remote config can turn translation off, in which case the button is hidden and the
        // first-use dialog is skipped.
        boolean isTranslationEnabled = !BanjoConfigurationsProvider.get().getConfig().isTranslationDisabled();
        if (isTranslationEnabled) {
            mTranslateButton.setTagName(mTagName);

            boolean isForeignLanguage = mUpdate.isForeignLanguage();
            mTranslateButton.setVisibility(isForeignLanguage ? VISIBLE : GONE);
            if (isForeignLanguage) {
                mTranslateButton.setTranslateTextView(mUpdateText);

                // we only want to show the first UX
                if (ExperienceUtils.shouldShowExperience("viral.key.translation")) {
                    // Inflating with this row as parent but attachToRoot false gives the content
                    // layout params without adding it to the row; the dialog hosts it instead.
                    View content = LayoutInflater.from(getContext()).inflate(R.layout.view_translation_ux, this, false);
                    View button = content.findViewById(R.id.translate_ux_button);
                    // The button inside the dialog is only an illustration, so it does not react
                    // to taps.
                    button.setClickable(false);
                    // Below Honeycomb the label color is forced to white; on newer API levels the
                    // layout's own color is kept.
                    if (!ResourceUtils.isApiGreaterThanOrEqual(Build.VERSION_CODES.HONEYCOMB)) {
                        TextView textView = ButterKnife.findById(content, R.id.translate_label);
                        textView.setTextColor(ResourceUtils.getColor(android.R.color.white));
                    }

                    // The dialog cannot be cancelled with back or an outside tap; the OK button
                    // has a null listener and only dismisses it.
                    new AlertDialog.Builder(getContext())
                            .setTitle(R.string.translate)
                            .setView(content)
                            .setCancelable(false)
                            .setNeutralButton(android.R.string.ok, null)
                            .show();

                    // Stores false under the same key that shouldShowExperience checked above,
                    // after the dialog is shown.
                    ExperienceUtils.setShowExperience("viral.key.translation", false);
                    BanjoAnalytics.tag(mTagName, "Show", "Translate First UX");
                }
            }
        } else {
            mTranslateButton.setVisibility(GONE);
        }

        final SocialAccount primaryAccount = mUpdate.getPrimaryAccount();
        // The download link appears only when the account has no social provider and a non-empty
        // download URL. The label is filled with the provider's name.
        if (primaryAccount.getSocialProvider() == null
                && StringUtils.isNotEmpty(primaryAccount.getProviderDownloadUrl())) {
            mDownloadLink.setVisibility(VISIBLE);
            mDownloadLink.setText(getResources().getString(R.string.download_provider, primaryAccount.getProviderName()));
            // The handler captures this render's primaryAccount, and each render installs a new
            // one, so the URL always matches the current post.
            mDownloadLink.setOnClickListener(new View.OnClickListener() {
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

        ImageLoader.load(primaryAccount.getProviderIconUrl(), ImageLoader.ImageType.ICON).utility().into(mProviderIcon);

        // Converts the creation time in milliseconds to text relative to now. It is computed only
        // at render time and does not update while the row is on screen.
        String relativeToNowString = DateTimeUtils.getRelativeToNowString(mUpdate.getCreatedAt().getTime());
        mUpdateTime.setText(relativeToNowString);

        if (mLikeContainer != null) {
            mLikeContainer.setSelected(mUpdate.isShared());
        }

        // Hands the current post to the shared share listener so that share taps act on this row's
        // post.
        mShareButtonClickListener.setUpdate(mUpdate);

        if (mShareContainer != null) {
            Place place = mUpdate.getPlace();
            boolean isPlaceEvent = place != null && place.isEvent();
            // The share bar shows when the post's place is an event or the post has media; a null
            // place counts as not an event.
            mShareContainer.setVisibility(isPlaceEvent || mUpdate.hasMedia() ? VISIBLE : GONE);
        }
    }

    /**
     * Returns null until render has run once.
     */
    public SocialUpdate getUpdate() {
        return mUpdate;
    }

    /**
     * Must be called before the first render. The same listener is also forwarded to the update
     * image.
     */
    public void setShareButtonClickListener(OnShareButtonClickListener shareButtonClickListener) {
        mShareButtonClickListener = shareButtonClickListener;
        mUpdateImage.setShareButtonClickListener(mShareButtonClickListener);
    }

    public void setDeleteButtonListener(OnClickListener listener) {
        mDeleteButton.setOnClickListener(listener);
    }

    /**
     * A ViewStub can be inflated only once, so calling this a second time fails. The share
     * container it finds becomes the target of render's visibility changes.
     */
    public void inflateShareBar() {
        View root = mShareBarStub.inflate();
        mShareContainer = ButterKnife.findById(root, R.id.share_container);
        mShareContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BanjoAnalytics.tag(mTagName, "Click", "Share Post");
                // Sets the listener's tag name right before delegating, because the same listener
                // is also shared with the update image.
                mShareButtonClickListener.setTagName("Share Post Button");
                mShareButtonClickListener.onClick(v);
            }
        });
    }
}
