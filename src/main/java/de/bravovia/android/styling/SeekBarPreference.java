/*
 * Preference whose layout holds a SeekBar and whose int value is stored through persistInt. Each
 * bind looks up the bar and sets it to the kept value. Changes the user makes are persisted while
 * dragging and once more when the drag ends.
 */
package de.bravovia.android.styling;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import de.bravovia.android.R;
import de.bravovia.common.log.AppLog;

public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

	private static final String TAG = SeekBarPreference.class.getSimpleName();

	private int progress;
	private SeekBar seekBar;
	private boolean tracking = false;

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
	protected void onBindView(View view) {
		super.onBindView(view);

		seekBar = (SeekBar) view.findViewById(R.id.seekbar);
		// Any callback from this programmatic set reports fromUser false, so binding writes
		// nothing.
		seekBar.setProgress(progress);
		seekBar.setOnSeekBarChangeListener(this);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
		AppLog.debug(TAG, "SeekBar progress: " + seekBar.getProgress() + " param progress: " + progressValue + " fromUser: " + fromUser);
		if (fromUser) {
			setProgress(progressValue);
			seekBar.invalidate();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		tracking = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		tracking = false;
		setProgress(seekBar.getProgress());
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		// When restoring, the current field is the fallback if nothing is stored; otherwise the
		// default comes from onGetDefaultValue, which reads 0 when the attribute holds no int.
		setProgress(restorePersistedValue ? this.getPersistedInt(this.progress) : (Integer) defaultValue);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInt(index, 0);
	}

	public void setProgress(int progress) {
		// When the preference does not persist, the value is neither stored nor kept, so the next
		// bind shows the old field value.
		if (false == shouldPersist()) {
			return;
		}

		if (progress != this.progress) {
			// The field changes and listeners are notified only after the write succeeds; an equal
			// value writes nothing.
			if (persistInt(progress)) {
				this.progress = progress;
				notifyChanged();
			}
		}
	}
}
