/*
 * One group of cart lines under a special offer: its id and type, its products, its gifts and its
 * BlockResult.
 */
package com.ixdelin.mobile.module.product.models;

import java.util.List;

public class CartBlock {
    private String specialOfferId;
    private int specialOfferType;
    private List<CartProductItem> products;
    /**
     * The only field with a setter, so the gift list can be swapped after the block is built while
     * everything else stays as built.
     */
    private List<CartProductItem> gifts;
    private BlockResult blockResult;

    public String getSpecialOfferId() {
        return specialOfferId;
    }

    public int getSpecialOfferType() {
        return specialOfferType;
    }

    public List<CartProductItem> getProducts() {
        return products;
    }

    public List<CartProductItem> getGifts() {
        return gifts;
    }

    /**
     * Stores the list reference as given, not a copy.
     */
    public void setGifts(List<CartProductItem> gifts) {
        this.gifts = gifts;
    }

    public BlockResult getBlockResult() {
        return blockResult;
    }
}
