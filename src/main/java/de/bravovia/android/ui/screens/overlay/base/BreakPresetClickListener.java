/*
 * Fills the break minutes or seconds field from six preset buttons, with one listener serving all
 * of them. The buttons are passed in once, and each click is matched against them with equals and
 * writes a fixed two-digit value; a view matching none does nothing. Each preset is inside its
 * field's watcher range, so the minutes range watcher and the seconds overflow watcher keep the
 * text as written.
 */
package de.bravovia.android.ui.screens.overlay.base;

import android.annotation.SuppressLint;
import android.view.View;

class BreakPresetClickListener implements View.OnClickListener {
    final AddSetsOverlay overlay;
    final View zeroMinutesButton;
    final View oneMinuteButton;
    final View twoMinutesButton;
    final View zeroSecondsButton;
    final View thirtySecondsButton;
    final View fortyFiveSecondsButton;

    BreakPresetClickListener(AddSetsOverlay overlay, View zeroMinutesButton, View oneMinuteButton, View twoMinutesButton, View zeroSecondsButton, View thirtySecondsButton, View fortyFiveSecondsButton) {
        this.overlay = overlay;
        this.zeroMinutesButton = zeroMinutesButton;
        this.oneMinuteButton = oneMinuteButton;
        this.twoMinutesButton = twoMinutesButton;
        this.zeroSecondsButton = zeroSecondsButton;
        this.thirtySecondsButton = thirtySecondsButton;
        this.fortyFiveSecondsButton = fortyFiveSecondsButton;
    }

    /**
     * The written strings are fixed digits rather than translatable words, so the literal-text
     * lint check is suppressed.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {
        if (v.equals(this.zeroMinutesButton))
            overlay.breakMinutesInput.setText("00");
        else if (v.equals(this.oneMinuteButton))
            overlay.breakMinutesInput.setText("01");
        else if (v.equals(this.twoMinutesButton))
            overlay.breakMinutesInput.setText("02");
        else if (v.equals(this.zeroSecondsButton))
            overlay.breakSecondsInput.setText("00");
        else if (v.equals(this.thirtySecondsButton))
            overlay.breakSecondsInput.setText("30");
        else if (v.equals(this.fortyFiveSecondsButton))
            overlay.breakSecondsInput.setText("45");
    }
}
