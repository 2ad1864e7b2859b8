/*
 * Lists the products of one expanded package as rows with a thumbnail, title, attribute text and
 * member price. Tapping a row opens the product's detail screen when the product is valid,
 * otherwise shows a toast. The context field is set when a holder is created and is used by
 * binding and the click handler.
 */
package com.ixdelin.mobile.module.product.adapter2;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.utils.ToastUtil;
import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.MemberPriceUtil;
import com.ixdelin.mobile.module.common.utils.PriceUtils;
import com.ixdelin.mobile.module.common.utils.ImageUrlUtils;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;

import java.util.List;

public class PackageProductListAdapter extends RecyclerView.Adapter<PackageProductListAdapter.ProductViewHolder> {

    private List<Product> products;
    /**
     * Set in createProductHolder; bindProduct depends on it.
     */
    private Context context;

    public PackageProductListAdapter(List<Product> products) {
        this.products = products;
    }

    public ProductViewHolder createProductHolder(ViewGroup parent, int i) {
        context = parent.getContext();
        return new ProductViewHolder(LayoutInflater.from(context).inflate(R.layout.mproduct_item_package_product, parent, false));
    }

    public void bindProduct(ProductViewHolder holder, int position) {
        final Product product = products.get(position);
        // Requests an 80 by 80 thumbnail, cropped to fill with 8dp corners converted to pixels;
        // the same drawable serves as placeholder and error image.
        ImageLoader.with(context).load(ImageUrlUtils.getThumbnailUrl(context, product.getCoverIcon(), 80, 80))
                .placeholder(R.drawable.def_item).error(R.drawable.def_item).centerCrop(true)
                .roundCorner(PriceUtils.dpToPx(context, 8)).into(holder.productImage);
        holder.titleView.setText(product.getTitle());
        holder.attrView.setText(product.getAttrText());
        // Same member-price computation the package row uses for its main product, so the first
        // row's price matches the first part of the package total.
        long memberPrice = MemberPriceUtil.getMemberPrice(context, product.getMemberPriceMap(), product.getPrice());
        holder.priceView.setText(String.format(context.getString(R.string.product_price), PriceUtils.formatPrice(memberPrice)));
        PriceUtils.applyPriceStyle(holder.priceView);
        // The listener is set on every bind and captures this position's product, so a recycled
        // row never opens a stale product.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (product.isValid()) {
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    // The detail screen receives only the product id, under the key "id".
                    intent.putExtra("id", product.getId());
                    context.startActivity(intent);
                } else {
                    ToastUtil.showToast(context, R.string.pro_product_cart_toast_not_valid);
                }
            }
        });
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createProductHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        bindProduct(holder, position);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Caches the row's image and text views so binding avoids repeated lookups.
     */
    public static class ProductViewHolder extends RecyclerView.ViewHolder {

        View root;
        ImageView productImage;
        TextView titleView;
        TextView priceView;
        TextView attrView;

        public ProductViewHolder(View root) {
            super(root);
            this.root = root;
            productImage = (ImageView) root.findViewById(R.id.product_image);
            titleView = (TextView) root.findViewById(R.id.product_title);
            priceView = (TextView) root.findViewById(R.id.product_price);
            attrView = (TextView) root.findViewById(R.id.product_attr);
        }
    }
}
