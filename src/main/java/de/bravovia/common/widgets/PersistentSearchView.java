/*
 * SearchView that keeps its query text, and whether a child held focus, across instance-state save
 * and restore by packing both into SavedState next to the superclass state. Restore puts the text
 * back without submitting it and then requests or clears focus. Two flags are true only while the
 * inherited expand or collapse runs, so code called back during those steps can recognise them.
 * SavedStateCreator builds SavedState objects from a Parcel.
 */
package de.bravovia.common.widgets;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.view.AbsSavedState;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;

import de.bravovia.common.log.AppLog;

public class PersistentSearchView extends SearchView {

    private static final String TAG = PersistentSearchView.class.getName();

	private boolean isExpanding = false;
	private boolean isCollapsing = false;

	/**
	 * True only inside the super.onActionViewExpanded or onActionViewCollapsed call, for example
	 * when a query-change callback fires during collapse.
	 */
	public boolean isExpandingOrCollapsing() {
		return isExpanding || isCollapsing;
	}

	@Override
    public void onActionViewCollapsed() {
        AppLog.debug(TAG, "onActionViewCollapsed");

		isCollapsing = true;
        super.onActionViewCollapsed();
		isCollapsing = false;
    }

    @Override
    public void onActionViewExpanded() {
        AppLog.debug(TAG, "onActionViewExpanded");

		isExpanding = true;
        getQuery();
        super.onActionViewExpanded();
		isExpanding = false;
    }

	public PersistentSearchView(Context context, AttributeSet attrs,
								int defStyle) {
		super(context, attrs, defStyle);
	}

	public PersistentSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PersistentSearchView(Context context) {
		super(context);
	}
	
	/**
	 * Holds the query text and focus flag alongside the superclass state returned by
	 * getSuperState.
	 */
	static class SavedState extends AbsSavedState {
		String query;
		boolean focused;
		
		SavedState(Parcelable superState) {
			super(superState);
		}
		
		@Override
		public String toString() {
			return "PersistentSearchView.SavedState{"
				+ Integer.toHexString(System.identityHashCode(this))
				+ " query=" + query + "}";
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			// writeValue tags each value's type; the Parcel constructor must read query first,
			// then focused.
			dest.writeValue(query);
            dest.writeValue(focused);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = ParcelableCompat.newCreator(
			new SavedStateCreator()
		);
		
		public SavedState(Parcel in, ClassLoader loader) {
			super(in, loader);
			query = (String) in.readValue(null);
            // The null loader is enough because only a String and a Boolean are read.
            focused = (Boolean) in.readValue(null);
		}
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		// Passing false restores the text without submitting the query.
		setQuery(ss.query, false);

        // The view is made focusable before requestFocus; the result is only logged.
        if (ss.focused) {
            setFocusable(true);
			boolean s = requestFocus();
            AppLog.debug(TAG, "Focus sccess: " + s);
        } else {
            clearFocus();
        }
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);
		ss.query = getQuery().toString();
        // Records focus as whether any child holds it, not whether the view itself has focus.
        ss.focused = getFocusedChild() != null;
		return ss;
	}
	
}
