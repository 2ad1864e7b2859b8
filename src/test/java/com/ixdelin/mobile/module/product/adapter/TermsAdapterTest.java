/*
 * Checks that the terms adapter binds each term's title and text into its own row. Two terms are
 * parsed from JSON with Gson and shown in a vertical RecyclerView inside a product detail
 * activity. The list is laid out with the rule's helper, and the second row's two text views are
 * read back.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.ShopServerRule;
import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.product.models.TermsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TermsAdapterTest {

    @Test
    public void eachTermShowsItsTitleAndText() {
        ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class).setup().get();
        TermsInfo[] terms = new Gson().fromJson("[{\"title\":\"正品保障\",\"text\":\"官方渠道正品\"},{\"title\":\"七天无理由退货\",\"text\":\"签收后七天内可退\"}]", TermsInfo[].class);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new TermsAdapter(activity, Arrays.asList(terms)));
        // Without this explicit layout pass the RecyclerView has no child views, so getChildCount
        // and getChildAt would find nothing to check.
        ShopServerRule.layout(list);
        assertEquals(2, list.getChildCount());
        assertEquals("七天无理由退货", ((TextView) list.getChildAt(1).findViewById(R.id.service_title)).getText().toString());
        assertEquals("签收后七天内可退", ((TextView) list.getChildAt(1).findViewById(R.id.subtitle)).getText().toString());
    }
}
