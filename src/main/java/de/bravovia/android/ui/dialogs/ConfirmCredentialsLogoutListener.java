/*
 * Handles the Logout button of the credentials dialog: it logs the user out through UserManager
 * first and only then asks the app navigation controller to show the starting screen; the stored
 * dialog reference is not read by the click.
 */
package de.bravovia.android.ui.dialogs;

import android.content.DialogInterface;

import de.bravovia.android.a.user.UserManager;
import de.bravovia.android.ui.AppNavigationController;
import de.bravovia.android.ui.Screen;

class ConfirmCredentialsLogoutListener implements DialogInterface.OnClickListener {

    final ConfirmCredentialsDialog dialog;
    final UserManager      userManager;

    ConfirmCredentialsLogoutListener(final ConfirmCredentialsDialog confirmCredentialsDialog, final UserManager u) {
        dialog = confirmCredentialsDialog;
        userManager = u;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int i) {
        userManager.logOut2();
        AppNavigationController.getInstance().navigateTo(Screen.STARTING);
    }
}
