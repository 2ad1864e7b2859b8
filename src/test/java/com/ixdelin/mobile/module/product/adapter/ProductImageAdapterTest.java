/*
 * Checks that ProductImageAdapter puts a header picture, an ImageView row, above its product rows,
 * and that tapping a product starts a screen carrying that product's id.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.ProductsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.ixdelin.mobile.module.product.adapter.ListScreen.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductImageAdapterTest {
    private final ProductsActivity activity = Robolectric.buildActivity(ProductsActivity.class).setup().get();

    @Test
    public void headerPictureOverTheProducts() {
        RecyclerView list = ListScreen.show(activity, new ProductImageAdapter(Arrays.asList(
                new Gson().fromJson("{id:'2',title:'保温杯',price:5900}", Product.class)), "images/header.jpg"), null);

        // One header plus one product gives 2 children, and the header row is the ImageView
        // itself.
        assertEquals(2, list.getChildCount());
        assertEquals(View.VISIBLE, ((ImageView) list.getChildAt(0)).getVisibility());
        assertEquals("保温杯", text(list.getChildAt(1), R.id.product_title_custom));
        // The product is child 1 because position 0 is taken by the picture.
        list.getChildAt(1).performClick();
        assertEquals("2", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));
    }
}
