/*
 * Explains that a permission was permanently denied and offers to request it again. newInstance
 * stores an integer permission type; onCreateDialog maps it to a message, builds an alert with a
 * custom title view, a custom message view and re-issue and cancel buttons, and attaches a show
 * listener that restyles the buttons. onStart then recolours the platform title divider if that
 * view exists.
 */
package de.bravovia.android.ui.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface.OnShowListener;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import e.a.a.ui.dialog.BaseDialogFragment;
import de.bravovia.android.R;

public class PermissionDeniedDialog extends BaseDialogFragment {

    private static final String KEY_PERMISSION_TYPE = "type";


    public static PermissionDeniedDialog newInstance(final int permission) {
        final Bundle bundle = new Bundle();
        bundle.putInt(KEY_PERMISSION_TYPE, permission);

        final PermissionDeniedDialog dialog = new PermissionDeniedDialog();
        dialog.setArguments(bundle);
        return dialog;
    }


    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        //           б╡Ф  D I A L O G  C O N T E N T  б╡Ф           \\
        final int    permission = getArguments().getInt(KEY_PERMISSION_TYPE);
        // Only types 0, 1 and 3 have a case; any other value, such as 2, falls through and keeps
        // this initial value, so no permission-specific text is shown.
        String       message    = "";
        switch (permission) {
            case 0:
                message = getString(R.string.dialog_camera_permission_permanently_denied);
                break;


            case 1:
                message = getString(R.string.dialog_read_storage_permission_permanently_denied);
                break;


            case 3:
                message = getString(R.string.dialog_location_permission_permanently_denied);
                break;
        }

        final AlertDialog.Builder builder       = new AlertDialog.Builder(getActivity());
        final LayoutInflater          layoutInflater = getActivity().getLayoutInflater();
        //           б╡Ф  T I T L E  б╡Ф           \\
        final View                    title          = layoutInflater.inflate(R.layout.dialog_title, null);
        final TextView                titleTextView  = title.findViewById(R.id.dialog_title);
        titleTextView.setText(getText(R.string.permission_request_title));
        builder.setCustomTitle(title);


        //           б╡Ф  C O N T E N T  б╡Ф           \\
        // message in a custom text view
        final View     messageView = layoutInflater.inflate(R.layout.dialog_permission, null);
        final TextView text        = messageView.findViewById(R.id.dialog_message);
        text.setText(message);
        builder.setView(messageView);

        builder.setPositiveButton(R.string.re_issue, new PermissionReissueListener(this));
        builder.setNegativeButton(R.string.cancel, new DismissClickListener2(this));

        final AlertDialog dialog = builder.create();
        // set button typeface & sizes
        final OnShowListener onShowListener = new PermissionDialogShowListener(this, dialog);
        dialog.setOnShowListener(onShowListener);


        return dialog;
    }


    @Override
    public void onStart() {
        super.onStart();

        // "ugly hack" to recolour dialog title seperator line
        final Resources r             = getResources();
        // Resolves the colour value itself, which is then applied as the divider background.
        final int       pinkColorId   = r.getColor(R.color.bravovia_id_20);
        // The platform divider id is looked up by name at runtime; when no such view is found in
        // the dialog, the null check skips the recolouring.
        final int       identifierId  = r.getIdentifier("titleDivider", "id", "android");
        final View      titleDivider  = getDialog().findViewById(identifierId);
        if (titleDivider != null) {
            titleDivider.setBackgroundColor(pinkColorId);
        }
    }
}
