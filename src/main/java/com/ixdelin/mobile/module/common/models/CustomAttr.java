/*
 * A custom attribute: the text it shows and its list of ProductAttrValue values.
 */
package com.ixdelin.mobile.module.common.models;

import java.util.List;

public class CustomAttr {
    private String text;
    private List<ProductAttrValue> val;

    public String getText() {
        return text;
    }

    public List<ProductAttrValue> getVal() {
        return val;
    }
}
