/*
 * Stand-in for the picker library's (com.mythmayor.mycalendarlib.pickerview) OnDateSetListener,
 * called on "sure" with the picked time; month is 0-based, the last value is the hour of day.
 */
package com.mythmayor.mycalendarlib.pickerview.listener;

import com.mythmayor.mycalendarlib.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerView, long millseconds, int year, int month, int day, int hour);
}
