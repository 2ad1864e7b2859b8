/*
 * Checks how ProductAreaSection binds a home-page product area into one inflated view. One test
 * uses a picture-header area with a two-column grid whose more button opens the area list. The
 * other uses the panic-sale area with its text header and a sideways row. bind inflates the area
 * layout once, puts it on screen, and then binds each area into the same view, so a later bind
 * must undo what an earlier one set.
 */
package com.ixdelin.mobile.module.product.adapter3;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.ShopServerRule;
import com.ixdelin.mobile.module.product.activities.ProductListFromHomeActivity;
import com.ixdelin.mobile.module.product.activities.ProductsActivity;
import com.ixdelin.mobile.module.product.models.ProductArea;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.ixdelin.mobile.module.product.adapter.ListScreen.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductAreaSectionTest {
    private final ProductsActivity activity = Robolectric.buildActivity(ProductsActivity.class).setup().get();
    /**
     * Three products shared by the areas, written as unquoted JSON that Gson's lenient parsing
     * accepts.
     */
    private final String products = "products:[{id:'1',title:'纯棉T恤',price:9900},{id:'2',title:'保温杯',price:5900},{id:'3',title:'矿泉水',price:200}]";

    private View view;

    /** Binds the area into its view on the screen, as the home page does; a later area reuses the view. */
    private View bind(String area) {
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.mproduct_item_product_area, null);
            activity.setContentView(view);
        }
        // A new section object is built for each bind, so only the view carries state from one
        // bind to the next.
        new ProductAreaSection(true).bind(view, new Gson().fromJson(area, ProductArea.class));
        ShopServerRule.layout(view);
        return view;
    }

    @Test
    public void aPictureHeaderOverTheBackgroundPictureAndTwoColumnsOfProductsWhoseMoreOpensTheAreaList() {
        View view = bind("{recommendArea:'home_area_new',showType:2,config:{headType:1,titleName:'新品推荐',moreBtnText:'查看全部',"
                + "brandImg:'/img/brand.jpg'}," + products + "}");

        // headType 1 swaps the text header and its more link for the card with the background
        // picture.
        assertEquals(View.GONE, view.findViewById(R.id.head_layout).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.card_view).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.head_more).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.bg_image_card).getVisibility());
        RecyclerView list = view.findViewById(R.id.recycler_view);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // Two products fit per row, so the third product starts the second row and is child 2.
        assertEquals("矿泉水", text(list.getChildAt(2), R.id.product_title_custom));

        // The more tap passes the area's title, brand image and recommendArea key to the area
        // list.
        view.findViewById(R.id.right_in_pic).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductListFromHomeActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("新品推荐", more.getStringExtra("title"));
        assertEquals("/img/brand.jpg", more.getStringExtra("bg_url"));
        assertEquals("home_area_new", more.getStringExtra("area_key"));
    }

    @Test
    public void thePanicSaleHasItsOwnTitleOnTheLeftAndItsProductsInARowSideways() {
        // A panic area with no products hides the whole view, and rebinding the same view with
        // products must show it again.
        assertEquals(View.GONE, bind("{recommendArea:'home_area_panic',showType:2,products:[]}").getVisibility());
        View view = bind("{recommendArea:'home_area_panic',showType:2," + products + "}");

        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.head_layout).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.middle_layout).getVisibility());
        // With no config given, the panic area supplies its own left title and right more text and
        // lays its products out horizontally.
        assertEquals("限时抢购", text(view, R.id.left));
        assertEquals("更多", text(view, R.id.right));
        RecyclerView list = view.findViewById(R.id.recycler_view);
        assertEquals(RecyclerView.HORIZONTAL, ((LinearLayoutManager) list.getLayoutManager()).getOrientation());
    }
}
