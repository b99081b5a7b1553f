/*
 * Shows a YouTube video, taken from the "youtube_url" intent extra, in a player fragment. Back
 * presses are held until the player has finished initializing. The two flags are shared between
 * onBackPressed and the initialization listener. A back press made before initialization sets
 * backPressed, and whichever initialization callback runs later replays onBackPressed, which then
 * closes the screen normally.
 */
package de.bravovia.android.activities;

import android.os.Bundle;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;

import de.bravovia.android.R;
import de.bravovia.common.log.AppLog;

public class ActivityYouTubePlayer extends YouTubeBaseActivity {
    /**
     * Set by both the success and the failure callback, so a failed player still lets the user
     * leave.
     */
    boolean initialized = false;
    /**
     * Remembers a back press made while initialization was still running.
     */
    boolean backPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_youtubeplayer);

        final String videoUrl = getIntent().getStringExtra("youtube_url");

        YouTubePlayer.OnInitializedListener mInitializedListener =
                new YouTubePlayer.OnInitializedListener() {
                    @Override
                    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                        // Must be set before onBackPressed is replayed, or the call would only set
                        // backPressed again and the activity would stay open.
                        initialized = true;
                        if (backPressed) {
                            onBackPressed();
                        } else {
                            player.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
                            player.loadVideo(videoUrl);
                        }
                    }

                    @Override
                    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                        initialized = true;
                        if (backPressed) {
                            onBackPressed();
                        } else {
                            AppLog.warning("YT", "Initialization failure");
                        }
                    }
                };

        YouTubePlayerFragment fragment = new YouTubePlayerFragment();
        // The listener's callbacks run after this asynchronous initialization, not during
        // onCreate.
        fragment.initialize("YOUR_YOUTUBE_API_KEY", mInitializedListener);
        getFragmentManager().beginTransaction().replace(R.id.exercise_details_video, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        // Before initialization finishes, the press is only recorded and is acted on later from
        // the listener.
        if (initialized) {
            super.onBackPressed();
        } else {
            backPressed = true;
        }
    }
}
