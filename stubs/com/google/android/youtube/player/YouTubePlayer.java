/*
 * Stand-in for the YouTube Android Player API's YouTubePlayer, which no registry serves. The
 * stand-in YouTubePlayerSupportFragment never initializes, so no player is ever handed out.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void loadVideo(String videoId);

    void play();

    interface Provider {

        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {

        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
