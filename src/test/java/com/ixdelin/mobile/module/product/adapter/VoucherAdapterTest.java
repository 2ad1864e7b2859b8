/*
 * Follows one voucher that can be received through its states in the product detail screen. Before
 * it is received, the row shows its value, threshold, relative validity and a receive button. A
 * tap receives it through the fake server, after which the received mark, a use button and an
 * absolute validity range appear. A second tap opens the search screen for products the voucher
 * can be used with.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.common.models.Voucher;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.ShopServerRule;
import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.product.activities.SearchActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static com.ixdelin.mobile.module.product.ShopServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoucherAdapterTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    private final ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class).setup().get();
    private RecyclerView list;

    /**
     * Reads a text view from the first row, which is the only row this test shows.
     */
    private String text(int id) {
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    @Test
    public void aReceivedVoucherIsMarkedAndThenLeadsToItsProducts() {
        // faceValue 2000 and manJianMoney 10000 are cents, giving ¥20 off from 100 元.
        // voucherEffectiveDateType 1 with effectiveDays 7 makes validity count from receiving,
        // which gives the seven-day text.
        List<Voucher> vouchers = Arrays.asList(new Gson().fromJson("[{\"objectId\":\"v1\",\"name\":\"满100减20\",\"voucherType\":0,"
                + "\"faceValue\":2000,\"manJian\":true,\"manJianMoney\":10000,\"useType\":1,\"voucherEffectiveDateType\":1,\"effectiveDays\":7}]", Voucher[].class));
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        list.setAdapter(new VoucherAdapter(vouchers));
        ShopServerRule.layout(list);
        assertEquals("¥20", text(R.id.voucher_value));
        assertEquals("满100元可用", text(R.id.voucher_status));
        assertEquals("领取后7天内有效", text(R.id.voucher_expire));
        assertEquals("立即领取", text(R.id.voucher_btn));

        list.getChildAt(0).findViewById(R.id.voucher_btn).performClick();
        // Receiving goes through the server asynchronously, so the test waits for the model's
        // isGet flag before laying out the row again.
        waitUntil(() -> vouchers.get(0).isGet());
        ShopServerRule.layout(list);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_voucher_received).getVisibility());
        assertEquals("去使用", text(R.id.voucher_btn));
        assertTrue(text(R.id.voucher_expire).matches("有效期  \\d\\d/\\d\\d/\\d\\d - \\d\\d/\\d\\d/\\d\\d"));

        list.getChildAt(0).findViewById(R.id.voucher_btn).performClick();
        // The intent carries the voucher's objectId and a summary built from the same threshold
        // and face value.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("v1", intent.getStringExtra("voucher_id"));
        assertEquals("满100元减20元", intent.getStringExtra("voucher_info"));
    }
}
