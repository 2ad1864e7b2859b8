/*
 * Renders a list of Voucher objects as cards showing the value, the threshold, the title, the
 * usable range and the validity text, plus one action button. The Context is taken from the parent
 * in createHolder, so bindVoucher and formatValidTime rely on a holder having been created first.
 * The button's listener sends users who are not logged in to login. For a voucher already
 * received, it may open SearchActivity with the voucher's id and a rule text. Otherwise it calls
 * ProductApi.receiveVoucher, and on success it marks the voucher as received and calls
 * notifyDataSetChanged so the card rebinds into its received state. One Toast is created lazily
 * and reused for every successful receive.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.utils.CustomToast;
import com.ixdelin.mobile.module.common.utils.LoginNavigator;
import com.ixdelin.mobile.module.common.utils.PriceUtils;
import com.ixdelin.mobile.module.common.utils.StringUtils;
import com.ixdelin.mobile.module.common.utils.ToastUtil;
import com.ixdelin.mobile.module.common.utils.UserCache;
import com.ixdelin.mobile.module.common.models.Voucher;
import com.ixdelin.mobile.module.common.models.VoucherEffectiveTime;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.SearchActivity;
import com.ixdelin.mobile.module.product.api.ProductApi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import okhttp3.ResponseBody;

public class VoucherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Voucher> vouchers;
    private Context context;
    /**
     * Created on the first successful receive and then reused, so repeated receives show the same
     * toast.
     */
    private Toast toast;

    public VoucherAdapter(List<Voucher> vouchers) {
        this.vouchers = vouchers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public VoucherViewHolder createHolder(ViewGroup parent, int viewType) {
        // The constructor takes no Context, so it is captured here and read later by bindVoucher,
        // the click listener and formatValidTime.
        this.context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.mproduct_item_detail_get_voucher, parent, false);
        return new VoucherViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVoucher((VoucherAdapter.VoucherViewHolder) holder, position);
    }

    public void bindVoucher(VoucherViewHolder holder, final int position) {
        final Voucher voucher = vouchers.get(position);

        // Type 0 shows a fixed amount and any other type shows a discount string. The face value
        // is kept in hundredths, so 1250 becomes 12.5 before formatting. If the formatted text
        // contains ".00", that text is stripped, so 500 shown as "5.00" becomes "5".
        if (voucher.getVoucherType() == 0) {
            String value = String.format(context.getString(R.string.pro_activity_order_voucher_value), voucher.getFaceValue() / 100f).replace(".00", "");//减
            holder.valueText.setText(value);
            PriceUtils.applyPriceStyle(holder.valueText);
        } else {
            String value = StringUtils.getFormattedString(context, R.string.text_voucher_discount, voucher.getDiscountStr()); //打折优惠券
            holder.valueText.setText(value);
        }

        // mutate() gives this view its own drawable state, so the color filters set below do not
        // tint other views that share the same resource.
        Drawable background1 = holder.leftLayout.getBackground();
        background1.mutate();

        // The threshold amount is also in hundredths and goes through the same ".00" stripping as
        // the face value.
        if (voucher.isManJian()) {
            holder.statusText.setVisibility(View.VISIBLE);
            String value2 = String.format(context.getString(R.string.pro_voucher_item_reach_money), voucher.getManJianMoney() / 100f).replace(".00", "");//满
            holder.statusText.setText(value2);
        } else {
            holder.statusText.setVisibility(View.GONE);
        }
        // Sets the mutated drawable back on the layout.
        holder.leftLayout.setBackgroundDrawable(background1);

        holder.titleText.setText(voucher.getName());
        if (voucher.getUseType() == 1) {
            holder.descText.setText(R.string.pro_activity_voucher_item_use_range_all);
        } else {
            holder.descText.setText(R.string.pro_activity_voucher_item_use_range_some);

        }
        if (voucher.isGet()) {
            // 已领取未使用的优惠券文本变化
            holder.button.setText(R.string.pro_activity_detail_voucher_item_goto_use);
            holder.receivedIcon.setVisibility(View.VISIBLE);
            // Clearing the filter matters because a recycled holder may still carry the tint
            // applied by an unreceived row.
            background1.clearColorFilter();
            String time = formatValidTime(voucher);
            holder.expireText.setText(time);
        } else {
            // 未领取的优惠券左侧背景颜色变化并且文本变化
            holder.receivedIcon.setVisibility(View.GONE);
            holder.button.setText(R.string.pro_activity_detail_voucher_item_click_fetch);
            holder.button.setEnabled(true);
            // Unreceived cards are tinted by use type: yellow when usable on everything, red
            // otherwise.
            if (voucher.getUseType() == 1) {
                background1.setColorFilter(context.getResources().getColor(R.color.voucher_color_yellow), PorterDuff.Mode.SRC_ATOP);
            } else {
                background1.setColorFilter(context.getResources().getColor(R.color.voucher_color_red), PorterDuff.Mode.SRC_ATOP);
            }

            // For date type 1 the text embeds the number of days. The span colors the first
            // occurrence of that number's digits; for 30 days it covers the two characters "30",
            // starting at index i.
            if (voucher.getVoucherEffectiveDateType() == 1) {
                String originTime = String.format(context.getString(R.string.text_voucher_get_by_day_range), voucher.getEffectiveDays());
                int i = originTime.indexOf(String.valueOf(voucher.getEffectiveDays()));
                SpannableString ss2 = new SpannableString(originTime);
                ss2.setSpan(new ForegroundColorSpan(context.getResources().getColor(com.ixdelin.mobile.module.common.R.color.voucher_color_red)), i, String.valueOf(voucher.getEffectiveDays()).length() + i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置textView的颜色
                holder.expireText.setText(ss2);

            } else {
                String time = formatValidTime(voucher);
                holder.expireText.setText(time);
            }
        }


        // A new listener is set on each bind, and it captures this bind's voucher, holder and
        // position.
        holder.button.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A missing user id or a logged-out state both send the user to login and
                        // stop here.
                        if (UserCache.getInstance().getUserId(context) == null || UserCache.getInstance().isNotLoggedIn(context)) {
                            LoginNavigator.navigateToLogin(context);
                            return;
                        }
                        // Received vouchers do not call the API again. Only a give item type other
                        // than 2 leads to SearchActivity.
                        if (voucher.isGet()) {
                            if (voucher.getGiveItemType() == 2) {
                                if (voucher.getGiveSource() == 2) {
                                    voucher.getMallType();
                                }

                            } else {
                                // The rule text is built from prices formatted by PriceUtils, with
                                // ".00" removed in the threshold case.
                                String useRang = "";
                                if (voucher.isManJian()) {
                                    useRang += String.format(context.getString(R.string.bbc_voucher_info_manjian), PriceUtils.formatPrice(voucher.getManJianMoney()), PriceUtils.formatPrice(voucher.getFaceValue())).replaceAll("\\.00", "");//满
                                } else {
                                    holder.statusText.setVisibility(View.GONE);
                                    useRang += String.format(context.getString(R.string.bbc_voucher_info_normal), PriceUtils.formatPrice(voucher.getFaceValue()));//减
                                }

                                Intent productIntent = new Intent(context, SearchActivity.class);
                                // The id is sent as a string extra, together with the rule text,
                                // for SearchActivity to read.
                                productIntent.putExtra("voucher_id", String.valueOf(voucher.getObjectId()));
                                productIntent.putExtra("voucher_info", useRang);
                                context.startActivity(productIntent);
                            }
                            return;
                        }
                        // This is read again from the list by the captured position, so it is the
                        // object at that index when the click happens.
                        final Voucher currentVoucher = vouchers.get(position);

                        ProductApi.getInstance().receiveVoucher(currentVoucher.getObjectId()
                                , new ApiCallbacks.ApiCallback<ResponseBody>() {
                                    @Override
                                    public void onSuccess(ResponseBody responseBody) {
                                        // For date type 1 the response body is parsed as a Voucher
                                        // only to copy its effective time ranges. After the
                                        // rebind, the received branch shows them through
                                        // formatValidTime.
                                        if (currentVoucher.getVoucherEffectiveDateType() == 1) {
                                            try {
                                                String voucherjson = responseBody.string();
                                                Voucher returnVoucher = new Gson().fromJson(voucherjson, Voucher.class);
                                                currentVoucher.setEffectiveTimes(returnVoucher.getEffectiveTimes());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        holder.statusText.setVisibility(View.VISIBLE);
                                        holder.statusText.setText(R.string.pro_activity_detail_voucher_item_fetched);
                                        holder.button.setText(R.string.pro_activity_detail_voucher_item_goto_use);
                                        if (toast == null) {
                                            toast = CustomToast.create(context, R.layout.item_toast_voucher_getted);
                                        }
                                        toast.show();
                                        holder.receivedIcon.setVisibility(View.VISIBLE);
                                        // Both flags are set on the shared list object, so the
                                        // rebind sees the voucher as received.
                                        currentVoucher.setGet(true);
                                        currentVoucher.setReceived(true);
                                        // Rebinds every row, which moves this card into the isGet
                                        // branch.
                                        notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onFail(Throwable e) {
                                        // A failed receive is only logged as a debug message, and
                                        // the card keeps its unreceived state.
                                        ToastUtil.debug("receiveVoucher throwable : " + e.getMessage());
                                    }
                                });
                    }
                }
        );
    }

    /**
     * Joins every effective time range as "begin - end," after two leading spaces, then drops the
     * last character. Two ranges give "  A - B,C - D". With a null or empty list, only the
     * trailing space is removed, leaving a single space. The result is then put into the
     * valid-time template.
     */
    private String formatValidTime(Voucher voucher) {
        String time = "  ";
        // Begin and end are used as epoch milliseconds and formatted with a two-digit year in the
        // default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd");
        if (voucher.getEffectiveTimes() != null) {
            for (VoucherEffectiveTime effectiveTime : voucher.getEffectiveTimes()) {
                time += sdf.format(new Date(effectiveTime.getBegin()))
                        + " - " + sdf.format(new Date(effectiveTime.getEnd())) + ",";
            }
        }
        time = time.substring(0, time.length() - 1);
        time = String.format(context.getString(R.string.pro_activity_order_voucher_valid_time), time);
        return time;
    }

    @Override
    public int getItemCount() {
        return vouchers.size();
    }

    /**
     * An inner (non-static) class, so each holder keeps a reference to its adapter.
     */
    public class VoucherViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout leftLayout;
        private AutofitTextView valueText;
        private AutofitTextView statusText;
        private TextView titleText;
        private TextView descText;
        private TextView expireText;
        private TextView button;
        private ImageView receivedIcon;

        public VoucherViewHolder(View itemView) {
            super(itemView);
            leftLayout = (RelativeLayout) itemView.findViewById(R.id.voucher_left_layout);
            valueText = (AutofitTextView) itemView.findViewById(R.id.voucher_value);
            // setSizeToFit lets the autofit view shrink its text to fit the available width, which
            // is applied to both the value and the status lines.
            valueText.setSizeToFit();
            statusText = (AutofitTextView) itemView.findViewById(R.id.voucher_status);
            statusText.setSizeToFit();
            titleText = (TextView) itemView.findViewById(R.id.voucher_title);
            descText = (TextView) itemView.findViewById(R.id.voucher_desc);
            expireText = (TextView) itemView.findViewById(R.id.voucher_expire);
            button = (TextView) itemView.findViewById(R.id.voucher_btn);
            receivedIcon = (ImageView) itemView.findViewById(R.id.iv_voucher_received);
        }
    }
}
