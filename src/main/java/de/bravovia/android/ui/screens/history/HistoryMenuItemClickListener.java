/*
 * Menu click handler for loading the history. If a history request is already running, it only
 * shows a toast. Otherwise it shows the download progress dialog and starts loading from 0.
 * Returning true marks the click as handled in both cases.
 */
package de.bravovia.android.ui.screens.history;

import android.view.MenuItem;
import android.widget.Toast;

import de.bravovia.android.R;
import de.bravovia.android.ui.screens.history.dialogs.DownloadProgressDialog;

class HistoryMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    final FragmentHistory owner;

    HistoryMenuItemClickListener(FragmentHistory owner) {
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (owner.presenter.isHistoryRunning()) {
            Toast.makeText(owner.getActivity(),
                    R.string.toast_error_already_one_request_running,
                    Toast.LENGTH_SHORT).show();
        } else {
            DownloadProgressDialog.newInstance()
                    .show(owner.getFragmentManager(), "DialogLoadHistory");
            owner.presenter.loadHistory(0);
        }
        return true;
    }
}
