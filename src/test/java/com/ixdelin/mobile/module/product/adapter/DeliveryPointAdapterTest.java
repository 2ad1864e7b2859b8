/*
 * Tests DeliveryPointAdapter with two points parsed by Gson. The first has coordinates and a
 * distance, and the second has neither. The test checks the prefixed address and hours, the
 * distance label, the highlight on the selected id, the map link and the tap callback.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.common.activities.StoreMapActivity;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.ShopServerRule;
import com.ixdelin.mobile.module.product.activities.DeliveryPointActivity;
import com.ixdelin.mobile.module.product.models.DeliveryPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeliveryPointAdapterTest {

    @Test
    public void pointsShowWithTheirDistanceOpenTheMapAndAreChosenByATap() {
        DeliveryPointActivity activity = Robolectric.buildActivity(DeliveryPointActivity.class).setup().get();
        List<DeliveryPoint> points = Arrays.asList(new Gson().fromJson("[{\"objectId\":\"p1\",\"name\":\"人民广场店\",\"address\":\"上海市黄浦区人民大道100号_0\","
                + "\"serverTime\":\"09:00-21:00\",\"latitude\":31.23,\"longitude\":121.47,\"distance\":1.5},"
                + "{\"objectId\":\"p2\",\"name\":\"徐家汇店\",\"address\":\"上海市徐汇区漕溪北路8号\",\"serverTime\":\"10:00-22:00\"}]", DeliveryPoint[].class));
        AtomicReference<DeliveryPoint> chosen = new AtomicReference<>();
        DeliveryPointAdapter adapter = new DeliveryPointAdapter(points, chosen::set);
        // The selected id is set before the adapter is attached, so the first bind already draws
        // the "p1" title in the highlight colour.
        adapter.setSelectedId("p1");
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        ShopServerRule.layout(list);
        View first = list.getChildAt(0);
        // The address text follows its prefix without the "_0" suffix that the data carries.
        assertEquals("地址：上海市黄浦区人民大道100号", ((TextView) first.findViewById(R.id.address)).getText().toString());
        assertEquals("营业时间：09:00-21:00", ((TextView) first.findViewById(R.id.time)).getText().toString());
        // A distance of 1.5 shows as "1.5km", and the second point, which has no distance, hides
        // the view.
        assertEquals("1.5km", ((TextView) first.findViewById(R.id.distance)).getText().toString());
        assertEquals(activity.getResources().getColor(R.color.text_color_high_light), ((TextView) first.findViewById(R.id.title)).getCurrentTextColor());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.distance).getVisibility());

        // Tapping the distance area opens StoreMapActivity with the point's name and coordinates
        // as extras.
        first.findViewById(R.id.distance_area).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreMapActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("人民广场店", intent.getStringExtra("intent_key_name"));
        assertEquals(121.47, intent.getDoubleExtra("intent_key_longitude", 0), 0);
        // For the second point, which lacks coordinates and distance, the same tap starts nothing.
        list.getChildAt(1).findViewById(R.id.distance_area).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Tapping the row passes that same DeliveryPoint object to the callback.
        list.getChildAt(1).performClick();
        assertSame(points.get(1), chosen.get());
    }
}
