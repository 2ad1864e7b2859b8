package com.ixdelin.mobile.module.product.activities;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdelin.mobile.module.product.adapter3.ProductCartHelper;

public class BaseProductActivity extends AppCompatActivity {

    /** After a cart change: brings the cart mirror, and so the counts this screen shows, up to date. */
    public void refreshCart() {
        new ProductCartHelper(this).syncCartFromServer();
    }
}
