/*
 * Turns a score payload into a SportsScoreResponse by reading the "type" field and decoding
 * "result" as either a head-to-head team status or a list of leaderboard standings. Gson calls
 * deserialize, the shared Gson from JsonUtils parses the nested "result", and the optional
 * "status" string is copied onto whichever status object is built. A payload whose type matches
 * neither pair of sports types yields a response with neither status set.
 */
package com.ralvozo.android.util.json;

import com.ralvozo.android.http.SportsScoreResponse;
import com.ralvozo.android.model.node.LeaderboardStatus;
import com.ralvozo.android.model.node.SportsType;
import com.ralvozo.android.model.node.TeamSportStatus;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class SportsScoreResponseDeserializer implements JsonDeserializer<SportsScoreResponse> {

    public final String TAG = getClass().getSimpleName();

    @SuppressWarnings({"unchecked", "ConstantConditions"})
    public SportsScoreResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {

        SportsScoreResponse sportsScoreResponse = new SportsScoreResponse();

        // Anything that is not a JSON object, including a JSON null, produces a null response
        // instead of a parse exception.
        if (json.isJsonNull() || !(json instanceof JsonObject)) {
            return null;
        }

        JsonObject jsonElement = (JsonObject) json;
        JsonElement status = jsonElement.get("status");
        JsonElement type = jsonElement.get("type");
        JsonElement result = jsonElement.get("result");

        if (type == null) {
            return null;
        }

        // "status" is optional, so a missing field leaves the status null on the built object
        // rather than failing.
        String statusString = status != null ? status.getAsString() : null;

        // The whole branch below depends on this value, and "type" is required: without it the
        // method has already returned null.
        SportsType sportsType = SportsType.from(type.getAsString());

        // For both team orderings "result" holds a single object. The sports type and status come
        // from the outer payload, so they are set afterwards.
        if (sportsType == SportsType.AWAY_VS_HOME || sportsType == SportsType.HOME_VS_AWAY) {
            TeamSportStatus teamSportStatus = JsonUtils.getGson().fromJson(result, TeamSportStatus.class);
            teamSportStatus.setSportsType(sportsType);
            teamSportStatus.setStatus(statusString);

            sportsScoreResponse.setTeamSportStatus(teamSportStatus);
        } else if (sportsType == SportsType.COUNTRY_LEADER_BASED || sportsType == SportsType.TEAM_LEADER_BASED) {
            // Leader-based types carry "result" as a JSON array. The anonymous TypeToken keeps the
            // generic element type so Gson builds LeaderStanding items rather than untyped maps.
            List<LeaderboardStatus.LeaderStanding> leaderStandings = JsonUtils.getGson().fromJson(result,
                    new TypeToken<List<LeaderboardStatus.LeaderStanding>>() {
                    }.getType());

            LeaderboardStatus leaderboardStatus = new LeaderboardStatus();
            leaderboardStatus.setLeaderStandings(leaderStandings);
            leaderboardStatus.setSportsType(sportsType);
            leaderboardStatus.setStatus(statusString);

            sportsScoreResponse.setLeaderboardStatus(leaderboardStatus);

        }

        // The response is returned even when no branch matched, so callers must handle both
        // statuses being unset.
        return sportsScoreResponse;
    }

}
