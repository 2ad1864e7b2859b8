/*
 * Holds one begin and end pair from a voucher's effective times; it is read-only, with no setters.
 */
package com.ixdelin.mobile.module.common.models;

public class VoucherEffectiveTime {
    private long begin;
    private long end;

    public long getBegin() {
        return begin;
    }

    public long getEnd() {
        return end;
    }
}
