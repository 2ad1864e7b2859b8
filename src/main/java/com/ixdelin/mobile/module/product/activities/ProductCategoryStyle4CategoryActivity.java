package com.ixdelin.mobile.module.product.activities;

import android.content.Context;
import android.content.Intent;

public class ProductCategoryStyle4CategoryActivity extends BaseProductActivity {

    /** Opens the app's page of a category with its child categories. */
    public static void start(Context context, int id, String name) {
        context.startActivity(new Intent(context, ProductCategoryStyle4CategoryActivity.class).putExtra("id", id).putExtra("title", name));
    }
}
