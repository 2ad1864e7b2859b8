/*
 * Supplies square ImageViews to an AbsListView grid, one per picture URL. The constructor computes
 * the cell side once: the screen width less 40dp, divided by the column count. getView reuses a
 * recycled view when it gets one and then loads a thumbnail sized to that side.
 */
package com.ixdelin.mobile.module.common.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.ImageUrlUtils;
import com.ixdelin.mobile.module.common.utils.PriceUtils;

import java.util.List;

/** Square thumbnails of pictures in a grid of the given number of columns. */
public class PicGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> pics;
    private final int size;

    public PicGridAdapter(Context context, List<String> pics, int columns) {
        this.context = context;
        this.pics = pics;
        // Example: a 1080px screen at density 3 with 3 columns gives (1080 - 120) / 3 = 320px.
        // Integer division drops the remainder, and zero columns throws ArithmeticException.
        size = (PriceUtils.getScreenWidth(context) - PriceUtils.dpToPx(context, 40)) / columns;
    }

    @Override
    public int getCount() {
        return pics.size();
    }

    @Override
    public Object getItem(int position) {
        return pics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ImageView imageView = (ImageView) view;
        // Only a new view gets the layout params and the crop scale type; a recycled one already
        // has them, because all cells share one size.
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Turns the pixel side back into dp for the thumbnail request: 320px at density 3 is
        // 106.67, which rounds to 107dp.
        int sizeDp = Math.round(size / context.getResources().getDisplayMetrics().density);
        ImageLoader.with(context).load(ImageUrlUtils.getThumbnailUrl(context, pics.get(position), sizeDp, sizeDp))
                .placeholder(R.drawable.def_item).centerCrop(true).into(imageView);
        return imageView;
    }
}
