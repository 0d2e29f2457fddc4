/*
 * Holds a team-score status and a leaderboard status for a sport; both start null and are set
 * through their own setters.
 */
package com.ralvozo.android.model.node;

public class SportStatus {

    TeamSportStatus mTeamSportStatus;

    LeaderboardStatus mLeaderboardStatus;

    public TeamSportStatus getTeamSportStatus() {
        return mTeamSportStatus;
    }

    public void setTeamSportStatus(TeamSportStatus teamSportStatus) {
        mTeamSportStatus = teamSportStatus;
    }

    public LeaderboardStatus getLeaderboardStatus() {
        return mLeaderboardStatus;
    }

    public void setLeaderboardStatus(LeaderboardStatus leaderboardStatus) {
        mLeaderboardStatus = leaderboardStatus;
    }
}
