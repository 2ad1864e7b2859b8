package com.ixdelin.mobile.module.product.activities;

/** The app's order detail screen; this module only starts it. */
public class OrderDetailActivity extends BaseProductActivity {
}
