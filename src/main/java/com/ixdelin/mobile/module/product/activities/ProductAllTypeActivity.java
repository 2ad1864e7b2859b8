package com.ixdelin.mobile.module.product.activities;

/** The app's screen of all categories; this module only starts it. */
public class ProductAllTypeActivity extends BaseProductActivity {
}
