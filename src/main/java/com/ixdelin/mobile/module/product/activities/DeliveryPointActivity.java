package com.ixdelin.mobile.module.product.activities;

/** The app's screen; this module only starts it. */
public class DeliveryPointActivity extends BaseProductActivity {
}
