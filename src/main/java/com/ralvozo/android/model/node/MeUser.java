/*
 * Extends the social user with the user's settings and with a set of temporary profile values.
 * Each name, image, email, URL and bio getter returns the temporary value when one is set and the
 * saved value otherwise, until clearTempProfile resets all five. The settings travel through a
 * Parcel as a JSON string after the SocialUser fields. The setters return this MeUser so calls can
 * be chained.
 */
package com.ralvozo.android.model.node;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.ralvozo.android.util.json.JsonUtils;

/**
 * The signed-in user. The temp fields hold a profile edit that is still uploading; while set they
 * are returned in place of the saved values, and they are never written to disk.
 */
public class MeUser extends SocialUser {

    @SerializedName("settings")
    MeSettings mSettings;

    /**
     * Transient, so neither JSON nor the Parcel keeps the temporary values; a copy restored from a
     * Parcel shows only the saved profile.
     */
    private transient String mTempName;
    private transient String mTempImageUrl;
    private transient String mTempEmail;
    private transient String mTempUrl;
    private transient String mTempBio;

    public MeUser() {
    }

    protected MeUser(Parcel in) {
        super(in);
        // Must follow super(in), matching writeToParcel, which writes the settings JSON after the
        // superclass fields.
        mSettings = JsonUtils.fromJson(in.readString(), MeSettings.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(JsonUtils.toJson(mSettings));
    }

    public static final Creator<MeUser> CREATOR = new Creator<MeUser>() {
        @Override
        public MeUser createFromParcel(Parcel source) {
            return new MeUser(source);
        }

        @Override
        public MeUser[] newArray(int size) {
            return new MeUser[size];
        }
    };

    public MeSettings getSettings() {
        return mSettings;
    }

    public void setSettings(MeSettings settings) {
        mSettings = settings;
    }

    @Override
    public String getName() {
        // A saved name written while a temporary one is set stays hidden until clearTempProfile
        // runs; the other four getters behave the same way.
        return mTempName != null ? mTempName : super.getName();
    }

    @Override
    public String getImageUrl() {
        return mTempImageUrl != null ? mTempImageUrl : super.getImageUrl();
    }

    @Override
    public String getEmail() {
        return mTempEmail != null ? mTempEmail : super.getEmail();
    }

    @Override
    public String getUrl() {
        return mTempUrl != null ? mTempUrl : super.getUrl();
    }

    @Override
    public String getBio() {
        return mTempBio != null ? mTempBio : super.getBio();
    }

    @Override
    public MeUser setName(String name) {
        // Changes the saved value, not the temporary one, and returns MeUser so chained calls keep
        // the subtype.
        super.setName(name);
        return this;
    }

    @Override
    public MeUser setImageUrl(String imageUrl) {
        super.setImageUrl(imageUrl);
        return this;
    }

    @Override
    public MeUser setEmail(String email) {
        super.setEmail(email);
        return this;
    }

    @Override
    public MeUser setUrl(String url) {
        super.setUrl(url);
        return this;
    }

    public MeUser setBio(String bio) {
        // Writes the inherited field directly rather than through a superclass setter.
        mBio = bio;
        return this;
    }

    public MeUser setTempName(String name) {
        mTempName = name;
        return this;
    }

    public MeUser setTempImageUrl(String imageUrl) {
        mTempImageUrl = imageUrl;
        return this;
    }

    public MeUser setTempEmail(String email) {
        mTempEmail = email;
        return this;
    }

    public MeUser setTempUrl(String url) {
        mTempUrl = url;
        return this;
    }

    public MeUser setTempBio(String bio) {
        mTempBio = bio;
        return this;
    }

    public void clearTempProfile() {
        // Clears all five together, so no temporary value can outlive the others.
        mTempName = null;
        mTempImageUrl = null;
        mTempEmail = null;
        mTempUrl = null;
        mTempBio = null;
    }
}
