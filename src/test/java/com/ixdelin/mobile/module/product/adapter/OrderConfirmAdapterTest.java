/*
 * Robolectric tests for OrderConfirmAdapter, run with ShopServerRule, that group products by
 * freight template and recompute the order fee. confirm builds the adapter for three products and
 * waits for the fee reported through the listener, both before and after an address is set, then
 * lays the list out. The tests then change the delivery mode, the pickup point, the voucher and
 * the balance, and each time wait for the new fee. The fee reference is the shared result slot: it
 * is reset to null between requests so each wait sees a fresh answer.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.common.models.Address;
import com.ixdelin.mobile.module.common.utils.ImageUrlUtils;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.ShopServerRule;
import com.ixdelin.mobile.module.product.activities.DeliveryPointActivity;
import com.ixdelin.mobile.module.product.activities.OrderConfirmActivity;
import com.ixdelin.mobile.module.product.activities.OrderVoucherListActivity;
import com.ixdelin.mobile.module.product.api.ProductApi;
import com.ixdelin.mobile.module.product.models.DeliveryPoint;
import com.ixdelin.mobile.module.product.models.OrderFee;
import com.ixdelin.mobile.module.product.models.ProductData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.ResponseBody;

import static com.ixdelin.mobile.module.product.ShopServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderConfirmAdapterTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    private final OrderConfirmActivity activity = Robolectric.buildActivity(OrderConfirmActivity.class).setup().get();
    /**
     * Filled by the adapter's fee listener on each result; the tests poll it with waitUntil.
     */
    private final AtomicReference<OrderFee> fee = new AtomicReference<>();
    private OrderConfirmAdapter adapter;
    private RecyclerView list;

    /**
     * Prices are in cents, and every product is marked as needing postage.
     */
    private static ProductData product(String id, String title, long price, int count, String freightId, String customAttrKey) {
        ProductData data = new ProductData();
        data.setId(id);
        data.setTitle(title);
        data.setPrice(price);
        data.setCount(count);
        data.setFreightId(freightId);
        data.setCustomAttrKey(customAttrKey);
        data.setNeedPost(true);
        return data;
    }

    /** Confirms a T-shirt and a cup (freight template f1) with water (the given template) between them, sent to the zone. */
    private void confirm(int zoneCode, String waterFreightId) {
        ArrayList<ProductData> products = new ArrayList<>();
        // The T-shirt and the cup share template f1, although the water sits between them in the
        // list.
        products.add(product("1", "纯棉T恤", 9900, 1, "f1", "11.21"));
        products.add(product("3", "矿泉水", 200, 2, waterFreightId, ""));
        products.add(product("2", "保温杯", 5900, 1, "f1", "31"));
        adapter = new OrderConfirmAdapter(activity, products);
        adapter.setListener(fee::set);
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        list.setAdapter(adapter);
        // The first fee comes once the adapter is attached, before any address. It is cleared so
        // that the next wait passes only on the fee for the address.
        waitUntil(() -> fee.get() != null);
        fee.set(null);
        adapter.setAddress(new Gson().fromJson("{\"id\":\"a1\",\"zoneCode\":" + zoneCode + "}", Address.class));
        waitUntil(() -> fee.get() != null);
        ShopServerRule.settle();
        ShopServerRule.layout(list);
    }

    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private long realPrice() {
        // Group 0 is the f1 group, holding the T-shirt and the cup.
        return fee.get().getItemsResult().get(0).getRealPrice();
    }

    @Test
    public void eachFreightTemplateGroupsItsProductsWithTheServersFees() {
        confirm(310000, "f2");
        // Three product rows: the two f1 rows, then the water. Groups follow the order in which
        // their templates first appear, not the order of the list.
        assertEquals(3, list.getChildCount());
        assertEquals("纯棉T恤", text(0, R.id.item_order_product_title));
        // Only a group's last row shows the group footer, so the T-shirt row hides it.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.extra_layout).getVisibility());
        assertEquals("保温杯", text(1, R.id.item_order_product_title));
        assertEquals("¥59.00", text(1, R.id.item_order_product_price));
        assertEquals("刻字内容", text(1, R.id.custom_field_title));
        assertEquals("快递", text(1, R.id.express_type));
        // 9900 + 5900 = 15800 for the goods, plus 1500 freight, gives 17300, shown as ¥173.00. The
        // water group is 2 × 200 = 400 plus 600 freight, shown as ¥10.00.
        assertEquals("共2件商品 合计：¥173.00（含运费¥15.00）", text(1, R.id.product_detail_info));
        assertEquals("矿泉水", text(2, R.id.item_order_product_title));
        assertEquals("共2件商品 合计：¥10.00（含运费¥6.00）", text(2, R.id.product_detail_info));
    }

    @Test
    public void selfPickupAVoucherAndTheBalanceChangeTheFee() {
        confirm(310000, "f2");
        // Item 1 of the delivery dialog is self pickup, which drops the group's 1500 freight:
        // 17300 becomes 15800.
        list.getChildAt(1).findViewById(R.id.freight_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        waitUntil(() -> realPrice() == 15800);
        ShopServerRule.layout(list);
        list.getChildAt(1).findViewById(R.id.self_fetch_layout).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DeliveryPointActivity.class.getName(), started.intent.getComponent().getClassName());
        // The pickup point is then handed over by calling setDeliveryPoint for group 0 directly,
        // instead of through an activity result.
        assertEquals(30, started.requestCode);
        adapter.setDeliveryPoint(new Gson().fromJson("{\"objectId\":\"d1\",\"name\":\"人民广场店\"}", DeliveryPoint.class), 0);
        ShopServerRule.layout(list);
        assertEquals("人民广场店", text(1, R.id.fetch_address));

        // The voucher is first received on the server before the adapter applies it.
        ShopServerRule.<ResponseBody>call(cb -> ProductApi.getInstance().receiveVoucher("v1", cb));
        adapter.setVoucher("v1", 1); // the water alone does not reach its threshold: the server's refusal is shown
        waitUntil(() -> "该优惠券不可用于此订单".equals(ShadowToast.getTextOfLatestToast()));
        list.getChildAt(1).findViewById(R.id.voucher_layout).performClick();
        started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(OrderVoucherListActivity.class.getName(), started.intent.getComponent().getClassName());
        // The voucher list is started with the group's two products. Its product_position extra is
        // fed back as if the list had returned it.
        assertEquals(2, started.intent.getParcelableArrayListExtra("products").size());
        adapter.setVoucher("v1", started.intent.getIntExtra("product_position", -1));
        // A ¥20.00 voucher takes 15800 to 13800.
        waitUntil(() -> realPrice() == 13800);
        ShopServerRule.layout(list);
        assertEquals("-¥20.00", text(1, R.id.order_voucher_value));

        list.getChildAt(1).findViewById(R.id.balance_switch).performClick();
        // Turning on the balance removes the 5000 that maxBalance allows: 13800 becomes 8800.
        waitUntil(() -> realPrice() == 8800);
        assertEquals(5000, fee.get().getItemsResult().get(0).getMaxBalance());
    }

    @Test
    public void aZoneOutsideTheRegionsIsNotDeliveredTo() {
        confirm(110000, "f2");
        // Zone 110000 lies outside template f2's regions. The water group shows the red warning
        // and charges no freight, so its total is only the 400 for the goods.
        assertEquals("不在配送范围内", text(2, R.id.express_type));
        assertEquals(Color.parseColor("#F23030"), ((TextView) list.getChildAt(2).findViewById(R.id.express_type)).getCurrentTextColor());
        assertEquals("共2件商品 合计：¥4.00（含运费¥0.00）", text(2, R.id.product_detail_info));

        // Port 1 on the loopback address refuses the connection, so the next fee request fails and
        // a toast is shown.
        System.setProperty(ImageUrlUtils.SERVER_URL_PROPERTY, "http://127.0.0.1:1/"); // no connection: the failure is shown
        adapter.requestOrderFee();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void aFreightTemplateThatFailsToLoadStillLetsTheFeeFollowTheAddress() {
        confirm(310000, "f9"); // a template the server does not have
        // Group 0's freight still follows zone 310000 (1500, as in the first test), although the
        // water's template f9 is missing.
        assertEquals(1500, fee.get().getItemsResult().get(0).getFreightFee());
    }
}
