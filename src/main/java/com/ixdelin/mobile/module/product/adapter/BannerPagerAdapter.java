/*
 * Shows banners as ViewPager pages. Each page inflates an advert item, hides its card styling,
 * loads the banner image into it and opens the banner's jump URL when tapped. The inflated view
 * itself is the page key: isViewFromObject matches it by identity and destroyItem removes it from
 * the container.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.ixdelin.mobile.module.common.utils.DeviceUtil;
import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.ImageUrlUtils;
import com.ixdelin.mobile.module.common.utils.UrlRouter;
import com.ixdelin.mobile.module.common.models.NewBanner;
import com.ixdelin.mobile.module.product.R;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private Context context;
    private List<NewBanner> banners;
    private LayoutInflater inflater;

    public BannerPagerAdapter(Context context, List<NewBanner> banners) {
        this.context = context;
        this.banners = banners;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = inflater.inflate(R.layout.mproduct_item_home_product_advert, container, false);
        // Card styling is hidden on every page before the image is loaded.
        DeviceUtil.hideCardView(view.findViewById(R.id.card_view));
        final ImageView pic = view.findViewById(R.id.pic);
        // The image URL goes through the thumbnail helper first, with the default item drawable
        // shown while loading and on failure, and the image is center-cropped.
        ImageLoader.with(context).load(ImageUrlUtils.getThumbnailUrl(context, banners.get(position).getBannerImageUrl(), -1, 0))
                .placeholder(R.drawable.def_item_details)
                .centerCrop(true)
                .error(R.drawable.def_item_details)
                .into(pic);
        pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is read at tap time, so the banner at this position in the list then is
                // opened, along with its name.
                UrlRouter.open(context, banners.get(position).getJumpUrl(), banners.get(position).getBannerName());
            }
        });
        // The pager does not attach page views itself, so the adapter must add the view before
        // returning it as the key.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes exactly the view returned by instantiateItem for this page.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
