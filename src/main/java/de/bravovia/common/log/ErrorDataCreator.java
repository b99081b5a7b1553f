/*
 * Rebuilds ErrorLog.ErrorData from a Parcel through its Parcel constructor and allocates typed
 * arrays; ErrorData.CREATOR uses it.
 */
package de.bravovia.common.log;

import android.os.Parcel;
import android.os.Parcelable;

final class ErrorDataCreator implements Parcelable.Creator<ErrorLog.ErrorData> {
	@Override
	public ErrorLog.ErrorData createFromParcel(Parcel in) {
		return new ErrorLog.ErrorData(in);
	}

	@Override
	public ErrorLog.ErrorData[] newArray(int size) {
		return new ErrorLog.ErrorData[size];
	}
}
