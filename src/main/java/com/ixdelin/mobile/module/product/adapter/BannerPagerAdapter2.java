/*
 * Supplies banner images to a ViewPager as an endlessly repeating strip: getCount reports
 * Integer.MAX_VALUE whenever the list has banners, and instantiateItem folds the pager position
 * back onto the list with a modulo. Each page is a new ImageView loaded from that banner's
 * thumbnail URL, and the view itself is the page key that isViewFromObject matches by identity.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.ImageUrlUtils;
import com.ixdelin.mobile.module.common.models.NewBanner;
import com.ixdelin.mobile.module.product.R;

import java.util.List;

public class BannerPagerAdapter2 extends PagerAdapter {

    private Context context;
    private List<NewBanner> banners;

    public BannerPagerAdapter2(Context context, List<NewBanner> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Maps the huge pager position onto the list; with 3 banners, position 7 shows banner 1.
        // An empty list never reaches here because getCount is then 0.
        position %= banners.size();
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        String bannerImageUrl = banners.get(position).getBannerImageUrl();

        ImageLoader.with(context).load(ImageUrlUtils.getThumbnailUrl(context, bannerImageUrl, -1, 0))
            .skipMemoryCache(true)
            .placeholder(R.mipmap.def_item)
            .into(view);

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return banners.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so a
        // changed banner list shows up at once.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
