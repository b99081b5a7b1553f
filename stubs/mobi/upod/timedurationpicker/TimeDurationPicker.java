/*
 * Stand-in for TimeDurationPicker (mobi.upod.timedurationpicker), which no registry serves: a plain
 * TextView that holds the duration it is set to and shows it as [H:]MM:SS. It has no keypad of its
 * own; a duration set to a new value is told to the listener.
 */
package mobi.upod.timedurationpicker;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class TimeDurationPicker extends TextView {

    public interface OnDurationChangedListener {
        void onDurationChanged(TimeDurationPicker view, long duration);
    }

    private long duration;
    private OnDurationChangedListener listener;

    public TimeDurationPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(DateUtils.formatElapsedTime(0));
    }

    public void setDuration(long millis) {
        boolean changed = millis != duration;
        duration = millis;
        setText(DateUtils.formatElapsedTime(millis / 1000));
        if (changed && listener != null) {
            listener.onDurationChanged(this, millis);
        }
    }

    public void setOnDurationChangeListener(OnDurationChangedListener listener) {
        this.listener = listener;
    }
}
