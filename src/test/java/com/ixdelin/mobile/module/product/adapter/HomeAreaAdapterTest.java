/*
 * Robolectric tests that feed Gson-parsed home-page areas to HomeAreaAdapter, lay them out in a
 * RecyclerView on a ProductsActivity, then read texts, count pager pages and tap views to see
 * which activity each tap starts. The helpers show, opened and openedArticle wrap ListScreen and
 * the activity's shadow. Each tap is followed at once by reading the next started intent, so taps
 * and reads must alternate in that order. The activity and its controller are built per test
 * instance, and several areas share the banners JSON.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.ixdelin.mobile.module.cms.activities.CmsAreaContentActivity;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.ShopServerRule;
import com.ixdelin.mobile.module.product.activities.ProductsActivity;
import com.ixdelin.mobile.module.product.models.Area;
import com.ixdelin.mobile.module.product.models.ArticleArea;
import com.ixdelin.mobile.module.product.models.BannerArea;
import com.ixdelin.mobile.module.product.models.ChannelArea;
import com.ixdelin.mobile.module.product.models.ProductArea;
import com.ixdelin.mobile.module.product.models.QuickArea;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import static com.ixdelin.mobile.module.product.adapter.ListScreen.text;
import static com.ixdelin.mobile.module.product.adapter.ListScreen.touch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A screen tall enough for the whole home page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HomeAreaAdapterTest {
    /**
     * JUnit builds a new instance for every test, so each test gets its own set-up activity; the
     * controller is kept so a test can destroy the screen.
     */
    private final ActivityController<ProductsActivity> screen = Robolectric.buildActivity(ProductsActivity.class).setup();
    private final ProductsActivity activity = screen.get();
    private final Gson gson = new Gson();
    /**
     * Listed with sort 2 before sort 1; the checks below show the home banner starting at the sort
     * 1 entry, the /a link, and not at the first one listed.
     */
    private final String banners = "[{bannerName:'夏装',jumpUrl:'https://www.shop.example/b',sort:2},"
            + "{bannerName:'春装',jumpUrl:'https://www.shop.example/a',sort:1}]";

    private RecyclerView show(Area... areas) {
        // The varargs go into a resizable ArrayList instead of the fixed-size Arrays.asList view.
        // The null layout manager makes ListScreen fall back to a vertical LinearLayoutManager.
        return ListScreen.show(activity, new HomeAreaAdapter(new ArrayList<>(Arrays.asList(areas))), null);
    }

    private String opened(View view) {
        view.performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so each call reports the
        // start caused by this click and not an earlier one.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    private String openedArticle(View view) {
        view.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Joined into one string so that one assertion checks the action, the detail URI and the
        // article id extra together.
        return intent.getAction() + " " + intent.getDataString() + " " + intent.getStringExtra("id");
    }

    @Test
    public void aHomePageShowsEachAreaWithItsItemsAndBannerAdChannelAndMoreTapsOpenTheirTargets() {
        // Eight areas, in the order the rows are then indexed 0 to 7.
        RecyclerView list = show(
                gson.fromJson("{recommendArea:'home_banner',config:{bannerStyle:4},banners:" + banners + "}", BannerArea.class),
                gson.fromJson("{recommendArea:'home_article_roll',defaultName:'头条',articles:[{id:'7',title:'新品上市'}]}", ArticleArea.class),
                gson.fromJson("{quicks:[{quickName:'签到'}]}", QuickArea.class),
                gson.fromJson("{recommendArea:'home_advert',config:{advStyle:2},banners:[{jumpUrl:'https://www.shop.example/ad'},{}]}", BannerArea.class),
                gson.fromJson("{recommendArea:'home_roll_advert',banners:" + banners + "}", BannerArea.class),
                gson.fromJson("{recommendArea:'home_area_new',alias:'新品',showType:1,products:[{id:'1',title:'纯棉T恤',price:9900}]}", ProductArea.class),
                gson.fromJson("{recommendArea:'cms_news',defaultName:'资讯',articles:[{id:'8',title:'穿搭指南'},{id:'9',title:'换季收纳'}]}", ArticleArea.class),
                gson.fromJson("{config:{titleName:'频道',channelStyle:[1]},dataList:[{title:'女装',picsData:[{jumpUrl:'https://www.shop.example/women'}]},"
                        + "{title:'男装'}]}", ChannelArea.class));

        // All eight rows are attached only because the h2000dp screen is tall enough; on a shorter
        // screen the later getChildAt calls would return null.
        assertEquals(8, list.getChildCount());
        // Index 1 of 2: the sort 1 banner is shown first. The tap on the next lines confirms this
        // by opening the /a link, and touch waits out the double-tap window so the intent can be
        // read right after.
        assertEquals("1/2", text(list.getChildAt(0), R.id.text_indicator));
        touch(list.getChildAt(0).findViewById(R.id.head_view_pager));
        assertEquals("https://www.shop.example/a", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("头条", text(list.getChildAt(1), R.id.label));
        assertEquals("新品上市", text(list.getChildAt(1), R.id.title1));
        assertEquals("ixdelin.action.goto ixdelin://module.cms.detail 7", openedArticle(list.getChildAt(1).findViewById(R.id.layout1)));
        // A single quick entry fits on one page.
        assertEquals(1, ((ViewPager) list.getChildAt(2).findViewById(R.id.product_type_view_pager)).getAdapter().getCount());

        View ads = list.getChildAt(3);
        // advStyle 2 with two banners hides the third card and lays out the two shown cards at the
        // same height.
        assertEquals(View.GONE, ads.findViewById(R.id.card_view_3).getVisibility());
        assertEquals(ads.findViewById(R.id.card_view_1).getHeight(), ads.findViewById(R.id.card_view_2).getHeight());
        // Only the first banner carries a jumpUrl, and its picture opens it.
        assertEquals("https://www.shop.example/ad", opened(ads.findViewById(R.id.pic1)));
        // The roll advert's pager has one page per banner.
        assertEquals(2, ((ViewPager) list.getChildAt(4).findViewById(R.id.view_pager)).getAdapter().getCount());

        // showType 1 puts the alias in the header's middle title and the products in a nested
        // list.
        assertEquals("新品", text(list.getChildAt(5), R.id.middle));
        RecyclerView products = list.getChildAt(5).findViewById(R.id.recycler_view);
        assertEquals("纯棉T恤", text(products.getChildAt(0), R.id.product_title_custom));

        View articles = list.getChildAt(6);
        View article = ((RecyclerView) articles.findViewById(R.id.recycler_view)).getChildAt(1);
        assertEquals("换季收纳", text(article, R.id.article_title));
        // Article id 9 is the second cms_news entry, so the tapped row matches its position in the
        // list.
        assertEquals("ixdelin.action.goto ixdelin://module.cms.detail 9", openedArticle(article));
        // The header's right-hand view opens the area's full list, passing the defaultName as
        // title, a fixed from_bc origin and the recommendArea code.
        articles.findViewById(R.id.right).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(CmsAreaContentActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("资讯", more.getStringExtra("title"));
        assertEquals("from_bc", more.getStringExtra("where"));
        assertEquals("cms_news", more.getStringExtra("area"));

        View channels = list.getChildAt(7);
        assertEquals("频道", text(channels, R.id.middle));
        // The channel header hides its right-hand view.
        assertEquals(View.GONE, channels.findViewById(R.id.right).getVisibility());
        FlexboxLayout tiles = channels.findViewById(R.id.flexbox);
        assertEquals(2, tiles.getChildCount());
        // With channelStyle [1], each tile is about 0.498 of the flexbox width, with 2 px allowed
        // for rounding, so two tiles share a row.
        assertEquals(tiles.getWidth() * 0.498f, tiles.getChildAt(1).getWidth(), 2);
        assertEquals("男装", text(tiles.getChildAt(1), R.id.product_title));
        // Only the first channel has picsData with a link, and its image opens it.
        assertEquals("https://www.shop.example/women", opened(tiles.getChildAt(0).findViewById(R.id.product_image_1)));
    }

    @Test
    public void quickMenuPagesOfEightAndBannerPagesOpenTheirLinks() {
        // Rendered and discarded: this only binds a quickMenuSingleMax config with one empty
        // entry, and the test would fail if that threw.
        show(gson.fromJson("{config:{quickMenuSingleMax:1},quicks:[{}]}", QuickArea.class));
        StringBuilder quicks = new StringBuilder("{quicks:[{}");
        // One empty entry plus entries 2 through 9 gives nine quicks.
        for (int i = 2; i <= 9; i++) {
            quicks.append(",{quickName:'入口").append(i).append("',jumpUrl:'https://www.shop.example/q").append(i).append("'}");
        }
        RecyclerView list = show(gson.fromJson(quicks + "]}", QuickArea.class),
                gson.fromJson("{recommendArea:'home_roll_advert',banners:" + banners + "}", BannerArea.class),
                gson.fromJson("{recommendArea:'home_banner',banners:" + banners + "}", BannerArea.class));

        ViewPager quickPages = list.getChildAt(0).findViewById(R.id.product_type_view_pager);
        // Nine entries at eight per page make two pages, and the page indicator is visible.
        assertEquals(2, quickPages.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.product_type_indicator_layout).getVisibility());
        assertEquals(8, ((GridView) quickPages.getChildAt(0)).getAdapter().getCount());
        GridView second = (GridView) quickPages.getChildAt(1);
        // The second page holds only the ninth entry, which opens its own link.
        assertEquals(1, second.getAdapter().getCount());
        assertEquals("入口9", text(second.getChildAt(0), R.id.title));
        assertEquals("https://www.shop.example/q9", opened(second.getChildAt(0)));

        ViewPager rollPages = list.getChildAt(1).findViewById(R.id.view_pager);
        assertEquals("https://www.shop.example/b", opened(rollPages.getChildAt(0).findViewById(R.id.pic)));

        ViewPager bannerPages = list.getChildAt(2).findViewById(R.id.head_view_pager);
        // Item 3 of a two-banner pager: the counter reads 2/2, so the index wraps by the banner
        // count (3 mod 2 = 1) and lands on the sort 2 banner with the /b link.
        bannerPages.setCurrentItem(3, false);
        assertEquals("2/2", text(list.getChildAt(2), R.id.text_indicator));
        touch(bannerPages);
        assertEquals("https://www.shop.example/b", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theBannerAndTheTickerStopWhenTheScreenIsClosed() {
        RecyclerView list = show(gson.fromJson("{recommendArea:'home_banner',banners:" + banners + "}", BannerArea.class),
                gson.fromJson("{recommendArea:'home_article_roll',articles:[{title:'新品上市'},{title:'穿搭指南'}]}", ArticleArea.class));
        // The activity is destroyed before the wait, so the checks below show what the banner and
        // the ticker do after the screen is closed.
        screen.destroy();
        long end = System.currentTimeMillis() + 5500;
        // Polls real wall-clock time, not the looper's clock, for five and a half seconds.
        ShopServerRule.waitUntil(() -> System.currentTimeMillis() > end);
        // The banner is still on page 0, and the ticker's layout2 is still hidden although there
        // are two articles.
        assertEquals(0, ((ViewPager) list.getChildAt(0).findViewById(R.id.head_view_pager)).getCurrentItem());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.layout2).getVisibility());
    }

    @Test
    public void aBannerPagerWithoutBannersShowsNoPage() {
        ViewPager pager = new ViewPager(activity);
        // An empty banner list must give a pager with no pages, so no child view is added.
        pager.setAdapter(new BitmapBannerPagerAdapter(activity, new ArrayList<>()));
        activity.setContentView(pager);
        ShopServerRule.layout(pager);
        assertEquals(0, pager.getChildCount());
    }
}
