/*
 * Formats the current time as a 19-character "yyyy-MM-dd HH:mm:ss" string through one shared
 * US-locale formatter, whose 19 bytes the Utils command builders copy.
 */
package com.belnetia.pov.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    private static final DateFormat DEFAULT_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    public static String getNowString() {
        return millis2String(System.currentTimeMillis(), DEFAULT_FORMAT);
    }

    public static String millis2String(final long millis, final DateFormat format) {
        return format.format(new Date(millis));
    }
}
