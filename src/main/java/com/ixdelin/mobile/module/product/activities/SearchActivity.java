package com.ixdelin.mobile.module.product.activities;

public class SearchActivity extends BaseProductActivity {
}
