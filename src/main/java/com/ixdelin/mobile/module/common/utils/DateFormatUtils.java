/*
 * Formats epoch milliseconds with a fresh SimpleDateFormat on each call, in the Chinese locale and
 * the device's time zone.
 */
package com.ixdelin.mobile.module.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
