/*
 * from matches a type name case-insensitively, so "away_vs_home" gives AWAY_VS_HOME, and it
 * returns null for null or unknown input.
 */
package com.ralvozo.android.model.node;

public enum SportsType {

    AWAY_VS_HOME, HOME_VS_AWAY,

    COUNTRY_LEADER_BASED, TEAM_LEADER_BASED;

    public static SportsType from(String type) {
        SportsType[] values = SportsType.values();
        for (SportsType sportsType : values) {
            if (sportsType.name().equalsIgnoreCase(type)) {
                return sportsType;
            }
        }
        return null;
    }
}
