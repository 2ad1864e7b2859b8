package com.ixdelin.mobile.module.product.models;

import com.ixdelin.mobile.module.common.models.Product;

import java.util.List;

/**
 * A block of recommended products under its area key ("home_area_panic", "search_result", ...), shown by its show
 * type: 1 rows, 2 two columns, 3 large pictures, 4 tiles of two, 5 small two columns.
 */
public class ProductArea extends Area {
    private List<Product> products;
    private int showType;
    private String background;

    public List<Product> getProducts() {
        return products;
    }

    public int getShowType() {
        return showType;
    }

    public String getBackground() {
        return background;
    }
}
