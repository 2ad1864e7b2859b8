/*
 * Lists product categories in a RecyclerView. Each row shows the category's icon and name, and a
 * tap reports that category to the ProductTypeSelectListener. Binding happens in the view holder's
 * bind method, which the adapter calls with the item, the listener and the context given at
 * construction, not the parent's context.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.ImageUrlUtils;
import com.ixdelin.mobile.module.common.models.ProductType;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.listeners.ProductTypeSelectListener;

import java.util.List;

public class ProductTypeAdapter extends RecyclerView.Adapter<ProductTypeAdapter.ProductTypeViewHolder> {

    private Context context;
    private List<ProductType> types;
    /**
     * Receives the category of whichever row is tapped; the same instance is passed to every bind.
     */
    private ProductTypeSelectListener listener;

    public ProductTypeAdapter(List<ProductType> types, ProductTypeSelectListener listener, Context context) {
        this.types = types;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ProductTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mproduct_item_all_product_type, parent, false);
        ProductTypeViewHolder viewHolder = new ProductTypeViewHolder(view);
        // The holder is also stored as the row view's tag.
        view.setTag(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ProductTypeViewHolder holder, int position) {
        // All row content comes from the types list by position, so the list must not shrink
        // without the adapter being notified.
        holder.bind(types.get(position), listener, context);
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    public static class ProductTypeViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView titleView;

        public ProductTypeViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.type_icon);
            titleView = itemView.findViewById(R.id.type_title);
        }

        public void bind(final ProductType type, final ProductTypeSelectListener listener, Context context) {
            // The icon is requested as a 48 by 48 thumbnail, loaded as a bitmap and
            // center-cropped, with the default category drawable shown while loading and on
            // failure.
            ImageLoader.with(context)
                    .load(ImageUrlUtils.getThumbnailUrl(context, type.getIcon(), 48, 48))
                    .asBitmap()
                    .centerCrop(true)
                    .placeholder(R.drawable.def_category)
                    .error(R.drawable.def_category)
                    .into(iconView);
            titleView.setText(type.getName());
            // The click listener is replaced on every bind and captures the bound type, so a
            // recycled row reports the category it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSelected(type);
                }
            });
        }
    }
}
