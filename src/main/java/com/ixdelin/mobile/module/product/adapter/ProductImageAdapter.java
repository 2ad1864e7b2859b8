/*
 * Shows a product list in a RecyclerView, preceded by one full-width header image when
 * headerImageUrl is not empty. View type 1 is the header at position 0, and type 2 is used for
 * every product row. Rows are inflated here but filled by a ProductAdapter used as a binder. When
 * the header is present, positions after it are shifted back by one before indexing products.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.utils.DeviceUtil;
import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.ImageUrlUtils;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter3.ProductAdapter;
import com.ixdelin.mobile.module.product.adapter3.ProductCartHelper;

import java.util.List;

public class ProductImageAdapter extends RecyclerView.Adapter {

    private List<Product> products;
    private Context context;
    /**
     * Binder that fills product rows; it is recreated on every onCreateViewHolder, so binding uses
     * the one created last.
     */
    private ProductAdapter productViewBinder;
    private int imageSize;
    private String headerImageUrl;

    public ProductImageAdapter(List<Product> products, String headerImageUrl) {
        this.products = products;
        this.headerImageUrl = headerImageUrl;
    }

    public static class ImageViewHolder extends ProductAdapter.ProductViewHolder {

        ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.pic);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The header exists only when the URL is non-empty, and then only at position 0.
        if (!TextUtils.isEmpty(headerImageUrl) && position == 0) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public int getItemCount() {
        if (TextUtils.isEmpty(headerImageUrl)) {
            return products.size();
        } else {
            // One extra item for the header: three products and a header URL give a count of four.
            return products.size() + 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The context and binder come from the parent, so they are null until the first view
        // holder is created; onBindViewHolder relies on that order.
        context = viewGroup.getContext();
        productViewBinder = new ProductAdapter(context, this, ProductCartHelper.isFastCartEnabled(context, 4));
        LayoutInflater inflater = LayoutInflater.from(context);
        // Fixed image width handed to the binder for product rows.
        imageSize = 100;
        productViewBinder.setImageWidth(imageSize);
        ImageViewHolder holder;
        switch (viewType) {
            case 1:
                holder = new ImageViewHolder(inflater.inflate(R.layout.mproduct_item_product_from_home, viewGroup, false));
                break;
            default:
                View itemView = inflater.inflate(R.layout.mproduct_item_product_small_one, viewGroup, false);
                DeviceUtil.styleCard(itemView.findViewById(R.id.card_view));
                holder = new ImageViewHolder(itemView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {
            case 1:
                if (TextUtils.isEmpty(headerImageUrl)) {
                    ((ImageViewHolder) viewHolder).imageView.setVisibility(View.GONE);
                } else {
                    ((ImageViewHolder) viewHolder).imageView.setVisibility(View.VISIBLE);
                    ((ImageViewHolder) viewHolder).imageView.setAdjustViewBounds(true);
                    ImageLoader.with(context).load(ImageUrlUtils.getThumbnailUrl(context, headerImageUrl, -1, 0)).placeholder(R.drawable.def_item).crossFade(true).into(((ImageViewHolder) viewHolder).imageView);
                }
                break;
            default:
                // the header image takes the first row
                int index = position;
                // Example: with a header, position 3 binds products.get(2); without one, position
                // 3 binds products.get(3).
                if (getItemViewType(0) == 1) {
                    index = position - 1;
                }
                Product product = products.get(index);
                productViewBinder.bindItem((ImageViewHolder) viewHolder, product, position);
                break;
        }
    }
}
