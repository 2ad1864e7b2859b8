/*
 * Opens a first-level category screen, passing its id and name as the "id" and "title" extras.
 */
package com.ixdelin.mobile.module.product.activities;

import android.content.Context;
import android.content.Intent;

public class FirstCategoryActivity extends BaseProductActivity {

    /** Opens the app's page of a first-level category. */
    public static void start(Context context, int id, String name) {
        context.startActivity(new Intent(context, FirstCategoryActivity.class).putExtra("id", id).putExtra("title", name));
    }
}
