/*
 * Builds the new-firmware alert dialog from its fragment arguments. When notifyOnly is true, it
 * only informs the user and offers OK. Otherwise it asks the question, where yes opens the sensor
 * screen and later does nothing.
 */
package de.bravovia.android.ui.screens.sensor.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import de.bravovia.android.R;

public class NewFirmwareDialog extends e.a.a.ui.dialog.BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        Bundle arguments = getArguments();
        // getBoolean returns false for a missing key, so without notifyOnly the question form is
        // shown. The arguments themselves must not be null.
        if (arguments.getBoolean("notifyOnly")) {
            builder.setTitle(R.string.dialog_new_firmware_title);
            builder.setMessage(R.string.dialog_new_firmware_message_notice);
            builder.setPositiveButton(R.string.ok, new FirmwareNoticeDismissListener(this));
        } else {
            builder.setTitle(R.string.dialog_new_firmware_title);
            builder.setMessage(R.string.dialog_new_firmware_message_question);
            builder.setPositiveButton(R.string.yes, new FirmwareUpdateClickListener(this, arguments));
            builder.setNegativeButton(R.string.later, new FirmwareLaterListener(this));
        }

        return builder.create();
    }
}
