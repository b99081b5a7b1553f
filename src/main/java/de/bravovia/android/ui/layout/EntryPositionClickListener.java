/*
 * Click handler that reports the owning list item and its current position to the item's listener,
 * and does nothing when no listener is set.
 */
package de.bravovia.android.ui.layout;

import android.view.View;

class EntryPositionClickListener implements View.OnClickListener {
	final WorkoutListItem owner;

	EntryPositionClickListener(final WorkoutListItem owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		if (owner.listener != null)
			owner.listener.onEntryPositionChanged(owner, owner.getItemPosition());
	}
}
