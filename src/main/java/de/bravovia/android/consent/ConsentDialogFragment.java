/*
 * Builds the crash-reporting consent dialog from a layout with a privacy checkbox and a clickable
 * policy link. Dependencies are injected when the dialog is created, and the two buttons get
 * DeclineClickListener and OkClickListener. A ConsentShowListener later takes over the positive
 * button once the dialog is shown.
 */
package de.bravovia.android.consent;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import de.bravovia.android.app.LayoutIds;
import de.bravovia.android.app.StringIds;
import de.bravovia.android.app.ViewIds;
import de.bravovia.android.injection.DependencyInjectionHelper;
import de.bravovia.android.prefs.PrefManager;
import app.sync.ContextHolder;
import e.a.a.errors.ErrorHandler;
import e.a.a.ui.dialog.BaseDialogFragment;

/**
 * Dialog asking the user for consent to crash reporting.
 */
public class ConsentDialogFragment extends BaseDialogFragment {

    ErrorHandler tracker;
    PrefManager prefManager;


    public ConsentDialogFragment() {
        super();
        // The dialog is not cancelable, so back presses and outside taps cannot close it; the user
        // has to decline or confirm.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Fills tracker and prefManager, which every listener reads, so this must run before any
        // button can be tapped.
        DependencyInjectionHelper.getComponent(ContextHolder.context).inject(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final View v = getActivity().getLayoutInflater().inflate(LayoutIds.dialog_tracking_consent, null);
        final CheckBox checkBox = (CheckBox) v.findViewById(ViewIds.read_accept_privacy);
        TextView textLink = (TextView) v.findViewById(ViewIds.link_privacy_policy);
        //setting it to clickable
        textLink.setMovementMethod(new LinkMovementMethod());
        builder.setTitle(StringIds.crashlytics_consent_dialog_title);
        builder.setView(v);

        //negativclick
        builder.setNegativeButton(StringIds.no, new DeclineClickListener(this));


        //positivclick
        builder.setPositiveButton(StringIds.ok, new OkClickListener(this));

        AlertDialog alertDialog = builder.create();

        //check if check box is settet
        alertDialog.setOnShowListener(new ConsentShowListener(this, alertDialog, checkBox));

        return alertDialog;
    }

}
