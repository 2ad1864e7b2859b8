/*
 * Lists VIP level discounts in a RecyclerView, one row per VipDiscount showing the level name and
 * a formatted discount description. The Context used for formatting is taken from the parent when
 * a holder is created, which RecyclerView does before binding any holder.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.utils.StringUtils;
import com.ixdelin.mobile.module.common.models.VipDiscount;
import com.ixdelin.mobile.module.product.R;

import java.util.ArrayList;

public class VipDiscountAdapter extends RecyclerView.Adapter {

    private ArrayList<VipDiscount> discounts;
    /**
     * Set in createDiscountHolder, not in the constructor; bindViewHolder depends on it being
     * non-null.
     */
    private Context context;

    public VipDiscountAdapter(ArrayList<VipDiscount> discounts) {
        this.discounts = discounts;
    }

    public VipDiscountHolder createDiscountHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.mproduct_item_vip_discount, parent, false);
        return new VipDiscountHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDiscountHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((VipDiscountHolder) holder, position);
    }

    public void bindViewHolder(VipDiscountHolder holder, int position) {
        VipDiscount discount = discounts.get(position);
        holder.levelNameView.setText(discount.getLevelName());
        // The discount value is inserted into the pro_vip_discount_desc string through
        // StringUtils.getFormattedString.
        holder.discountView.setText(StringUtils.getFormattedString(context, R.string.pro_vip_discount_desc, discount.getDiscount()));
    }

    @Override
    public int getItemCount() {
        return discounts.size();
    }

    public static class VipDiscountHolder extends RecyclerView.ViewHolder {

        TextView levelNameView, discountView;
        /**
         * Shadows the inherited itemView and holds the same view passed to the constructor.
         */
        View itemView;

        public VipDiscountHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            levelNameView = (TextView) itemView.findViewById(R.id.member_level);
            discountView = (TextView) itemView.findViewById(R.id.member_discount);
        }
    }
}
