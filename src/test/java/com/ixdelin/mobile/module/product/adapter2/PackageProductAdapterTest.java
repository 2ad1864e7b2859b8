/*
 * Checks the two ways a package deal is shown. The expanded adapter draws the package row with its
 * price and saving. Its product list and add-to-cart button appear only after the title is tapped,
 * and the whole package then goes into the fake server's cart as a single block. The simple
 * adapter draws the package name with a row of product images, and a tap on an image opens the
 * package screen. Both tests share one parsed package of two products, shown through ListScreen in
 * a package activity.
 */
package com.ixdelin.mobile.module.product.adapter2;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter.ListScreen;
import com.ixdelin.mobile.module.product.ShopServerRule;
import com.ixdelin.mobile.module.product.activities.ProductPackageActivity;
import com.ixdelin.mobile.module.product.api.ProductApi;
import com.ixdelin.mobile.module.product.models.CartBlock;
import com.ixdelin.mobile.module.product.models.PackageProducts;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.ixdelin.mobile.module.product.ShopServerRule.call;
import static com.ixdelin.mobile.module.product.ShopServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PackageProductAdapterTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    private final ProductPackageActivity activity = Robolectric.buildActivity(ProductPackageActivity.class).setup().get();
    /**
     * Prices are in cents: the products cost 200 and 5900, which sum to originalPrice 6100, and
     * the package price is 5000.
     */
    private final List<PackageProducts> packages = new Gson().fromJson("[{\"objectId\":\"pk1\",\"name\":\"喝水套餐\","
            + "\"price\":5000,\"originalPrice\":6100,\"products\":["
            + "{\"id\":\"3\",\"title\":\"矿泉水\",\"price\":200,\"valid\":true,\"coverIcon\":\"images/water.jpg\"},"
            + "{\"id\":\"2\",\"title\":\"保温杯\",\"price\":5900,\"valid\":true,\"stockControl\":1,\"stock\":8,"
            + "\"customAttrKey\":\"32\",\"attrText\":\"容量:750ml\"}]}]", new TypeToken<List<PackageProducts>>() {
    }.getType());

    private RecyclerView show(RecyclerView.Adapter<?> adapter) {
        return ListScreen.show(activity, adapter, null);
    }

    @Test
    public void expandedPackageGoesIntoTheCartAsOneBlock() {
        RecyclerView list = show(new PackageProductAdapter(packages));
        View row = list.getChildAt(0);
        assertEquals("¥52.00", ((TextView) row.findViewById(R.id.price)).getText().toString());
        // The saving is originalPrice 6100 minus price 5000, which is 1100 cents. The shown price
        // of 52.00 and the cart's original total of 5200 are both 200 more than price.
        assertEquals("立省¥11.00", ((TextView) row.findViewById(R.id.price_save)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.add_cart).getVisibility());

        // Tapping the title expands the package, and the nested product list needs its own layout
        // pass before its rows exist.
        row.findViewById(R.id.title_layout).performClick();
        ShopServerRule.layout(list);
        row = list.getChildAt(0);
        RecyclerView products = row.findViewById(R.id.complex_recycler_view);
        ShopServerRule.layout(products);
        assertEquals("容量:750ml", ((TextView) products.getChildAt(1).findViewById(R.id.product_attr)).getText().toString());
        row.findViewById(R.id.add_cart).performClick();
        // Adding to the cart is asynchronous and the success toast marks its end, so the cart is
        // read only after the toast appears.
        waitUntil(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        List<CartBlock> cart = call(cb -> ProductApi.getInstance().getCart(cb));
        assertEquals(1, cart.size());
        // The package lands as one block of type 5 keyed by the package id. The block holds both
        // products, and the first is marked as master.
        assertEquals(5, cart.get(0).getSpecialOfferType());
        assertEquals("pk1", cart.get(0).getSpecialOfferId());
        assertEquals(2, cart.get(0).getProducts().size());
        assertTrue(cart.get(0).getProducts().get(0).isMasterProduct());
        assertEquals(5200, cart.get(0).getBlockResult().getOriginalTotalAmount());
    }

    @Test
    public void simplePackageOpensThePackageScreen() {
        RecyclerView list = show(new SimplePackageAdapter(packages, false));
        assertEquals("喝水套餐", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        RecyclerView images = list.getChildAt(0).findViewById(R.id.recycler_view);
        ShopServerRule.layout(images);
        assertEquals(View.GONE, images.getChildAt(0).findViewById(R.id.add).getVisibility());
        // A tap on the second image cell opens the package screen with product_id "3", which is
        // the first product's id.
        images.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductPackageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra("product_id"));
    }
}
