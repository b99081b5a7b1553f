/*
 * Progress dialog that stays open while feedback is being sent. It is made non-cancelable twice:
 * on the DialogFragment in newInstance and on the inner ProgressDialog built in onCreateDialog.
 */
package de.bravovia.android.ui.screens.feedback.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import e.a.a.ui.dialog.BaseDialogFragment;
import de.bravovia.android.R;

public class FeedbackProgressDialog extends BaseDialogFragment {

    public static FeedbackProgressDialog newInstance()
    {
        FeedbackProgressDialog dialog = new FeedbackProgressDialog();
        // Only instances made through newInstance get this flag; a bare constructor leaves the
        // fragment cancelable.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.please_wait);
        dialog.setMessage(getString(R.string.dialog_message_send_feedback_progress));
        dialog.setCancelable(false);

        return dialog;
    }
}
