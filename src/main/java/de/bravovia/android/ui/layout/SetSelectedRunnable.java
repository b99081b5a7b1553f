/*
 * Sets the history item's template name view to selected; the item posts this with a two-second
 * delay.
 */
package de.bravovia.android.ui.layout;

class SetSelectedRunnable implements Runnable {
	final WorkoutHistoryItemLayout item;

	SetSelectedRunnable(final WorkoutHistoryItemLayout item) {
		this.item = item;
	}

	@Override
	public void run() {
		item.templateText.setSelected(true);
	}
}
