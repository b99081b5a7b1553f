/*
 * Opens the feedback screen for the shown specification, passing its id as the "exerciseId" extra.
 * The picture view is animated into that screen as a shared element.
 */
package de.bravovia.android.ui.screens.catalog;

import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;

import de.bravovia.android.ui.screens.feedback.ActivityExerciseFeedback;

class FeedbackClickListener implements View.OnClickListener {

    final ActivityExerciseCatalogDetail detail;

    FeedbackClickListener(ActivityExerciseCatalogDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        Intent giveFeedbackActivity = new Intent(detail, ActivityExerciseFeedback.class);
        giveFeedbackActivity.putExtra("exerciseId", detail.exerciseSpecification.getId());

        // The receiving screen needs an image with this same transition name for the
        // shared-element animation to pair the views.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                detail,
                detail.pictureView,
                //Now we add the transition name
                "exerciseImageTransition");

        detail.startActivity(giveFeedbackActivity, options.toBundle());
    }
}
