/*
 * Re-exports the app's plural resource ids from R.plurals as int constants, so callers can name
 * them through IntegerIds instead of importing R. Each field takes its value from the R field of
 * the same name. The class holds nothing else and has no methods.
 */
package de.bravovia.android.app;

import de.bravovia.android.R;

public final class IntegerIds {
	/**
	 * A plurals id goes to Resources.getQuantityString or getQuantityText, which pick the form for
	 * a count under the current locale's plural rules. In an English locale, for example, a count
	 * of 1 picks the one form and 2 picks the other form.
	 */
	public static final int audiofeedback_minutes = R.plurals.audiofeedback_minutes;
	public static final int audiofeedback_seconds = R.plurals.audiofeedback_seconds;
	public static final int joda_time_android_abbrev_in_num_days = R.plurals.joda_time_android_abbrev_in_num_days;
	public static final int joda_time_android_abbrev_in_num_hours = R.plurals.joda_time_android_abbrev_in_num_hours;
	public static final int joda_time_android_abbrev_in_num_minutes = R.plurals.joda_time_android_abbrev_in_num_minutes;
	public static final int joda_time_android_abbrev_in_num_seconds = R.plurals.joda_time_android_abbrev_in_num_seconds;
	public static final int joda_time_android_abbrev_num_days_ago = R.plurals.joda_time_android_abbrev_num_days_ago;
	public static final int joda_time_android_abbrev_num_hours_ago = R.plurals.joda_time_android_abbrev_num_hours_ago;
	public static final int joda_time_android_abbrev_num_minutes_ago = R.plurals.joda_time_android_abbrev_num_minutes_ago;
	public static final int joda_time_android_abbrev_num_seconds_ago = R.plurals.joda_time_android_abbrev_num_seconds_ago;
	public static final int joda_time_android_duration_hours = R.plurals.joda_time_android_duration_hours;
	public static final int joda_time_android_duration_minutes = R.plurals.joda_time_android_duration_minutes;
	public static final int joda_time_android_duration_seconds = R.plurals.joda_time_android_duration_seconds;

	/**
	 * This group mirrors the abbrev group above without the abbrev prefix, again with in_num and
	 * num_ago for days, hours, minutes and seconds.
	 */
	public static final int joda_time_android_in_num_days = R.plurals.joda_time_android_in_num_days;
	public static final int joda_time_android_in_num_hours = R.plurals.joda_time_android_in_num_hours;
	public static final int joda_time_android_in_num_minutes = R.plurals.joda_time_android_in_num_minutes;
	public static final int joda_time_android_in_num_seconds = R.plurals.joda_time_android_in_num_seconds;
	public static final int joda_time_android_num_days_ago = R.plurals.joda_time_android_num_days_ago;
	public static final int joda_time_android_num_hours_ago = R.plurals.joda_time_android_num_hours_ago;
	public static final int joda_time_android_num_minutes_ago = R.plurals.joda_time_android_num_minutes_ago;
	public static final int joda_time_android_num_seconds_ago = R.plurals.joda_time_android_num_seconds_ago;

}
