/*
 * Shows a product list in either a one-column or a two-column card layout, delegating the binding
 * of each row to a ProductAdapter helper. mode serves both as the view type and as the layout
 * choice. setLargeMode sets it directly, and toggleMode flips it and rebinds every row.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.utils.DeviceUtil;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter3.ProductAdapter;
import com.ixdelin.mobile.module.product.adapter3.ProductCartHelper;

import java.util.List;

public class ProductAdapter2 extends RecyclerView.Adapter<ProductAdapter2.ProductViewHolder> {

    private Context context;
    // 10: single column layout, 20: two column layout
    private int mode;
    /**
     * Recreated in every onCreateViewHolder call, so binding always goes through the helper built
     * for the most recently created holder, with that layout's image width.
     */
    private ProductAdapter itemHelper;
    private List<Product> products;

    public ProductAdapter2(List<Product> values){
        products = values;
    }

    public void setLargeMode(boolean isLargeMode){
        if (isLargeMode) {
            mode = 20;
        } else {
            mode = 10;
        }
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        itemHelper = new ProductAdapter(context, this, ProductCartHelper.isFastCartEnabled(context, 4));
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView;
        // mode is 0 until setLargeMode or toggleMode is called, and 0 falls to the default small
        // one-column layout.
        switch (mode) {
            case 10:
                // Image width for the one-column card; the two-column card below uses 160.
                itemHelper.setImageWidth(100);
                itemView = inflater.inflate(R.layout.mproduct_item_product_small_one, parent, false);
                DeviceUtil.styleCard(itemView.findViewById(R.id.card_view));
                break;
            case 20:
                itemHelper.setImageWidth(160);
                itemView = inflater.inflate(R.layout.mproduct_item_product_two, parent, false);
                DeviceUtil.styleCard(itemView.findViewById(R.id.card_view));
                break;
            default:
                itemHelper.setImageWidth(100);
                itemView = inflater.inflate(R.layout.mproduct_item_product_small_one, parent, false);
                DeviceUtil.styleCard(itemView.findViewById(R.id.card_view));
                break;
        }

        return new ProductViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        Product product = products.get(position);
        itemHelper.bindItem(holder, product, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning mode as the view type makes RecyclerView create new holders after toggleMode
        // instead of reusing holders that have the other layout.
        return mode;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public void toggleMode(){
        // Starting from the initial 0, the first toggle goes to 20, the two-column layout.
        if(mode == 20) {
            mode = 10;
        }else {
            mode = 20;
        }
        notifyDataSetChanged();
    }

    public static class ProductViewHolder extends ProductAdapter.ProductViewHolder {

        public ProductViewHolder(View v) {
            super(v);
        }
    }
}
