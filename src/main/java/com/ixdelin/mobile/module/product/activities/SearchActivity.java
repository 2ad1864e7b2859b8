package com.ixdelin.mobile.module.product.activities;

import android.content.Intent;

import com.ixdelin.mobile.module.common.models.Product;

public class SearchActivity extends BaseProductActivity {

    /** A search opened to pick a product hands the chosen one's id back to its caller. */
    public void onProductSelected(Product product) {
        setResult(RESULT_OK, new Intent().putExtra("id", product.getId()));
        finish();
    }
}
