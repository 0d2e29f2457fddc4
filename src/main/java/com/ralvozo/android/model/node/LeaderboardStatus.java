/*
 * Holds a list of standings, each a name and a score, on top of the EventStatus fields, and turns
 * them into one display line. The standings are filled from the "standings" JSON key or by
 * setLeaderStandings, and they travel through a Parcel after the superclass fields. The sports
 * type is kept only in memory; setting it also records its enum name as the status type.
 */
package com.ralvozo.android.model.node;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Standings of a race or a medal table, leader first.
 */
public class LeaderboardStatus extends EventStatus {

    @SerializedName("standings")
    List<LeaderStanding> mLeaderStandings;

    /**
     * Transient, so neither JSON nor the Parcel carries it; only the status type set from it
     * survives.
     */
    transient SportsType mSportsType;

    public static class LeaderStanding {

        @SerializedName("acronym_name")
        String mName;

        @SerializedName("score")
        String mScore;

        public String getDisplayText() {
            // String concatenation turns a null name or score into the text "null".
            return mName + " " + mScore;
        }
    }

    public LeaderboardStatus() {
    }

    /**
     * The standings are read after the EventStatus fields, as writeToParcel writes them: their
     * count (-1 for none), then each name and score.
     */
    private LeaderboardStatus(Parcel in) {
        // Must run first: the superclass reads status, type and event, and the standings follow
        // them in the Parcel.
        super(in);
        int count = in.readInt();
        // A count of -1 restores null rather than an empty list, so a list that was absent stays
        // absent.
        if (count >= 0) {
            mLeaderStandings = new ArrayList<LeaderStanding>(count);
            for (int i = 0; i < count; i++) {
                LeaderStanding standing = new LeaderStanding();
                standing.mName = in.readString();
                standing.mScore = in.readString();
                mLeaderStandings.add(standing);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Writes -1 for a null list, while an empty list writes 0, so the reader can tell the two
        // apart.
        dest.writeInt(mLeaderStandings == null ? -1 : mLeaderStandings.size());
        if (mLeaderStandings != null) {
            for (LeaderStanding standing : mLeaderStandings) {
                dest.writeString(standing.mName);
                dest.writeString(standing.mScore);
            }
        }
    }

    public static Parcelable.Creator<LeaderboardStatus> CREATOR = new Parcelable.Creator<LeaderboardStatus>() {
        @Override
        public LeaderboardStatus createFromParcel(Parcel source) {
            return new LeaderboardStatus(source);
        }

        @Override
        public LeaderboardStatus[] newArray(int size) {
            return new LeaderboardStatus[size];
        }
    };

    public void setLeaderStandings(List<LeaderStanding> leaderStandings) {
        mLeaderStandings = leaderStandings;
    }

    public void setSportsType(SportsType sportsType) {
        mSportsType = sportsType;
        // The sports type must not be null, since name() is called on it.
        setStatusType(sportsType.name());
    }

    /**
     * The standings in order, e.g. "GBR 29 - USA 46"; null while there are none.
     */
    @Override
    public String getDisplayText() {
        // An empty list gives null, not "", the same as a missing one.
        if (mLeaderStandings == null || mLeaderStandings.isEmpty()) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (LeaderStanding standing : mLeaderStandings) {
            // Puts the separator only between entries, so a single standing gives just "GBR 29".
            if (text.length() > 0) {
                text.append(" - ");
            }
            text.append(standing.getDisplayText());
        }
        return text.toString();
    }
}
