/*
 * Reply screen for a social update: on Twitter it posts a reply tweet with an optional photo and
 * location, and on other providers it posts a comment. A reply with a photo is handed to
 * TwitterReplyUploadService and the screen closes at once. Other replies go through the base
 * class's request and progress dialog. When the screen is launched with service options, the draft
 * text, location choice and photo are restored from them.
 */
package com.ralvozo.android.fragment.social;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;

import com.ralvozo.android.R;
import com.ralvozo.android.http.BaseRequest;
import com.ralvozo.android.http.social.PostTweetRequest;
import com.ralvozo.android.http.social.SocialCommentRequest;
import com.ralvozo.android.model.node.SocialAccount;
import com.ralvozo.android.model.node.update.SocialUpdate;
import com.ralvozo.android.service.TwitterReplyUploadService;
import com.ralvozo.android.social.SocialProvider;

import java.io.File;

public class SocialReplyFragment extends BaseSocialFragment {

    private SocialUpdate mUpdate;

    /**
     * Set only when options arrive in the extras or in saved state; it then holds the draft text,
     * the photo path and the location flag to restore.
     */
    private TwitterReplyUploadService.Options mOptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            mUpdate = getExtras().getParcelable("extra.social.update");
            mOptions = getExtras().getParcelable("twitter.extra.options");
        }
        else {
            mUpdate = savedInstanceState.getParcelable("extra.social.update");
            mOptions = savedInstanceState.getParcelable("twitter.extra.options");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("extra.social.update", mUpdate);
        outState.putParcelable("twitter.extra.options", mOptions);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after the base class has set up the views, so the restored check state and photo
        // replace the defaults.
        if (mOptions != null) {
            mLocationCheckBox.setChecked(mOptions.mLocationEnabled);

            // Loads the saved photo path into the picker; onPhotoPicked then shows that photo on
            // the photo button.
            mImagePicker.setImageUri(mOptions.mPhotoPath);
            onPhotoPicked();
        }
    }

    @Override
    protected void setupEditText(EditText editText) {
        SocialAccount replyAccount = mUpdate.getAccount(SocialProvider.TWITTER);

        if (replyAccount != null) {
            String screenName = "@" + replyAccount.getHandle();

            String text;

            // A new reply starts with "@handle " so the user types after the mention; a restored
            // draft uses its saved text unchanged.
            if (mOptions == null) {
                text = screenName + " ";
            }
            else {
                text = mOptions.mUpdateText;
            }

            SpannableStringBuilder ssb = new SpannableStringBuilder(text);

            int start = text.indexOf(screenName);

            // A restored draft may no longer contain the handle; for example, "thanks!" gives -1,
            // so no colour is applied.
            if (start >= 0) {
                int end = start + screenName.length();

                ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_blue)), start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            editText.setText(ssb);
        }

        super.setupEditText(editText);
    }

    @Override
    protected BaseRequest getSocialRequest() {
        // Only the tweet request carries the location flag; a comment sends just the text and the
        // update id.
        return mProvider == SocialProvider.TWITTER ? new PostTweetRequest(getUpdateText(), isLocationEnabled(), mUpdate.getUpdateId())
                                                    : new SocialCommentRequest(mProvider, getUpdateText(), mUpdate.getUpdateId());
    }

    @Override
    protected void onPostClicked() {
        // A chosen image whose file exists sends the reply through the upload service, and the
        // activity finishes without waiting for it. With no image, or a missing file, the reply
        // falls through to the base request path.
        if (mImagePicker.hasImage()) {
            File chosenFile = mImagePicker.getChosenFile(getActivity());

            String photoPath = chosenFile != null && chosenFile.exists() ? chosenFile.getAbsolutePath() : null;

            if (photoPath != null) {
                TwitterReplyUploadService.Options options = new TwitterReplyUploadService.Options(getUpdateText(), photoPath, isLocationEnabled(),
                                                                                                  mUpdate);

                getActivity().startService(new Intent(getActivity(), TwitterReplyUploadService.class)
                                               .putExtra("twitter.extra.options", options));

                getActivity().finish();

                return;
            }
        }

        super.onPostClicked();
    }

    @Override
    protected boolean hasLocation() {
        // only for twitter, and only when location is enabled
        return mProvider == SocialProvider.TWITTER && super.hasLocation();
    }

    @Override
    protected boolean hasPhoto() {
        // Photos are offered only when replying on Twitter.
        return mProvider == SocialProvider.TWITTER;
    }

    @Override
    public String getTagName() {
        return "Social Reply";
    }
}
