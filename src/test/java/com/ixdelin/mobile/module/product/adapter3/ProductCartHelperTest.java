/*
 * Drives ProductCartHelper inside a Robolectric-built ProductsActivity against the shop server
 * that ShopServerRule holds for each test. Products and the cart are read back through ProductApi,
 * with `call` turning its callback into a returned value. Each test binds a product, works the
 * dialogs, bottom sheet or badge the helper produces, and then checks one of three things: the
 * server's cart, the intent the activity was asked to start, or the latest toast. Server replies
 * arrive asynchronously, so results are awaited with `waitUntil` or `ShopServerRule.settle` rather
 * than read at once.
 */
package com.ixdelin.mobile.module.product.adapter3;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.ixdelin.mobile.module.common.utils.UserCache;
import com.ixdelin.mobile.module.product.activities.OrderConfirmActivity;
import com.ixdelin.mobile.module.product.models.Order;
import com.ixdelin.mobile.module.product.models.ProductData;
import org.robolectric.RuntimeEnvironment;
import java.util.concurrent.atomic.AtomicInteger;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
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

    /**
     * JUnit makes a new test instance per test method, so each test gets its own activity. It is
     * both the helper's context and the place `shadowOf(activity)` reads started intents from.
     */
    private final ProductsActivity activity = Robolectric.buildActivity(ProductsActivity.class).setup().get();

    /**
     * Fetches the cart from the server on every call, so the `waitUntil` conditions that use it
     * see each new state rather than a snapshot.
     */
    private static List<CartBlock> cart() {
        return call(cb -> ProductApi.getInstance().getCart(cb));
    }

    private static Product product(String id) {
        return call(cb -> ProductApi.getInstance().getProduct(id, cb));
    }

    /** The chip of the attribute value text in the dialog's group of that index. */
    private static TextView chip(Dialog dialog, int group, String text) {
        // The flow container holds one child per attribute group, in order. In product "1", group
        // 0 holds "白色" and group 1 holds "L".
        ViewGroup flowContainer = dialog.findViewById(R.id.dialog_flow_container);
        ViewGroup flow = flowContainer.getChildAt(group).findViewById(R.id.flow_layout);
        for (int i = 0; i < flow.getChildCount(); i++) {
            if (((TextView) flow.getChildAt(i)).getText().toString().equals(text)) {
                return (TextView) flow.getChildAt(i);
            }
        }
        // Failing with the missing text makes a wrong label show up as an assertion naming it,
        // rather than a null dereference later.
        throw new AssertionError(text);
    }

    @Test
    public void addsTheChosenCombinationThroughTheDialogWithinItsStock() {
        // Binding product "1" opens the choose dialog without any click, so the latest dialog is
        // that one.
        new ProductCartHelper(activity).bindProduct(product("1"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView stock = dialog.findViewById(R.id.dialog_stock_control);
        TextView count = dialog.findViewById(R.id.product_count);
        // Before any chip is chosen the dialog shows a stock of 5.
        assertEquals("库存5件", stock.getText().toString());

        // Choosing "L" alone shows sold out. Adding "白色" narrows to one combination with stock 3
        // and price 109.00, and the chosen values appear in order of group.
        chip(dialog, 1, "L").performClick();
        assertEquals("已售罄", stock.getText().toString());
        chip(dialog, 0, "白色").performClick();
        assertEquals("库存3件", stock.getText().toString());
        assertEquals("已选择 \"白色\" \"L\"", ((TextView) dialog.findViewById(R.id.dialog_attr)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_product_price)).getText().toString().contains("109.00"));

        // The count starts at 1, and two taps raise it to 2 and then 3. A third tap would make 4 >
        // 3, so it is refused with the "库存不足" toast and the count stays 3.
        dialog.findViewById(R.id.add_btn).performClick();
        dialog.findViewById(R.id.add_btn).performClick();
        assertEquals("3", count.getText().toString());
        dialog.findViewById(R.id.add_btn).performClick();
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertEquals("3", count.getText().toString());
        // a typed count past the stock is refused too, and the count shown stays the one held
        count.performClick();
        // Tapping the count opens the quantity picker as a new dialog, which replaces the choose
        // dialog as the latest one.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(R.id.quantity_input)).setText("9");
        // Clearing toasts first means the next assertion can only pass on a toast raised by this
        // confirm, not the one from the third tap above.
        ShadowToast.reset();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted to the main looper by the confirm, so the toast and count are settled
        // before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertEquals("3", count.getText().toString());

        dialog.findViewById(R.id.dialog_add_btn).performClick();
        // Adding to the cart replies asynchronously, so the test waits for the server's cart to be
        // non-empty before reading the row.
        waitUntil(() -> !cart().isEmpty());
        CartProductItem item = cart().get(0).getProducts().get(0);
        // The key joins the chosen values' ids with ".", the "id1.id2" form the shop server
        // matches combinations by. The count of 3 and the attribute text carry over from the
        // dialog.
        assertEquals("12.22", item.getCustomAttrKey());
        assertEquals(3, item.getCount());
        assertEquals("颜色:白色，尺码:L", item.getAttrText());
    }

    @Test
    public void changingACartItemWhoseCombinationIsGoneOffersTheFirstOne() {
        ProductCartHelper helper = new ProductCartHelper(activity, 34);
        // The cart row's key "13.21" differs from the combination the dialog ends up preselecting,
        // which is "红色" with "M", whose chip shows as selected.
        helper.setProductParams("颜色:黑色，尺码:M", "13.21", "c1", 1);
        helper.bindProduct(product("1"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("已选择 \"红色\" \"M\"", ((TextView) dialog.findViewById(R.id.dialog_attr)).getText().toString());
        assertTrue(chip(dialog, 0, "红色").isSelected());
    }

    @Test
    public void buyNowWithAPromotionOffersItsGiftsWithinTheAmount() {
        new ProductCartHelper(activity).bindProduct(product("2"));
        // Lets the promotion lookups for product "2" finish before the dialog is used.
        ShopServerRule.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // One tap raises the count from 1 to 2; the intent later carries that count.
        dialog.findViewById(R.id.add_btn).performClick();
        dialog.findViewById(R.id.dialog_buy_btn).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);

        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView groups = sheet.findViewById(R.id.group_recycler_view);
        // A RecyclerView creates its child views only on layout, so each list is laid out before
        // its children are reached.
        ShopServerRule.layout(groups);
        RecyclerView first = groups.getChildAt(0).findViewById(R.id.recycler_view);
        RecyclerView second = groups.getChildAt(1).findViewById(R.id.recycler_view);
        ShopServerRule.layout(first);
        ShopServerRule.layout(second);
        assertEquals("满100元可领取赠品", ((TextView) groups.getChildAt(0).findViewById(R.id.group_title)).getText().toString());
        // The second group's gift is refused with a toast because its condition is not met. Taking
        // the first group's gift then shows one gift chosen.
        second.getChildAt(0).findViewById(R.id.checkbox).performClick();
        assertEquals("未达到该赠品的领取条件", ShadowToast.getTextOfLatestToast());
        first.getChildAt(0).findViewById(R.id.checkbox).performClick();
        assertEquals("已选1件赠品", ((TextView) sheet.findViewById(R.id.fetched_num)).getText().toString());

        sheet.findViewById(R.id.confirm).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), intent.getComponent().getClassName());
        // The confirm passes a list rather than a single item: the bought product first (id "2",
        // count 2, key "31"), then the chosen gift flagged as a gift with gift id 101.
        List<ProductData> products = (List<ProductData>) intent.getSerializableExtra("product_data_list");
        assertEquals(2, products.size());
        assertEquals("2", products.get(0).getId());
        assertEquals(2, products.get(0).getCount());
        assertEquals("31", products.get(0).getCustomAttrKey());
        assertTrue(products.get(1).isGift());
        assertEquals(101, products.get(1).getGiftId());
    }

    @Test
    public void buyNowOpensOrderConfirmationWithTheChosenItem() {
        new ProductCartHelper(activity).bindProduct(product("1"));
        ShopServerRule.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        chip(dialog, 0, "白色").performClick();
        // Buying after choosing only "白色" sends key "12.21". The settle lets the offer lookups
        // finish before the intent is read.
        dialog.findViewById(R.id.dialog_buy_btn).performClick();
        ShopServerRule.settle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), intent.getComponent().getClassName());
        ProductData data = (ProductData) intent.getSerializableExtra("intent_key_product_data");
        assertEquals("12.21", data.getCustomAttrKey());
        // The price is in cents, so 10900 is 109.00. Offer type 4 and id "d1" come along with the
        // item.
        assertEquals(10900, data.getPrice());
        assertEquals(4, data.getSpecialOfferType());
        assertEquals("d1", data.getSpecialOfferId());
        // Buying now goes straight to order confirmation and leaves the server's cart empty.
        assertTrue(cart().isEmpty());
    }

    @Test
    public void addingAgainRaisesTheCountAndTheMinusLowersItThenDeletes() {
        Product water = product("3");
        // Binding product "3" opens no dialog and adds it directly, so the cart's first and only
        // block is awaited.
        new ProductCartHelper(activity).bindProduct(water);
        waitUntil(() -> cart().size() == 1);
        ProductCartHelper helper = new ProductCartHelper(activity);
        // A second helper learns the cart only by syncing, and reports 2 for product 3 once the
        // mirror is filled.
        helper.syncCartFromServer();
        waitUntil(() -> helper.countCartQuantity(3) == 2);
        // Binding the same product again raises the existing row from 2 to 4 instead of adding a
        // second row.
        helper.bindProduct(water);
        waitUntil(() -> cart().get(0).getProducts().get(0).getCount() == 4);
        assertEquals(1, cart().get(0).getProducts().size());

        // Each lowering is preceded by a sync and a wait until the helper's mirror shows the
        // current count.
        helper.syncCartFromServer();
        waitUntil(() -> helper.countCartQuantity(3) == 4);
        AtomicInteger completed = new AtomicInteger();
        // Calls through `addProductToCart` here take the row from 4 to 2 and then remove it.
        // `completed` counts one callback per finished call.
        helper.addProductToCart(water, completed::incrementAndGet);
        waitUntil(() -> completed.get() == 1);
        assertEquals(2, cart().get(0).getProducts().get(0).getCount());
        waitUntil(() -> helper.countCartQuantity(3) == 2);
        helper.addProductToCart(water, completed::incrementAndGet);
        waitUntil(() -> completed.get() == 2);
        assertTrue(cart().isEmpty());
    }

    @Test
    public void cartMirrorAndBadgeFollowTheServer() {
        new ProductCartHelper(activity).bindProduct(product("3"));
        waitUntil(() -> cart().size() == 1);
        ProductCartHelper helper = new ProductCartHelper(activity);
        helper.syncCartFromServer();
        waitUntil(() -> helper.countCartQuantity(3) == 2);
        // A second sync must not add the server's rows onto the mirror again; after it settles the
        // count is still 2, not 4.
        helper.syncCartFromServer();
        ShopServerRule.settle();
        assertEquals(2, helper.countCartQuantity(3));

        Button badge = new Button(activity);
        // The badge shows the server's item total of 2 and is made visible once it arrives.
        helper.loadCartBadge(badge);
        waitUntil(() -> "2".equals(badge.getText().toString()));
        assertEquals(View.VISIBLE, badge.getVisibility());
        // Product 3 allows the quick add; product 6 does not.
        assertTrue(ProductCartHelper.isFastCartEnabled(activity, 3));
        assertFalse(ProductCartHelper.isFastCartEnabled(activity, 6));
    }

    @Test
    public void orderProductsAreCheckedForValidity() {
        AtomicInteger valid = new AtomicInteger();
        // An order whose products are all valid runs the callback once.
        ProductCartHelper.checkOrderProductsValid(activity, order(1, 2), valid::incrementAndGet);
        waitUntil(() -> valid.get() == 1);
        // With one invalid product among valid ones, a partial-invalidity toast appears and the
        // callback is not run. With only invalid products, a different toast appears. `valid`
        // stays 1 throughout.
        ProductCartHelper.checkOrderProductsValid(activity, order(1, 4), valid::incrementAndGet);
        waitUntil(() -> "部分商品已失效".equals(ShadowToast.getTextOfLatestToast()));
        ProductCartHelper.checkOrderProductsValid(activity, order(4), valid::incrementAndGet);
        waitUntil(() -> "商品已失效，无法加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, valid.get());
    }

    @Test
    public void aMemberBelowTheProductsLevelsIsOfferedAnUpgrade() {
        // Signs in a member whose level is below those product 5 allows. Binding it asks whether
        // to upgrade instead of opening the choose dialog, and nothing reaches the cart.
        shop.signIn("{\"id\":1,\"name\":\"普通会员\"}");
        new ProductCartHelper(activity).bindProduct(product("5"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("该商品仅限金卡、钻石卡购买，是否升级会员等级？",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ShopServerRule.settle();
        assertTrue(cart().isEmpty());
    }

    @Test
    public void signedOutBuyingOpensTheLogin() {
        // Clearing the user cache signs the user out, so binding a product starts the login route
        // through the app's goto action instead of changing the cart.
        RuntimeEnvironment.getApplication().getSharedPreferences(UserCache.PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        new ProductCartHelper(activity).bindProduct(product("3"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("ixdelin.action.goto", intent.getAction());
        assertEquals("ixdelin://module.account.login", intent.getDataString());
    }

    private static Order order(int... productIds) {
        // Builds an order holding only product ids; order(1, 4) gives
        // {"items":[{"productId":1},{"productId":4}]}, and the comma goes before every item but
        // the first.
        StringBuilder items = new StringBuilder();
        for (int id : productIds) {
            items.append(items.length() > 0 ? "," : "").append("{\"productId\":").append(id).append("}");
        }
        return new Gson().fromJson("{\"items\":[" + items + "]}", Order.class);
    }
}
