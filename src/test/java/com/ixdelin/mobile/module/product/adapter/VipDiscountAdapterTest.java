/*
 * Fetches the member discounts for product "1" from the fake shop server that ShopServerRule runs.
 * The test feeds them to the discount adapter and checks that one row is drawn per level, reading
 * the second row's level name and discount text.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.models.VipDiscount;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.ShopServerRule;
import com.ixdelin.mobile.module.product.api.ProductApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VipDiscountAdapterTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Test
    public void showsOneRowPerMemberLevelWithItsDiscount() {
        // call turns the callback API into a returned value, so the list is filled before the
        // adapter is built; the server's data is expected to hold two levels.
        List<VipDiscount> discounts = ShopServerRule.call(cb -> ProductApi.getInstance().getVipDiscount("1", cb));
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(new VipDiscountAdapter(new ArrayList<>(discounts)));
        ShopServerRule.layout(list);
        assertEquals(2, list.getChildCount());
        assertEquals("银卡", ((TextView) list.getChildAt(1).findViewById(R.id.member_level)).getText().toString());
        assertEquals("9.8折", ((TextView) list.getChildAt(1).findViewById(R.id.member_discount)).getText().toString());
    }
}
