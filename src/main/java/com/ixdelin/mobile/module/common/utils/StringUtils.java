/*
 * Formats string resources and masks names for display.
 */
package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.text.TextUtils;

public class StringUtils {

    public static String getFormattedString(Context context, int resId, Object... args) {
        // String.format uses the device's default locale for any numbers in args.
        return String.format(context.getString(resId), args);
    }

    /** An anonymous reviewer's name: its first and last characters with "***" between them. */
    public static String maskName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "***";
        }
        // "A" gives "A***", while "Alice" goes on to give "A***e".
        if (name.length() == 1) {
            return name + "***";
        }
        return name.charAt(0) + "***" + name.charAt(name.length() - 1);
    }
}
