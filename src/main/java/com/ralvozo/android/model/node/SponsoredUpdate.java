/*
 * Sponsored variant of a social update. The JSON keys "sponsor" and "description" feed the
 * inherited user and text, and the class adds a title and a link. It shortens the displayed text
 * to a fixed length and never reports a friend. Its parcel form is the base fields followed by the
 * title and the URL.
 */
package com.ralvozo.android.model.node;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralvozo.android.util.CollectionUtils;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class SponsoredUpdate extends SocialUpdate implements Parcelable {

    @JsonProperty("title")
    private String mTitle;

    @JsonProperty("link")
    private String mUrl;

    /**
     * Maximum length of the text before it is truncated.
     */
    public static final int CHARACTER_LIMIT = 85;

    /**
     * Excluded from JSON and from the parcel; only addRelativeUpdates fills it.
     */
    @JsonIgnore
    private ArrayList<SponsoredUpdate> mRelativeUpdates;

    /**
     * Default constructor.
     */
    public SponsoredUpdate() {

    }

    public SponsoredUpdate(Parcel in) {
        // super(in) must consume the base fields first, so that title and URL are read at the
        // positions where writeToParcel appended them.
        super(in);
        mTitle = in.readString();
        mUrl = in.readString();
    }

    @JsonProperty("sponsor")
    @Override
    public void setUser(SocialUser user) {
        super.setUser(user);
    }

    @JsonProperty("description")
    @Override
    public void setText(String text) {
        super.setText(text);
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getTitleString() {
        String title = getTitle();
        // Appends ": " and the title to the sponsor name only when a title exists, e.g. name "X"
        // with title "Y" gives "X: Y".
        return super.getTitleString() + (TextUtils.isEmpty(title) ? "" : ": " + title);
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public boolean isSponsoredUpdate() {
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mTitle);
        dest.writeString(mUrl);
    }

    public static final Parcelable.Creator<SponsoredUpdate> CREATOR = new Parcelable.Creator<SponsoredUpdate>() {
        @Override
        public SponsoredUpdate createFromParcel(Parcel in) {
            return new SponsoredUpdate(in);
        }

        @Override
        public SponsoredUpdate[] newArray(int size) {
            return new SponsoredUpdate[size];
        }
    };

    /**
     * When the list is null or empty, it is started with this update itself, so the first call
     * yields [this, update] and later calls append.
     */
    public void addRelativeUpdates(SponsoredUpdate update) {
        if (CollectionUtils.isEmpty(mRelativeUpdates)) {
            mRelativeUpdates = CollectionUtils.newArrayList(this);
        }
        mRelativeUpdates.add(update);
    }

    public ArrayList<SponsoredUpdate> getRelativeUpdates() {
        return mRelativeUpdates;
    }

    /**
     * Text longer than CHARACTER_LIMIT is cut to 85 characters plus "...", e.g. 100 characters
     * become 88. The stored text stays whole.
     */
    @Override
    public String getText() {
        String text = super.getText();
        if (!TextUtils.isEmpty(text)) {
            if (text.length() > CHARACTER_LIMIT) {
                text = text.substring(0, CHARACTER_LIMIT) + "...";
            }
        }
        return text;
    }

    /**
     * Returns false whatever friend flag came from JSON, the cursor or the parcel.
     */
    @Override
    public boolean isFriend() {
        // sponsored updates do not have friends
        return false;
    }

}
