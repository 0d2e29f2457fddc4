/*
 * Uploads an edited profile in the background. start reads the MeUser passed under "extra.user"
 * and sends it with a synchronous PUT, passing the service itself to receive the result. On
 * success the shared Me is refreshed. On failure the temporary profile is dropped, and
 * onUpdateFailed gets an intent that reopens EditProfileActivity with the same user.
 */
package com.ralvozo.android.service;

import android.content.Intent;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.EditProfileActivity;
import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.http.StatusResponse;
import com.ralvozo.android.http.UpdateMeRequest;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.node.MeUser;
import com.ralvozo.android.util.IntentBuilder;

import java.io.File;

import javax.inject.Inject;

public class EditProfileUploadService extends BaseUploadService {
    @Inject
    Me mMe;

    private MeUser mUser;

    @Override
    protected void start(Intent intent) {
        mUser = intent.getParcelableExtra("extra.user");
        // The user's image URL is used as a local file path for the upload.
        new UpdateMeRequest(mUser.getName(), mUser.getEmail(), mUser.getBio(), mUser.getUrl(), new File(mUser.getImageUrl()))
                .putSynchronous(this);
    }

    @Override
    public void onResponseSuccess(StatusResponse response) {
        mMe.setViewReferrer("Push Notification");
        mMe.refresh();
    }

    @Override
    public void onResponseError(StatusResponse response) {
        mMe.getMeUser().clearTempProfile();
        Intent intent = new IntentBuilder(BanjoApplication.getContext(), EditProfileActivity.class)
                .withParcelable("extra.user", mUser)
                .withReferrer("Push Notification")
                .withFlag(Intent.FLAG_ACTIVITY_NEW_TASK)
                .build();

        onUpdateFailed(intent);
    }

    @Override
    protected String getTicker() {
        return getString(R.string.uploading_profile_image);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.upload_image);
    }

    @Override
    protected int getNotificationId() {
        // The id comes from this instance's hash code rather than a fixed constant.
        return this.hashCode();
    }
}
