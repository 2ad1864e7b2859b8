/*
 * A product screen with just the cart refresh inherited from BaseProductActivity.
 */
package com.ixdelin.mobile.module.product.activities;

public class ProductsActivity extends BaseProductActivity {
}
