/*
 * Shows a package's products as a horizontal strip of thumbnails, with a plus icon before every
 * image except the first. What a tap does depends on clickToDetail: when true the tapped product's
 * detail screen opens, when false the package screen opens for the package's first product
 * whichever image was tapped. The context field is set when a holder is created and is used by
 * binding and both click handlers.
 */
package com.ixdelin.mobile.module.product.adapter2;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.utils.ToastUtil;
import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.PriceUtils;
import com.ixdelin.mobile.module.common.utils.ImageUrlUtils;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.product.activities.ProductPackageActivity;

import java.util.List;

public class ProductImageAdapter extends RecyclerView.Adapter<ProductImageAdapter.ImageViewHolder> {

    private List<Product> products;
    private Context context;
    /**
     * Fixed at construction and chooses which click listener every image gets.
     */
    private boolean clickToDetail;

    public ProductImageAdapter(List<Product> products, boolean clickToDetail) {
        this.products = products;
        this.clickToDetail = clickToDetail;
    }

    public ImageViewHolder createImageHolder(ViewGroup parent, int i) {
        context = parent.getContext();
        return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.mproduct_item_package_image, parent, false));
    }

    public void bindImage(ImageViewHolder holder, int position) {
        final Product product = products.get(position);
        // Position 0 hides the plus icon so the strip reads as first plus second plus third; both
        // branches are needed because a recycled holder keeps its last visibility.
        if (position == 0) {
            holder.addView.setVisibility(View.GONE);
        } else {
            holder.addView.setVisibility(View.VISIBLE);
        }
        // Same 80 by 80 thumbnail, crop and 8dp corner settings as the product list rows.
        ImageLoader.with(context).load(ImageUrlUtils.getThumbnailUrl(context, product.getCoverIcon(), 80, 80))
                .placeholder(R.drawable.def_item).centerCrop(true).error(R.drawable.def_item)
                .roundCorner(PriceUtils.dpToPx(context, 8)).into(holder.imageView);
        if (clickToDetail) {
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Invalid products show a toast instead of opening the detail screen.
                    if (product.isValid()) {
                        Intent intent = new Intent(context, ProductDetailActivity.class);
                        intent.putExtra("id", product.getId());
                        context.startActivity(intent);
                    } else {
                        ToastUtil.showToast(context, R.string.pro_product_cart_toast_not_valid);
                    }
                }
            });
        } else {
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Always reads the first product, so every image in the strip opens the same
                    // package screen for the main product.
                    Product product0 = products.get(0);
                    // The extras pass the main product's id, attribute text and key, stock, cover
                    // image and price under fixed keys the package screen reads.
                    Intent intent = new Intent(context, ProductPackageActivity.class);
                    intent.putExtra("product_id", product0.getId());
                    intent.putExtra("attr_text", product0.getAttrText());
                    intent.putExtra("attr_key", product0.getCustomAttrKey());
                    intent.putExtra("product_stock", product0.getStock());
                    intent.putExtra("product_pic", product0.getCoverIcon());
                    intent.putExtra("product_price", product0.getPrice());
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImageHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        bindImage(holder, position);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Caches the plus icon and the thumbnail view for each strip item.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {

        View root;
        ImageView addView;
        ImageView imageView;

        public ImageViewHolder(View root) {
            super(root);
            this.root = root;
            addView = (ImageView) root.findViewById(R.id.add);
            imageView = (ImageView) root.findViewById(R.id.image);
        }
    }
}
