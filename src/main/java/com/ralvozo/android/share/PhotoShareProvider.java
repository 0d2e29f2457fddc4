/*
 * Shares one photo URL. The texts come from string resources. The web link is built from the photo
 * URL, the current user's name and the default locale, while the deep link uses only the photo
 * URL. In its parcel form, the photo URL follows the superclass's fields.
 */
package com.ralvozo.android.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvozo.android.R;
import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.util.StringUtils;

import java.util.Locale;

public class PhotoShareProvider extends ShareProvider {

    static final String IMAGE_DEEP_LINK_FORMAT = "full_image?url=%s";


    public static final Parcelable.Creator<PhotoShareProvider> CREATOR = new Parcelable.Creator<PhotoShareProvider>() {

        @Override
        public PhotoShareProvider createFromParcel(Parcel source) {
            return new PhotoShareProvider(source);
        }

        @Override
        public PhotoShareProvider[] newArray(int size) {
            return new PhotoShareProvider[size];
        }
    };

    private String mPhotoUrl;

    /**
     * Reads mPhotoUrl after super(in), matching writeToParcel, which writes it after
     * super.writeToParcel. Changing either order breaks restoring.
     */
    protected PhotoShareProvider(Parcel in) {
        super(in);
        mPhotoUrl = in.readString();
    }

    public PhotoShareProvider(BaseFragment fragment, String photoUrl) {
        super(fragment);
        mPhotoUrl = photoUrl;
    }

    @Override
    public String getUrl() {
        // Formats the share_photo_url template with three arguments: photo URL, sharer's display
        // name and the default locale string (for example "en_US").
        String from = Me.get().getMeUser().getName();
        String locale = Locale.getDefault().toString();
        return StringUtils.formatLink(getString(R.string.share_photo_url), mPhotoUrl, from, locale);
    }

    @Override
    public String getTwitterText() {
        // The result is the share_photo_twitter text, then a space, then the shortened URL.
        return getString(R.string.share_photo_twitter) + " " + getShortUrl();
    }

    @Override
    public String getTitle() {
        return getString(R.string.share_photo_title);
    }

    @Override
    public String getSubject() {
        return getString(R.string.share_photo_subject);
    }

    @Override
    public String getCallToAction() {
        // Google+ shows this label as the call-to-action button, which leads to getDeepLink.
        return "VIEW";
    }

    @Override
    public String getDeepLink() {
        return StringUtils.formatLink(getString(R.string.share_photo_deep_link), mPhotoUrl);
    }

    @Override
    public String getAnalyticName() {
        return "Photo";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mPhotoUrl);
    }

}
