/*
 * Exercises the one-column product cell drawn by ProductAdapter2 against the fake shop server. It
 * covers prices, labels and stock, and the detail and share taps. It also covers a panic sale
 * before its start with its calendar reminder, running panic and group sales with the redraw when
 * a sale ends, the cart stepper, and the level check that offers an upgrade instead. Helpers parse
 * products, fetch products or the cart through ShopServerRule.call, and name a started detail
 * screen by class plus id. Each test builds its list with show before any cell lookup.
 */
package com.ixdelin.mobile.module.product.adapter3;

import android.Manifest;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.ShopServerRule;
import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.product.activities.ProductsActivity;
import com.ixdelin.mobile.module.product.adapter.ListScreen;
import com.ixdelin.mobile.module.product.adapter.ProductAdapter2;
import com.ixdelin.mobile.module.product.api.ProductApi;
import com.ixdelin.mobile.module.product.models.CartBlock;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static com.ixdelin.mobile.module.product.ShopServerRule.call;
import static com.ixdelin.mobile.module.product.ShopServerRule.waitUntil;
import static com.ixdelin.mobile.module.product.adapter.ListScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductAdapterTest {
    @Rule
    public ShopServerRule shop = new ShopServerRule();

    private final ProductsActivity activity = Robolectric.buildActivity(ProductsActivity.class).setup().get();
    private RecyclerView list;

    private static Product product(String json) {
        return new Gson().fromJson(json, Product.class);
    }

    /** Shows the products in a one-column list, whose cells this binder draws. */
    private void show(Product... products) {
        // Large mode is switched off so the list uses the one-column cell whose view ids the tests
        // read.
        ProductAdapter2 adapter = new ProductAdapter2(Arrays.asList(products));
        adapter.setLargeMode(false);
        list = ListScreen.show(activity, adapter, null);
    }

    private static String detail(Intent intent) {
        // Joins the class name and the id extra into one string so a single assertion checks both.
        return intent.getComponent().getClassName() + intent.getStringExtra("id");
    }

    private static List<CartBlock> cart() {
        return call(cb -> ProductApi.getInstance().getCart(cb));
    }

    private static Product serverProduct(String id) {
        return call(cb -> ProductApi.getInstance().getProduct(id, cb));
    }

    @Test
    public void cellShowsPricesLabelsAndStockAndOpensTheDetailOrShares() {
        // Prices are in cents. The cell shows memberPriceMap's 17900 rather than price 19900, with
        // originalPrice 25900 struck through.
        show(product("{id:'7',title:'蓝牙耳机',price:19900,originalPrice:25900,memberPriceMap:{'3':17900},subscript:1,tag:['包邮'],"
                        + "baseSaleCount:100,saleCount:23,commentNum:12,goodScale:0.98,integralExchangePermit:true,integralExchangeScale:10,"
                        + "panicSwitch:true,promotionType:3,marketingType:9,stockControl:1,stock:0}"),
                product("{id:'8',title:'分销台灯',price:5000,distributionBenefits:500,description:'护眼'}"));
        View cell = list.getChildAt(0);
        assertEquals("¥179.00", text(cell, R.id.product_price_custom));
        assertEquals("¥259.00", text(cell, R.id.product_original_price_custom));
        assertTrue((((TextView) cell.findViewById(R.id.product_original_price_custom)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // Points can cover integralExchangeScale 10 percent of 17900, which is 1790 cents. The
        // sold count of 123 is baseSaleCount 100 plus saleCount 23.
        assertEquals("积分可抵¥17.90", text(cell, R.id.product_privilege_custom));
        assertEquals("已售123", text(cell, R.id.product_sell_count_custom));
        assertEquals("赠品", ((TextView) ((LinearLayout) cell.findViewById(R.id.active_container_custom)).getChildAt(1)).getText().toString());
        // stockControl 1 with stock 0 makes the sold-out label show.
        assertEquals(View.VISIBLE, cell.findViewById(R.id.tv_sale_out_label_custom).getVisibility());
        cell.performClick();
        assertEquals(ProductDetailActivity.class.getName() + "7", detail(shadowOf(activity).getNextStartedActivity()));

        list.getChildAt(1).findViewById(R.id.share_earn_btn).performClick();
        // Sharing starts a chooser, so the share intent is read from its EXTRA_INTENT. Its text
        // puts the title, the description and a product link on separate lines.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("分销台灯\n护眼\nhttps://www.mall.example/product/8?uid=u1", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void panicSaleBeforeItsStartCountsDownAndTogglesTheCalendarReminder() {
        // A panicBegin one hour ahead puts the sale in its not-yet-started state, so the cell
        // counts down to the start.
        long begin = System.currentTimeMillis() + 3600000;
        show(product("{id:'9',title:'电饭煲',price:29900,panicSwitch:true,promotionType:0,panicPrice:19900,panicCount:10,"
                + "panicBegin:" + begin + ",panicEnd:" + (begin + 3600000) + "}"));
        View cell = list.getChildAt(0);
        assertEquals("¥199.00", text(cell, R.id.product_price));
        assertEquals("即将开抢", text(cell, R.id.limit_buy));
        assertEquals("距开始", text(cell, R.id.timer_label));
        assertEquals(View.VISIBLE, cell.findViewById(R.id.timer_countdown).getVisibility());
        TextView reminder = cell.findViewById(R.id.panic_attend);
        assertEquals("设置提醒", reminder.getText().toString());

        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // A fake calendar provider holds one calendar with id 5, so an inserted event must target
        // calendar 5.
        RoboCursor calendars = new RoboCursor();
        calendars.setColumnNames(Arrays.asList(CalendarContract.Calendars._ID));
        calendars.setResults(new Object[][]{{5L}});
        resolver.setCursor(CalendarContract.Calendars.CONTENT_URI, calendars);
        // the calendar permissions asked for, and the request interrupted: no grant, no reminder
        reminder.performClick();
        // Empty permission and result arrays stand for an interrupted request. Nothing is granted,
        // the label stays the same and nothing is inserted.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertEquals("设置提醒", reminder.getText().toString());
        assertTrue(resolver.getInsertStatements().isEmpty());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        reminder.performClick();
        assertEquals("取消提醒", reminder.getText().toString());
        // The reminder is also remembered in preferences named after the product id, keyed by the
        // start time.
        assertTrue(activity.getSharedPreferences("b2c_9", 0).getBoolean(String.valueOf(begin), false));
        // The event is the second-to-last insert, which means one more insert follows it.
        ContentValues event = resolver.getInsertStatements().get(resolver.getInsertStatements().size() - 2).getContentValues();
        assertEquals("ixdelin抢购即将开始", event.getAsString(CalendarContract.Events.TITLE));
        assertEquals(5L, (long) event.getAsLong(CalendarContract.Events.CALENDAR_ID));

        reminder.performClick();
        assertEquals("设置提醒", reminder.getText().toString());
        assertEquals("已取消提醒", ShadowToast.getTextOfLatestToast());
        // Cancelling deletes by a selection whose third argument is the start time.
        assertEquals(String.valueOf(begin), resolver.getDeleteStatements().get(0).getSelectionArgs()[2]);
    }

    @Test
    public void runningPanicSaleAndGroupBuyShowTheirPricesAndTheListRedrawsAtTheEnd() {
        long now = System.currentTimeMillis();
        // alreadyPanicCount 2 against panicCount 8 gives 2 of 10, the 20% shown. This sale ends
        // two seconds from now.
        show(product("{id:'11',title:'抢购锅',price:9900,panicSwitch:true,promotionType:0,panicPrice:5900,panicCount:8,alreadyPanicCount:2,"
                        + "panicBegin:" + (now - 3600000) + ",panicEnd:" + (now + 2000) + "}"),
                product("{id:'10',title:'拼团锅',price:9900,panicSwitch:true,promotionType:1,groupPrice:6900,serverTime:" + now
                        + ",groupBegin:" + (now - 1000) + ",groupEnd:" + (now + 86400000) + ",groupMems:[{icon:'images/a.jpg'}]}"));
        View panic = list.getChildAt(0);
        assertEquals("¥59.00", text(panic, R.id.product_price));
        assertEquals("距结束", text(panic, R.id.timer_label));
        assertEquals("已抢20%", text(panic, R.id.panic_progress_text));
        View group = list.getChildAt(1);
        assertEquals("¥69.00", text(group, R.id.product_price));
        group.findViewById(R.id.group_purchase_go).performClick();
        assertEquals(ProductDetailActivity.class.getName() + "10", detail(shadowOf(activity).getNextStartedActivity()));

        // Three seconds of looper time take the first sale past its end. After the list is laid
        // out again, the first cell must show its layout_custom part.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShopServerRule.layout(list);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.layout_custom).getVisibility());
    }

    /** The count the list's first cell shows once the list is laid out, "" when it shows none. */
    private String countShown() {
        // The list is laid out first so that the count reflects the latest bind.
        ShopServerRule.layout(list);
        TextView count = list.getChildAt(0).findViewById(R.id.product_count_number);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    /** A tap on the cell's + or −, then the count the cell comes to show by itself; the stepper takes a tap a second. */
    private void step(int button, String shown) {
        list.getChildAt(0).findViewById(button).performClick();
        // The count changes only after the server answers, so the test waits for it. A second then
        // passes so the next tap is accepted.
        waitUntil(() -> shown.equals(countShown()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void cartStepperShowsEachCountAsTheServerAndTheMirrorHoldIt() {
        show(serverProduct("3"));
        assertEquals("", countShown());
        // For server product 3 each tap moves the count by two, from 0 to 2 to 4, and the cart is
        // checked after the count reaches 4.
        step(R.id.product_count_add, "2");
        step(R.id.product_count_add, "4");
        assertEquals(4, cart().get(0).getProducts().get(0).getCount());
        step(R.id.product_count_minus, "2");
        assertEquals(2, cart().get(0).getProducts().get(0).getCount());
        // The helper's count for product id 3 must agree with the server's cart.
        assertEquals(2, new ProductCartHelper(activity).countCartQuantity(3));

        // Going below the smallest count removes the product: the cell hides its count and the
        // cart empties.
        step(R.id.product_count_minus, "");
        assertTrue(cart().isEmpty());
    }

    @Test
    public void memberBelowTheProductsLevelsIsOfferedAnUpgradeInsteadOfTheCart() {
        // Signs in a member of level id 1, which is below the levels that product 5 is limited to.
        shop.signIn("{\"id\":1,\"name\":\"普通会员\"}");
        show(serverProduct("5"));
        list.getChildAt(0).findViewById(R.id.product_count_add).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("该商品仅限金卡、钻石卡购买，是否升级会员等级？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming opens the level-purchase deep link instead of adding to the cart, so the cart
        // stays empty.
        assertEquals("ixdelin://module.account.levelbuy", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(cart().isEmpty());
    }
}
