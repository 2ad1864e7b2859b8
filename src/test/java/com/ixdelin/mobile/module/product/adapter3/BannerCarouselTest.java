/*
 * Drives the banner carousel that the style-4 product adapter draws for an item of type 0. The
 * first test builds a product banner and a category banner and taps each page as the pager turns
 * on its own. It then takes the list off screen for over five seconds to show that the carousel
 * holds still there and resumes once shown again. The second test checks that an empty banner list
 * gives a pager with no pages.
 */
package com.ixdelin.mobile.module.product.adapter3;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.common.models.MultiplyItem;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.ShopServerRule;
import com.ixdelin.mobile.module.product.activities.ProductAllTypeActivity;
import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.product.activities.ProductsActivity;
import com.ixdelin.mobile.module.product.adapter.ListScreen;
import com.ixdelin.mobile.module.product.adapter.Style4ProductAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

import static com.ixdelin.mobile.module.product.adapter.ListScreen.touch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BannerCarouselTest {
    private final ProductsActivity activity = Robolectric.buildActivity(ProductsActivity.class).setup().get();

    @Test
    public void theBannersTurnByThemselvesAndATapOpensTheProductOrTheCategoryShown() {
        MultiplyItem item = new Gson().fromJson("{itemType:0,bannerList:[{bannerTypes:2,bannerName:'保温杯',product:{id:'2'}},"
                + "{bannerTypes:1,bannerName:'全部分类',category:{id:5,jump:1}}]}", MultiplyItem.class);
        RecyclerView list = ListScreen.show(activity, new Style4ProductAdapter(activity, Arrays.asList(item)), null);
        ViewPager pager = list.getChildAt(0).findViewById(R.id.head_view_pager);

        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.head_indicator_layout).getVisibility());
        // touch taps the pager's current page; on page 0 the product banner opens the product
        // detail with the banner's product id.
        touch(pager);
        Intent product = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("2", product.getStringExtra("id"));

        // The pager turns by itself, so this waits in real time for page 1. The category banner
        // there then opens the category screen titled with its banner name.
        ShopServerRule.waitUntil(() -> pager.getCurrentItem() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(pager);
        Intent category = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductAllTypeActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("全部分类", category.getStringExtra("title"));

        // Swapping in a blank view takes the list off screen while 5.5 seconds of real time pass.
        // Once the list is shown and laid out again, the pager must still be on page 1, so no turn
        // happened off screen, before it goes on to page 2.
        activity.setContentView(new View(activity));
        long back = System.currentTimeMillis() + 5500;
        ShopServerRule.waitUntil(() -> System.currentTimeMillis() > back);
        activity.setContentView(list);
        ShopServerRule.layout(list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        ShopServerRule.waitUntil(() -> pager.getCurrentItem() == 2);
    }

    @Test
    public void aCarouselWithoutBannersShowsNoPage() {
        MultiplyItem item = new Gson().fromJson("{itemType:0,bannerList:[]}", MultiplyItem.class);
        RecyclerView list = ListScreen.show(activity, new Style4ProductAdapter(activity, Arrays.asList(item)), null);
        assertEquals(0, ((ViewPager) list.getChildAt(0).findViewById(R.id.head_view_pager)).getChildCount());
    }
}
