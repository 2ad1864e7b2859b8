package com.ixdelin.mobile.module.common.models;

import java.util.List;

/** A category below the first level, with its products' count and its own child categories. */
public class SecondCategory {
    private int id;
    private String name;
    private String icon;
    private int prodCount;
    private int childrenCount;
    private List<SecondCategory> children;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getProdCount() {
        return prodCount;
    }

    public int getChildrenCount() {
        return childrenCount;
    }

    public List<SecondCategory> getChildren() {
        return children;
    }
}
