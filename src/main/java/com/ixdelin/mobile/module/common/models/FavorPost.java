/*
 * Holds a product id, an int type and a remark; all three are set only by the constructor.
 */
package com.ixdelin.mobile.module.common.models;

public class FavorPost {
    private int productId;
    private int type;
    private String remark;

    public FavorPost(int productId, int type, String remark) {
        this.productId = productId;
        this.type = type;
        this.remark = remark;
    }
}
