/*
 * Carries the cart's products and a chosen special offer's id and type; it has only setters, so
 * its own code never reads the values back.
 */
package com.ixdelin.mobile.module.product.models;

import java.util.List;

public class CalcCartData {
    private List<CartProductItem> products;
    private String specialOfferId;
    private int specialOfferType;

    public void setProducts(List<CartProductItem> products) {
        this.products = products;
    }

    public void setSpecialOfferId(String specialOfferId) {
        this.specialOfferId = specialOfferId;
    }

    public void setSpecialOfferType(int specialOfferType) {
        this.specialOfferType = specialOfferType;
    }
}
