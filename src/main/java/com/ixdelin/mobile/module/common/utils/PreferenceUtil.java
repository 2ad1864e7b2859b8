/*
 * Reads and writes single boolean flags, each in a named private SharedPreferences file.
 */
package com.ixdelin.mobile.module.common.utils;

import android.content.Context;

/** Small flags kept in a SharedPreferences file of their own. */
public class PreferenceUtil {

    public static boolean getBoolean(Context context, String fileName, String key, boolean defaultValue) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String fileName, String key, boolean value) {
        // apply writes to disk in the background, but a getBoolean on the same file sees the new
        // value at once.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
