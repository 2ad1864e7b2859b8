/*
 * Holds one key and value pair of text, read-only after loading.
 */
package com.ixdelin.mobile.module.common.models;

public class ProductAttrValue {
    private String key;
    private String val;

    public String getKey() {
        return key;
    }

    public String getVal() {
        return val;
    }
}
