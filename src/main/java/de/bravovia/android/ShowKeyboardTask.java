package de.bravovia.android;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Raises the soft keyboard for the view; CommonUtils.toggleSoftKeyboard posts it to the view.
 */
class ShowKeyboardTask implements Runnable {

    final Context context;
    final View view;

    ShowKeyboardTask(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
