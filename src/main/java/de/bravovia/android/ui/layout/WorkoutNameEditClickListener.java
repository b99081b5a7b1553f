/*
 * Forwards a click on the template name edit button to the layout's registered listener, ignoring
 * it when none is set.
 */
package de.bravovia.android.ui.layout;

import android.view.View;

class WorkoutNameEditClickListener implements View.OnClickListener {

	final CreateTemplateLayout editLayout;

	WorkoutNameEditClickListener(final CreateTemplateLayout createTemplateLayout) {
		editLayout = createTemplateLayout;
	}

	@Override
	public void onClick(final View v) {
		if (editLayout.listener != null){
			editLayout.listener.onEditNameClick();
		}
	}

}
