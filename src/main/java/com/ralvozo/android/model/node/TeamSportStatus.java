/*
 * Shows a two-team score on top of an event status, with a sports type that sets the order of the
 * two teams. The type is parsed lazily from the inherited status type string and cached. Only the
 * base fields and the two team statuses go through the Parcel, so after unparceling the type is
 * derived again from the status type string.
 */
package com.ralvozo.android.model.node;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TeamSportStatus extends EventStatus {

    @SerializedName("team_away")
    TeamStatus mAwayTeamStatus;

    @SerializedName("team_home")
    TeamStatus mHomeTeamStatus;

    SportsType mSportsType;

    public TeamSportStatus() {
    }

    public TeamSportStatus(SocialEvent event) {
        super(event);
    }

    @Override
    public String getDisplayText() {
        // Without both teams there is nothing to show, so the result is null.
        if (mAwayTeamStatus == null || mHomeTeamStatus == null) {
            return null;
        }
        // AWAY_VS_HOME puts the away team first, as in "LAL 98 - BOS 101"; any other type,
        // including null, puts the home team first.
        if (getSportsType() == SportsType.AWAY_VS_HOME) {
            return mAwayTeamStatus.getDisplayText() + " - " + mHomeTeamStatus.getDisplayText();
        } else {
            return mHomeTeamStatus.getDisplayText() + " - " + mAwayTeamStatus.getDisplayText();
        }
    }

    public SportsType getSportsType() {
        // Parsed once from the status type string; an unknown string gives null and is parsed
        // again on the next call.
        if (mSportsType == null) {
            mSportsType = SportsType.from(mStatusType);
        }
        return mSportsType;
    }

    /**
     * Updates the cached type and the status type string together so they stay in step; the
     * argument must not be null.
     */
    public void setSportsType(SportsType sportsType) {
        mSportsType = sportsType;
        setStatusType(sportsType.name());
    }

    public TeamStatus getAwayTeamStatus() {
        return mAwayTeamStatus;
    }

    public TeamStatus getHomeTeamStatus() {
        return mHomeTeamStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(mAwayTeamStatus, 0);
        dest.writeParcelable(mHomeTeamStatus, 0);
    }

    public static Parcelable.Creator<TeamSportStatus> CREATOR = new Parcelable.Creator<TeamSportStatus>() {
        @Override
        public TeamSportStatus createFromParcel(Parcel source) {
            return new TeamSportStatus(source);
        }

        @Override
        public TeamSportStatus[] newArray(int size) {
            return new TeamSportStatus[size];
        }
    };

    private TeamSportStatus(Parcel in) {
        super(in);
        mAwayTeamStatus = in.readParcelable(TeamStatus.class.getClassLoader());
        mHomeTeamStatus = in.readParcelable(TeamStatus.class.getClassLoader());
    }

}
