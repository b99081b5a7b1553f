/*
 * Posted on each workout update so that the template header refreshes on the UI thread.
 */
package de.bravovia.android.ui.template.edit;

class RefreshHeaderRunnable implements Runnable {
	final EditTemplateFragment fragment;

	RefreshHeaderRunnable(final EditTemplateFragment editTemplateFragment) {
		fragment = editTemplateFragment;
	}

	@Override
	public void run() {
		fragment.templateHeader.refresh();
	}
}
