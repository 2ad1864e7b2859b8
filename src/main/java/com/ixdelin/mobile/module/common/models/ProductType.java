package com.ixdelin.mobile.module.common.models;

/** A product category as the category lists show it. */
public class ProductType {
    private String name;
    private String icon;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
