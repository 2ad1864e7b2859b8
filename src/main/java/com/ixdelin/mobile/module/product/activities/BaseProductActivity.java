/*
 * Base of the product screens. refreshCart asks ProductCartHelper to sync the cart from the
 * server. On completion it walks the activity's whole view tree and calls notifyDataSetChanged on
 * each RecyclerView that has an adapter.
 */
package com.ixdelin.mobile.module.product.activities;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.product.adapter3.ProductCartHelper;

public class BaseProductActivity extends AppCompatActivity {

    /** After a cart change: brings the cart mirror up to date, then redraws this screen's lists with its counts. */
    public void refreshCart() {
        new ProductCartHelper(this).syncCartFromServer(new ProductCartHelper.CartChangeListener() {
            @Override
            public void onComplete() {
                redrawLists(findViewById(android.R.id.content));
            }
        });
    }

    private void redrawLists(View view) {
        // Recursion stops at a RecyclerView with an adapter, so lists nested in its rows are
        // redrawn through that adapter, not walked.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            ((RecyclerView) view).getAdapter().notifyDataSetChanged();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                redrawLists(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
