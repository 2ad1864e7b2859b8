/*
 * Plain data for one voucher, with no logic: every field is read through its getter. Only the
 * effective times and the two received-state flags, get and received, can be changed after the
 * object is built. The validity fields come in a group: a date-type code, a day count, and a list
 * of begin and end pairs.
 */
package com.ixdelin.mobile.module.common.models;

import java.util.List;

/** A voucher on offer. Amounts are in cents; voucherType 0 takes faceValue off, else the discount applies. */
public class Voucher {
    private String objectId;
    private String name;
    private int voucherType;
    private long faceValue;
    private String discountStr;
    private boolean manJian;
    /**
     * Kept beside the manJian flag and, like the voucher's other amounts, held in cents.
     */
    private long manJianMoney;
    private int useType;
    private int voucherEffectiveDateType;
    private int effectiveDays;
    /**
     * This may be null until it is set. The getter returns this same list, so changes made through
     * it reach the voucher.
     */
    private List<VoucherEffectiveTime> effectiveTimes;
    private int giveItemType;
    private int giveSource;
    private int mallType;
    private boolean get;
    /**
     * Written only through setReceived; nothing in this class reads it back.
     */
    private boolean received;

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public int getVoucherType() {
        return voucherType;
    }

    public long getFaceValue() {
        return faceValue;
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

    public int getUseType() {
        return useType;
    }

    public int getVoucherEffectiveDateType() {
        return voucherEffectiveDateType;
    }

    public int getEffectiveDays() {
        return effectiveDays;
    }

    public List<VoucherEffectiveTime> getEffectiveTimes() {
        return effectiveTimes;
    }

    public void setEffectiveTimes(List<VoucherEffectiveTime> effectiveTimes) {
        this.effectiveTimes = effectiveTimes;
    }

    public int getGiveItemType() {
        return giveItemType;
    }

    public int getGiveSource() {
        return giveSource;
    }

    public int getMallType() {
        return mallType;
    }

    public boolean isGet() {
        return get;
    }

    /**
     * Callers flip this after the voucher has been received, so that the offer can be drawn again
     * in its new state.
     */
    public void setGet(boolean get) {
        this.get = get;
    }

    public void setReceived(boolean received) {
        this.received = received;
    }
}
