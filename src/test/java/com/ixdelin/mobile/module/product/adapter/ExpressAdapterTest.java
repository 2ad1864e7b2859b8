/*
 * Tests ExpressAdapter showing three tracking steps as a timeline inside a ProductsActivity. Rows
 * keep the order given, which puts the newest step first. The first row's status uses the
 * highlight colour and later rows use the major colour. getItemViewType returns BEGIN for the
 * first position, END for the last and NORMAL in between.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.ShopServerRule;
import com.ixdelin.mobile.module.product.activities.ProductsActivity;
import com.ixdelin.mobile.module.product.models.ExpressInfo;
import com.ixdelin.mobile.module.product.widget.TimelineView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ExpressAdapterTest {

    @Test
    public void trackingStepsFormATimelineWithTheNewestMarked() {
        ProductsActivity activity = Robolectric.buildActivity(ProductsActivity.class).setup().get();
        List<ExpressInfo.ExpressItem> steps = new Gson().fromJson("[{\"context\":\"已签收\",\"time\":\"2024-05-03 10:00\"},"
                + "{\"context\":\"派送中\",\"time\":\"2024-05-03 08:00\"},{\"context\":\"已揽收\",\"time\":\"2024-05-01 18:00\"}]",
                new TypeToken<List<ExpressInfo.ExpressItem>>() {
                }.getType());
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The list is set as the activity's content so its rows are laid out inside the activity.
        activity.setContentView(list);
        ExpressAdapter adapter = new ExpressAdapter(steps, activity);
        list.setAdapter(adapter);
        ShopServerRule.layout(list);

        // Each of the three steps gets its own row.
        assertEquals(3, list.getChildCount());
        TextView newest = list.getChildAt(0).findViewById(R.id.express_status);
        assertEquals("已签收", newest.getText().toString());
        assertEquals("2024-05-03 10:00", ((TextView) list.getChildAt(0).findViewById(R.id.express_time)).getText().toString());
        // Only the first step's status uses the highlight colour; the second row uses the major
        // colour instead.
        assertEquals(ContextCompat.getColor(activity, R.color.text_color_high_light), newest.getCurrentTextColor());
        TextView older = list.getChildAt(1).findViewById(R.id.express_status);
        assertEquals(ContextCompat.getColor(activity, R.color.r_color_major), older.getCurrentTextColor());
        // With three steps, positions 0, 1 and 2 cover each view type once.
        assertEquals(TimelineView.BEGIN, adapter.getItemViewType(0));
        assertEquals(TimelineView.NORMAL, adapter.getItemViewType(1));
        assertEquals(TimelineView.END, adapter.getItemViewType(2));
    }
}
