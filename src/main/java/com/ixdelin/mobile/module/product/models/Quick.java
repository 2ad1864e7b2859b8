package com.ixdelin.mobile.module.product.models;

/** An entry of the quick menu: its name, icon and link. */
public class Quick {
    private String quickName;
    private String quickImageUrl;
    private String jumpUrl;

    public String getQuickName() {
        return quickName;
    }

    public String getQuickImageUrl() {
        return quickImageUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
