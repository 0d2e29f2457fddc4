/*
 * Carries a team-sport or leaderboard status plus the SocialEvent it belongs to, and in
 * doAfterParsing copies that event into whichever status objects are present. The setters return
 * this so calls can be chained. The statuses get the event only if setEvent ran before
 * doAfterParsing; otherwise they receive null.
 */
package com.ralvozo.android.http;

import com.ralvozo.android.model.node.LeaderboardStatus;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.model.node.TeamSportStatus;

/**
 * Sports Score Response
 * <p/>
 */
public class SportsScoreResponse extends BaseResponse {

    TeamSportStatus mTeamSportStatus;

    LeaderboardStatus mLeaderboardStatus;

    SocialEvent mEvent;

    public TeamSportStatus getTeamSportStatus() {
        return mTeamSportStatus;
    }

    public LeaderboardStatus getLeaderboardStatus() {
        return mLeaderboardStatus;
    }

    public SportsScoreResponse setEvent(SocialEvent event) {
        mEvent = event;
        return this;
    }

    public SportsScoreResponse setTeamSportStatus(TeamSportStatus eventStatus) {
        mTeamSportStatus = eventStatus;
        return this;
    }

    public SportsScoreResponse setLeaderboardStatus(LeaderboardStatus leaderboardStatus) {
        mLeaderboardStatus = leaderboardStatus;
        return this;
    }

    @Override
    protected void doAfterParsing(String responseBody) {
        // Either status may be absent, so each is checked separately, and both are updated when
        // both are present.
        if (mTeamSportStatus != null) {
            mTeamSportStatus.setEvent(mEvent);
        }
        if (mLeaderboardStatus != null) {
            mLeaderboardStatus.setEvent(mEvent);
        }
    }
}
