package com.ixdelin.mobile.module.product.activities;

/** The app's screen for a product's order remark; this module only starts it. */
public class OrderRemarkInputActivity extends BaseProductActivity {
}
