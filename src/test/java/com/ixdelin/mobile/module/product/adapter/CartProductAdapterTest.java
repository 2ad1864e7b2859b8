/*
 * Tests CartProductAdapter against a cart held on ShopServerRule's server. add posts one product
 * to the cart, and showCart binds the first block of that cart in a ProductsActivity. Each test
 * then acts on a row and checks both the server's cart and the BlockResult the adapter hands to
 * its callback. Changes reach the server asynchronously, so assertions on totals come after a
 * waitUntil on the expected state. The blockResult field keeps only the latest result, and
 * showCart sets the list field for tests that look at other rows.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.ShopServerRule;
import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.product.activities.ProductsActivity;
import com.ixdelin.mobile.module.product.api.ProductApi;
import com.ixdelin.mobile.module.product.models.BlockResult;
import com.ixdelin.mobile.module.product.models.CartBlock;
import com.ixdelin.mobile.module.product.models.CartProductItem;
import com.ixdelin.mobile.module.product.models.PostedProduct;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.ResponseBody;

import static com.ixdelin.mobile.module.product.ShopServerRule.call;
import static com.ixdelin.mobile.module.product.ShopServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CartProductAdapterTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    private final ProductsActivity activity = Robolectric.buildActivity(ProductsActivity.class).setup().get();
    private final AtomicReference<BlockResult> blockResult = new AtomicReference<>();
    private RecyclerView list;

    /**
     * Fetches the whole cart from the server on each call, so it reflects the latest changes
     * rather than what the adapter shows.
     */
    private static List<CartBlock> cart() {
        return call(cb -> ProductApi.getInstance().getCart(cb));
    }

    private static CartProductItem firstItem() {
        return cart().get(0).getProducts().get(0);
    }

    /**
     * Prices are in the smallest currency unit: 10900 is shown as "¥109.00". Null or empty values
     * are posted as given.
     */
    private void add(int productId, String customAttrKey, String attrText, long price, int count, String specialOfferId) {
        PostedProduct posted = new PostedProduct();
        posted.setProductId(productId);
        posted.setCustomAttrKey(customAttrKey);
        posted.setAttrText(attrText);
        posted.setPrice(price);
        posted.setCount(count);
        posted.setTitle("商品" + productId);
        posted.setSpecialOfferId(specialOfferId);
        ArrayList<PostedProduct> products = new ArrayList<>();
        products.add(posted);
        ShopServerRule.<ResponseBody>call(cb -> ProductApi.getInstance().addToCart(products, cb));
    }

    /** Shows the first block of the server's cart as the cart screen does. */
    private View showCart() {
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        // The callback stores the recalculated BlockResult and ignores the refresh flag.
        list.setAdapter(new CartProductAdapter(activity, false, cart().get(0), (result, refresh) -> blockResult.set(result)));
        ShopServerRule.layout(list);
        return list.getChildAt(0);
    }

    /**
     * The main looper is idled after the click so work the button posts runs before the test goes
     * on.
     */
    private static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void countsAreHeldToTheRulesAndCheckingRecalculatesTheBlock() {
        add(1, "12.22", "颜色:白色，尺码:L", 10900, 1, null);
        View row = showCart();
        assertEquals("¥109.00", ((TextView) row.findViewById(R.id.product_price)).getText().toString());
        assertEquals("颜色:白色，尺码:L", ((TextView) row.findViewById(R.id.product_attr)).getText().toString());

        // Adding one more unit at 10900 gives 2 × 10900 = 21800 as the block's original total, and
        // the server's count becomes 2.
        row.findViewById(R.id.add_btn).performClick();
        waitUntil(() -> blockResult.get() != null);
        assertEquals(21800, blockResult.get().getOriginalTotalAmount());
        assertEquals(2, firstItem().getCount());

        row.findViewById(R.id.product_count).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(R.id.quantity_input)).setText("5");
        // Entering 5 is refused with the "库存不足" toast and 3 is accepted (3 × 10900 = 32700), while
        // pressing add at 3 is refused the same way, so at most 3 can be ordered here.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.product_count).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.quantity_input)).setText("3");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> blockResult.get().getOriginalTotalAmount() == 32700);
        row.findViewById(R.id.add_btn).performClick();
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());

        // Minus takes the count from 3 to 2, so the total falls back to 21800.
        row.findViewById(R.id.minus_btn).performClick();
        waitUntil(() -> blockResult.get().getOriginalTotalAmount() == 21800);
        ((CheckBox) row.findViewById(R.id.checkbox)).setChecked(false);
        // Unchecking drops the total to 0 while the server keeps the count at 2, so the check mark
        // changes what is counted, not the quantity.
        waitUntil(() -> blockResult.get().getOriginalTotalAmount() == 0);
        assertEquals(false, firstItem().isChecked());
        assertEquals(2, firstItem().getCount());
    }

    @Test
    public void attributesChangeAndTheItemIsDeletedAfterConfirmation() {
        add(1, "12.22", "颜色:白色，尺码:L", 10900, 2, null);
        View row = showCart();
        // The attribute picker appears asynchronously, hence the wait; its buy button is hidden
        // because it edits an existing cart line.
        row.findViewById(R.id.product_attr).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_buy_btn).getVisibility());
        ViewGroup colours = ((ViewGroup) dialog.findViewById(R.id.dialog_flow_container)).getChildAt(0).findViewById(R.id.flow_layout);
        ViewGroup sizes = ((ViewGroup) dialog.findViewById(R.id.dialog_flow_container)).getChildAt(1).findViewById(R.id.flow_layout);
        // The current colour choice is shown as selected; picking the first colour and first size
        // yields the key "11.21".
        assertTrue(colours.getChildAt(1).isSelected());
        colours.getChildAt(0).performClick();
        sizes.getChildAt(0).performClick();
        dialog.findViewById(R.id.dialog_add_btn).performClick();
        waitUntil(() -> "11.21".equals(firstItem().getCustomAttrKey()));
        // The cart still has one line with count 2, so changing attributes replaces the line and
        // keeps its quantity.
        assertEquals(1, cart().size());
        assertEquals(2, firstItem().getCount());

        // The long press opens a dialog whose positive button leads to a second confirmation, and
        // both must be accepted before the item is deleted.
        row.performLongClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> cart().isEmpty());
    }

    @Test
    public void movingToFavouritesGiftRowsAndOpeningTheProduct() {
        // Product 2 belongs to offer "p1" and product 3 to none. The block shown holds product 2
        // and a gift row from the offer, and product 3 is in another block.
        add(2, "32", "容量:750ml", 6900, 2, "p1");
        add(3, "", null, 200, 2, null);
        View row = showCart();
        assertEquals(2, list.getChildCount());
        CheckBox giftBox = list.getChildAt(1).findViewById(R.id.checkbox);
        assertEquals("赠品", giftBox.getText().toString());
        assertEquals("帆布袋", ((TextView) list.getChildAt(1).findViewById(R.id.product_title)).getText().toString());
        RecyclerView.ViewHolder holder = list.getChildViewHolder(row);
        list.getAdapter().onBindViewHolder(holder, 1); // the row recycled for the gift: its checkbox changes no item
        ((CheckBox) row.findViewById(R.id.checkbox)).performClick();
        // Rebinding to position 0 shows the product still checked, so the click made while the row
        // was bound as the gift left the product unchanged.
        list.getAdapter().onBindViewHolder(holder, 0);
        assertTrue(((CheckBox) row.findViewById(R.id.checkbox)).isChecked());

        row.findViewById(R.id.product_title).performClick();
        // Tapping the title opens ProductDetailActivity with the product id as a string extra.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("id"));

        row.performLongClick();
        // The negative button moves the item to favourites instead of deleting it, which leaves
        // one block holding product 3.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        waitUntil(() -> cart().size() == 1);
        assertEquals("已移入收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(3, firstItem().getProductId());
    }
}
