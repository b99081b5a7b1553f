/*
 * Shows a wait dialog with a progress bar while the server connector downloads workout history.
 * Each progress update sets the bar's maximum and value and the counter text, while a step or
 * cleared progress dismisses the dialog. It listens between onStart and onStop and closes itself
 * at once if no history download is running when it starts.
 */
package de.bravovia.android.ui.screens.history.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.bravovia.android.R;
import e.a.a.ui.dialog.BaseDialogFragment;
import app.image.loader.ServerConnector;
import app.sync.callbacks.TaskProgressListener;

public class DownloadProgressDialog extends BaseDialogFragment implements TaskProgressListener {

  private ProgressBar progressBar;
  private TextView progressText;
  
  public static DownloadProgressDialog newInstance() {
    DownloadProgressDialog f = new DownloadProgressDialog();
    // Back presses and outside taps do not close it; only the Cancel button or the progress
    // callbacks do.
    f.setCancelable(false);
    return f;
  }

  private void dismissDialog() {
    // Unlike plain dismiss, this does not throw when the activity has already saved its state.
    dismissAllowingStateLoss();
  }

  @Override
  public void onProgress(int current, int total) {
    // The views exist only after onCreateDialog, and updates are skipped unless the fragment is
    // resumed.
    if (progressBar != null && isResumed()) {
      progressBar.setMax(total);
      progressBar.setProgress(current);
      progressText.setText(getString(R.string.progress_text,current,total));
    }
  }

  @Override
  public void onStep(int step) {
    dismissDialog();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    ServerConnector.getInstance().addProgressListener(this);

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

    builder.setMessage(getString(R.string.history_downloading_dialog));
    builder.setTitle(R.string.dialog_title_hold_on);
    builder.setCancelable(false);

    View content = getActivity().getLayoutInflater().inflate(R.layout.dialog_wait, null);
    progressBar =  (ProgressBar) content.findViewById(R.id.progress_bar);
    progressText = (TextView) content.findViewById(R.id.progress_text);
    builder.setView(content);
    // Add the buttons
    builder.setNegativeButton(R.string.cancel, new CancelDownloadListener(this));
    return builder.create();
  }

  @Override
  public void onStart() {
    super.onStart();
    ServerConnector.getInstance().addProgressListener(this);
    if (!ServerConnector.getInstance().isHistoryRunning()) {
      this.dismiss();
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    ServerConnector.getInstance().removeProgressListener(this);
  }


  @Override
  public void onProgressCleared() {
    dismissDialog();
  }
}
