/*
 * A callback that receives the ProductType the user picked.
 */
package com.ixdelin.mobile.module.product.listeners;

import com.ixdelin.mobile.module.common.models.ProductType;

public interface ProductTypeSelectListener {
    void onSelected(ProductType type);
}
