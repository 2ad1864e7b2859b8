package com.ixdelin.mobile.module.product.models;

/** The region agent's share of an order of his region. */
public class RegionOrder {
    private long income;

    public long getIncome() {
        return income;
    }
}
