/*
 * Click listener with an empty onClick, so a click on the view it is set on does nothing.
 */
package de.bravovia.android.tutorial;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {

    final TutorialOverlay tutorial;

    NoOpClickListener(TutorialOverlay tutorial) {

        this.tutorial = tutorial;
    }


    @Override
    public void onClick(View v) {
    }

}
