/*
 * Shares a single social update, choosing titles, subjects, links, tweet text, deep links and
 * analytics names by whether the update has a video, an image or neither, and whether its place is
 * an event. The base class supplies the chooser and share flow, and this class fills in the
 * content. The preview handed to in-app shares wraps the same update.
 */
package com.ralvozo.android.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvozo.android.R;
import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.model.node.update.SocialUpdate;
import com.ralvozo.android.util.StringUtils;

import java.util.Locale;

public class UpdateShareProvider extends ShareProvider {

    public static final Parcelable.Creator<UpdateShareProvider> CREATOR = new Parcelable.Creator<UpdateShareProvider>() {
        public UpdateShareProvider createFromParcel(Parcel source) {
            return new UpdateShareProvider(source);
        }

        public UpdateShareProvider[] newArray(int size) {
            return new UpdateShareProvider[size];
        }
    };

    private SocialUpdate mUpdate;

    /**
     * The base constructor reads the tag name and selected item first, then the update is read,
     * matching writeToParcel order.
     */
    protected UpdateShareProvider(final Parcel in) {
        super(in);
        mUpdate = in.readParcelable(SocialUpdate.class.getClassLoader());
    }

    public UpdateShareProvider(BaseFragment fragment, SocialUpdate update) {
        super(fragment);
        mUpdate = update;
    }

    @Override
    public String getTitle() {
        int id;
        // Video is checked before image, so an update with both is titled as a video.
        if (mUpdate.hasVideo()) {
            id = R.string.share_video_title;
        } else if (mUpdate.hasImage()) {
            id = R.string.share_photo_title;
        } else {
            id = R.string.share_post_title;
        }

        return getString(id);
    }

    @Override
    public String getSubject() {
        int id;
        if (mUpdate.hasVideo()) {
            id = R.string.share_video_subject;
        } else if (mUpdate.hasImage()) {
            id = R.string.share_photo_subject;
        } else {
            id = R.string.share_post_subject;
        }

        return getString(id);
    }

    @Override
    public String getUrl() {
        // Link parameters include the current user's name and the default locale string.
        String username = Me.get().getMeUser().getName();
        String locale = Locale.getDefault().toString();
        String link;

        // The event check comes first, so a video posted at an event gets the update link. A
        // text-only update with no event falls into the photo branch.
        if (getEvent() != null) {
            link = StringUtils.formatLink(getString(R.string.share_update_url),
                    mUpdate.getId(), getEvent().getId(), username, locale);
        } else if (mUpdate.hasVideo()) {
            link = StringUtils.formatLink(getString(R.string.share_video_url),
                    mUpdate.getVideoUrl(), username, locale, mUpdate.getVideoThumbUrl());
        } else {
            link = StringUtils.formatLink(getString(R.string.share_photo_url),
                    mUpdate.getImageUrl(), username, locale);
        }

        return link;
    }

    @Override
    public String getTwitterText() {
        String text;
        if (mUpdate.hasVideo()) {
            text = getString(R.string.share_video_twitter);
        } else if (mUpdate.hasImage()) {
            text = getString(R.string.share_photo_twitter);
        } else {
            text = getString(R.string.share_post_twitter);
        }

        // The tweet is the type-specific phrase, a space and the short or long URL.
        return text + " " + getShortUrl();
    }

    @Override
    public String getImageUrl() {
        // Priority is video thumbnail, then image, then the event's image, else null.
        return mUpdate.hasVideo() ? mUpdate.getVideoThumbUrl() : mUpdate.hasImage() ?
                mUpdate.getImageUrl() : getEvent() != null ? getEvent().getImageUrl() : null;
    }

    @Override
    public String getCallToAction() {
        // Fixed call-to-action label returned for every update.
        return "VIEW";
    }

    @Override
    public String getDeepLink() {
        String link;

        // Same branch order as getUrl, without the user name and locale parameters.
        if (getEvent() != null) {
            link = StringUtils.formatLink(getString(R.string.share_update_deep_link),
                    mUpdate.getId(), getEvent().getId());

        } else if (mUpdate.hasVideo()) {
            link = StringUtils.formatLink(getString(R.string.share_video_deep_link),
                    mUpdate.getVideoUrl());

        } else {
            link = StringUtils.formatLink(getString(R.string.share_photo_deep_link),
                    mUpdate.getImageUrl());
        }

        return link;
    }

    @Override
    public String getAnalyticName() {
        String analyticName;

        if (mUpdate.hasVideo()) {
            analyticName = "Video";

        } else if (mUpdate.hasImage()) {
            analyticName = "Photo";

        } else {
            analyticName = "Update";
        }

        return analyticName;
    }

    private SocialEvent getEvent() {
        // The cast is reached only after isEvent() confirms the place is an event.
        return mUpdate.getPlace() != null && mUpdate.getPlace().isEvent() ? (SocialEvent) mUpdate.getPlace() : null;
    }

    @Override
    public SharePreview getPreview() {
        // A new preview wrapping the current update is built on each call.
        return new UpdateSharePreview(mUpdate);
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Base fields go first so the parcel constructor can read them in the same order.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(mUpdate, flags);
    }
}
