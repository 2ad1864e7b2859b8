/*
 * Shows a member's vouchers as checkable cards: the face value or discount, an optional spending
 * threshold, the name, whether it applies to all or some products, and its validity periods.
 * Checked state lives on each MemberVoucher rather than in the views; toggling a checkbox writes
 * it back and calls notifyDataSetChanged so every row rebinds from the data. Unless
 * setMultiSelect(true) is called, checking one voucher first clears all the others, giving single
 * selection. The checked icon is tinted once in the constructor and shared by all rows.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.utils.StringUtils;
import com.ixdelin.mobile.module.common.utils.PriceUtils;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.models.MemberVoucher;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class VoucherAdapter2 extends RecyclerView.Adapter<VoucherAdapter2.VoucherViewHolder> {

    private Context context;
    private List<MemberVoucher> vouchers;
    private Drawable checkedIcon;

    /**
     * False by default, meaning single selection; it is read on each check change, so setting it
     * affects later taps without a rebind.
     */
    private boolean multiSelect;

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public VoucherAdapter2(Context ctx, List<MemberVoucher> vouchers) {
        context = ctx;
        this.vouchers = vouchers;
        // mutate keeps the tint on this instance so other uses of the same icon resource stay
        // untinted.
        checkedIcon = context.getResources().getDrawable(R.drawable.ic_pay_selected);
        checkedIcon.mutate();
        checkedIcon.setColorFilter(context.getResources().getColor(R.color.text_color_high_light), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public VoucherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mproduct_item_detail_get_voucher, parent, false);
        return new VoucherViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VoucherViewHolder holder, int position) {
        final MemberVoucher voucher = vouchers.get(position);
        // The face value is divided by 100 before formatting, and any ".00" in the result is
        // removed, so a whole amount shows without decimals.
        if (voucher.getVoucherType() == 0) {//现金券
            String faceValue = String.format(context.getString(R.string.pro_activity_order_voucher_value), voucher.getVoucherFaceValue() / 100f).replace(".00", "");
            holder.valueView.setText(faceValue);
            PriceUtils.applyPriceStyle(holder.valueView);
        } else {
            // Any other voucher type shows its discount string instead of an amount.
            String discount = StringUtils.getFormattedString(context, R.string.text_voucher_discount, voucher.getDiscountStr());
            holder.valueView.setText(discount);
        }

        //背景、
        Drawable drawable = holder.layout.getBackground();
        // mutate gives this row's background its own state, so tinting it for one voucher does not
        // recolor the backgrounds of other rows sharing the resource.
        drawable.mutate();
        // Only vouchers flagged isManJian show the threshold line, with its money also divided by
        // 100 and stripped of ".00".
        if (voucher.isManJian()) {
            holder.statusView.setVisibility(View.VISIBLE);
            String status = String.format(context.getString(R.string.pro_voucher_item_reach_money), voucher.getManJianMoney() / 100f).replace(".00", "");
            holder.statusView.setText(status);
        } else {
            holder.statusView.setVisibility(View.GONE);
        }
        // Use type 1 gets the yellow background and the all-products text below; every other use
        // type gets red and the some-products text.
        if (voucher.getVoucherUseType() == 1) {
            drawable.setColorFilter(context.getResources().getColor(R.color.voucher_color_yellow), PorterDuff.Mode.SRC_ATOP);
        } else {
            drawable.setColorFilter(context.getResources().getColor(R.color.voucher_color_red), PorterDuff.Mode.SRC_ATOP);
        }
        holder.layout.setBackgroundDrawable(drawable);

        //name
        holder.titleView.setText(voucher.getVoucherName());

        if (voucher.getVoucherUseType() == 1) {
            holder.descView.setText(R.string.pro_activity_voucher_item_use_range_all);
        } else {
            holder.descView.setText(R.string.pro_activity_voucher_item_use_range_some);
        }
        //有效时间
        String times = "  ";
        // Each period is formatted as yy/MM/dd from its begin and end millisecond timestamps, and
        // each is followed by a comma.
        if (voucher.getVoucherEffectiveTimes() != null) {
            SimpleDateFormat format = new SimpleDateFormat("yy/MM/dd");
            for (MemberVoucher.VoucherEffectiveTime time : voucher.getVoucherEffectiveTimes()) {
                times = times + format.format(new Date(time.getBegin())) + " - " + format.format(new Date(time.getEnd())) + ",";
            }
        }
        // Drops the final comma; with no periods the two-space seed becomes one space, so the
        // substring has a character to remove in every case.
        times = times.substring(0, times.length() - 1);

        String timeStr = String.format(context.getString(R.string.pro_activity_order_voucher_valid_time), times);
        holder.expireView.setText(timeStr);

        //改变状态
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(voucher.isChecked());
        if (voucher.isChecked()) {
            holder.checkBox.setButtonDrawable(checkedIcon);
        } else {
            holder.checkBox.setButtonDrawable(R.drawable.ic_pay_normal);
        }

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // In single-select mode every voucher is cleared, this one included, before its
                // new state is set, so unchecking leaves no voucher checked.
                if (!multiSelect) {
                    for (MemberVoucher mVoucher : vouchers) {
                        mVoucher.setChecked(false);
                    }
                }

                voucher.setChecked(isChecked);
                if (isChecked) {
                    holder.checkBox.setButtonDrawable(checkedIcon);
                } else {
                    holder.checkBox.setButtonDrawable(R.drawable.ic_pay_normal);
                }
                // A full refresh is needed so rows cleared above also redraw unchecked.
                notifyDataSetChanged();
            }
        });


    }

    @Override
    public int getItemCount() {
        return vouchers.size();
    }


    /**
     * In this adapter every card shows the checkbox and hides the button view, set once when the
     * holder is built.
     */
    public static class VoucherViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout layout;
        private AutofitTextView valueView;
        private AutofitTextView statusView;
        private TextView titleView;
        private TextView descView;
        private TextView expireView;
        private TextView buttonView;
        private CheckBox checkBox;

        public VoucherViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.voucher_left_layout);
            valueView = (AutofitTextView) itemView.findViewById(R.id.voucher_value);
            valueView.setSizeToFit();
            statusView = (AutofitTextView) itemView.findViewById(R.id.voucher_status);
            statusView.setSizeToFit();
            titleView = (TextView) itemView.findViewById(R.id.voucher_title);
            descView = (TextView) itemView.findViewById(R.id.voucher_desc);
            expireView = (TextView) itemView.findViewById(R.id.voucher_expire);
            buttonView = (TextView) itemView.findViewById(R.id.voucher_btn);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            checkBox.setVisibility(View.VISIBLE);
            buttonView.setVisibility(View.GONE);
        }
    }
}
