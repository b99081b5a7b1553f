package de.bravovia.android.ui.screens.launcher.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import e.a.a.ui.dialog.BaseDialogFragment;
import de.bravovia.android.R;

/**
 * This class implements an alert dialog for the starting screen which shows a title and a message.
 *
 */
public class StartingAlertDialog extends BaseDialogFragment {

    /**
     * Log tag, also used by StartingAlertOkListener.
     */
    static final String TAG = "ActivityStartingAlertDialog";

    /**
     * Create a new StartingAlertDialog instance, providing two parameter which are filled into the text and
     * title of the dialog
     *
     * @param title   The title of the dialog
     * @param message The message of the dialog
     */
    public static StartingAlertDialog newInstance(final String title, final String message) {

        StartingAlertDialog frag = new StartingAlertDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Create a new StartingAlertDialog instance, providing two parameter which are filled into the text and
     * title of the dialog
     *
     * @param title   The id of the string which is used as the title of the dialog
     * @param message The id of the message which is used as the dialog text
     */
    public static StartingAlertDialog newInstanceWithResIds(final int title, final int message) {

        StartingAlertDialog frag = new StartingAlertDialog();
        final Bundle args = new Bundle();
        // Same keys as the string variant but stored as ints; onCreateDialog tells the two apart
        // by the value's type.
        args.putInt("title", title);
        args.putInt("message", message);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Creates the dialog from the title and message arguments, given either as strings or as string resource ids
     * (0 means empty)
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Bundle args = getArguments();
        // Bundle.get returns the boxed value, so the instanceof checks below choose between text
        // and resource id.
        final Object title = args.get("title");
        final Object message = args.get("message");

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setPositiveButton(R.string.ok, new StartingAlertOkListener(this));
        // Only the title's type picks this branch. A null title matches neither branch and leaves
        // only the ok button.
        if (title instanceof String) {
            alert.setTitle((String) title);
            alert.setMessage((String) message);
        } else if (title instanceof Integer && message instanceof Integer) {
            // 0 means no resource; an empty string is set instead, because looking up id 0 would
            // throw.
            if (!title.equals(0)) {
                alert.setTitle(((Integer) title).intValue());
            } else {
                alert.setTitle("");
            }
            if (!message.equals(0)) {
                alert.setMessage(((Integer) message).intValue());
            } else {
                alert.setMessage("");
            }
        }
        return alert.create();
    }
}
