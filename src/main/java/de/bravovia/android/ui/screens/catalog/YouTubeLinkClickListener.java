/*
 * Opens the video player screen with the stored URL as the "youtube_url" extra when the play
 * button is tapped.
 */
package de.bravovia.android.ui.screens.catalog;

import android.content.Intent;
import android.view.View;

import de.bravovia.android.ui.screens.misc.ActivityYouTubePlayer;

class YouTubeLinkClickListener implements View.OnClickListener {

    final ActivityExerciseCatalogDetail detail;
    final String videoUrl;

    YouTubeLinkClickListener(ActivityExerciseCatalogDetail detail, String url) {
        this.detail = detail;
        this.videoUrl = url;
    }

    @Override
    public void onClick(View v) {
        // The intent is built from the clicked view's context, but it is started from the detail
        // activity.
        Intent activity = new Intent(v.getContext(), ActivityYouTubePlayer.class);
        activity.putExtra("youtube_url", this.videoUrl);
        detail.startActivity(activity);
    }
}
