/*
 * Renders one ListView row per order: an order number with a tappable span, a status label, one
 * product row per item, a totals line and the creation time. Rows are recycled through an
 * OrderViewHolder stored as the view's tag. The product rows nested in the holder's container are
 * reused, inflated or hidden to match the current order. Tapping the number span or the product
 * area opens OrderDetailActivity with the order id under the extra "id".
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.utils.DateFormatUtils;
import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.ImageUrlUtils;
import com.ixdelin.mobile.module.common.utils.PriceUtils;
import com.ixdelin.mobile.module.common.models.Item;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.OrderDetailActivity;
import com.ixdelin.mobile.module.product.models.Order;
import com.ixdelin.mobile.module.product.widget.ClickableTextSpan;

import java.util.List;

public class OrderAdapter extends BaseAdapter{

    private Context context;
    private List<Order> orders;

    public OrderAdapter(Context context, List<Order> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the slot, not the order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder;
        // Only a fresh row is inflated and has its views looked up; a recycled row gets them back
        // from its tag, so every field below must be set again on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mproduct_item_order, parent, false);
            holder = new OrderViewHolder();
            holder.orderNoView = convertView.findViewById(R.id.item_order_no);
            holder.orderStateView = convertView.findViewById(R.id.item_order_state);
            holder.productsContainer = convertView.findViewById(R.id.item_order_products);
            holder.orderDetailView = convertView.findViewById(R.id.order_detail_info);
            holder.orderTimeView = convertView.findViewById(R.id.order_ts);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }
        final Order order = orders.get(position);

        // The span captures this row's order, so a recycled row opens the order it currently
        // shows.
        ClickableTextSpan span = new ClickableTextSpan(context) {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("id", order.getId());
                context.startActivity(intent);
            }
        };


        SpannableString str = new SpannableString(String.format(context.getString(R.string.activity_my_order_no), order.getBillNum()));
        // The clickable range starts at the unformatted template's length minus 4 and runs to the
        // end of the formatted text, so it covers the bill number when the placeholder lies in the
        // template's last four characters; a 12-character template starts the span at index 8.
        str.setSpan(span, context.getString(R.string.activity_my_order_no).length() - 4, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.orderNoView.setText(str);
        // Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpan.
        holder.orderNoView.setMovementMethod(LinkMovementMethod.getInstance());

        holder.orderStateView.setOnClickListener(null);

        // Statuses 6 and 7 share the canceled label; any other value sets no text here.
        switch (order.getOrderStatus()) {
            case 1:
                holder.orderStateView.setText(R.string.activity_my_order_state_need_pay);
                break;
            case 2:
                holder.orderStateView.setText(R.string.activity_my_order_state_deliver);
                break;
            case 3:
                holder.orderStateView.setText(R.string.activity_my_order_state_delivered);
                break;
            case 4:
                holder.orderStateView.setText(R.string.activity_my_order_state_done);
                break;
            case 5:
                holder.orderStateView.setText(R.string.activity_my_order_state_commented);
                break;
            case 6:
            case 7:
                holder.orderStateView.setText(R.string.activity_my_order_state_canceled);
                break;
        }

        View productView;

        int num = order.getItems().size();

        int size = holder.productsContainer.getChildCount();

        // i is advanced inside the body rather than in the loop header, so the check at the end
        // can tell when the last item has just been written.
        for (int i = 0; i < num; ) {

            Item item = order.getItems().get(i);

            // Existing child rows are reused first and only the extra ones are inflated; a
            // recycled row holding 3 product rows and an order with 5 items reuses rows 0 to 2 and
            // adds rows 3 and 4, which then stay in the container for later reuse.
            if (i < size) {
                productView = holder.productsContainer.getChildAt(i);
                productView.setVisibility(View.VISIBLE);
            } else {
                productView = LayoutInflater.from(context).inflate(R.layout.mproduct_item_order_submit_product, null);
                holder.productsContainer.addView(productView);
            }
            ImageView productIcon = productView.findViewById(R.id.item_order_product_icon);
            ImageLoader.with(context).load(ImageUrlUtils.getThumbnailUrl(context, item.getCoverIcon(), 86, 86))
                    .skipMemoryCache(true)
                    .placeholder(R.mipmap.def_item)
                    .into(productIcon);
            ((TextView) productView.findViewById(R.id.item_order_product_title)).setText(item.getTitle());
            ((TextView) productView.findViewById(R.id.item_order_product_price)).setText(String.format(context.getString(R.string.activity_my_order_total), PriceUtils.formatPrice(item.getPrice())));
            PriceUtils.applyPriceStyle(((TextView) productView.findViewById(R.id.item_order_product_price)));
            ((TextView) productView.findViewById(R.id.item_order_product_no)).setText(String.format(context.getString(R.string.activity_my_order_product_no), item.getCount()));
            productView.findViewById(R.id.product_label).setVisibility(View.GONE);
            ((TextView) productView.findViewById(R.id.item_order_product_attr)).setText(item.getCustomAttrInfo());

            // after the last item, hide any leftover recycled product rows
            if(++i == num) {
                // With 3 existing rows and an order of 1 item, i is 1 here, so rows 1 and 2 are
                // hidden but kept for reuse.
                for(int j = i; j < size; j++) {
                    holder.productsContainer.getChildAt(j).setVisibility(View.GONE);
                }
            }
        }

        holder.productsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent = new Intent(context, OrderDetailActivity.class);
                    intent.putExtra("id", order.getId());
                    context.startActivity(intent);
            }
        });

        // The freight fee is divided by 100 before formatting, so a stored 1250 becomes 12.5,
        // while the pay price goes through PriceUtils.formatPrice.
        holder.orderDetailView.setText(
                String.format(context.getString(R.string.activity_my_order_summary_info),
                        order.getItems().size(),
                        PriceUtils.formatPrice(order.getPayPrice()),
                        order.getFreightFee() / 100f));
        PriceUtils.applyPriceStyle(holder.orderDetailView);
        PriceUtils.setUnit(holder.orderDetailView, context.getString(R.string.productUnit));
        holder.orderTimeView.setText(String.format(context.getString(R.string.activity_my_order_order_time), DateFormatUtils.format(order.getCreatedAt(),"yyyy-MM-dd HH:mm:ss")));
        return convertView;
    }

    /**
     * Caches the row's fixed views so getView skips repeated findViewById calls on recycled rows.
     */
    static class OrderViewHolder {
        TextView orderNoView, orderStateView, orderDetailView, orderTimeView;
        LinearLayout productsContainer;
    }

}
