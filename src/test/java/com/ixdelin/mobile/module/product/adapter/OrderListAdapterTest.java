/*
 * Robolectric tests for OrderListAdapter in a RecyclerView. Rows show each order's state, product
 * and summary, and the three action buttons depend on orderStatus. Button taps are recorded
 * through the action listener as position:action strings. Taps on the products or on the pre-sale
 * head start activities that are read off the shadow. show parses the orders into the list given
 * to the adapter, and rebind edits that list in place to bind the same row to another order. The
 * pre-sale tests also advance the main looper's clock to run countdowns.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.common.utils.PayConfirmUtils;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.ShopServerRule;
import com.ixdelin.mobile.module.product.activities.OrderDetailActivity;
import com.ixdelin.mobile.module.product.activities.PreSellOrderListActivity;
import com.ixdelin.mobile.module.product.activities.ProductsActivity;
import com.ixdelin.mobile.module.product.models.Order;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderListAdapterTest {
    /**
     * Left unclosed so each order can append fields to the item, such as groupId or presell,
     * before closing it.
     */
    private static final String ITEM = "{\"productId\":1,\"title\":\"纯棉T恤\",\"price\":9900,\"count\":2,\"customAttrInfo\":\"颜色:白色\"";

    private final ProductsActivity activity = Robolectric.buildActivity(ProductsActivity.class).setup().get();
    private final List<String> actions = new ArrayList<>();
    private RecyclerView list;

    /**
     * Kept so that rebind can replace entries of the list handed to the adapter.
     */
    private List<Order> orders;

    private OrderListAdapter show(String orders) {
        this.orders = new Gson().fromJson(orders, new TypeToken<List<Order>>() {
        }.getType());
        OrderListAdapter adapter = new OrderListAdapter(activity, this.orders);
        // Records each tap as position:action, so a whole sequence of taps is compared in one
        // string.
        adapter.setActionListener((position, action) -> actions.add(position + ":" + action));
        this.list = new RecyclerView(activity);
        this.list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(this.list);
        this.list.setAdapter(adapter);
        ShopServerRule.layout(this.list);
        return adapter;
    }

    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private String button(int row, int id) {
        View button = list.getChildAt(row).findViewById(id);
        // A hidden button reads as "-", so buttons gives one string such as "a|-|c" per row.
        return button.getVisibility() == View.VISIBLE ? text(row, id) : "-";
    }

    private String buttons(int row) {
        return button(row, R.id.order_btn_1) + "|" + button(row, R.id.order_btn_2) + "|" + button(row, R.id.order_btn_3);
    }

    @Test
    public void ordersShowTheirStateAndTheButtonsOfTheirStatus() {
        // Statuses 1, 3, 8 and 5 give four rows. Prices are in cents, so 9900 × 2 = 19800 and
        // freightFee 1000 shows as ¥10.00.
        show("[{\"id\":\"o1\",\"billNum\":\"B001\",\"orderStatus\":1,\"payPrice\":19800,\"freightFee\":1000,\"items\":[" + ITEM + "}]},"
                + "{\"id\":\"o2\",\"orderStatus\":3,\"expressCompanyCode\":\"SF\",\"expressNum\":\"SF1\",\"items\":[" + ITEM + "}]},"
                + "{\"id\":\"o3\",\"orderStatus\":8,\"items\":[" + ITEM + ",\"groupId\":5}]},"
                + "{\"id\":\"o4\",\"orderStatus\":5,\"buyerRemarks\":\"请尽快发货\",\"createdAt\":1700000000000,\"items\":[" + ITEM + "}]}]");
        assertEquals("订单号：B001", text(0, R.id.item_order_no));
        assertEquals("待付款", text(0, R.id.item_order_state));
        assertEquals("纯棉T恤", text(0, R.id.item_order_product_title));
        assertEquals("¥99.00", text(0, R.id.item_order_product_price));
        assertEquals("x2", text(0, R.id.item_order_product_no));
        assertEquals("共2件商品 合计：¥198.00（含运费¥10.00）", text(0, R.id.order_detail_info));
        assertEquals("取消订单|-|立即付款", buttons(0));
        assertEquals("已发货", text(1, R.id.item_order_state));
        assertEquals("查看物流|再次购买|确认收货", buttons(1));
        assertEquals("待成团", text(2, R.id.item_order_state));
        assertEquals("拼团详情|-|邀请参团", buttons(2));
        // The groupId on the third order's item shows the group tag.
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.item_order_product_group_tag).getVisibility());
        assertEquals("已完成", text(3, R.id.item_order_state));
        assertEquals("-|-|再次购买", buttons(3));
        assertEquals("请尽快发货", text(3, R.id.tv_remark_content));
        // Only the prefix is checked, leaving the last digit of the day open, since the day that
        // createdAt falls on depends on the time zone.
        assertTrue(text(3, R.id.order_ts).startsWith("下单时间：2023-11-1"));

        int[][] taps = {{0, R.id.order_btn_1}, {0, R.id.order_btn_3}, {1, R.id.order_btn_1}, {1, R.id.order_btn_2},
                {1, R.id.order_btn_3}, {2, R.id.order_btn_1}, {2, R.id.order_btn_3}};
        for (int[] tap : taps) {
            list.getChildAt(tap[0]).findViewById(tap[1]).performClick();
        }
        // Each tap maps to an action code by row and button: row 0 gives 2 then 1, row 1 gives 8,
        // 4 and 5, and row 2 gives 6 and 7.
        assertEquals("[0:2, 0:1, 1:8, 1:4, 1:5, 2:6, 2:7]", actions.toString());

        list.getChildAt(1).findViewById(R.id.item_order_products).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(OrderDetailActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("o2", started.intent.getStringExtra("id"));
        // Order details are started for a result, with request code 11.
        assertEquals(11, started.requestCode);
    }

    /** The list's one row bound again, to this order. */
    private void rebind(String order) {
        orders.set(0, new Gson().fromJson(order, Order.class));
        // notifyDataSetChanged rebinds the row already on screen, so the test sees whether state
        // from the previous binding carries over.
        list.getAdapter().notifyDataSetChanged();
        ShopServerRule.layout(list);
    }

    @Test
    public void aRowBoundAgainAfterARestPaymentNotYetDueCanConfirmReceipt() {
        long now = System.currentTimeMillis();
        show("[{\"id\":\"o7\",\"orderStatus\":1,\"presellType\":2,\"depositPrice\":5000,\"items\":[" + ITEM + "}]}]");
        // With presellType 2 and a deposit, the summary shows the deposit, 5000 as ¥50.00, instead
        // of a total.
        assertEquals("共2件商品 订金：¥50.00", text(0, R.id.order_detail_info));
        rebind("{\"id\":\"o8\",\"orderStatus\":19,\"items\":[" + ITEM + ",\"presell\":{\"finalPaymentStartAt\":"
                + (now + 3 * 86400000L) + ",\"finalPaymentEndAt\":" + (now + 5 * 86400000L) + "}}]}");
        // Status 19, with the final payment window opening in 3 days, leaves button 3 disabled.
        assertFalse(list.getChildAt(0).findViewById(R.id.order_btn_3).isEnabled());

        rebind("{\"id\":\"o9\",\"orderStatus\":3,\"items\":[" + ITEM + "}]}");
        assertEquals("-|再次购买|确认收货", buttons(0));
        // Rebound to a shipped order, button 3 is enabled again, so the disabled state from the
        // pre-sale binding did not carry over. The tap is recorded as action 5.
        assertTrue(list.getChildAt(0).findViewById(R.id.order_btn_3).isEnabled());
        list.getChildAt(0).findViewById(R.id.order_btn_3).performClick();
        assertEquals("[0:5]", actions.toString());
    }

    @Test
    public void preSaleHeadRestPaymentCountdownAndPaymentAwaitingConfirmation() {
        long now = System.currentTimeMillis();
        // Marked before show, so o6 is bound while already waiting for confirmation.
        PayConfirmUtils.markWaitingConfirm("o6");
        show("[{\"id\":\"o5\",\"orderStatus\":18,\"presellType\":2,\"items\":[" + ITEM + ",\"presell\":{\"finalPaymentStartAt\":"
                + (now + 3600000) + ",\"finalPaymentEndAt\":" + (now + 3 * 86400000L) + "}}]},"
                + "{\"id\":\"o6\",\"orderStatus\":1,\"items\":[" + ITEM + "}]}]").setPreSellInfo(true, 2);
        // The head row is set after the first layout, so the adapter is notified and laid out
        // again. The head takes row 0 and moves the orders to rows 1 and 2.
        list.getAdapter().notifyDataSetChanged();
        ShopServerRule.layout(list);
        assertEquals("您有2个预售订单", text(0, R.id.pre_sell_order_no));

        assertEquals("待付尾款", text(1, R.id.item_order_state));
        View restPay = list.getChildAt(1).findViewById(R.id.order_btn_3);
        assertEquals("支付尾款", text(1, R.id.order_btn_3));
        // The final payment opens an hour ahead, so the button starts disabled, with a countdown
        // to the start.
        assertFalse(restPay.isEnabled());
        assertEquals("距尾款支付开始还有", text(1, R.id.timer_label));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.timer_countdown).getVisibility());
        // Advancing the main looper 61 minutes passes the start. The button becomes enabled, and
        // the label counts down to the end, 3 days ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        assertTrue(restPay.isEnabled());
        assertEquals("距尾款支付结束还有3天", text(1, R.id.timer_label));
        restPay.performClick();
        // The action's position 0 is the order's index, not its row 1, which the head row shifts.
        assertEquals("[0:10]", actions.toString());

        assertEquals("等待商家确认付款", text(2, R.id.item_order_state));
        // An order marked as waiting for confirmation hides the whole button bar.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.btn_layout).getVisibility());

        // The head row opens the pre-sale order list.
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreSellOrderListActivity.class.getName(), intent.getComponent().getClassName());
    }
}
