/*
 * Click handler that slides the tutorial container out, then opens the video link for the tutorial
 * type, taken from a string resource, with an ACTION_VIEW intent for whatever app handles that
 * URI.
 */
package de.bravovia.android.tutorial;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import de.bravovia.android.R;

class TutorialVideoClickListener implements View.OnClickListener {

    final TutorialOverlay tutorial;
    final ViewGroup container;
    final TutorialOverlay.Tutorials type;

    TutorialVideoClickListener(TutorialOverlay tutorial, ViewGroup container, TutorialOverlay.Tutorials type) {

        this.tutorial = tutorial;
        this.container = container;
        this.type = type;
    }

    @Override
    public void onClick(View v) {

        tutorial.slideOut(container);

        Uri uri;

        switch (type) {
            case ROUTINEMODE:
                uri = Uri.parse(tutorial.globalState.getString(R.string.tutorial_youtube_routinemode));
                break;
            case PROMODE:
                uri = Uri.parse(tutorial.globalState.getString(R.string.tutorial_youtube_promode));
                break;
            // Any type other than ROUTINEMODE and PROMODE opens the channel link.
            default:
                uri = Uri.parse(tutorial.globalState.getString(R.string.tutorial_youtube_channel));
        }

        // Started from the current activity held by globalState, not from the clicked view's
        // context.
        tutorial.globalState.getCurrentActivity().startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

}
