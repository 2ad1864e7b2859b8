package com.ixdelin.mobile.module.product.activities;

public class ProductCategoryStyle4CategoryActivity extends BaseProductActivity {
}
