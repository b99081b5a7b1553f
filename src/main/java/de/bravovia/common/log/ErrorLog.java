/*
 * Keeps an in-memory list of errors, each numbered from a static counter and stamped with a cause
 * and code. addError appends and getLastError reads the newest entry, both locked on the list.
 * Each constructor call registers itself as the shared instance and resets numbering to zero.
 * ErrorData is the parcelable record that carries number, date, cause and code.
 */
package de.bravovia.common.log;

import android.os.Parcel;
import android.os.Parcelable;

import app.api.error.ErrorCode;
import de.bravovia.common.enums.ErrorCause;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

public class ErrorLog {
	private static ErrorLog instance;
	private static AtomicInteger idCounter;
	private LinkedList<ErrorData> errors = new LinkedList<ErrorData>();

	public ErrorLog() {
		instance = this;
		idCounter = new AtomicInteger();
		idCounter.set(0);
	}

	public static ErrorLog getInstance() {
		if (instance == null)
			return new ErrorLog();
		else
			return instance;
	}

	/**
	 * Never returns null: with an empty list it returns a placeholder with nr -1, the current
	 * time, NONE and ERROR_INTERNAL.
	 */
	public ErrorData getLastError() {
		ErrorData lastError = new ErrorData(-1, System.currentTimeMillis(), ErrorCause.NONE, ErrorCode.ERROR_INTERNAL);
		synchronized (errors) {
			if (errors.size() > 0)
				lastError = errors.getLast();
			return lastError;
		}
	}

	public void addError(long errorDate, ErrorCause errorCause, ErrorCode errorCode) {
		synchronized (errors) {
			// incrementAndGet runs before the first add, so the first error gets nr 1, the next nr
			// 2.
			errors.add(new ErrorData(idCounter.incrementAndGet(), errorDate, errorCause, errorCode));
		}
	}


	public static class ErrorData implements Parcelable {

		private int nr;
		private ErrorCause cause = ErrorCause.NONE;
		private ErrorCode code;
		private long date;

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Write order is code, date, nr, cause; the Parcel constructor must read in exactly this
		 * order.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(code.getCode());
			dest.writeLong(date);
			dest.writeInt(nr);
			dest.writeString(cause.name());
		}

		public static final Parcelable.Creator<ErrorData> CREATOR = new ErrorDataCreator();

		protected ErrorData(Parcel in) {
			code = ErrorCode.fromCode(in.readInt());
			date = in.readLong();
			nr = in.readInt();
			// The cause travels as its name, so valueOf throws if the name matches no ErrorCause
			// constant.
			cause = ErrorCause.valueOf(in.readString());
		}

		public ErrorData(int nr, long date, ErrorCause cause, ErrorCode code) {
			this.nr = nr;
			this.cause = cause;
			this.date = date;
			this.code = code;
		}

		public ErrorCause getCause() {
			return cause;
		}

		public long getDate() {
			return date;
		}

		public ErrorCode getCode() {
			return code;
		}

		public int getNr() {
			return nr;
		}

		public String toString() {
			StringBuilder sb = new StringBuilder();

			int aNr = getNr();
			Date aDate = new Date(getDate());

			sb.append("Error Nr: " + aNr + "\n\n");
			// SimpleDateFormat.getInstance() gives the default locale's short date-time pattern.
			sb.append("Error Date: " + SimpleDateFormat.getInstance().format(aDate) + "\n\n");
			sb.append("Error Cause: " + getCause().toString() + "\n\n");
			sb.append("Error Code: " + getCode());

			return sb.toString();
		}
	}


}
