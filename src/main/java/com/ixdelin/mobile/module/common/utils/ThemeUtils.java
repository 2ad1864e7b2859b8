package com.ixdelin.mobile.module.common.utils;

import android.graphics.Color;

/**
 * The app's theme as its start-up configuration sets it: the list style (1 flat rows, 2 cards) and, when the shop
 * chose one, the background colour of its pages.
 */
public class ThemeUtils {
    private static int layoutStyle = 1;
    private static Integer backgroundColor;

    public static void setTheme(int layoutStyle, Integer backgroundColor) {
        ThemeUtils.layoutStyle = layoutStyle;
        ThemeUtils.backgroundColor = backgroundColor;
    }

    public static int getLayoutStyle() {
        return layoutStyle;
    }

    public static boolean hasCustomBackground() {
        return backgroundColor != null;
    }

    public static int getBackgroundColor() {
        return backgroundColor == null ? Color.TRANSPARENT : backgroundColor;
    }
}
