package com.ixdelin.mobile.module.common;

import com.ixdelin.mobile.module.common.models.CachedProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * The local mirror of the signed-in user's cart, so that product lists can show each product's count in the cart.
 */
public class CartCache {
    private static final CartCache INSTANCE = new CartCache();

    private boolean cartDisabled;
    private List<CachedProduct> cachedProducts = new ArrayList<>();

    public static CartCache getInstance() {
        return INSTANCE;
    }

    public boolean isCartDisabled() {
        return cartDisabled;
    }

    public List<CachedProduct> getCachedProducts() {
        return cachedProducts;
    }

    public void saveCachedProducts(List<CachedProduct> cachedProducts) {
        this.cachedProducts = cachedProducts;
    }
}
