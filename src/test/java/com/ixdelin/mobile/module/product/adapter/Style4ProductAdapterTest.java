/*
 * Checks Style4ProductAdapter's mixed list, in order: a category header whose more link opens the
 * category page, and a first-level strip that opens FirstCategoryActivity. Next comes a chip
 * strip, where a chip with children opens ProductCategoryStyle4CategoryActivity and one without
 * opens its page link. A product cell follows, and the list ends with a footer. tap clicks a view
 * and returns the intent it started, or null if none.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.common.models.MultiplyItem;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.FirstCategoryActivity;
import com.ixdelin.mobile.module.product.activities.ProductCategoryStyle4CategoryActivity;
import com.ixdelin.mobile.module.product.activities.ProductsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static com.ixdelin.mobile.module.product.adapter.ListScreen.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Style4ProductAdapterTest {
    private final ProductsActivity activity = Robolectric.buildActivity(ProductsActivity.class).setup().get();

    /**
     * getNextStartedActivity also removes the intent from the queue, so each call sees only the
     * intent from its own click.
     */
    private Intent tap(View view) {
        view.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void categoriesWithTheirProductsAndChildCategoryChips() {
        // Six items in row order. The first-level strip (row 1) and the chip strip (row 2) differ
        // only in itemTypeLevel. Row 4 is not checked, and row 5 is the end-of-list footer.
        List<MultiplyItem> items = Arrays.asList(new Gson().fromJson("[{itemType:4,secondCategory:{id:21,name:'上衣',prodCount:5}},"
                + "{itemType:1,itemTypeLevel:1,children:[{id:11,name:'女装'}]},"
                + "{itemType:1,itemTypeLevel:2,children:[{id:31,name:'T恤',childrenCount:1,children:[{id:41,name:'短袖'}]},{id:32,name:'衬衫'}]},"
                + "{itemType:2,product:{id:'1',title:'纯棉T恤',price:9900}},{itemType:7},{itemType:5}]", MultiplyItem[].class));
        RecyclerView list = ListScreen.show(activity, new Style4ProductAdapter(activity, items), null);

        assertEquals("上衣", text(list.getChildAt(0), R.id.head_name));
        // The header's more link ends in the header category's id, 21.
        assertEquals("https://www.mall.example/product/category/21", tap(list.getChildAt(0).findViewById(R.id.head_more)).getDataString());
        RecyclerView firstLevel = list.getChildAt(1).findViewById(R.id.recycler_view);
        // A first-level tap passes category id 11 as an int extra.
        Intent first = tap(firstLevel.getChildAt(0));
        assertEquals(FirstCategoryActivity.class.getName(), first.getComponent().getClassName());
        assertEquals(11, first.getIntExtra("id", 0));
        RecyclerView chips = list.getChildAt(2).findViewById(R.id.recycler_view);
        assertEquals("T恤", text(chips.getChildAt(0), R.id.category_name));
        // T恤 has childrenCount 1, so it opens the child category screen with id 31; 衬衫 has none
        // and opens the link for 32 instead.
        Intent withChildren = tap(chips.getChildAt(0));
        assertEquals(ProductCategoryStyle4CategoryActivity.class.getName(), withChildren.getComponent().getClassName());
        assertEquals(31, withChildren.getIntExtra("id", 0));
        assertEquals("https://www.mall.example/product/category/32", tap(chips.getChildAt(1)).getDataString());
        assertEquals("¥99.00", text(list.getChildAt(3), R.id.product_price_custom));
        // The last row shows the end-of-list text in load_more_footer.
        assertEquals("已经到底了", text(list.getChildAt(5), R.id.load_more_footer));
    }
}
