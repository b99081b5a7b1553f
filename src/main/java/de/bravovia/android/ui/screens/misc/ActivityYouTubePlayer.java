/*
 * Plays the YouTube video named by the "youtube_url" extra in a player fragment, and holds back
 * the Back key until the player has finished initializing.
 */
package de.bravovia.android.ui.screens.misc;

import android.os.Bundle;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubePlayerFragment;

import de.bravovia.android.R;

public class ActivityYouTubePlayer extends YouTubeBaseActivity {

    /**
     * YouTubeInitListener sets both flags. A Back press before initialization is remembered here
     * and replayed by that listener.
     */
    boolean playerReady = false;
    boolean backPressedPending = false;

    @Override
    public void onBackPressed() {
        if (playerReady) {
            super.onBackPressed();
        } else {
            backPressedPending = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtubeplayer);

        String videoUrl = getIntent().getStringExtra("youtube_url");
        YouTubeInitListener listener = new YouTubeInitListener(this, videoUrl);

        YouTubePlayerFragment playerFragment = new YouTubePlayerFragment();
        playerFragment.initialize("YOUR_YOUTUBE_API_KEY", listener);
        getFragmentManager().beginTransaction().replace(R.id.exercise_details_video, playerFragment).commit();
    }
}
