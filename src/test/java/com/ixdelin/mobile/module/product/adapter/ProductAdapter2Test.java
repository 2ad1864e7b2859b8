/*
 * Checks that ProductAdapter2 switches between a small, horizontal cell and a large, vertical cell
 * when its mode toggles, while the list goes from one column to a grid of two. ListScreen.show
 * places the adapter in a list on the activity, here with null given for the layout manager.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.ShopServerRule;
import com.ixdelin.mobile.module.product.activities.ProductsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.ixdelin.mobile.module.product.adapter.ListScreen.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ProductAdapter2Test {
    private final ProductsActivity activity = Robolectric.buildActivity(ProductsActivity.class).setup().get();

    /**
     * Orientation of the first cell's layout_custom container, which tells small (horizontal)
     * cells from large (vertical) ones.
     */
    private static int orientation(RecyclerView list) {
        return ((LinearLayout) list.getChildAt(0).findViewById(R.id.layout_custom)).getOrientation();
    }

    @Test
    public void smallCellsInOneColumnTurnIntoLargeOnesInTwo() {
        ProductAdapter2 adapter = new ProductAdapter2(Arrays.asList(new Gson().fromJson(
                "[{id:'1',title:'纯棉T恤',price:9900},{id:'2',title:'保温杯',price:5900}]", Product[].class)));
        // Starts in the small mode so the toggle below has a known state to flip from.
        adapter.setLargeMode(false);
        RecyclerView list = ListScreen.show(activity, adapter, null);
        assertEquals(LinearLayout.HORIZONTAL, orientation(list));
        assertEquals("纯棉T恤", text(list.getChildAt(0), R.id.product_title_custom));

        // the screen's size switch: the adapter's mode, then the list in two columns; no cell keeps the old layout
        adapter.toggleMode();
        list.setLayoutManager(new GridLayoutManager(activity, 2));
        // Setting a new layout manager removes the existing views, so this layout pass binds every
        // cell again under the toggled mode.
        ShopServerRule.layout(list);
        assertEquals(LinearLayout.VERTICAL, orientation(list));
        // 5900 for the second product shows as ¥59.00 in the large cell.
        assertEquals("¥59.00", text(list.getChildAt(1), R.id.product_price_custom));
    }
}
