package com.melraren.meeting.unit;

/** App-wide state: ERRORS is the last video SDK initialization error, shown after its toast. */
public class HJAppConfig {
    public static String ERRORS = "";
}
