/*
 * Holds presale terms: a type, the presale start and end, a presale price, the start and end of
 * the final payment, and an id. The times are longs. The type is read-only and Serializable so it
 * can sit inside an Item.
 */
package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;

public class PreSell implements Serializable {
    private int presellType;
    private long presellStartAt;
    private long presellEndAt;
    private long presellPrice;
    private long finalPaymentStartAt;
    private long finalPaymentEndAt;
    private String id;

    public int getPresellType() {
        return presellType;
    }

    public long getPresellStartAt() {
        return presellStartAt;
    }

    public long getPresellEndAt() {
        return presellEndAt;
    }

    public long getPresellPrice() {
        return presellPrice;
    }

    public long getFinalPaymentStartAt() {
        return finalPaymentStartAt;
    }

    public long getFinalPaymentEndAt() {
        return finalPaymentEndAt;
    }

    public String getId() {
        return id;
    }
}
