/*
 * Formats epoch milliseconds as a 14-digit year-to-second string in the default time zone,
 * creating a new formatter on every call.
 */
package com.draderia.library.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    public DateUtils() {
    }

    public static String formatTime(long timeMillis) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(timeMillis));
    }
}
