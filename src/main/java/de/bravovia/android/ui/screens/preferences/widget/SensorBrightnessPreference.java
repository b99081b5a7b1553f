/*
 * Seek-bar preference that stores a brightness fraction instead of the raw progress. Progress maps
 * linearly onto 0.30 to 1.00 through toBrightness and toProgress; the float is persisted while the
 * progress field keeps the bar position. The summary shows the brightness as a percent and updates
 * on every drag step and every setProgress call, and a registered listener gets each drag step as
 * a brightness value.
 */
package de.bravovia.android.ui.screens.preferences.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class SensorBrightnessPreference extends SeekBarPreference {

    public interface OnBrightnessChangedListener {
        public void onBrightnessChanged(float brightness);
    }

    private OnBrightnessChangedListener brightnessListener;

    public SensorBrightnessPreference(Context context) {
        super(context);
    }

    public SensorBrightnessPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SensorBrightnessPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private float toBrightness(int progress) {
        // Progress 50 gives 50 * 70 / 100 + 30 = 65, then 0.65; progress 0 gives 0.30 and 100
        // gives 1.00.
        float y = ((float) progress) * 70 / 100 + 30;
        y = y / 100;
        return y;
    }

    private int toProgress(float brightness) {
        // Inverse of toBrightness: 0.65 gives (65 - 30) * 100 / 70 = 50; rounding absorbs float
        // error such as 64.99.
        float y = (brightness*100 - 30) * 100 / 70;
        return Math.round(y);
    }

    private void updateSummary(int progress) {
        // The cast truncates, so progress 1 gives 0.307 and shows 30%.
        setSummary((CharSequence) ((int) (toBrightness(progress) * 100) + "%"));
    }

    @Override
    protected void onSetInitialValue(final boolean restoreValue, final Object defaultValue) {
        int p;
        if (restoreValue) {
            // With nothing stored the fallback is the brightness of the current field, 0.30 for a
            // new instance, which converts back to progress 0.
            float brightness = getPersistedFloat(toBrightness(progress));
            p = toProgress(brightness);
        } else {
            // A default that is not restored is taken as a progress value, not as a brightness.
            p = ((Integer) defaultValue);
        }
        setProgress(p);
    }

    public void setBrightness(float brightness) {
        int progress = toProgress(brightness);
        setProgress(progress);
    }

    @Override
    public void setProgress(int progress) {
        // Runs before the guards, so the summary shows the requested value even when nothing gets
        // stored.
        updateSummary(progress);

        if (!shouldPersist()) {
            return;
        }
        if (progress == this.progress) {
            return;
        }
        if (!persistFloat(toBrightness(progress))) {
            return;
        }
        this.progress = progress;
        notifyChanged();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The superclass logs and forwards to its external listener before brightness is reported.
        super.onProgressChanged(seekBar, progress, fromUser);

        if (brightnessListener != null) {
            brightnessListener.onBrightnessChanged(toBrightness(progress));
        }
        updateSummary(progress);
    }

    public void setOnBrightnessChangedListener(OnBrightnessChangedListener listener) {
        brightnessListener = listener;
    }

}
