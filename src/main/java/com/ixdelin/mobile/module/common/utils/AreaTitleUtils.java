package com.ixdelin.mobile.module.common.utils;

import android.content.Context;

import com.ixdelin.mobile.module.common.R;

public class AreaTitleUtils {

    /** The title a product area shows when the shop gave it none. */
    public static String getTitle(Context context, String areaKey) {
        if ("home_area_panic".equals(areaKey)) {
            return context.getString(R.string.area_title_panic);
        }
        if ("home_area_group".equals(areaKey)) {
            return context.getString(R.string.area_title_group);
        }
        return context.getString(R.string.area_title_recommend);
    }
}
