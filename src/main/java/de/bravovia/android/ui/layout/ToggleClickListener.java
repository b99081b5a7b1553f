package de.bravovia.android.ui.layout;

import android.view.View;

/**
 * Expand/collapse listener on a {@link ExpandableOptionsView}.
 * 
 */
class ToggleClickListener implements View.OnClickListener {
	
	final ExpandableOptionsView owner;

	ToggleClickListener(ExpandableOptionsView owner) {
		super();
		this.owner = owner;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View) */
	@Override
	public void onClick(View v) {
		// Delegates to onContentClick, which does nothing unless a subclass overrides it.
		owner.onContentClick();

	}

}
