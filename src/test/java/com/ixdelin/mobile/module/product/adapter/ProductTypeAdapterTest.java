/*
 * Checks two category adapters. ProductTypeAdapter hands the tapped category to a listener, while
 * ProductTypeAdapter2 highlights the selected first-level category and reports a new selection
 * once. Both are shown through ListScreen on a ProductsActivity, with one category that has an
 * icon path and one without.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.common.models.ProductType;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.ShopServerRule;
import com.ixdelin.mobile.module.product.activities.ProductsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.ixdelin.mobile.module.product.adapter.ListScreen.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ProductTypeAdapterTest {
    private final ProductsActivity activity = Robolectric.buildActivity(ProductsActivity.class).setup().get();
    private final List<ProductType> types = Arrays.asList(new Gson().fromJson("[{name:'服饰',icon:'images/a.jpg'},{name:'家居'}]", ProductType[].class));

    @Test
    public void aTappedCategoryIsHandedToTheListener() {
        List<ProductType> selected = new ArrayList<>();
        // selected::add serves as the listener, collecting each tapped ProductType in order.
        RecyclerView list = ListScreen.show(activity, new ProductTypeAdapter(types, selected::add, activity), null);
        assertEquals("家居", text(list.getChildAt(1), R.id.type_title));
        list.getChildAt(1).performClick();
        assertEquals("家居", selected.get(0).getName());
    }

    @Test
    public void theSelectedFirstLevelCategoryIsHighlightedAndTold() {
        ProductTypeAdapter2 adapter = new ProductTypeAdapter2(activity, types);
        List<Integer> positions = new ArrayList<>();
        adapter.setOnTypeSelectedListener((v, position) -> positions.add(position));
        RecyclerView list = ListScreen.show(activity, adapter, null);
        // The same row is tapped twice, but position 1 is reported only once: a tap on the current
        // selection is not reported again.
        list.getChildAt(1).performClick();
        list.getChildAt(1).performClick();
        // Lays the list out again so the rebound row shows its selected state.
        ShopServerRule.layout(list);

        assertEquals(Arrays.asList(1), positions);
        // The selected row's name takes the text_color_high_light color.
        assertEquals(activity.getResources().getColor(R.color.text_color_high_light),
                ((TextView) list.getChildAt(1).findViewById(R.id.type_model_type_name)).getCurrentTextColor());
    }
}
