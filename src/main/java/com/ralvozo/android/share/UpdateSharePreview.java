/*
 * Supplies the image, title and description of a preview card for a social update, choosing each
 * from what the update contains. It keeps only the update, and parceling writes and reads just
 * that object.
 */
package com.ralvozo.android.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvozo.android.R;
import com.ralvozo.android.imagecache.ImageOperation;
import com.ralvozo.android.imagecache.transformation.CropCircleTransformation;
import com.ralvozo.android.model.node.update.SocialUpdate;
import com.ralvozo.android.util.StringUtils;

public class UpdateSharePreview extends SharePreview {

    /**
     * Creator that Android uses to rebuild this preview from a parcel.
     */
    public static Parcelable.Creator<UpdateSharePreview> CREATOR = new Parcelable.Creator<UpdateSharePreview>() {
        public UpdateSharePreview createFromParcel(Parcel source) {
            return new UpdateSharePreview(source);
        }

        public UpdateSharePreview[] newArray(int size) {
            return new UpdateSharePreview[size];
        }
    };

    private SocialUpdate mUpdate;

    public UpdateSharePreview(SocialUpdate update) {
        mUpdate = update;
    }

    @Override
    public String getImageUrl() {
        // Shows the update's media when it has any, otherwise the author's profile image.
        return mUpdate.hasMedia() ? mUpdate.getDisplayImageUrl() : mUpdate.getUser().getImageUrl();
    }

    @Override
    public String getTitle() {
        String title = mUpdate.getUser().getName();

        if (mUpdate.getPlace() != null) {
            // With a place, the title becomes the user_at_event string formatted with the author
            // name and the place name.
            title = getString(R.string.user_at_event, title, mUpdate.getPlace().getName());
        }

        return title;
    }

    @Override
    public String getDescription() {
        String description;

        // Text wins over media; a video description outranks a photo one, and an update with
        // neither yields null.
        if (StringUtils.isNotBlank(mUpdate.getText())) {
            description = mUpdate.getText();

        } else if (mUpdate.hasVideo()) {
            description = getString(R.string.preview_video_description);

        } else if (mUpdate.hasImage()) {
            description = getString(R.string.preview_photo_description);

        } else {
            description = null;
        }

        return description;
    }

    @Override
    public ImageOperation loadPreviewImage() {
        ImageOperation operation = super.loadPreviewImage();

        if (!mUpdate.hasMedia()) {
            // With no media the image is the author's avatar, which gets cropped to a circle.
            operation.transform(new CropCircleTransformation());
        }

        return operation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mUpdate, flags);
    }

    private UpdateSharePreview(Parcel in) {
        mUpdate = in.readParcelable(SocialUpdate.class.getClassLoader());
    }
}
