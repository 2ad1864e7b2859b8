/*
 * Checks ProductAdapter, which lays out product cells with an optional head row and a
 * recommendation area as the foot row. It covers three cases: a two-column list, search mode with
 * no results, and no product list at all. show binds a one-product area and gives the rows that
 * isHeader and isFooter report both spans of a two-span grid. On the search screen, tapping a
 * product sets the activity's result to that product's id rather than starting a screen.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.ShopServerRule;
import com.ixdelin.mobile.module.product.activities.SearchActivity;
import com.ixdelin.mobile.module.product.models.ProductArea;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static com.ixdelin.mobile.module.product.adapter.ListScreen.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductAdapterTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    /**
     * A SearchActivity, because the product tap is checked through this activity's result code and
     * result intent.
     */
    private final SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
    /**
     * Wrapped in an ArrayList so that, unlike the fixed-size list from Arrays.asList, it accepts
     * adds and removes.
     */
    private final ArrayList<Product> products = new ArrayList<>(Arrays.asList(new Gson().fromJson(
            "[{id:'1',title:'纯棉T恤',price:9900},{id:'2',title:'保温杯',price:5900}]", Product[].class)));

    /** Shows the list in two spans, the head and foot rows across both, as the search screen does. */
    private RecyclerView show(ProductAdapter adapter) {
        // The area is bound before the list is shown, so the foot row exists in the first layout.
        adapter.bindProductArea(new Gson().fromJson("{recommendArea:'search_result',showType:2,products:[{id:'3',title:'矿泉水',price:200}]}",
                ProductArea.class));
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Head and foot rows take both spans, the full width, while product cells take
                // one, so two products share a line.
                return adapter.isHeader(position) || adapter.isFooter(position) ? 2 : 1;
            }
        });
        return ListScreen.show(activity, adapter, layoutManager);
    }

    @Test
    public void twoColumnsOfProductsWithTheAreaAsTheFootRowAndATapPicksTheProduct() {
        ProductAdapter adapter = new ProductAdapter(activity, products, true);
        adapter.setColumnMode(1);
        RecyclerView list = show(adapter);

        // Two product cells plus the area row make 3 children; no head row appears with search
        // mode off.
        assertEquals(3, list.getChildCount());
        assertEquals("¥59.00", text(list.getChildAt(1), R.id.product_price_custom));
        // In this column mode the first cell's container is vertical.
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) list.getChildAt(0).findViewById(R.id.layout_custom)).getOrientation());
        // The foot row shows the 为你推荐 heading, and its inner RecyclerView lists the area's own
        // product.
        assertEquals("为你推荐", text(list.getChildAt(2), R.id.middle));
        RecyclerView area = list.getChildAt(2).findViewById(R.id.recycler_view);
        assertEquals("矿泉水", text(area.getChildAt(0), R.id.product_title_custom));

        // The tap sets RESULT_OK on the activity, with the product id in the result intent.
        list.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("1", shadowOf(activity).getResultIntent().getStringExtra("id"));
    }

    @Test
    public void searchModeShowsTheHeadAndTheAreaOnly() {
        ProductAdapter adapter = new ProductAdapter(activity, products, false);
        adapter.setSearchMode(true);
        RecyclerView list = show(adapter);

        // Search mode leaves out the two products, so only the head row and the area row remain: 2
        // children.
        assertEquals(2, list.getChildCount());
        // The head row is itself a TextView carrying the no-results message.
        assertEquals("没有找到相关商品", ((TextView) list.getChildAt(0)).getText().toString());
        View area = list.getChildAt(1).findViewById(R.id.recycler_view);
        // The area's product price of 200 shows as ¥2.00.
        assertEquals("¥2.00", text(((RecyclerView) area).getChildAt(0), R.id.product_price_custom));
    }

    @Test
    public void withNoProductListTheAreaIsTheOnlyRow() {
        // A null product list is accepted; with search mode off there is no head row, so the area
        // is the single child.
        RecyclerView list = show(new ProductAdapter(activity, null, false));

        assertEquals(1, list.getChildCount());
        assertEquals("为你推荐", text(list.getChildAt(0), R.id.middle));
    }
}
