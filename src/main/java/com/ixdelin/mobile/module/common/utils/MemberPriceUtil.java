package com.ixdelin.mobile.module.common.utils;

import android.content.Context;

import java.util.Map;

public class MemberPriceUtil {

    /** The price for the signed-in member's level, from the product's map of level id to price, or the default. */
    public static long getMemberPrice(Context context, Map<String, Long> memberPriceMap, long defaultPrice) {
        Object levelId = UserCache.getInstance().getValue(context, "level", "id");
        if (memberPriceMap == null || levelId == null) {
            return defaultPrice;
        }
        Long price = memberPriceMap.get(String.valueOf(levelId));
        return price == null ? defaultPrice : price;
    }
}
