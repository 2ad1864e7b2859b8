/*
 * Checks AddressAdapter inside a real activity. Each row joins the zone and street with a space,
 * and the address whose id matches the selected id uses the highlight colour while the others use
 * the major colour. Tapping a row passes its Address to the callback.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.common.models.Address;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.ShopServerRule;
import com.ixdelin.mobile.module.product.activities.OrderConfirmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class AddressAdapterTest {

    @Test
    public void theChosenAddressStandsOutAndATapChoosesAnother() {
        OrderConfirmActivity activity = Robolectric.buildActivity(OrderConfirmActivity.class).setup().get();
        List<Address> addresses = Arrays.asList(new Gson().fromJson("[{\"id\":\"a1\",\"zoneAddress\":\"上海市黄浦区\",\"street\":\"南京东路1号\"},"
                + "{\"id\":\"a2\",\"zoneAddress\":\"上海市徐汇区\",\"street\":\"漕溪北路8号\"}]", Address[].class));
        AtomicReference<Address> chosen = new AtomicReference<>();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // "a2" is the selected id, so the second row gets the highlight colour and the first does
        // not.
        list.setAdapter(new AddressAdapter(addresses, "a2", chosen::set));
        // Laying the list out gives it child rows, which getChildAt then reads by position.
        ShopServerRule.layout(list);
        TextView first = list.getChildAt(0).findViewById(R.id.address);
        assertEquals("上海市黄浦区 南京东路1号", first.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.r_color_major), first.getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.text_color_high_light),
                ((TextView) list.getChildAt(1).findViewById(R.id.address)).getCurrentTextColor());
        list.getChildAt(0).performClick();
        // assertSame shows the callback receives the list's own Address object.
        assertSame(addresses.get(0), chosen.get());
    }
}
