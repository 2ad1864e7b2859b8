/*
 * Shows banners in a ViewPager the same endless way, with a modulo over Integer.MAX_VALUE pages,
 * but loads each image through Glide as a Bitmap. The first bitmap delivered for each banner index
 * is kept in a SparseArray that callers read through getBitmapCache. The cache fills
 * asynchronously as pages load, so a banner has no entry until a page for it has been created and
 * its load has finished.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixdelin.mobile.module.common.utils.ImageUrlUtils;
import com.ixdelin.mobile.module.common.models.NewBanner;

import java.util.List;

public class BitmapBannerPagerAdapter extends PagerAdapter {

    private Context context;
    private List<NewBanner> banners;
    /**
     * Keyed by the banner's list index, not the pager position, so pages that repeat the same
     * banner share one entry.
     */
    private SparseArray<Bitmap> bitmapCache;

    public BitmapBannerPagerAdapter(Context context, List<NewBanner> banners) {
        this.context = context;
        this.banners = banners;
        bitmapCache = new SparseArray<>();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final int index = position % banners.size();
        final ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        String bannerImageUrl = banners.get(index).getBannerImageUrl();
        Glide.with(context).asBitmap().load(ImageUrlUtils.getThumbnailUrl(context, bannerImageUrl, -1, 0)).into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                view.setImageBitmap(resource);
                // Only the first bitmap for an index is kept; with 5 banners, pages 3 and 8 both
                // map to index 3, and the later load still fills its own view but leaves the cache
                // unchanged.
                if (bitmapCache.get(index) == null) {
                    bitmapCache.put(index, resource);
                }
            }
        });

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public SparseArray<Bitmap> getBitmapCache() {
        return bitmapCache;
    }

    @Override
    public int getCount() {
        return banners.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
