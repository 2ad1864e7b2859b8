/*
 * A bundle of products offered together under one name, with its price and original price; only
 * the expanded flag can change once the object exists.
 */
package com.ixdelin.mobile.module.product.models;

import com.ixdelin.mobile.module.common.models.Product;

import java.util.List;

public class PackageProducts {
    private String objectId;
    private String name;
    private long price;
    private long originalPrice;
    private List<Product> products;
    /**
     * Defaults to false, so a package starts collapsed until setExpanded is called.
     */
    private boolean expanded;

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public long getPrice() {
        return price;
    }

    public long getOriginalPrice() {
        return originalPrice;
    }

    public List<Product> getProducts() {
        return products;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
