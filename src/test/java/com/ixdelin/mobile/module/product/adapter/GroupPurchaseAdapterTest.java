/*
 * Tests GroupPurchaseAdapter, which shows a group buy as rows: the product, its participants and
 * then a product area. It checks the participant summary with its coloured count, the expandable
 * partakers list, the tap that opens the product, and the countdown. When the group's time runs
 * out, the countdown calls the listener and changes the group's status.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.ShopServerRule;
import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.product.activities.ProductsActivity;
import com.ixdelin.mobile.module.product.models.GroupPurchase;
import com.ixdelin.mobile.module.product.models.ProductArea;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static com.ixdelin.mobile.module.product.adapter.ListScreen.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupPurchaseAdapterTest {

    @Test
    public void groupBuyShowsItsPeopleAndTellsTheListenerWhenTimeRunsOut() {
        ProductsActivity activity = Robolectric.buildActivity(ProductsActivity.class).setup().get();
        long now = System.currentTimeMillis();
        // Amounts are in cents. Thirteen people fall in the 3–20 tier priced at 4500, so each gets
        // 4900 − 4500 = 400 back, shown as "¥4.00". The group started 60 s before now.
        GroupPurchase group = new Gson().fromJson("{productId:2,productTitle:'保温杯',groupPrice:4900,groupPerson:5,"
                + "currentPerson:13,status:1,createdAt:" + (now - 60000) + ",currentSystemTime:" + now + ",groupTimeInterval:2,"
                + "rule:{floor:3,priceRules:[{floor:3,ceil:20,price:4500},{floor:20,ceil:-1,price:4000}]},"
                + "partakers:[{memberNick:'张三'},{memberNick:'李四'},{memberNick:'王五'}]}", GroupPurchase.class);
        AtomicInteger ended = new AtomicInteger();
        GroupPurchaseAdapter adapter = new GroupPurchaseAdapter(group, ended::incrementAndGet);
        adapter.setArea(new Gson().fromJson("{showType:2,products:[{id:'3',title:'矿泉水',price:200}]}", ProductArea.class));
        RecyclerView list = ListScreen.show(activity, adapter, null);

        assertEquals("保温杯", text(list.getChildAt(0), R.id.top_product_title));
        View people = list.getChildAt(1);
        // Three partakers produce four child views in the picture container.
        assertEquals(4, ((ViewGroup) people.findViewById(R.id.group_pic_container)).getChildCount());
        TextView desc = people.findViewById(R.id.group_pic_desc);
        assertEquals("13人已参团，成团后每人返还¥4.00", desc.getText().toString());
        Spanned spanned = (Spanned) desc.getText();
        // The colour span ends at index 2, so it covers just the "13" at the start of the text.
        assertEquals(2, spanned.getSpanEnd(spanned.getSpans(0, desc.length(), ForegroundColorSpan.class)[0]));

        // Tapping the control layout expands the nested partakers list, where the first partaker's
        // name carries the group-leader prefix.
        people.findViewById(R.id.group_control_layout).performClick();
        RecyclerView partakers = people.findViewById(R.id.group_recycler_view);
        ShopServerRule.layout(partakers);
        assertEquals("团长 张三", text(partakers.getChildAt(0), R.id.people_detail_name));
        assertEquals("李四", text(partakers.getChildAt(1), R.id.people_detail_name));
        // The third row shows the area's products in a RecyclerView of its own.
        RecyclerView area = list.getChildAt(2).findViewById(R.id.recycler_view);
        assertEquals("矿泉水", text(area.getChildAt(0), R.id.product_title_custom));

        list.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("id"));

        // Idling 61 s of main-looper time takes the group past its deadline, 121 s after it began.
        // The listener then runs once, and the status becomes 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(1, ended.get());
        assertEquals(3, group.getStatus());
    }
}
