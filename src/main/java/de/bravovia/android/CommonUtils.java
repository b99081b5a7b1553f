/*
 * Static helpers shared across the app's screens. They format times, dates, durations and numbers
 * for display, and convert weights between stored kilograms and the user's chosen unit and
 * distances by the server's meter-to-foot factor. They also map sensor position codes and skill or
 * equipment enums to drawables and strings, and build email intents with FileProvider attachments.
 * The weight helpers read the unit from UserManager on each call, so their results follow the
 * current setting, and toDisplayWeight and toStorageWeight undo each other. Date and label helpers
 * reach resources through GlobalState.getAppContext instead of a passed context, and
 * formatWeightWithUnit combines the unit threshold helpers with formatNumber.
 */
package de.bravovia.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.sync.ServerConfig;
import util.common.time.format.DurationFormat;
import de.bravovia.android.a.user.UserManager;
import de.bravovia.database.enums.Skill;
import de.bravovia.database.enums.Unit;
import de.bravovia.database.enums.WorkoutEquipment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@SuppressLint("SimpleDateFormat")
public class CommonUtils {

	/**
	 * Measures the unconstrained size the text of the given view would take.
	 */
	public static int[] measureTextView(TextView tv) {
		// A fresh TextView gets the source's padding, typeface, text, pixel text size and all-caps
		// state, so its measurement is free of the original's layout params and width constraint;
		// all-caps is detected by checking whether the transformation turns "aa" into "AA".
		TextView t = new TextView(tv.getContext());
		t.setPadding(tv.getPaddingLeft(), tv.getPaddingTop(), tv.getPaddingRight(), tv.getPaddingBottom());
		t.setTypeface(tv.getTypeface());
		t.setText(tv.getText());
		t.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize());
		t.setAllCaps(tv.getTransformationMethod() != null && tv.getTransformationMethod().getTransformation("aa", tv).equals("AA"));
		// UNSPECIFIED in both directions lets the text take its natural width without wrapping;
		// the result is {width, height} in pixels.
		t.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return new int[] { t.getMeasuredWidth(), t.getMeasuredHeight() };
	}

	/**
	 * Multiplies by ServerConfig.meterToFootFactor; unscale divides by the same factor and undoes
	 * it.
	 */
	public static Double scaleByFactor(Double meter) {
		return meter * ServerConfig.meterToFootFactor;
	}

	public static String formatTime(long released) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(released);
		// Uses the device's time format through the application context; formatDate does the same
		// with the device's date format.
		java.text.DateFormat dateFormat = DateFormat.getTimeFormat(GlobalState.getAppContext());
		return dateFormat.format(calendar.getTime());
	}

	public static String formatDate(long released) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(released);
		java.text.DateFormat dateFormat = DateFormat.getDateFormat(GlobalState.getAppContext());
		return dateFormat.format(calendar.getTime());
	}

	public static String formatMonthYear(long released) {
		// From API 18 the locale picks order and separators for a year plus abbreviated month
		// skeleton; older versions use a fixed month-then-year pattern.
		if (android.os.Build.VERSION.SDK_INT >= 18) {
			return (String) DateFormat.format(DateFormat.getBestDateTimePattern(Locale.getDefault(), "yyyyMMM"), released);
		} else {
			return (String) DateFormat.format("MMM yyyy", released);
		}
	}

	public static String formatRelativeDay(long date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(date);
		// Adding the zone and DST offsets to the UTC millis before toDays counts local calendar
		// days, so both indices change at local midnight; if today is index N, a date at N-1 gives
		// the yesterday string, N+2 the day-after-tomorrow string and N+3 the plain formatted
		// date.
		long day = TimeUnit.MILLISECONDS.toDays(date + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET));
		Calendar calendarToday = Calendar.getInstance();
		long today = TimeUnit.MILLISECONDS.toDays(calendarToday.getTimeInMillis() + calendarToday.get(Calendar.ZONE_OFFSET) + calendarToday.get(Calendar.DST_OFFSET));
		if (day == today) {
			return GlobalState.getAppContext().getResources().getString(R.string.date_today);
		} else if (day == today - 1) {
			return GlobalState.getAppContext().getResources().getString(R.string.date_yesterday);
		} else if (day == today + 1) {
			return GlobalState.getAppContext().getResources().getString(R.string.date_tomorrow);
		} else if (day == today - 2) {
			return GlobalState.getAppContext().getResources().getString(R.string.date_day_before_yesterday);
		} else if (day == today + 2) {
			return GlobalState.getAppContext().getResources().getString(R.string.date_day_after_tomorrow);
		} else {
			return formatDate(date);
		}
	}

	public static String formatTwoDecimals(Double value) {
		// Uses the default locale, so the decimal separator follows the device, unlike
		// formatDecimalLocalized.
		return String.format(Locale.getDefault(), "%.2f", value);
	}

	public static String formatWeightDisplay(Double weightInKg) {
		// Converts to the user's unit but never switches to tons, unlike formatWeightWithUnit.
		return formatTwoDecimals(toDisplayWeight(weightInKg));
	}

	public static String formatWeightWithUnit(Double weightInKg) {
		Unit unit = UserManager.getInstance().getUnit();
		Double display = toDisplayWeight(weightInKg);
		// The label is chosen from the unscaled value because after the division below it would no
		// longer exceed the threshold; with KG, 2500 kg gives label "t", display 2.5 and the text
		// "2.5 t", while 800 stays 800 with the unit's display name.
		String unitLabel = unitLabel(display, unit);
		if (exceedsUnitThreshold(display.doubleValue(), unit)) {
			display = Double.valueOf(display.doubleValue() / unitThreshold(unit));
		}
		return formatNumber(display.doubleValue()) + " " + unitLabel;
	}

	public static double roundTwoDecimals(double value) {
		// new BigDecimal(double) takes the exact binary value, so HALF_UP rounds that value: 1.005
		// is stored slightly below and becomes 1.0.
		BigDecimal bd = new BigDecimal(value);
		bd = bd.setScale(2, RoundingMode.HALF_UP);
		return bd.doubleValue();
	}

	public static Double toStorageWeight(Double weightInUserUnit) {
		// Only Unit.LB converts, any other unit passes the value through; with LB a null argument
		// throws on unboxing, otherwise null is returned unchanged.
		return UserManager.getInstance().getUnit().equals(Unit.LB) ? weightInUserUnit / ServerConfig.kgToLbFactor : weightInUserUnit;
	}

	public static Double toDisplayWeight(Double weightInKg) {
		return UserManager.getInstance().getUnit().equals(Unit.LB) ? weightInKg * ServerConfig.kgToLbFactor : weightInKg;
	}

	public static Double kgToLb(Double kg) {
		// Null-tolerant conversion that ignores the user's unit; lbToKg below divides by the same
		// factor.
		return kg == null ? null : kg * ServerConfig.kgToLbFactor;
	}

	public static String formatTimestamp(long time) {
		return DurationFormat.formatDuration(time);
	}

	public static Double lbToKg(Double kg) {
		return kg == null ? null : kg / ServerConfig.kgToLbFactor;
	}

	public static String unitLabel(Double value, Unit unit) {
		// Over the threshold KG gets "t" and any other unit "ton"; otherwise the unit's own
		// display name is used.
		if (exceedsUnitThreshold(value.doubleValue(), unit))
			return unit.equals(Unit.KG) ? "t" : "ton";
		return unit.getDisplayName();
	}

	public static boolean exceedsUnitThreshold(double value, Unit unit) {
		double threshold = unitThreshold(unit);
		// The absolute value is compared, so -1500 kg also switches to tons, while exactly 1000 kg
		// does not because the test is strict.
		return Math.abs(value) > threshold;
	}

	static private double unitThreshold(Unit unit) {
		// 2000 for LB and 1000 for every other unit, used both as the switch point and as the
		// divisor.
		return unit.equals(Unit.LB) ? 2000.0D : 1000.0D;
	}

	public static Double unscale(Double scaled) {
		return scaled / ServerConfig.meterToFootFactor;
	}

	public static String formatMinutes(long millis) {
		long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toDays(millis));
		return String.format(Locale.getDefault(), "%2d", minutes);

	}

	/**
	 * Shared formats for formatNumber, built on its first call and reused afterwards.
	 */
	static DecimalFormat f = null;
	static DecimalFormat f_sm = null;
	static DecimalFormat f_md = null;

	public static int dpToPx(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive values to the nearest pixel: 3 dp at density
		// 1.5 is 4.5, plus 0.5 gives 5.
		return (int) (dp * scale + 0.5);
	}

	public static int getSensorPositionDrawable(long sensorPosition, int colorIndex) {
		// The long is narrowed to int before matching; codes 1 to 4, 7 and 8 have pictures,
		// colorIndex 0 picks blue and any other value yellow, and codes 5, 6 and unknown codes get
		// no_pic.
		switch ((int) sensorPosition) {
		case 7:
			return colorIndex == 0 ? R.drawable.pict_sensor_pos_foot_blue : R.drawable.pict_sensor_pos_foot_yellow;
		case 8:
			return colorIndex == 0 ? R.drawable.pict_sensor_pos_hand_blue : R.drawable.pict_sensor_pos_hand_yellow;
		case 1:
			return colorIndex == 0 ? R.drawable.pict_sensor_pos_upper_arm_blue : R.drawable.pict_sensor_pos_upper_arm_yellow;
		case 2:
			return colorIndex == 0 ? R.drawable.pict_sensor_pos_forearm_blue : R.drawable.pict_sensor_pos_forearm_yellow;
		case 3:
			return colorIndex == 0 ? R.drawable.pict_sensor_pos_thigh_blue : R.drawable.pict_sensor_pos_thigh_yellow;
		case 4:
			return colorIndex == 0 ? R.drawable.pict_sensor_pos_lower_leg_blue : R.drawable.pict_sensor_pos_lower_leg_yellow;
		case 5:
			return R.drawable.no_pic;
		case 6:
			return R.drawable.no_pic;
		}
		return R.drawable.no_pic;
	}

	public static int getSensorPositionIcon(long sensorPosition) {
		// Same code mapping as getSensorPositionDrawable, with one single-colour icon per
		// position.
		switch ((int) sensorPosition) {
		case 7:
			return R.drawable.ic_sensor_pos_foot;
		case 8:
			return R.drawable.ic_sensor_pos_hand;
		case 1:
			return R.drawable.ic_sensor_pos_upper_arm;
		case 2:
			return R.drawable.ic_sensor_pos_forearm;
		case 3:
			return R.drawable.ic_sensor_pos_thigh;
		case 4:
			return R.drawable.ic_sensor_pos_lower_leg;
		case 5:
			return R.drawable.no_pic;
		case 6:
			return R.drawable.no_pic;
		}
		return R.drawable.no_pic;
	}

	/**
	 * Formats the number on text fields or titles for better readability:
	 * up to two decimals below 10, one decimal below 100, none above.
	 */
	public static String formatNumber(double number) {
		// All three formats are assigned in one block, so a null f means none exist yet; they take
		// the default locale's symbols when created.
		if (null == f) {
			f = new DecimalFormat();
			f.applyPattern("0.##");

			f_sm = new DecimalFormat();
			f_sm.applyPattern("00.#");

			f_md = new DecimalFormat();
			f_md.applyPattern("000");
		}
		// NaN yields an empty string, and anything closer to zero than 0.01 prints as "0".
		if (Double.isNaN(number)) {
			return "";
		}
		if(Math.abs(number) < 0.01){
			return "0";
		}
		// Examples: 7.0 gives "7", 42.37 gives "42.4", 123.6 gives "124"; negative values always
		// take the first branch, so -250 gives "-250".
		return number < 10 ? f.format(number) : number < 100 ? f_sm.format(number) : f_md.format(number);
	}

	public static void toggleSoftKeyboard(View view, boolean show) {
		Context context = view.getContext();
		if (show) {
			// Showing is posted to the view's message queue rather than run now; hiding uses the
			// view's window token and is skipped when no manager is returned.
			view.post(new ShowKeyboardTask(context, view));
		} else {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}

	public static boolean isPreReleaseBuild() {
		return ("exampleProductive".toLowerCase()).contains("beta") || ("exampleProductive".toLowerCase()).contains("alpha");
	}

	public static String formatDecimalLocalized(Double value, boolean forExport) {
		// Null prints "-"; export uses US formatting with a dot and screen text German formatting
		// with a comma, so 3.14159 gives "3.14" or "3,14".
		if (value == null) {
			return "-";
		} else {
			if (forExport) {
				return "" + String.format(Locale.US, "%.2f", value);
			} else {
				return "" + String.format(Locale.GERMANY, "%.2f", value);
			}
		}

	}

	public static Intent buildEmailIntent(Context context, String email, String capEmail, String subject, String body, List<File> listAttachments) {
		Intent mailIntent;
		// Without attachments, a mailto SENDTO intent is used. With attachments, SEND_MULTIPLE
		// carries the files' FileProvider Uris, which the mail app may read, in EXTRA_STREAM and
		// the recipient in EXTRA_EMAIL.
		if (listAttachments.isEmpty()) {
			mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
		} else {
			mailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			mailIntent.setType("text/plain");
			mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
			ArrayList<Uri> uriList = new ArrayList<>();
			for (File file : listAttachments) {
				// getUriForFile resolves each file through the provider registered under the
				// package-derived authority from getFileProviderAuthority.
				uriList.add(FileProvider.getUriForFile(context, getFileProviderAuthority(context), file));
			}
			if (!uriList.isEmpty()) {
				mailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
				mailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
		}
		mailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		mailIntent.putExtra(Intent.EXTRA_TEXT, body);
		// A null CC address leaves EXTRA_CC unset; subject and body are added in both branches.
		if (capEmail != null) {
			mailIntent.putExtra(Intent.EXTRA_CC, new String[] { capEmail });
		}
		return mailIntent;
	}

	public static String getFileProviderAuthority(Context context) {
		return context.getPackageName() + ".fileprovider";
	}

	public static String skillLabel(Skill skill) {
		Resources r = GlobalState.getAppContext().getResources();
		// Switching on a null skill throws; an enum value not listed falls back to the beginners
		// label.
		switch (skill) {
		case ADVANCED:
			return r.getString(R.string.workout_skill_for_advanced);
		case BEGINNER:
			return r.getString(R.string.workout_skill_for_beginners);
		case EXPERT:
			return r.getString(R.string.workout_skill_for_experts);
		}
		return r.getString(R.string.workout_skill_for_beginners);
	}

	public static String equipmentLabel(WorkoutEquipment equipment) {
		Resources r = GlobalState.getAppContext().getResources();
		// Null or an unlisted equipment value falls through to the skill_none string.
		if (equipment != null) {
			switch (equipment) {
			case FREE:
				return r.getString(R.string.needed_equipment_home);
			case GYM:
				return r.getString(R.string.needed_equipment_gym);
			case BODY:
				return r.getString(R.string.needed_equipment_bodyweight);
			}
		}
		return r.getString(R.string.skill_none);
	}

}
