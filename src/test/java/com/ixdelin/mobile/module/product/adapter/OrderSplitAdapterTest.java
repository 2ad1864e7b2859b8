/*
 * Checks the adapter that lists an order's shipment packages. Each package row shows a name
 * numbered by position, the express company's display name and the waybill number, and holds one
 * product row per item. The test builds an order with three packages from JSON, the last with no
 * fields, and shows them in a RecyclerView. It then taps the package header and a product row to
 * check the intents they start. Finally it rebinds the first holder to the empty package to check
 * that the old product rows are cleared.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.common.activities.ExpressWebActivity;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.ShopServerRule;
import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.product.activities.ProductsActivity;
import com.ixdelin.mobile.module.product.models.Order;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderSplitAdapterTest {

    /**
     * Reads the text of the TextView under id; a view of another type under that id throws
     * ClassCastException.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void packagesShowTheirExpressAndProducts() {
        ProductsActivity activity = Robolectric.buildActivity(ProductsActivity.class).setup().get();
        // Package 7 has a paid item and a gift with no price, package 8 has one item, and package
        // 9 has nothing but its id.
        Order order = new Gson().fromJson("{\"id\":\"o1\",\"orderSplitType\":1,\"memberOrderSplitLogisticsList\":["
                + "{\"id\":7,\"expressCompanyCode\":\"SF\",\"expressNum\":\"SF1001\",\"items\":["
                + "{\"productId\":1,\"title\":\"纯棉T恤\",\"price\":9900,\"count\":1},{\"productId\":6,\"title\":\"帆布袋\",\"gift\":true,\"count\":1}]},"
                + "{\"id\":8,\"expressCompanyCode\":\"ZTO\",\"expressNum\":\"Z2\",\"items\":[{\"productId\":3,\"title\":\"矿泉水\",\"price\":200,\"count\":2}]},{\"id\":9}]}", Order.class);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        // The order id is passed next to the package list because the package tap hands it on as
        // order_id.
        OrderSplitAdapter adapter = new OrderSplitAdapter(order.getMemberOrderSplitLogisticsList(), order.getId());
        list.setAdapter(adapter);
        ShopServerRule.layout(list);

        View first = list.getChildAt(0);
        // Names come from position, so the first package is 包裹1 even though its id is 7.
        assertEquals("包裹1", text(first, R.id.package_name));
        // The company code from the JSON is shown as a display name, after a label and a space.
        assertEquals("物流公司： 顺丰速运", text(first, R.id.package_express_company));
        assertEquals("运单号： SF1001", text(first, R.id.package_express_code));
        ViewGroup products = first.findViewById(R.id.package_products);
        // One row is added under package_products for each item, so two items give 2 children.
        assertEquals(2, products.getChildCount());
        assertEquals("¥99.00", text(products.getChildAt(0), R.id.item_order_product_price));
        // The gift item has no price in the JSON and shows 赠品 in the price field.
        assertEquals("赠品", text(products.getChildAt(1), R.id.item_order_product_price));
        // substring(6) drops the label prefix 物流公司： plus its space, six characters in all.
        assertEquals("中通快递", text(list.getChildAt(1), R.id.package_express_company).substring(6));
        assertEquals("矿泉水", text(list.getChildAt(1), R.id.item_order_product_title));

        // The header tap opens the tracking web screen with the waybill as id, the company code as
        // type, the order id, package id 7 as the string "7", and the package name as title.
        first.findViewById(R.id.package_layout).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExpressWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("SF1001", intent.getStringExtra("id"));
        assertEquals("SF", intent.getStringExtra("type"));
        assertEquals("o1", intent.getStringExtra("order_id"));
        assertEquals("7", intent.getStringExtra("package_id"));
        assertEquals("包裹1", intent.getStringExtra("title"));

        // A product row inside a package opens the detail screen for its productId.
        products.getChildAt(0).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("id"));

        // Rebinding this holder at position 2, the package with no items, must empty
        // package_products; the container is reused, so rows from the earlier bind would otherwise
        // stay.
        adapter.onBindViewHolder((OrderSplitAdapter.PackageViewHolder) list.getChildViewHolder(first), 2);
        assertEquals(0, products.getChildCount());
    }
}
