/*
 * Passes the ClassLoader through to SavedState's Parcel constructor and sizes typed arrays;
 * ParcelableCompat.newCreator wraps it as SavedState.CREATOR.
 */
package de.bravovia.common.widgets;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

final class SavedStateCreator implements ParcelableCompatCreatorCallbacks<PersistentSearchView.SavedState> {
	@Override public PersistentSearchView.SavedState createFromParcel(Parcel in, ClassLoader loader) {
		return new PersistentSearchView.SavedState(in, loader);
	}
	
	@Override public PersistentSearchView.SavedState[] newArray(int size) {
		return new PersistentSearchView.SavedState[size];
	}
}
