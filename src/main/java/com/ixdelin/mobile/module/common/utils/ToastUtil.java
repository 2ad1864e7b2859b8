package com.ixdelin.mobile.module.common.utils;

import android.util.Log;

public class ToastUtil {
    private static final String TAG = "ToastUtil";

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
