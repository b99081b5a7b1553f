/*
 * Posted when the builder reports the workout finished. It runs the fragment's move to the
 * templates screen together with the workout sync.
 */
package de.bravovia.android.ui.template.edit;

class NavigateTemplatesRunnable implements Runnable {
	final EditTemplateFragment fragment;

	NavigateTemplatesRunnable(final EditTemplateFragment editTemplateFragment) {
		fragment = editTemplateFragment;
	}

	@Override
	public void run() {
		fragment.getOverlayListener();
	}
}
