/*
 * More action on the denial snackbar. It shows a new PermissionRationaleDialog on the host
 * activity's support fragment manager under a fixed tag.
 */
package de.bravovia.android.core.googlefit;

import android.view.View;

class ShowRationaleClickListener implements View.OnClickListener {

    final GoogleFitClientFragment fragment;

    ShowRationaleClickListener(GoogleFitClientFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        PermissionRationaleDialog.newInstance().show(fragment.getActivity().getSupportFragmentManager(), "GoogleFitRationale");
    }
}
