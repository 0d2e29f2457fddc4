/*
 * Shares a Place, which may be an event. The event flag chooses the URL template, the deep link
 * template and the analytic name, and the titles are formatted with the place name. The place's
 * feed URL is used as the short URL when present. Twitter text can add the most used hashtag from
 * a map supplied by setHashTags. In its parcel form, an event flag and the Place follow the
 * superclass's fields.
 */
package com.ralvozo.android.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvozo.android.R;
import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.StringUtils;

import java.util.Locale;
import java.util.Map;

public class PlaceShareProvider extends ShareProvider {

    public static final Parcelable.Creator<PlaceShareProvider> CREATOR = new Parcelable.Creator<PlaceShareProvider>() {

        @Override
        public PlaceShareProvider createFromParcel(Parcel source) {
            return new PlaceShareProvider(source);
        }

        @Override
        public PlaceShareProvider[] newArray(int size) {
            return new PlaceShareProvider[size];
        }
    };

    private Place mPlace;
    /**
     * Maps each tag to its usage count. It is null until setHashTags is called and is not
     * parcelled, so a restored instance has no tags.
     */
    private Map<String, Integer> mHashTags;

    protected PlaceShareProvider(Parcel in) {
        super(in);
        // The flag byte written by writeToParcel picks SocialEvent's or Place's class loader for
        // reading the Place.
        boolean isEvent = in.readByte() == 1 ? true : false;
        ClassLoader loader = isEvent ? SocialEvent.class.getClassLoader() : Place.class.getClassLoader();
        mPlace = (Place) in.readParcelable(loader);
    }

    public PlaceShareProvider(BaseFragment fragment, Place place) {
        super(fragment);
        mPlace = place;
    }

    public Place getPlace() {
        return mPlace;
    }

    @Override
    public String getTitle() {
        return BanjoApplication.getContext().getString(R.string.share_thing, getPlace().getName());
    }

    @Override
    public String getSubject() {
        return BanjoApplication.getContext().getString(R.string.share_place_subject, getPlace().getName());
    }

    @Override
    public String getUrl() {
        // Event and landmark URLs use different templates. Both are formatted with the place id,
        // the name and the default locale.
        int resId = getPlace().isEvent() ? R.string.share_event_url : R.string.share_landmark_url;
        return StringUtils.formatLink(getString(resId), getPlace().getId(), getPlace().getName(), Locale.getDefault()
                .toString());
    }

    @Override
    public String getTwitterText() {
        // append the most used hashtag, if one was used more than once
        String tag = null;
        if (CollectionUtils.isNotEmpty(mHashTags)) {
            // Starting count at 1 with a strict comparison means only tags used at least twice
            // qualify. Ties go to whichever key comes first in the map's iteration order. For
            // example, {"#a":1} adds no tag, and {"#a":1,"#b":4} adds "#b".
            int count = 1;
            for (String s : mHashTags.keySet()) {
                Integer i = mHashTags.get(s);
                LoggerUtils.i(TAG, "Tag : " + s + " " + i);
                if (i > count) {
                    count = i;
                    tag = s;
                }
            }
        }

        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.share_place_twitter, getPlace().getName()));
        // With no tag chosen, the text ends in a trailing space.
        sb.append(" ").append(getShortUrl()).append(" ").append(tag != null ? tag : "");
        return sb.toString();
    }

    @Override
    public String getShortUrl() {
        // A non-empty feed URL is used as is. Otherwise the superclass's short URL is used, and
        // isUrlShortened reports true in the feed URL case to match.
        String url = getPlace().getFeedUrl();
        if (!StringUtils.isNotEmpty(url)) {
            url = super.getShortUrl();
        }
        return url;
    }

    @Override
    protected boolean isUrlShortened() {
        return StringUtils.isNotEmpty(getPlace().getFeedUrl()) ? true : super.isUrlShortened();
    }

    @Override
    public String getDeepLink() {
        int resId = getPlace().isEvent() ? R.string.share_event_deep_link : R.string.share_landmark_deep_link;
        return StringUtils.formatLink(getString(resId), getPlace().getId(), getPlace().getName());
    }

    @Override
    public String getImageUrl() {
        return getPlace().getImageUrl();
    }

    @Override
    public String getCallToAction() {
        return "VISIT";
    }

    @Override
    public String getAnalyticName() {
        // The Google+ share builder is also keyed by this name.
        return getPlace().isEvent() ? "Event" : "Landmark";
    }

    @Override
    public SharePreview getPreview() {
        // A new preview wraps the same Place on every call.
        return new PlaceSharePreview(getPlace());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (mPlace.isEvent() ? 1 : 0));
        dest.writeParcelable(mPlace, flags);
    }

    public void setHashTags(Map<String, Integer> hashTags) {
        mHashTags = hashTags;
    }
}
