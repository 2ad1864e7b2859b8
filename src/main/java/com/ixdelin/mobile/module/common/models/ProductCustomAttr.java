/*
 * A custom field a product defines: its key, shown text, numeric type, the options to choose from,
 * and whether it must be filled in.
 */
package com.ixdelin.mobile.module.common.models;

import java.util.List;

public class ProductCustomAttr {
    private String key;
    private String text;
    private int type;
    private List<String> options;
    private boolean required;

    public String getKey() {
        return key;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    public List<String> getOptions() {
        return options;
    }

    public boolean isRequired() {
        return required;
    }
}
