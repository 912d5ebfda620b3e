package com.melraren.meeting.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Date and time text in the device's zone ("yyyy-MM-dd HH:mm:ss" and shorter forms) and back. */
public class DateUtils {

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** "yyyy-MM-dd HH:mm:ss" (a one-digit hour too) to epoch ms; 0 when it cannot be read. */
    public static long data2Millseconds(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            PrintErrorLogUtil.saveCrashInfo2File(e);
            return 0;
        }
    }

    public static String getHourMinute(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    public static String getYMD(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    public static String getHour(long millis) {
        return format("HH", millis);
    }

    /** The start of the current minute: the earliest time a meeting can be set to start. */
    public static long getSpecialTime() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Whether date1 is after date2, both "yyyy-MM-dd". */
    public static boolean isDateOneBigger(String date1, String date2) {
        return data2Millseconds(date1 + " 00:00:00") > data2Millseconds(date2 + " 00:00:00");
    }
}
