package com.ixdelin.mobile.module.product.adapter3;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.ShopServerRule;
import com.ixdelin.mobile.module.product.activities.ProductsActivity;
import com.ixdelin.mobile.module.product.api.ProductApi;
import com.ixdelin.mobile.module.product.models.CartBlock;
import com.ixdelin.mobile.module.product.models.CartProductItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.ixdelin.mobile.module.product.ShopServerRule.call;
import static com.ixdelin.mobile.module.product.ShopServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProductCartHelperTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    private final ProductsActivity activity = Robolectric.buildActivity(ProductsActivity.class).setup().get();

    private static List<CartBlock> cart() {
        return call(cb -> ProductApi.getInstance().getCart(cb));
    }

    private static Product product(String id) {
        return call(cb -> ProductApi.getInstance().getProduct(id, cb));
    }

    /** The chip of the attribute value text in the dialog's group of that index. */
    private static TextView chip(Dialog dialog, int group, String text) {
        ViewGroup flowContainer = dialog.findViewById(R.id.dialog_flow_container);
        ViewGroup flow = flowContainer.getChildAt(group).findViewById(R.id.flow_layout);
        for (int i = 0; i < flow.getChildCount(); i++) {
            if (((TextView) flow.getChildAt(i)).getText().toString().equals(text)) {
                return (TextView) flow.getChildAt(i);
            }
        }
        throw new AssertionError(text);
    }

    @Test
    public void addsTheChosenCombinationThroughTheDialogWithinItsStock() {
        new ProductCartHelper(activity).bindProduct(product("1"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView stock = dialog.findViewById(R.id.dialog_stock_control);
        TextView count = dialog.findViewById(R.id.product_count);
        assertEquals("库存5件", stock.getText().toString());

        chip(dialog, 1, "L").performClick();
        assertEquals("已售罄", stock.getText().toString());
        chip(dialog, 0, "白色").performClick();
        assertEquals("库存3件", stock.getText().toString());
        assertEquals("已选择 \"白色\" \"L\"", ((TextView) dialog.findViewById(R.id.dialog_attr)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_product_price)).getText().toString().contains("109.00"));

        dialog.findViewById(R.id.add_btn).performClick();
        dialog.findViewById(R.id.add_btn).performClick();
        assertEquals("3", count.getText().toString());
        dialog.findViewById(R.id.add_btn).performClick();
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertEquals("3", count.getText().toString());

        dialog.findViewById(R.id.dialog_add_btn).performClick();
        waitUntil(() -> !cart().isEmpty());
        CartProductItem item = cart().get(0).getProducts().get(0);
        assertEquals("12.22", item.getCustomAttrKey());
        assertEquals(3, item.getCount());
        assertEquals("颜色:白色，尺码:L", item.getAttrText());
    }
}
