package com.ralvozo.android.model.node;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Standings of a race or a medal table, leader first.
 */
public class LeaderboardStatus extends EventStatus {

    @SerializedName("standings")
    List<LeaderStanding> mLeaderStandings;

    transient SportsType mSportsType;

    public static class LeaderStanding {

        @SerializedName("acronym_name")
        String mName;

        @SerializedName("score")
        String mScore;

        public String getDisplayText() {
            return mName + " " + mScore;
        }
    }

    public void setLeaderStandings(List<LeaderStanding> leaderStandings) {
        mLeaderStandings = leaderStandings;
    }

    public void setSportsType(SportsType sportsType) {
        mSportsType = sportsType;
        setStatusType(sportsType.name());
    }

    /**
     * The standings in order, e.g. "GBR 29 - USA 46"; null while there are none.
     */
    @Override
    public String getDisplayText() {
        if (mLeaderStandings == null || mLeaderStandings.isEmpty()) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (LeaderStanding standing : mLeaderStandings) {
            if (text.length() > 0) {
                text.append(" - ");
            }
            text.append(standing.getDisplayText());
        }
        return text.toString();
    }
}
