/*
 * Builds, without starting it, the Intent that opens a product's detail screen.
 */
package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.content.Intent;

import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;

public class IntentUtils {

    /** Opens a product's detail screen. */
    public static Intent getProductDetailIntent(Context context, String productId) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        // The product id goes under the extra key "id", which the screen has to read under that
        // same key.
        intent.putExtra("id", productId);
        return intent;
    }
}
