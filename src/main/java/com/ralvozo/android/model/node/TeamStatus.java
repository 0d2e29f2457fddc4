/*
 * Holds one team's name, score and logo URL, and carries them through a Parcel as three strings.
 */
package com.ralvozo.android.model.node;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TeamStatus implements Parcelable {

    @SerializedName("acronym_name")
    String mTeamName;

    @SerializedName("score")
    String mScore;

    @SerializedName("team_logo")
    String mLogoUrl;

    public String getTeamName() {
        return mTeamName;
    }

    public String getScore() {
        return mScore;
    }

    public String getLogoUrl() {
        return mLogoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Name, score and logo URL go into the parcel, in the order the Parcel constructor reads them.
        dest.writeString(mTeamName);
        dest.writeString(mScore);
        dest.writeString(mLogoUrl);
    }

    public static Parcelable.Creator<TeamStatus> CREATOR = new Parcelable.Creator<TeamStatus>() {
        @Override
        public TeamStatus createFromParcel(Parcel source) {
            return new TeamStatus(source);
        }

        @Override
        public TeamStatus[] newArray(int size) {
            return new TeamStatus[size];
        }
    };

    /**
     * Joins name and score with a space, so "BOS" and "101" give "BOS 101".
     */
    public String getDisplayText() {
        return getTeamName() + " " + getScore();
    }

    public TeamStatus() {

    }

    /**
     * Reads the strings back in the order writeToParcel writes them: name, score, logo URL.
     */
    TeamStatus(Parcel in) {
        mTeamName = in.readString();
        mScore = in.readString();
        mLogoUrl = in.readString();
    }
}
