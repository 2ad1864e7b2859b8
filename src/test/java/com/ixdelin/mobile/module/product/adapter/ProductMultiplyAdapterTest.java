/*
 * Checks ProductMultiplyAdapter, which shows a mixed list in which each item's itemType picks the
 * row kind: a category header, a strip of child category chips, or a product cell. Chip taps start
 * an intent whose data is a link ending in the chip's category id. The second test shows that when
 * no activity can take that link, the tap starts nothing and does not throw.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.common.models.MultiplyItem;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.ProductsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static com.ixdelin.mobile.module.product.adapter.ListScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductMultiplyAdapterTest {
    private final ProductsActivity activity = Robolectric.buildActivity(ProductsActivity.class).setup().get();

    @Test
    public void categoryHeaderChildCategoriesOpeningTheirPagesAndProducts() {
        // Three items in row order (header, chip strip, product), matching rows 0 to 2 below.
        List<MultiplyItem> items = Arrays.asList(new Gson().fromJson("[{itemType:3,secondCategory:{id:21,name:'上衣',prodCount:5}},"
                + "{itemType:1,children:[{id:31,name:'T恤'},{id:32,name:'衬衫'},{id:33,name:'卫衣'}]},"
                + "{itemType:2,product:{id:'2',title:'保温杯',price:5900}}]", MultiplyItem[].class));
        RecyclerView list = ListScreen.show(activity, new ProductMultiplyAdapter(activity, items, true), null);

        assertEquals("上衣", text(list.getChildAt(0), R.id.head_name));
        // The header's more link is GONE for this header.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.head_more).getVisibility());
        RecyclerView chips = list.getChildAt(1).findViewById(R.id.recycler_view);
        assertEquals(3, chips.getChildCount());
        // The third chip's intent data ends in its category id, 33.
        chips.getChildAt(2).performClick();
        assertEquals("https://www.mall.example/product/category/33", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("保温杯", text(list.getChildAt(2), R.id.product_title_custom));
    }

    @Test
    public void aLinkThatNoScreenTakesOpensNothing() {
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for intents no
        // declared activity resolves. The test passing with nothing started shows the adapter
        // handles that case.
        shadowOf(activity.getApplication()).checkActivities(true);
        List<MultiplyItem> items = Arrays.asList(new Gson().fromJson("[{itemType:1,children:[{id:31,name:'T恤'}]}]", MultiplyItem[].class));
        RecyclerView list = ListScreen.show(activity, new ProductMultiplyAdapter(activity, items, true), null);
        ((RecyclerView) list.getChildAt(0).findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
