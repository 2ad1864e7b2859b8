/*
 * Checks that the order-product adapter shows each order line's price, attribute and custom field,
 * puts a line back in the cart, and opens a product's detail screen. The order is built from JSON
 * with Gson and shown in a RecyclerView inside a real ProductsActivity. The custom field and the
 * cart add finish only after further work, so the test polls with waitUntil before reading their
 * results. The cart is then read back through ProductApi, with ShopServerRule providing call,
 * waitUntil and layout.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.ShopServerRule;
import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.product.activities.ProductsActivity;
import com.ixdelin.mobile.module.product.api.ProductApi;
import com.ixdelin.mobile.module.product.models.CartBlock;
import com.ixdelin.mobile.module.product.models.CartProductItem;
import com.ixdelin.mobile.module.product.models.Order;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.ixdelin.mobile.module.product.ShopServerRule.call;
import static com.ixdelin.mobile.module.product.ShopServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderProductAdapterTest {
    /**
     * The rule runs around each test; cart() and the toast wait below depend on it, since the
     * re-buy result is read back through ProductApi.
     */
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    /**
     * Returns the cart directly: call turns ProductApi's callback-style getCart into a returned
     * list, so assertions can run right after the re-buy.
     */
    private static List<CartBlock> cart() {
        return call(cb -> ProductApi.getInstance().getCart(cb));
    }

    @Test
    public void productsShowTheirCustomFieldsAndAreBoughtAgain() {
        ProductsActivity activity = Robolectric.buildActivity(ProductsActivity.class).setup().get();
        // The first line has an attribute key and a productCustom JSON string, escaped twice (once
        // for Java, once for the outer JSON). The second has an empty key and no custom field, so
        // the two rows cover both branches.
        Order order = new Gson().fromJson("{\"id\":\"o1\",\"orderStatus\":5,\"items\":["
                + "{\"productId\":2,\"title\":\"保温杯\",\"customAttrKey\":\"32\",\"customAttrInfo\":\"容量:750ml\",\"price\":6900,\"count\":2,"
                + "\"productCustom\":\"{\\\"engrave\\\":\\\"生日快乐\\\"}\"},"
                + "{\"productId\":3,\"title\":\"矿泉水\",\"customAttrKey\":\"\",\"price\":200,\"count\":2}]}", Order.class);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        list.setAdapter(new OrderProductAdapter(activity, order, order.getItems()));
        // Forces a measure and layout pass so the rows exist as children before getChildAt is
        // used.
        ShopServerRule.layout(list);

        View row = list.getChildAt(0);
        // 6900 in the JSON is expected as ¥69.00: the price is read as hundredths and printed with
        // two decimals.
        assertEquals("¥69.00", ((TextView) row.findViewById(R.id.item_order_product_price)).getText().toString());
        assertEquals("容量:750ml", ((TextView) row.findViewById(R.id.item_order_product_attr)).getText().toString());
        // The field row becomes visible only after later work, so each poll lays the list out
        // again; without that, the rebound row would never be seen.
        waitUntil(() -> {
            ShopServerRule.layout(list);
            return list.getChildAt(0).findViewById(R.id.ll_custom_field).getVisibility() == View.VISIBLE;
        });
        View field = list.getChildAt(0).findViewById(R.id.ll_custom_field);
        // The value matches the engrave entry of productCustom; the title does not appear anywhere
        // in the order JSON.
        assertEquals("刻字内容", ((TextView) field.findViewById(R.id.custom_field_title)).getText().toString());
        assertEquals("生日快乐", ((TextView) field.findViewById(R.id.custom_field_value)).getText().toString());
        // The second line has no productCustom, so its field row stays GONE.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.ll_custom_field).getVisibility());

        // Tapping the cart icon re-buys this line. The success toast marks the end of the add, so
        // the cart is read only after it.
        list.getChildAt(0).findViewById(R.id.cart_image).performClick();
        waitUntil(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        List<CartBlock> cart = cart();
        // One block holding one product, with the order line's productId, attribute key and count
        // 2. The re-buy keeps the ordered quantity rather than adding a single unit.
        assertEquals(1, cart.size());
        CartProductItem bought = cart.get(0).getProducts().get(0);
        assertEquals(2, bought.getProductId());
        assertEquals("32", bought.getCustomAttrKey());
        assertEquals(2, bought.getCount());

        // Tapping the product area opens the detail screen, with the numeric productId 3 passed as
        // the string extra "3".
        list.getChildAt(1).findViewById(R.id.rl_product).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra("id"));
    }
}
