/*
 * A product's numeric id together with the custom fields it defines, each a ProductCustomAttr.
 */
package com.ixdelin.mobile.module.common.models;

import java.util.List;

public class ProductCustomData {
    private long productId;
    private List<ProductCustomAttr> customs;

    public long getProductId() {
        return productId;
    }

    public List<ProductCustomAttr> getCustoms() {
        return customs;
    }
}
