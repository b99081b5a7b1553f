/*
 * Parcelable creator for TabBarView.SavedState. It rebuilds a state from a Parcel through the
 * SavedState Parcel constructor and allocates typed arrays of the requested size.
 */
package de.bravovia.android.ui.layout;

import android.os.Parcel;
import android.os.Parcelable;

final class TabBarViewSavedStateCreator implements Parcelable.Creator<TabBarView.SavedState> {
    @Override
    public TabBarView.SavedState createFromParcel(Parcel source) {
        return new TabBarView.SavedState(source);
    }

    @Override
    public TabBarView.SavedState[] newArray(int size) {
        return new TabBarView.SavedState[size];
    }
}
