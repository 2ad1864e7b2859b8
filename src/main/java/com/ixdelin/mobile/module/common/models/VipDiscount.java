/*
 * Plain data for one member discount level, with values that are only read back through getters;
 * the discount is kept as text rather than a number.
 */
package com.ixdelin.mobile.module.common.models;

public class VipDiscount {
    private String memberDiscountId;
    private String levelName;
    private String discount;

    public String getMemberDiscountId() {
        return memberDiscountId;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getDiscount() {
        return discount;
    }
}
