/*
 * Stand-in for the picker library's (com.mythmayor.mycalendarlib.pickerview) Type: which columns
 * the dialog shows, as a range of year, month, day, hour, minute.
 */
package com.mythmayor.mycalendarlib.pickerview.data;

public enum Type {
    ALL(0, 5), YEAR_MONTH_DAY(0, 3), HOURS_MINS(3, 5);

    public final int from, to;

    Type(int from, int to) {
        this.from = from;
        this.to = to;
    }
}
