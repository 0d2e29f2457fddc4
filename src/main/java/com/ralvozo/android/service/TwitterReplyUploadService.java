/*
 * Posts a tweet reply, optionally with a photo, from a background upload service. On failure it
 * hands the base class an intent that reopens the reply screen with the same input. The Options
 * parcel carries the text, photo path, location flag and the update being replied to. start reads
 * Options from the intent and keeps it in mOptions so onResponseError can pass it on, while
 * success simply stops the service.
 */
package com.ralvozo.android.service;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.GenericFragmentActivity;
import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.http.StatusResponse;
import com.ralvozo.android.http.social.PostTweetRequest;
import com.ralvozo.android.model.node.update.SocialUpdate;
import com.ralvozo.android.social.SocialProvider;
import com.ralvozo.android.util.IntentBuilder;

public class TwitterReplyUploadService extends BaseUploadService {
    public static final String EXTRA_OPTIONS = "twitter.extra.options";

    /**
     * Set in start and read later by onResponseError, so start must run before any response
     * arrives.
     */
    private Options mOptions;

    @Override
    protected void start(Intent intent) {
        mOptions = intent.getParcelableExtra(EXTRA_OPTIONS);

        // Replies to the update through its id, with this service as the listener that receives
        // onResponseSuccess or onResponseError.
        new PostTweetRequest(mOptions.mUpdateText, mOptions.mLocationEnabled, mOptions.mUpdate.getUpdateId())
                .setReplyImage(mOptions.mPhotoPath)
                .postSynchronous(this);
    }

    @Override
    protected int getNotificationId() {
        // The identity hash code gives each service instance its own notification id.
        return hashCode();
    }

    @Override
    protected String getTitle() {
        return getString(R.string.upload_image);
    }

    @Override
    protected String getTicker() {
        return getString(R.string.uploading_twitter_image);
    }

    @Override
    public void onResponseSuccess(StatusResponse result) {
        stopSelf();
    }

    @Override
    public void onResponseError(StatusResponse error) {
        // Rebuilds the reply activity as a dialog in a new task. It carries the original update,
        // the Twitter provider and the same Options, so the screen receives the text, photo path
        // and location flag again.
        Intent intent = new IntentBuilder(BanjoApplication.getContext(), GenericFragmentActivity.class)
                .withLayoutId(R.layout.activity_social_reply)
                .withDialogMode()
                .withParcelable("extra.social.update", mOptions.mUpdate)
                .withSerializable("extra.network.provider", SocialProvider.TWITTER)
                .withParcelable(EXTRA_OPTIONS, mOptions)
                .withReferrer("Push Notification")
                .withFlag(Intent.FLAG_ACTIVITY_NEW_TASK)
                .build();
        onUpdateFailed(intent);
    }

    public static class Options implements Parcelable {
        public final String mUpdateText;
        public final String mPhotoPath;
        public final boolean mLocationEnabled;
        final SocialUpdate mUpdate;

        public static final Creator<Options> CREATOR = new Creator<Options>() {
            @Override
            public Options createFromParcel(Parcel source) {
                return new Options(source);
            }

            @Override
            public Options[] newArray(int size) {
                return new Options[size];
            }
        };

        public Options(Parcel source) {
            mUpdateText = source.readString();
            mPhotoPath = source.readString();
            // The flag is written as 0 for true and 1 for false, so reading back 0 restores true.
            // The reader and writer must change together.
            mLocationEnabled = source.readInt() == 0;
            mUpdate = source.readParcelable(SocialUpdate.class.getClassLoader());
        }

        public Options(String updateText, String photoPath, boolean locationEnabled, SocialUpdate update) {
            mUpdateText = updateText;
            mPhotoPath = photoPath;
            mLocationEnabled = locationEnabled;
            mUpdate = update;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Field order here must match the Parcel constructor: text, photo path, flag, then the
            // update.
            parcel.writeString(mUpdateText);
            parcel.writeString(mPhotoPath);
            parcel.writeInt(mLocationEnabled ? 0 : 1);
            parcel.writeParcelable(mUpdate, i);
        }
    }
}
