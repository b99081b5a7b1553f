package de.bravovia.android.ui.screens.feedback;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.bravovia.android.ui.screens.feedback.model.FeedbackType;

/**
 * Spinner adapter for feedback types that shows each type's getDisplayString text, resolved with
 * the exercise feedback activity, instead of the enum's toString, both in the closed spinner and
 * in its drop-down list.
 */
class FeedbackTypeAdapter extends ArrayAdapter<FeedbackType> {
	final ActivityExerciseFeedback activity;
	FeedbackTypeAdapter(
			final ActivityExerciseFeedback activity,
			final Context context, final int resource,
			final FeedbackType[] objects) {
		super(context, resource, objects);
		this.activity = activity;
	}

	@Override
	public View getDropDownView(final int position, final View convertView,
			final ViewGroup parent) {

		// The cast relies on the row layouts being a single TextView, as simple_spinner_item and
		// simple_spinner_dropdown_item are.
		final TextView v = (TextView) super.getDropDownView(position,
				convertView, parent);

		v.setText(getItem(position).getDisplayString(activity));
		return v;
	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		final TextView v = (TextView) super.getView(position, convertView,
				parent);
		v.setText(getItem(position).getDisplayString(activity));
		return v;
	}
}
