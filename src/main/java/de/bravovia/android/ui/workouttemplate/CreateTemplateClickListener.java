/*
 * Click handler for the empty-list button of TemplateListFragment. When the clicked view is the
 * button it was built with, it navigates to the create-template screen through
 * AppNavigationController.
 */
package de.bravovia.android.ui.workouttemplate;

import android.view.View;
import android.widget.Button;

import de.bravovia.android.ui.AppNavigationController;
import de.bravovia.android.ui.Screen;

class CreateTemplateClickListener implements View.OnClickListener {
    final TemplateListFragment owner;
    final Button button;

    CreateTemplateClickListener(TemplateListFragment fragmentTemplateList, Button actionButton1) {
        owner = fragmentTemplateList;
        button = actionButton1;
    }

    @Override
    public void onClick(View v) {
        if (v == button) {
            AppNavigationController.getInstance().navigateTo(Screen.CREATE_TEMPLATE);
        }
    }

}
