/*
 * Receives the YouTube player's initialization result for ActivityYouTubePlayer. It marks the
 * player ready and then either replays a pending Back press or, on success, loads the video in the
 * minimal style.
 */
package de.bravovia.android.ui.screens.misc;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

import de.bravovia.common.log.AppLog;

class YouTubeInitListener implements YouTubePlayer.OnInitializedListener {
    final ActivityYouTubePlayer player;
    final String videoUrl;

    YouTubeInitListener(ActivityYouTubePlayer player, String videoUrl) {
        this.player = player;
        this.videoUrl = videoUrl;
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        player.playerReady = true;
        if (player.backPressedPending) {
            player.onBackPressed();
        } else {
            youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
            youTubePlayer.loadVideo(videoUrl);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        // Ready is set on failure too, so Back is not held back forever. Any pending press now
        // reaches the normal back handling instead of being deferred again.
        player.playerReady = true;
        if (player.backPressedPending) {
            player.onBackPressed();
        } else {
            AppLog.warning("YT",
                    "Initialization failure");
        }
    }
}
