package com.ixdelin.mobile.module.product.activities;

/** The app's screen of all a product's reviews; this module only starts it. */
public class ReviewActivity extends BaseProductActivity {
}
