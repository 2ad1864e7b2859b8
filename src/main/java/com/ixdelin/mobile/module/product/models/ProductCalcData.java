/*
 * Holds a product's count and price, plus a productId that can be set but not read here. Nothing
 * is computed in this class, so a total such as 2 × 500 = 1000 is left to whoever reads getCount
 * and getPrice.
 */
package com.ixdelin.mobile.module.product.models;

public class ProductCalcData {
    private int count;
    private long price;
    private int productId;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }
}
