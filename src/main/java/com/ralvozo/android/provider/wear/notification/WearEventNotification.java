/*
 * Carries an event's data for a wearable notification as a Gson-serializable object, with each
 * field mapped to a JSON key through @SerializedName and the id held by the base class. Callers
 * build it by chaining the setters that return this. Score data comes in as one
 * SportsScoreResponse and is split into team and leaderboard parts. getSportsScoreResponse puts
 * those parts back together with the event in a fresh response.
 */
package com.ralvozo.android.provider.wear.notification;

import com.ralvozo.android.http.SportsScoreResponse;
import com.ralvozo.android.model.node.LeaderboardStatus;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.model.node.TeamSportStatus;
import com.ralvozo.android.model.node.update.Editorial;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WearEventNotification extends WearNotification {

    @SerializedName("event")
    SocialEvent mSocialEvent;

    @SerializedName("sports_score")
    TeamSportStatus mTeamSportStatus;

    @SerializedName("lapsboard")
    LeaderboardStatus mLeaderboardStatus;

    @SerializedName("headline")
    String mHeadline;

    @SerializedName("editorials")
    List<Editorial> mEditorials;

    @SerializedName("provider_twitter")
    boolean mHasProviderTwitter;

    @SerializedName("provider_facebook")
    boolean mHasProviderFacebook;

    @SerializedName("event_source")
    String mEventSource;

    @SerializedName("sponsored_image")
    String mSponsoredImage;

    public WearEventNotification(int notificationId) {
        super(notificationId);
    }

    public WearEventNotification setSocialEvent(SocialEvent socialEvent) {
        mSocialEvent = socialEvent;
        return this;
    }

    /**
     * A null response is ignored, so any team and leaderboard status already set stays. Otherwise
     * both fields are overwritten with whatever the response returns, null or not.
     */
    public WearEventNotification setSportStatus(SportsScoreResponse sportStatus) {
        if (sportStatus != null) {
            mTeamSportStatus = sportStatus.getTeamSportStatus();
            mLeaderboardStatus = sportStatus.getLeaderboardStatus();
        }
        return this;
    }

    public WearEventNotification setHeadline(String headline) {
        mHeadline = headline;
        return this;
    }

    public WearEventNotification setEditorials(List<Editorial> editorials) {
        mEditorials = editorials;
        return this;
    }

    public SocialEvent getSocialEvent() {
        return mSocialEvent;
    }

    public TeamSportStatus getTeamSportStatus() {
        return mTeamSportStatus;
    }

    public LeaderboardStatus getLeaderboardStatus() {
        return mLeaderboardStatus;
    }

    /**
     * Builds a new SportsScoreResponse on every call from the current event, team status and
     * leaderboard status, so it reflects the fields as they are at the time of the call.
     */
    public SportsScoreResponse getSportsScoreResponse() {
        return new SportsScoreResponse()
                .setEvent(getSocialEvent())
                .setTeamSportStatus(getTeamSportStatus())
                .setLeaderboardStatus(getLeaderboardStatus());
    }

    public String getHeadline() {
        return mHeadline;
    }

    public List<Editorial> getEditorials() {
        return mEditorials;
    }

    /**
     * Unlike most setters here, this one and setHasProviderTwitter return void and cannot be
     * chained.
     */
    public void setHasProviderFacebook(boolean hasProviderFacebook) {
        mHasProviderFacebook = hasProviderFacebook;
    }

    public void setHasProviderTwitter(boolean hasProviderTwitter) {
        mHasProviderTwitter = hasProviderTwitter;
    }

    public String getEventSource() {
        return mEventSource;
    }

    public WearEventNotification setEventSource(String eventSource) {
        mEventSource = eventSource;
        return this;
    }

    public String getSponsoredImage() {
        return mSponsoredImage;
    }

    public WearEventNotification setSponsoredImage(String sponsoredImage) {
        mSponsoredImage = sponsoredImage;
        return this;
    }
}
