package com.ixdelin.mobile.module.common.utils;

import java.util.HashMap;
import java.util.Map;

public class ExpressUtils {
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
        return name == null ? companyCode : name;
    }
}
