/*
 * Keeps a text label in step with the date picker while the user scrolls it. Each change is
 * formatted through CommonUtils.formatMonthYear, so the label shows only month and year.
 */
package de.bravovia.android.ui.profile;

import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

import de.bravovia.android.CommonUtils;

class DatePickerChangedListener implements DatePicker.OnDateChangedListener {

    final ProfileFragment.DatePickerDialogFragment fragment;
    final TextView view;

    DatePickerChangedListener(ProfileFragment.DatePickerDialogFragment fragment, TextView strengthSinceText) {
        this.fragment = fragment;
        this.view = strengthSinceText;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        // DatePicker and Calendar both count months from zero, so monthOfYear passes through
        // unchanged; for example, 0 means January.
        c.set(year, monthOfYear, dayOfMonth);
        this.view.setText(CommonUtils.formatMonthYear(c.getTimeInMillis()));
    }
}
