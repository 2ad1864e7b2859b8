/*
 * Robolectric test that binds two Gson-parsed orders to OrderAdapter in a ListView. It checks the
 * first row's number, state, product lines and summary, and the second row's state. It then finds
 * the ClickableSpan on the order number and calls it directly, checking that it starts
 * OrderDetailActivity with the order's id.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.ShopServerRule;
import com.ixdelin.mobile.module.product.activities.OrderDetailActivity;
import com.ixdelin.mobile.module.product.activities.ProductsActivity;
import com.ixdelin.mobile.module.product.models.Order;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderAdapterTest {

    @Test
    public void ordersShowTheirNumberStateAndProductsAndTheNumberOpensTheOrder() {
        ProductsActivity activity = Robolectric.buildActivity(ProductsActivity.class).setup().get();
        // Prices are in cents: payPrice 21800 shows as ¥218.00 and price 200 as ¥2.00. The second
        // order leaves out prices and freight.
        List<Order> orders = new Gson().fromJson("[{\"id\":\"o1\",\"billNum\":\"B001\",\"orderStatus\":4,\"payPrice\":21800,\"freightFee\":0,\"items\":["
                + "{\"productId\":1,\"title\":\"纯棉T恤\",\"price\":10900,\"count\":2,\"customAttrInfo\":\"颜色:白色\"},"
                + "{\"productId\":3,\"title\":\"矿泉水\",\"price\":200,\"count\":4}]},"
                + "{\"id\":\"o2\",\"billNum\":\"B002\",\"orderStatus\":2,\"items\":[{\"productId\":3,\"title\":\"矿泉水\",\"count\":2}]}]",
                new TypeToken<List<Order>>() {
                }.getType());
        ListView list = new ListView(activity);
        activity.setContentView(list);
        list.setAdapter(new OrderAdapter(activity, orders));
        // Layout must come first, since a ListView adds row views only when it is laid out and
        // getChildAt would otherwise find none.
        ShopServerRule.layout(list);

        View row = list.getChildAt(0);
        TextView number = row.findViewById(R.id.item_order_no);
        assertEquals("订单号：B001", number.getText().toString());
        assertEquals("已完成", ((TextView) row.findViewById(R.id.item_order_state)).getText().toString());
        assertEquals("待发货", ((TextView) list.getChildAt(1).findViewById(R.id.item_order_state)).getText().toString());
        // The order's product lines are children of one container in item order, so child 1 is the
        // second item.
        View secondProduct = ((android.view.ViewGroup) row.findViewById(R.id.item_order_products)).getChildAt(1);
        assertEquals("矿泉水", ((TextView) secondProduct.findViewById(R.id.item_order_product_title)).getText().toString());
        assertEquals("¥2.00", ((TextView) secondProduct.findViewById(R.id.item_order_product_price)).getText().toString());
        assertEquals("x4", ((TextView) secondProduct.findViewById(R.id.item_order_product_no)).getText().toString());
        // The count reads 2, the number of product lines, not the six units (2 + 4). The total is
        // payPrice, and the freight is freightFee 0.
        assertEquals("共2件商品 合计：¥218.00（含运费¥0.00）", ((TextView) row.findViewById(R.id.order_detail_info)).getText().toString());

        Spanned text = (Spanned) number.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // The span covers only the bill number, not the label before it.
        assertEquals("B001", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        // Calling onClick directly checks the span's action without simulating a touch.
        spans[0].onClick(number);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("o1", intent.getStringExtra("id"));
    }
}
