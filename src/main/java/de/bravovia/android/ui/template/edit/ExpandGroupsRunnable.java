/*
 * Runs on the UI thread after a specification change. When expand is true it first reloads the
 * adapter, then it always expands the last exercise group.
 */
package de.bravovia.android.ui.template.edit;

class ExpandGroupsRunnable implements Runnable {
    final EditTemplateFragment fragment;
    final boolean expand;

    ExpandGroupsRunnable(final EditTemplateFragment editTemplateFragment, final boolean aExpand) {
        fragment = editTemplateFragment;
        expand = aExpand;
    }

    @Override
    public void run() {
        if (expand) {
            fragment.exerciseAdapter.reload();
        }
        fragment.exerciseListView.expandGroup(fragment.exerciseAdapter.getGroupCount() - 1);
    }
}
