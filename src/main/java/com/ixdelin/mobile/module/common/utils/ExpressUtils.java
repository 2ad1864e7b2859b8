/*
 * Turns delivery codes into display text. Courier codes become company names from a fixed map, and
 * numeric delivery modes become localized labels taken from string resources.
 */
package com.ixdelin.mobile.module.common.utils;

import android.content.Context;

import com.ixdelin.mobile.module.common.R;

import java.util.HashMap;
import java.util.Map;

public class ExpressUtils {
    /**
     * The map is filled once, in the static block, and only read after that.
     */
    private static final Map<String, String> COMPANY_NAMES = new HashMap<>();

    static {
        COMPANY_NAMES.put("SF", "顺丰速运");
        COMPANY_NAMES.put("EMS", "EMS");
        COMPANY_NAMES.put("YZPY", "邮政快递包裹");
        COMPANY_NAMES.put("ZTO", "中通快递");
        COMPANY_NAMES.put("YTO", "圆通速递");
        COMPANY_NAMES.put("STO", "申通快递");
        COMPANY_NAMES.put("YD", "韵达速递");
        COMPANY_NAMES.put("HTKY", "百世快递");
        COMPANY_NAMES.put("JD", "京东快递");
        COMPANY_NAMES.put("DBL", "德邦快递");
        COMPANY_NAMES.put("ZJS", "宅急送");
        COMPANY_NAMES.put("JTSD", "极兔速递");
    }

    public static String getCompanyName(String companyCode) {
        String name = COMPANY_NAMES.get(companyCode);
        // An unknown code is shown as the code itself, so "XYZ" gives "XYZ". A null code finds
        // nothing and comes back as null.
        return name == null ? companyCode : name;
    }

    /** The name of a way of delivery: -10 free shipping, -1 not delivered to the address, 5 self pickup, else express. */
    public static String getExpressAlias(Context context, int express) {
        // Any value other than the three listed, such as 0 or 3, shows the ordinary express label.
        switch (express) {
            case -10:
                return context.getString(R.string.express_free);
            case -1:
                return context.getString(R.string.express_out_of_range);
            case 5:
                return context.getString(R.string.express_self_fetch);
            default:
                return context.getString(R.string.express_normal);
        }
    }
}
