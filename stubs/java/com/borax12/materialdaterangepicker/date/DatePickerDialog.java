// Stand-in for the material date-range picker library: a small working replacement with only the
// members this app uses (the dialog type and its date-range listener).
package com.borax12.materialdaterangepicker.date;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog that picks a range of dates, from one day to another.
 */
public class DatePickerDialog extends DialogFragment {

    /** Receives the chosen range; months count from 0. */
    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth,
                       int yearEnd, int monthOfYearEnd, int dayOfMonthEnd);
    }
}
