package com.ixdelin.mobile.module.common.utils;

import android.content.Context;

public class StringUtils {

    public static String getFormattedString(Context context, int resId, Object... args) {
        return String.format(context.getString(resId), args);
    }
}
