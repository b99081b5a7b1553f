/*
 * Stand-in for YouTubePlayer of the YouTube Android Player API (com.google.android.youtube.player),
 * which no registry serves. No player is ever handed out (see YouTubePlayerFragment), so nothing
 * here plays.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void setPlayerStyle(PlayerStyle style);

    void loadVideo(String videoId);

    enum PlayerStyle {
        MINIMAL
    }

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
