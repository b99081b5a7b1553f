/*
 * Keeps the break seconds field below 60 by carrying whole minutes into the minutes field.
 * Rewriting the text runs the watcher again, but the value is now below 60, so it stops. Text that
 * does not parse, such as an empty field, is ignored.
 */
package de.bravovia.android.ui.screens.overlay.base;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Locale;

class SecondsOverflowWatcher implements TextWatcher {
    final AddSetsOverlay overlay;

    SecondsOverflowWatcher(AddSetsOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            Integer value = Integer.valueOf(s.toString());
            // Carry whole minutes over into the minutes field
            if(value>=60) {
                // Example: '75' adds 1 to minutes as a two-digit value and rewrites seconds as
                // '15'.
                int minutes = value/60;
                overlay.applyStep(overlay.breakMinutesInput, "%02d", minutes);
                value = value%60;
                s.clear();
                s.append(String.format(Locale.getDefault(), "%02d", value));
            }
        } catch (Exception e) {

        }
    }
}
