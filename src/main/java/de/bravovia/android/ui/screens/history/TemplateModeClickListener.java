/*
 * One click handler shared by two buttons. It compares the clicked view with the stored buttons
 * and asks the app navigation controller to open the templates screen or the free mode screen;
 * clicks from any other view do nothing.
 */
package de.bravovia.android.ui.screens.history;

import android.view.View;
import android.widget.Button;

import de.bravovia.android.ui.AppNavigationController;
import de.bravovia.android.ui.Screen;

class TemplateModeClickListener implements View.OnClickListener {
    private final HistoryFragment fragment;
    private final Button templatesButton;
    private final Button freeModeButton;

    TemplateModeClickListener(HistoryFragment fragment, Button templatesButton, Button freeModeButton) {
        this.fragment = fragment;
        this.templatesButton = templatesButton;
        this.freeModeButton = freeModeButton;
    }

    @Override
    public void onClick(View v) {
        AppNavigationController navController = AppNavigationController.getInstance();
        // The match is by reference, so the listener only reacts when attached to these exact
        // Button instances.
        if (v == templatesButton) {
            navController.navigateTo(Screen.TEMPLATES);
        } else if (v == freeModeButton) {
            navController.navigateTo(Screen.FREE_MODE);
        }

    }
}
