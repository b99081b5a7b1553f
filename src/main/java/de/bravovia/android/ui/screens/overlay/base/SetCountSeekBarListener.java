/*
 * Writes the seek bar position into the set-count field as progress plus one, and when a drag ends
 * at the tenth set it animates the bar's maximum out to the full limit held by the overlay's
 * NumSetsLimitTextWatcher.
 */
package de.bravovia.android.ui.screens.overlay.base;

import android.animation.ObjectAnimator;
import android.widget.SeekBar;

class SetCountSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final AddSetsOverlay overlay;

    SetCountSeekBarListener(AddSetsOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        String newSets = String.valueOf(progress + 1);
        // Writing only on a change stops the loop with NumSetsLimitTextWatcher, which sets the
        // progress from the text.
        if(!overlay.setCountInput.getText().toString().equals(newSets)) overlay.setCountInput.setText(newSets);
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Reaching the end of the short range expands the bar to the full set limit
        if(seekBar.getProgress()==9) {
            ObjectAnimator.ofInt(seekBar, "max", overlay.numSetsLimitWatcher.maxSets-1).start();
        }
    }

}
