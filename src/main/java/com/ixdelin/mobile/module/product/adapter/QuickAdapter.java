/*
 * Supplies one page of quick entries to an AdapterView. The constructor copies the slice of the
 * full list that belongs to the given page, and getView shows each entry's name and icon and opens
 * its jump URL when tapped. pageType sets both the page size and the icon size, and style 1 gives
 * rows a white background.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.ImageUrlUtils;
import com.ixdelin.mobile.module.common.utils.PriceUtils;
import com.ixdelin.mobile.module.common.utils.UrlRouter;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.models.Quick;

import java.util.ArrayList;
import java.util.List;

public class QuickAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Quick> quicks;
    // Items shown per page
    private int pageSize = 8;
    private int style;
    /**
     * Kept for getView, where page type 1 gets smaller icons.
     */
    private int pageType;

    public QuickAdapter(Context context, List<Quick> all, int page, int style, int pageType) {
        super();
        this.context = context;
        this.style = style;
        this.quicks = new ArrayList<>();
        this.pageType = pageType;
        // Page type 1 takes 10 items per page instead of 8.
        if (pageType == 1) {
            pageSize = 10;
        }
        // The slice runs from page*pageSize up to but not including page*pageSize+pageSize, cut
        // off at the list end. For example, page 2 of 20 items with size 8 copies items 16 to 19,
        // and a page past the end leaves the adapter empty.
        int start = page * pageSize;
        int end = start + pageSize;
        for (int i = start; i < end; i++) {
            if (i < all.size()) {
                this.quicks.add(all.get(i));
            }
        }
    }

    @Override
    public int getCount() {
        return quicks.size();
    }

    @Override
    public Object getItem(int position) {
        return quicks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final QuickViewHolder vh;
        // Rows are inflated once and then reused through the holder stored in the tag. The
        // background is set only here, and style does not change after construction.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mproduct_item_product_type, parent, false);
            if (style == 1) {
                convertView.setBackgroundResource(R.color.white);
            }
            vh = new QuickViewHolder();
            vh.titleView = convertView.findViewById(R.id.title);
            vh.iconView = convertView.findViewById(R.id.image);
            convertView.setTag(vh);
        } else {
            vh = (QuickViewHolder) convertView.getTag();
        }

        vh.titleView.setText(quicks.get(position).getQuickName());
        if (pageType == 1) {
            // The icon view is resized to 38dp and loaded as a 38 by 38 thumbnail; other page
            // types keep the layout size and load 45 by 45.
            vh.iconView.getLayoutParams().width = PriceUtils.dpToPx(context, 38);
            vh.iconView.getLayoutParams().height = PriceUtils.dpToPx(context, 38);
            ImageLoader.with(context)
                    .load(ImageUrlUtils.getThumbnailUrl(context, quicks.get(position).getQuickImageUrl(), 38, 38))
                    .placeholder(R.drawable.def_category)
                    .centerCrop(true)
                    .into(vh.iconView);
        } else {
            ImageLoader.with(context)
                    .load(ImageUrlUtils.getThumbnailUrl(context, quicks.get(position).getQuickImageUrl(), 45, 45))
                    .placeholder(R.drawable.def_category)
                    .centerCrop(true)
                    .into(vh.iconView);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is looked up at tap time, and its name is passed along with its jump
                // URL.
                Quick quick = quicks.get(position);
                UrlRouter.open(context, quick.getJumpUrl(), quick.getQuickName());
            }
        });

        return convertView;
    }

    /**
     * Caches the title and icon views of an inflated row in the row's tag.
     */
    static class QuickViewHolder {
        ImageView iconView;
        TextView titleView;
    }
}
