package com.ixdelin.mobile.module.product.activities;

/** The app's list of pre-sale orders; this module only starts it. */
public class PreSellOrderListActivity extends BaseProductActivity {
}
