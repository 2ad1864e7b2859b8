/*
 * Checks the tile form of ProductAreaAdapter, where each horizontal tile holds two products, one
 * in its top half and one in its bottom half. Three products therefore make two tiles, and the
 * last tile's bottom half is hidden. It also checks sold-out labels, and that rebinding after the
 * data changes sets each half's label from that half's own product only.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.ShopServerRule;
import com.ixdelin.mobile.module.product.activities.ProductsActivity;
import com.ixdelin.mobile.module.product.models.ProductArea;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static com.ixdelin.mobile.module.product.adapter.ListScreen.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductAreaAdapterTest {
    private final ProductsActivity activity = Robolectric.buildActivity(ProductsActivity.class).setup().get();

    @Test
    public void tilesHoldTwoProductsEachAndTheOddOneLeavesTheLowerHalfEmpty() {
        // The second product has stockControl 1 and stock 0, and its sold-out label is the one
        // asserted visible below.
        ProductArea area = new Gson().fromJson("{showType:4,products:[{id:'1',title:'纯棉T恤',price:9900},"
                + "{id:'2',title:'保温杯',price:5900,stockControl:1,stock:0},{id:'3',title:'矿泉水',price:200}]}", ProductArea.class);
        RecyclerView list = ListScreen.show(activity, new ProductAreaAdapter(area, true),
                new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));

        // Three products pair up as (1, 2) and (3), giving 2 tiles.
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        assertEquals("¥99.00", text(first, R.id.product_price));
        // product_title2 and tv_sale_out_label2 belong to the bottom half, which holds the second
        // product.
        assertEquals("保温杯", text(first, R.id.product_title2));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_sale_out_label2).getVisibility());
        assertEquals("¥2.00", text(list.getChildAt(1), R.id.product_price));
        // With no second product, the last tile's bottom half is GONE.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.product_bottom).getVisibility());

        // Tapping the bottom half opens the detail of that half's product, id 2, not the first
        // product in the tile.
        first.findViewById(R.id.product_bottom).performClick();
        assertEquals("2", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));

        // the sold-out product moved to the top half of the row and back: each half shows only its own product's label
        Collections.swap(area.getProducts(), 0, 1);
        // notifyDataSetChanged rebinds the same holders, so a label set for an earlier product
        // must be reset on each bind.
        list.getAdapter().notifyDataSetChanged();
        ShopServerRule.layout(list);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_sale_out_label).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_sale_out_label2).getVisibility());
        Collections.swap(area.getProducts(), 0, 1);
        list.getAdapter().notifyDataSetChanged();
        ShopServerRule.layout(list);
        // After the swap back, the top label is GONE again, which shows it is cleared on bind and
        // not only set.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_sale_out_label).getVisibility());
    }
}
