/*
 * Read-only result of a cart block: a list of Promotion entries and a long total amount, with
 * getters and no setters.
 */
package com.ixdelin.mobile.module.product.models;

import java.util.List;

public class BlockResult {
    private List<Promotion> specialOfferItems;
    private long originalTotalAmount;

    public List<Promotion> getSpecialOfferItems() {
        return specialOfferItems;
    }

    public long getOriginalTotalAmount() {
        return originalTotalAmount;
    }
}
