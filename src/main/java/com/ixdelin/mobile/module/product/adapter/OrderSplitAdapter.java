/*
 * Lists the packages an order was split into: each row shows a numbered package title, the courier
 * name, the tracking number and a column of the package's items. Tapping the package header opens
 * ExpressWebActivity with the tracking number, courier code, order id, package id and title;
 * tapping an item opens its product detail screen. Item views live in a LinearLayout inside the
 * recycled holder and are reused across bindings, so onBindViewHolder refills, appends or hides
 * them rather than rebuilding the column. The Context is taken from the parent in
 * onCreateViewHolder and used by every binding and click.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.activities.ExpressWebActivity;
import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.ExpressUtils;
import com.ixdelin.mobile.module.common.utils.IntentUtils;
import com.ixdelin.mobile.module.common.utils.PriceUtils;
import com.ixdelin.mobile.module.common.utils.ImageUrlUtils;
import com.ixdelin.mobile.module.common.models.Item;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.models.OrderSplit;

import java.util.List;

public class OrderSplitAdapter extends RecyclerView.Adapter<OrderSplitAdapter.PackageViewHolder> {
    private List<OrderSplit> orderSplits;
    private Context context;
    /**
     * Passed unchanged to the tracking screen as the order_id extra.
     */
    private String orderId;

    public OrderSplitAdapter(List<OrderSplit> orderSplits, String orderId) {
        super();
        this.orderSplits = orderSplits;
        this.orderId = orderId;
    }

    @Override
    public PackageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.morder_item_check_delivery, parent, false);
        return new PackageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PackageViewHolder holder, int position) {
        final OrderSplit data = orderSplits.get(position);

        // Titles are numbered from 1 by adapter position, so the row at position 2 is titled as
        // package 3, whatever is stored on the OrderSplit.
        String packTitle = String.format(context.getString(R.string.morder_split_item_package), position + 1);
        holder.packageName.setText(packTitle);
        // The courier code is shown as a name via ExpressUtils, while the raw code is what the
        // click sends as the type extra.
        holder.expressCompany.setText(String.format("%s %s", context.getString(R.string.text_express_comply), ExpressUtils.getCompanyName(data.getExpressCompanyCode())));
        holder.expressCode.setText(String.format("%s %s", context.getString(R.string.text_express_number), data.getExpressNum()));
        holder.packageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ExpressWebActivity.class);
                intent.putExtra("id", data.getExpressNum());
                intent.putExtra("type", data.getExpressCompanyCode());
                intent.putExtra("order_id", orderId);
                // The numeric package id is sent as a string extra.
                intent.putExtra("package_id", String.valueOf(data.getId()));
                intent.putExtra("title", packTitle);
                context.startActivity(intent);
            }
        });

        if (data.getItems() != null && !data.getItems().isEmpty()) {
            int itemSize = data.getItems().size();
            // Children inflated into this holder by earlier bindings; indexes below itemSize are
            // reused and any extra items get new views appended.
            int childSize = holder.productContainer.getChildCount();

            // i is advanced at the end of the body, where leftover child views get hidden
            for (int i = 0; i < itemSize; ) {
                final Item item = data.getItems().get(i);
                View view;

                // Example: with 2 existing children and 4 items, items 0 and 1 reuse and re-show
                // children 0 and 1, while items 2 and 3 inflate and append new views.
                if (i < childSize) {
                    view = holder.productContainer.getChildAt(i);
                    view.setVisibility(View.VISIBLE);
                } else {
                    // Inflated with a null root, so the view gets the container's default layout
                    // params when added.
                    view = LayoutInflater.from(context).inflate(R.layout.morder_item_order_product, null);
                    holder.productContainer.addView(view);
                }

                // The listener is replaced on every binding so a reused child opens the product of
                // the item it now shows.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any exception from building or starting the product intent is caught and
                        // printed, so a tap does not crash the screen.
                        try {
                            context.startActivity(IntentUtils.getProductDetailIntent(context, String.valueOf(item.getProductId())));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                ImageView itemImage = (ImageView) view.findViewById(R.id.item_order_product_icon);
                // Loads an 86 by 86 thumbnail of the cover with a placeholder while it loads.
                ImageLoader.with(context).load(ImageUrlUtils.getThumbnailUrl(context, item.getCoverIcon(), 86, 86)).placeholder(R.drawable.def_item).centerCrop(true).into(itemImage);
                ((TextView) view.findViewById(R.id.item_order_product_title)).setText(item.getTitle());
                // Gift items show the gift text in place of a price, and only priced items get the
                // price style.
                if (item.isGift()) {
                    ((TextView) view.findViewById(R.id.item_order_product_price)).setText(R.string.cart_promotion_gift);
                } else {
                    ((TextView) view.findViewById(R.id.item_order_product_price)).setText(String.format(context.getString(R.string.activity_my_order_total), PriceUtils.formatPrice(item.getPrice())));
                    PriceUtils.applyPriceStyle(((TextView) view.findViewById(R.id.item_order_product_price)));
                }
                ((TextView) view.findViewById(R.id.item_order_product_no)).setText(String.format(context.getString(R.string.activity_my_order_product_no), item.getCount()));
                // The label and divider in the item layout are always hidden in this list.
                view.findViewById(R.id.product_label).setVisibility(View.GONE);
                view.findViewById(R.id.product_item_line).setVisibility(View.GONE);
                ((TextView)view.findViewById(R.id.item_order_product_attr)).setText(item.getCustomAttrInfo());
                // The group tag shows only for a positive group id; both branches set visibility
                // because the view may be reused.
                if (item.getGroupId() > 0){
                    view.findViewById(R.id.item_order_product_group_tag).setVisibility(View.VISIBLE);
                }else {
                    view.findViewById(R.id.item_order_product_group_tag).setVisibility(View.GONE);
                }



                i++;
                // After the last item, children beyond it are hidden, not removed, so a later
                // binding with more items can reuse them. Example: 5 children and 3 items leaves
                // children 3 and 4 GONE; i then ends at 5, above itemSize, which also ends the
                // outer loop.
                if (i == itemSize) {
                    for (; i < childSize; i++) {
                        view = holder.productContainer.getChildAt(i);
                        view.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // With a null or empty item list every child is removed, so the next binding inflates
            // fresh views.
            holder.productContainer.removeAllViews();
        }
    }

    @Override
    public int getItemCount() {
        return orderSplits.size();
    }

    public static class PackageViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        View packageLayout;
        TextView packageName;
        TextView expressCompany;
        TextView expressCode;
        LinearLayout productContainer;

        public PackageViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            packageLayout = rootView.findViewById(R.id.package_layout);
            packageName = (TextView) rootView.findViewById(R.id.package_name);
            expressCompany = (TextView) rootView.findViewById(R.id.package_express_company);
            expressCode = (TextView) rootView.findViewById(R.id.package_express_code);
            productContainer = (LinearLayout) rootView.findViewById(R.id.package_products);
        }
    }
}
