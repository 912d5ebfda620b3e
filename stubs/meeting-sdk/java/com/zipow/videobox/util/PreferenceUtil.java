/* Stand-in for the meeting SDK (com.zipow.videobox.util.PreferenceUtil): the SDK's preferences, kept in memory. */
package com.zipow.videobox.util;

import java.util.HashMap;
import java.util.Map;

public class PreferenceUtil {
    private static final Map<String, Object> values = new HashMap<>();

    public static synchronized void saveBooleanValue(String key, boolean value) {
        values.put(key, value);
    }

    public static synchronized boolean readBooleanValue(String key, boolean defValue) {
        Object v = values.get(key);
        return v instanceof Boolean ? (Boolean) v : defValue;
    }

    public static synchronized void saveStringValue(String key, String value) {
        values.put(key, value);
    }

    public static synchronized String readStringValue(String key, String defValue) {
        Object v = values.get(key);
        return v instanceof String ? (String) v : defValue;
    }
}
