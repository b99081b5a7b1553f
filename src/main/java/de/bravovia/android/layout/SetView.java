package de.bravovia.android.layout;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import de.bravovia.android.R;
import de.bravovia.android.database.Set;

/**
 * One set of an ExerciseLayout: its repetition count and load. A click goes to the listener,
 * which may change the load unless the set is read-only.
 */
public class SetView extends TextView {

	public interface SetViewListener {
		void onSetViewClicked(SetView setView);
	}

	private final Set set;

	public SetView(Context context, Set set, final SetViewListener listener) {
		super(context);
		this.set = set;
		if (listener != null) {
			setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onSetViewClicked(SetView.this);
				}
			});
		}
		refresh();
	}

	public Set getSet() {
		return set;
	}

	/**
	 * A set that was never done has no load to correct.
	 */
	public boolean isReadOnly() {
		return !set.isDone();
	}

	public void refresh() {
		Double load = set.getLoad();
		setText(getContext().getString(R.string.set_view_summary, set.getRepetitions().size(),
				load == null ? "-" : String.valueOf(load)));
	}
}
