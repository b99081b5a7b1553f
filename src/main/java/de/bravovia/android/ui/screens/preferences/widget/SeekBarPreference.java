/*
 * Integer preference shown as a row with a seek bar. The stored value is read once in
 * onSetInitialValue and written only when the user lets go of the bar, through setProgress, which
 * persists first and only then updates the field and redraws. Movement during a drag is just
 * logged and passed to an optional external listener. setSummary runs without the change
 * notification that would rebind the row.
 */
package de.bravovia.android.ui.screens.preferences.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.widget.SeekBar;

import de.bravovia.android.R;
import de.bravovia.common.log.AppLog;

public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

    private static final String TAG = SeekBarPreference.class.getSimpleName();

    /**
     * Package visible so the subclass can compare and assign it; 0 on a new instance.
     */
    int progress;

    public SeekBarPreference(Context context) {
        this(context, null);
    }

    public SeekBarPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutResource(R.layout.preference_seekbar);
    }

    @Override
    protected Object onGetDefaultValue(final TypedArray a, final int index) {
        // TypedArray.getInt falls back to 0 when the attribute has no value.
        int defaultValue = a.getInt(index, 0);
        return defaultValue;
    }

    @Override
    protected void onSetInitialValue(final boolean restoreValue, final Object defaultValue) {
        int p;
        if (restoreValue) {
            // The field is 0 on a new instance, so with nothing stored this restores 0.
            p = getPersistedInt(progress);
        } else {
            // Needs a non-null Integer default, which onGetDefaultValue provides when the XML
            // declares one.
            p = ((Integer) defaultValue);
        }
        setProgress(p);
    }

    /**
     * While true, notifyChanged() is skipped. This lets setSummary(CharSequence) run its superclass logic without
     * triggering that call.
     */
    private boolean inSummaryUpdate = false;

    @Override
    public void setSummary(CharSequence text) {
        // The flag is reset after super.setSummary returns. An exception thrown there would leave it set.
        inSummaryUpdate = true;
        super.setSummary(text);
        inSummaryUpdate = false;
    }

    @Override
    protected void notifyChanged() {

        // A rebind would run onBindViewHolder, which sets the bar back to the stored progress
        // field.
        if( inSummaryUpdate ){
            return;
        }

        super.notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        SeekBar seekBar = (SeekBar) holder.findViewById(R.id.seekbar);
        // Each bind reapplies the field and the listener, because the row view may be reused.
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Returns without change when shouldPersist() is false, when the value equals the current one, or when
     * persistInt(progress) returns false. Only then are the field and notifyChanged() updated.
     */
    public void setProgress(final int progress) {
        if (!shouldPersist()) {
            return;
        }
        if (progress == this.progress) {
            return;
        }
        if (!persistInt(progress)) {
            return;
        }
        this.progress = progress;
        notifyChanged();
    }

    private SeekBar.OnSeekBarChangeListener externalListener;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        AppLog.verbose(TAG, "SeekBar progress: "+seekBar.getProgress()+" param progress: "+progress+" fromUser: "+fromUser);
        if( externalListener != null ){
            externalListener.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The only place user input is persisted; intermediate drag positions are never stored.
        setProgress(seekBar.getProgress());
    }
}
