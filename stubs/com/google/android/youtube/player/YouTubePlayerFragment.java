/*
 * Stand-in for YouTubePlayerFragment of the YouTube Android Player API
 * (com.google.android.youtube.player), which no registry serves: a plain Fragment without a view.
 * There is no YouTube service to bind to, so initialize reports SERVICE_MISSING to its listener.
 */
package com.google.android.youtube.player;

import android.app.Fragment;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING);
    }
}
