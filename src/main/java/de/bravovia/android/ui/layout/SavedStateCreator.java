package de.bravovia.android.ui.layout;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds AnimatedStartWheel.SavedState from a Parcel, so reads must follow the order of writes.
 */
final class SavedStateCreator implements Parcelable.Creator<AnimatedStartWheel.SavedState> {
    @Override
    public AnimatedStartWheel.SavedState createFromParcel(Parcel source) {
        return new AnimatedStartWheel.SavedState(source);
    }

    @Override
    public AnimatedStartWheel.SavedState[] newArray(int size) {
        return new AnimatedStartWheel.SavedState[size];
    }
}
