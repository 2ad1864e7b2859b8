package com.ixdelin.mobile.module.product.activities;

public class FirstCategoryActivity extends BaseProductActivity {
}
