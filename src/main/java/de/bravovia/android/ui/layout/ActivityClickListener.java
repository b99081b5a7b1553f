/*
 * Handles a tap on an ActivityCardView. When the card's context is an AbstractBravoviaActivity, it
 * reports an analytics event labelled with the headline text. It then starts the card's action,
 * and starts backupAction instead if that throws.
 */
package de.bravovia.android.ui.layout;

import android.view.View;

import de.bravovia.android.activity.AbstractBravoviaActivity;
import de.bravovia.android.analytics.AnalyticsCategory;
import de.bravovia.android.analytics.AnalyticsEvent;

class ActivityClickListener implements View.OnClickListener {

	final ActivityCardView owner;

	ActivityClickListener(ActivityCardView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {

		// Any other context, such as a wrapper, skips analytics but still starts the intent.
		if (owner.getContext() instanceof AbstractBravoviaActivity) {
			AbstractBravoviaActivity activity = (AbstractBravoviaActivity) owner.getContext();
			activity.getAnalyticsReporter().trackEventWithLabel(AnalyticsEvent.CLICK_SCREEN_HOME, AnalyticsCategory.ACTIVITY,
					owner.headlineView.getText().toString());
		}

		try {



			owner.getContext().startActivity(owner.getAction());

		} catch (Exception e) {

			// Any Exception triggers the fallback. With no backupAction the failure is dropped,
			// and an exception from the backup start is not caught here.
			if (owner.backupAction != null) {
				owner.getContext().startActivity(owner.getBackupAction());

			}

		}

	}
}
