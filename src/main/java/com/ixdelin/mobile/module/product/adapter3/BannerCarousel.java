/*
 * Drives an auto-advancing banner ViewPager with a linked page indicator and tap handling. The
 * constructor wires three listeners to the pager. Page changes update the indicator. Taps go
 * through a GestureDetector that opens a screen or URL for the tapped banner. Window attach and
 * detach restart and stop the auto-advance. setBanners must be called with a non-null list before
 * any of these has data; it installs a fresh adapter, resets the indicator and, for more than one
 * banner, starts a Timer that moves the pager forward every five seconds.
 */
package com.ixdelin.mobile.module.product.adapter3;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.utils.ToastUtil;
import com.ixdelin.mobile.module.common.utils.UrlRouter;
import com.ixdelin.mobile.module.common.models.NewBanner;
import com.ixdelin.mobile.module.common.widget.Indicator;
import com.ixdelin.mobile.module.product.activities.ProductAllTypeActivity;
import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.product.adapter.BannerPagerAdapter2;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BannerCarousel {

    private Context context;
    private ViewPager viewPager;
    private Indicator indicator;
    private List<NewBanner> banners;
    /**
     * Non-null only while auto-advance runs, so the reattach handler treats null as needing a
     * restart; stopTimer is where it is cleared.
     */
    private Timer timer;

    public BannerCarousel(Context context, ViewPager viewPager, Indicator indicator) {
        this.context = context;
        this.viewPager = viewPager;
        this.indicator = indicator;
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                BannerCarousel.this.indicator.setSelectedPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int value) {

            }
        });

        // The detector only observes touches fed in by the touch listener below, and acts only on
        // a confirmed single tap, so swipes do not open anything.
        final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                ToastUtil.debug("banner onSingleTapConfirmed");
                if (banners == null || banners.isEmpty()) {
                    return true;
                }
                int currentItem = viewPager.getCurrentItem();
                // Maps the pager index to a list index. For example, with 3 banners, current item
                // 7 gives 7 % 3 = 1, the second banner.
                if (banners.size() > 0) {
                    currentItem = currentItem % banners.size();
                }
                NewBanner banner = banners.get(currentItem);
                // Banner type 1 opens a category: the all-types screen when the category's jump
                // flag is 1, otherwise a web page keyed by category id. Type 2 opens product
                // detail by product id, 3 the custom URL, and 4 a shop via an implicit intent.
                // Other types still consume the tap.
                if (banner.getBannerTypes() == 1) {
                    if (banner.getCategory().getJump() == 1) {
                        Intent intent = new Intent(BannerCarousel.this.context, ProductAllTypeActivity.class);
                        intent.putExtra("title", banner.getBannerName());
                        BannerCarousel.this.context.startActivity(intent);
                    } else {
                        UrlRouter.open(BannerCarousel.this.context, "https://" + "www.shop.example" + "/product/category/" + banner.getCategory().getId(), banner.getBannerName());
                    }
                } else if (banner.getBannerTypes() == 2) {
                    Intent intent = new Intent(BannerCarousel.this.context, ProductDetailActivity.class);
                    intent.putExtra("id", banner.getProduct().getId());
                    BannerCarousel.this.context.startActivity(intent);
                } else if (banner.getBannerTypes() == 3) {
                    UrlRouter.open(context, banner.getCustom().getUrlStr(), banner.getBannerName());
                } else if (banner.getBannerTypes() == 4) {
                    Intent intent = new Intent();
                    // The data URI scheme comes from the app_id string resource, so the intent
                    // reaches whichever activity registers that scheme, host and action.
                    intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.business.shop"));
                    intent.setAction("ixdelin.action.goto");
                    intent.putExtra("id", banner.getShop().getId());
                    // Starting only when some activity resolves the intent avoids the
                    // ActivityNotFoundException that startActivity would throw.
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                    }
                }
                return true;
            }
        });
        this.viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning false leaves the event unconsumed so the ViewPager still handles
                // dragging.
                return false;
            }
        });
        // 离开屏幕（划出或关闭）时停下轮播，回到屏幕时从当前页再次开始
        this.viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // setBanners rebuilds the adapter and resets the indicator to 0, so the page shown
                // before detaching is saved first and restored without animation.
                if (timer == null && banners != null && banners.size() > 1) {
                    int position = viewPager.getCurrentItem();
                    setBanners(banners);
                    viewPager.setCurrentItem(position, false);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                stopTimer();
            }
        });

    }

    public void setBanners(List<NewBanner> banners) {
        this.banners = banners;
        // Cancelling first keeps at most one timer ticking across repeated setBanners calls.
        stopTimer();
        BannerPagerAdapter2 adapter = new BannerPagerAdapter2(context, this.banners);
        viewPager.setAdapter(adapter);
        // An empty list gives a count of 0 and falls to the hidden-indicator branch with no timer.
        indicator.setCount(this.banners.size());
        indicator.setSelectedPosition(0);
        if (this.banners.size() > 1) {
            indicator.setVisibility(View.VISIBLE);
            timer = new Timer();
            // First tick after 5000 ms, then every 5000 ms, on the Timer's own thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The page change is posted to the pager because views may only be changed on
                    // the UI thread.
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            // Always moves forward by one with animation; no wrap to 0 happens
                            // here.
                            int position = viewPager.getCurrentItem() + 1;
                            viewPager.setCurrentItem(position);
                        }
                    });
                }
            }, 5000L, 5000L);
        } else {
            indicator.setVisibility(View.GONE);
        }
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
