/*
 * Read-only promotion record: nothing here sets its fields, so new Promotion() reports null, 0 and
 * 0.
 */
package com.ixdelin.mobile.module.product.models;

public class Promotion {
    private String specialOfferObjectId;
    private int type;
    private int conditionsAmount;

    public String getSpecialOfferObjectId() {
        return specialOfferObjectId;
    }

    public int getType() {
        return type;
    }

    public int getConditionsAmount() {
        return conditionsAmount;
    }
}
