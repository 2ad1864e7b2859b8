package com.ixdelin.mobile.module.common.utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Banner pages shrink a little as they slide away from the middle, so the one in the middle stands out. */
public class BannerPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(View page, float position) {
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position) * (1 - MIN_SCALE));
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
