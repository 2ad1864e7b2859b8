/*
 * One parcel of a split order: its express company code and number, a long id and the items in it,
 * all read-only.
 */
package com.ixdelin.mobile.module.product.models;

import com.ixdelin.mobile.module.common.models.Item;

import java.util.List;

public class OrderSplit {
    private String expressCompanyCode;
    private String expressNum;
    /**
     * A long, unlike Order's String id.
     */
    private long id;
    private List<Item> items;

    public String getExpressCompanyCode() {
        return expressCompanyCode;
    }

    public String getExpressNum() {
        return expressNum;
    }

    public long getId() {
        return id;
    }

    public List<Item> getItems() {
        return items;
    }
}
