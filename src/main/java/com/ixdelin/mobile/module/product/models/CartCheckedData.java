/*
 * Holds a cart line's checked flag with its cart id and special offer id. It has setters and no
 * getters, so code that fills it reads nothing back from it.
 */
package com.ixdelin.mobile.module.product.models;

public class CartCheckedData {
    private boolean checked;
    private String shopCartId;
    private String specialOfferId;

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setShopCartId(String shopCartId) {
        this.shopCartId = shopCartId;
    }

    public void setSpecialOfferId(String specialOfferId) {
        this.specialOfferId = specialOfferId;
    }
}
