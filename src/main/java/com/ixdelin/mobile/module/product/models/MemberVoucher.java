/*
 * Data for one voucher together with a checked flag. That flag is the only field with a setter, so
 * choosing a voucher marks the object itself.
 */
package com.ixdelin.mobile.module.product.models;

import java.util.List;

/** A voucher the member holds. Amounts are in cents; voucherType 0 takes the face value off, else the discount applies. */
public class MemberVoucher {
    private String voucherName;
    private int voucherType;
    private long voucherFaceValue;
    /**
     * The discount is kept as text, so nothing here computes with it.
     */
    private String discountStr;
    /**
     * A boolean and an amount held side by side; nothing in this class ties them together.
     */
    private boolean manJian;
    private long manJianMoney;
    private int voucherUseType;
    /**
     * The element type is the nested subclass below, not the common class itself.
     */
    private List<VoucherEffectiveTime> voucherEffectiveTimes;
    private boolean checked;

    public String getVoucherName() {
        return voucherName;
    }

    public int getVoucherType() {
        return voucherType;
    }

    public long getVoucherFaceValue() {
        return voucherFaceValue;
    }

    public String getDiscountStr() {
        return discountStr;
    }

    public boolean isManJian() {
        return manJian;
    }

    public long getManJianMoney() {
        return manJianMoney;
    }

    public int getVoucherUseType() {
        return voucherUseType;
    }

    public List<VoucherEffectiveTime> getVoucherEffectiveTimes() {
        return voucherEffectiveTimes;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Adds nothing to the common VoucherEffectiveTime; it only gives this model its own type for
     * the list.
     */
    public static class VoucherEffectiveTime extends com.ixdelin.mobile.module.common.models.VoucherEffectiveTime {
    }
}
