/*
 * Binds a list of orders, optionally led by a single pre-sell header row, to a RecyclerView, with
 * one shared view holder for both row kinds. For each order row, onBindViewHolder resets state
 * that recycled rows may carry, then picks the status text and the labels and visibility of three
 * buttons from the order status. It fills one product row per item, reusing and hiding child
 * views, and builds a summary line. When pre-sell balance payment is pending, it runs day labels
 * or a countdown. A button click is turned into an action code by matching the button's current
 * text, then passed with the order index to the OrderActionListener.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;

import com.ixdelin.mobile.module.common.utils.SpanUtil;
import com.ixdelin.mobile.module.common.utils.DateFormatUtils;
import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.PayConfirmUtils;
import com.ixdelin.mobile.module.common.utils.PriceUtils;
import com.ixdelin.mobile.module.common.utils.ImageUrlUtils;
import com.ixdelin.mobile.module.common.models.Item;
import com.ixdelin.mobile.module.common.models.PreSell;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.OrderDetailActivity;
import com.ixdelin.mobile.module.product.activities.PreSellOrderListActivity;
import com.ixdelin.mobile.module.product.adapter3.OrderUtils;
import com.ixdelin.mobile.module.product.listener.OrderActionListener;
import com.ixdelin.mobile.module.product.models.Order;

import java.util.List;

/**
 * Every position-based lookup subtracts one when the header is on, so adapter position 0 is the
 * header and position n maps to orders index n-1.
 */
public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderViewHolder> {

    /**
     * Held by reference and read on every count and bind, so the list and the adapter's positions
     * must stay in step.
     */
    private List<Order> orders;
    private Context context;
    /**
     * Read once in the constructor from an integer resource; only the value 1 turns buyer remarks
     * on.
     */
    private boolean remarkAvailable;
    private OrderActionListener actionListener;
    /**
     * When true, an extra header row is placed first and every order shifts down by one position.
     */
    private boolean preSellHeader;
    /**
     * Formatted into the header row's text; it is not used for order rows.
     */
    private int preSellNumber;

    public OrderListAdapter(Context context, List<Order> orders) {
        this.context = context;
        this.orders = orders;
        // The flag is fixed for the adapter's lifetime, so a change to the resource needs a new
        // adapter.
        remarkAvailable = 1 == context.getResources().getInteger(R.integer.order_is_remark_available);
    }

    /**
     * Changing the header flag shifts the mapping of every order position, including positions
     * already held by click handlers and getOrder.
     */
    public void setPreSellInfo(boolean preSellHeader, int preSellNumber) {
        this.preSellHeader = preSellHeader;
        this.preSellNumber = preSellNumber;
    }

    /**
     * Must be set before any button is clicked, because handleButtonAction calls it without a null
     * check.
     */
    public void setActionListener(OrderActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Type 1 marks the header, and only position 0 can be the header. Every other row uses the
     * default type from super, which is 0 for a plain RecyclerView.Adapter.
     */
    @Override
    public int getItemViewType(int position) {
        if (preSellHeader && position == 0) {
            return 1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 inflates the header layout. The holder constructor tells the two layouts apart by
        // whether the pre-sell order number view exists.
        if (viewType == 1) {
            return new OrderViewHolder(LayoutInflater.from(context).inflate(R.layout.morder_item_pre_head, null));
        }
        return new OrderViewHolder(LayoutInflater.from(context).inflate(R.layout.morder_item_order, null));
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {

        // Header rows only set the count text and return; none of the order fields below exist in
        // that layout.
        if (getItemViewType(position) == 1) {
            holder.preSellOrderNoView.setText(String.format(context.getString(R.string.pre_sell_order_no), preSellNumber));
            return;
        }

        // With the header on, adapter position 3 reads orders.get(2); with it off, it reads
        // orders.get(3).
        int pos = position - (preSellHeader ? 1 : 0);
        Order order = orders.get(pos);

        //订单号
        holder.orderNoView.setText(String.format(context.getString(R.string.morder_activity_my_order_no), order.getBillNum()));
        // 买家备注

        String buyerRemarks = order.getBuyerRemarks();


        // Remarks show only when the resource flag is on, the status is 4 or 5, and the remark is
        // non-empty. Every other case hides the block, so a recycled row never keeps an older
        // remark.
        if (remarkAvailable && (order.getOrderStatus() == 4
                || order.getOrderStatus() == 5)) {
            if (!TextUtils.isEmpty(buyerRemarks)) {
                holder.remarkLayout.setVisibility(View.VISIBLE);
                holder.remarkText.setText(buyerRemarks);
            } else {
                holder.remarkLayout.setVisibility(View.GONE);
            }
        } else {
            holder.remarkLayout.setVisibility(View.GONE);
        }
        // 区域代理收益
        if (order.isRegionAgentOrder()) {
            // Region agent rows drop the time, buttons and remark, and show only the income. This
            // also overrides the remark result just set above.
            holder.timeView.setVisibility(View.GONE);
            holder.buttonLayout.setVisibility(View.GONE);
            holder.remarkLayout.setVisibility(View.GONE);
            holder.regionIncomeLayout.setVisibility(View.VISIBLE);
            holder.incomeView.setText(String.format(context.getString(R.string.activity_my_order_total), PriceUtils.formatPrice(order.getRegionOrder().getIncome())));
            PriceUtils.applyPriceStyle(holder.incomeView);
        } else {
            // Visibility is reset here because holders are reused across order kinds. Later, case
            // 1 may hide buttonLayout again.
            holder.timeView.setVisibility(View.VISIBLE);
            holder.buttonLayout.setVisibility(View.VISIBLE);
            holder.regionIncomeLayout.setVisibility(View.GONE);
        }

        // These resets undo what a previous pre-sell binding (status 18 or 19) may have left: a
        // visible timer, a running countdown and a disabled grey button. Without them, a reused
        // row could show a stale timer or a dead button.
        holder.restPayTimer.setVisibility(View.GONE);
        holder.countdownView.stop(); //复位倒计时控件
        holder.tertiaryButton.setEnabled(true);
        holder.tertiaryButton.setBackgroundResource(R.drawable.btn_order_normal_light);
        holder.tertiaryButton.setTextColor(context.getResources().getColor(R.color.bg_btn));
        // Each case below sets the state text and the text and visibility of the three buttons.
        // Those texts later decide the click action in handleButtonAction.
        final int orderStatus = order.getOrderStatus();
        switch (orderStatus) {
            case 1:

                // Pre-sell type 2 in status 1 means the deposit is still owed, so the pay button
                // carries the reserve-pay label, which maps to the same action code 1 as the
                // normal pay label.
                if (order.getPresellType() == 2) {
                    //未交订金
                    holder.stateView.setText(R.string.morder_activity_my_order_state_need_pay_deposit);
                    //显示立即付款按钮
                    holder.tertiaryButton.setVisibility(View.VISIBLE);
                    holder.tertiaryButton.setText(R.string.pre_sell_reserve_pay);
                } else {
                    // While a payment is marked as waiting for confirmation for this order id, no
                    // pay button label is set.
                    if (PayConfirmUtils.isWaitingConfirm(order.getId())) {
                        //等待商家确认用户的支付情况
                        holder.stateView.setText(R.string.activity_order_wait_confirm_pay);
                    } else {
                        //未付款
                        holder.stateView.setText(R.string.morder_activity_my_order_state_need_pay);
                        //显示立即付款按钮
                        holder.tertiaryButton.setVisibility(View.VISIBLE);
                        holder.tertiaryButton.setText(R.string.pay_button_title);
                    }
                }
                //显示取消订单按钮
                holder.primaryButton.setVisibility(View.VISIBLE);
                holder.primaryButton.setText(R.string.morder_cancel_order);
                holder.secondaryButton.setVisibility(View.GONE);

                // The same check runs a second time so the whole button bar is hidden during
                // confirmation, covering the cancel button set just above.
                if (PayConfirmUtils.isWaitingConfirm(order.getId())) {
                    //等待商家确认用户的支付情况的时候取消按钮和 重新支付按钮都前不显示
                    holder.buttonLayout.setVisibility(View.GONE);
                }
                break;
            // Paid orders always offer buy-again on the secondary button. Only group orders also
            // show a group-detail button.
            case 2:
                //已付款
                holder.stateView.setText(R.string.morder_activity_my_order_state_deliver);
                holder.secondaryButton.setText(R.string.morder_buy_again);
                holder.secondaryButton.setVisibility(View.VISIBLE);

                // Reads the first item's group id, so an order with an empty item list throws
                // here; a positive id marks a group order.
                if (order.getItems().get(0).getGroupId() > 0) {
                    holder.stateView.setText(R.string.morder_activity_my_order_state_deliver);
                    holder.primaryButton.setVisibility(View.GONE);
                    holder.tertiaryButton.setVisibility(View.VISIBLE);
                    holder.tertiaryButton.setText(R.string.morder_group_detail);
                } else {
                    holder.primaryButton.setVisibility(View.GONE);
                    holder.tertiaryButton.setVisibility(View.GONE);
                }
                break;
            case 3:
                //已发货
                holder.stateView.setText(R.string.morder_activity_my_order_state_delivered);
                //如果物流地址都未填写，那么按钮都不显示
                if (OrderUtils.hasShipping(order) || order.getOrderSplitType() == 1) {
                    // The express button shows when OrderUtils.hasShipping reports shipping data
                    // or the split type is 1. The same rule is repeated in cases 4, 5 and 13.
                    holder.primaryButton.setVisibility(View.VISIBLE);
                    holder.primaryButton.setText(R.string.morder_see_express);
                } else {
                    holder.primaryButton.setVisibility(View.GONE);
                }
                holder.secondaryButton.setVisibility(View.VISIBLE);
                holder.secondaryButton.setText(R.string.morder_buy_again);
                holder.tertiaryButton.setVisibility(View.VISIBLE);
                holder.tertiaryButton.setText(R.string.morder_received_confirm);
                break;
            case 4:
                //确认收货
                holder.stateView.setText(R.string.morder_activity_my_order_state_commented);
                if (OrderUtils.hasShipping(order) || order.getOrderSplitType() == 1) {
                    holder.primaryButton.setVisibility(View.VISIBLE);
                    holder.primaryButton.setText(R.string.morder_see_express);
                } else {
                    holder.primaryButton.setVisibility(View.GONE);
                }
                holder.secondaryButton.setVisibility(View.VISIBLE);
                holder.secondaryButton.setText(R.string.morder_buy_again);
                // Read from resources on every bind; only the value 1 shows the review button.
                if (context.getResources().getInteger(R.integer.order_is_comment_available) == 1) {
                    holder.tertiaryButton.setVisibility(View.VISIBLE);
                    holder.tertiaryButton.setText(R.string.morder_review_order);
                } else {
                    holder.tertiaryButton.setVisibility(View.GONE);
                }
                break;
            // Status 5 shares the state text of status 4, but buy-again moves to the tertiary
            // button and no review button is offered.
            case 5:
                //已评论
                holder.stateView.setText(R.string.morder_activity_my_order_state_commented);
                if (OrderUtils.hasShipping(order) || order.getOrderSplitType() == 1) {
                    holder.primaryButton.setVisibility(View.VISIBLE);
                    holder.primaryButton.setText(R.string.morder_see_express);
                } else {
                    holder.primaryButton.setVisibility(View.GONE);
                }
                holder.secondaryButton.setVisibility(View.GONE);
                holder.tertiaryButton.setVisibility(View.VISIBLE);
                holder.tertiaryButton.setText(R.string.morder_buy_again);
                break;
            // Statuses 6 and 7 render identically and offer join-again, which handleButtonAction
            // maps to the same code as buy-again.
            case 6:
            case 7:
                //已取消--自己取消
                holder.stateView.setText(R.string.morder_activity_my_order_state_canceled_self);
                holder.primaryButton.setVisibility(View.GONE);
                holder.secondaryButton.setVisibility(View.GONE);
                holder.tertiaryButton.setVisibility(View.VISIBLE);
                holder.tertiaryButton.setText(R.string.morder_group_join_again);
                break;
            case 13:
                //已经部分发货
                holder.stateView.setText(R.string.morder_activity_my_order_state_half_shipped);
                if (OrderUtils.hasShipping(order) || order.getOrderSplitType() == 1) {
                    holder.primaryButton.setVisibility(View.VISIBLE);
                    holder.primaryButton.setText(R.string.morder_see_express);
                } else {
                    holder.primaryButton.setVisibility(View.GONE);
                }
                holder.secondaryButton.setVisibility(View.GONE);
                holder.tertiaryButton.setVisibility(View.VISIBLE);
                holder.tertiaryButton.setText(R.string.morder_buy_again);
                break;
            // A pending group shows group detail on the primary button and an invite on the
            // tertiary button, mapped to action codes 6 and 7.
            case 8:
                //等待成团
                holder.stateView.setText(R.string.morder_activity_my_order_state_wait_group);
                holder.primaryButton.setVisibility(View.VISIBLE);
                holder.primaryButton.setText(R.string.morder_group_detail);
                holder.secondaryButton.setVisibility(View.GONE);
                holder.tertiaryButton.setVisibility(View.VISIBLE);
                holder.tertiaryButton.setText(R.string.morder_group_invite);
                break;
            case 9:
                holder.stateView.setText(R.string.morder_activity_my_order_state_canceled);
                holder.primaryButton.setVisibility(View.GONE);
                holder.secondaryButton.setVisibility(View.GONE);
                holder.tertiaryButton.setVisibility(View.VISIBLE);
                holder.tertiaryButton.setText(R.string.morder_group_join_again);
                break;
            // Statuses 18 and 19 wait for the balance payment. The button starts disabled and
            // grey, and the branches below enable it once the payment window is open, based on the
            // first item's PreSell timestamps in milliseconds compared with the current time.
            case 18:
            case 19:
                holder.stateView.setText(R.string.morder_activity_my_order_state_need_pay_rest);
                holder.primaryButton.setVisibility(View.GONE);
                holder.secondaryButton.setVisibility(View.GONE);
                //显示支付尾款按钮，到时间前不可点
                holder.tertiaryButton.setVisibility(View.VISIBLE);
                holder.tertiaryButton.setText(R.string.pre_sell_rest_pay);
                // Only the first item's pre-sell data drives the window, and an empty item list
                // throws here.
                PreSell preSell = order.getItems().get(0).getPresell();
                // Disabled by default, so a null PreSell or a window that has already closed
                // leaves the button unusable.
                holder.tertiaryButton.setEnabled(false);
                holder.tertiaryButton.setBackgroundResource(R.drawable.btn_order_normal);
                holder.tertiaryButton.setTextColor(context.getResources().getColor(R.color.r_color_assist_2));
                // With no PreSell, the timer stays hidden from the reset above, and only the
                // disabled button shows.
                if (preSell != null) {
                    // The window is split into four ranges, with 86,400,000 ms as one day: start
                    // more than a day away, start within a day, end more than a day away, and end
                    // within a day. Past the end, the timer is hidden again.
                    holder.restPayTimer.setVisibility(View.VISIBLE);
                    if ((preSell.getFinalPaymentStartAt() - System.currentTimeMillis()) > (24 * 60 * 60 * 1000)) {
                        //1天以上
                        int remainDays = (int) Math.ceil(((double) (preSell.getFinalPaymentStartAt() - System.currentTimeMillis()) / (24 * 60 * 60 * 1000)));
                        // Example: a start 1.5 days away is 129,600,000 ms, and ceil(1.5) gives 2
                        // days. A gap of exactly one day is not greater than the limit, so it
                        // falls to the countdown branch instead.
                        String labelStr = String.format(context.getString(R.string.morder_pre_sell_rest_pay_to_begin), remainDays);
                        // The first place the day number appears in the formatted label becomes
                        // the highlighted span, which runs for as many characters as the number
                        // has.
                        int dayIndex = labelStr.indexOf(String.valueOf(remainDays));
                        holder.timerLabel.setText(SpanUtil.highlight(context, labelStr, R.color.panic_color, dayIndex, dayIndex + String.valueOf(remainDays).length()));
                        holder.countdownView.setVisibility(View.GONE);
                    } else if ((preSell.getFinalPaymentStartAt() - System.currentTimeMillis()) >= 0) {
                        //距离开始1天内
                        holder.timerLabel.setText(R.string.morder_pre_sell_rest_pay_to_begin_hour);
                        // The countdown runs until the start time. Its end listener then opens the
                        // button and switches the timer to the end of the window, so one row can
                        // pass through two phases without a rebind.
                        holder.countdownView.setVisibility(View.VISIBLE);
                        holder.countdownView.start(preSell.getFinalPaymentStartAt() - System.currentTimeMillis());
                        // The listener holds this holder. If the row is rebound, the stop() call
                        // at the top of the bind halts the old countdown before a new one may
                        // start.
                        holder.countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                            @Override
                            public void onEnd(CountdownView cv) {
                                holder.tertiaryButton.setEnabled(true);
                                holder.tertiaryButton.setBackgroundResource(R.drawable.btn_order_normal_light);
                                holder.tertiaryButton.setTextColor(context.getResources().getColor(R.color.bg_btn));
                                // At the start time the remaining time to the end decides the
                                // label, using the same day rule as before: more than a day shows
                                // a day count, otherwise a second countdown runs.
                                if ((preSell.getFinalPaymentEndAt() - System.currentTimeMillis()) > (24 * 60 * 60 * 1000)) {
                                    //1天以上
                                    int remainDays = (int) Math.ceil(((double) (preSell.getFinalPaymentEndAt() - System.currentTimeMillis()) / (24 * 60 * 60 * 1000)));
                                    String labelStr = String.format(context.getString(R.string.morder_pre_sell_rest_pay_to_end), remainDays);
                                    int dayIndex = labelStr.indexOf(String.valueOf(remainDays));
                                    holder.timerLabel.setText(SpanUtil.highlight(context, labelStr, R.color.panic_color, dayIndex, dayIndex + String.valueOf(remainDays).length()));
                                    holder.countdownView.setVisibility(View.GONE);
                                } else if ((preSell.getFinalPaymentEndAt() - System.currentTimeMillis()) >= 0) {
                                    //距离结束1天内
                                    holder.timerLabel.setText(R.string.morder_pre_sell_rest_pay_to_end_hour);
                                    // The second countdown runs to the end time. Its listener
                                    // disables the button and hides the timer, which closes the
                                    // window in place.
                                    holder.countdownView.setVisibility(View.VISIBLE);
                                    holder.countdownView.start(preSell.getFinalPaymentEndAt() - System.currentTimeMillis());

                                    holder.countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                                        @Override
                                        public void onEnd(CountdownView cv) {
                                            // Resets the same three button properties that the
                                            // bind resets at its top, but in the disabled
                                            // direction.
                                            holder.tertiaryButton.setEnabled(false);
                                            holder.tertiaryButton.setBackgroundResource(R.drawable.btn_order_normal);
                                            holder.tertiaryButton.setTextColor(context.getResources().getColor(R.color.r_color_assist_2));
                                            holder.restPayTimer.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            }
                        });
                    } else if ((preSell.getFinalPaymentEndAt() - System.currentTimeMillis()) > (24 * 60 * 60 * 1000)) {
                        // The start time has passed and more than a day remains before the end, so
                        // the button is opened here rather than by a countdown listener.
                        holder.tertiaryButton.setEnabled(true);
                        holder.tertiaryButton.setBackgroundResource(R.drawable.btn_order_normal_light);
                        holder.tertiaryButton.setTextColor(context.getResources().getColor(R.color.bg_btn));
                        //1天以上
                        int remainDays = (int) Math.ceil(((double) (preSell.getFinalPaymentEndAt() - System.currentTimeMillis()) / (24 * 60 * 60 * 1000)));
                        String labelStr = String.format(context.getString(R.string.morder_pre_sell_rest_pay_to_end), remainDays);
                        int dayIndex = labelStr.indexOf(String.valueOf(remainDays));
                        holder.timerLabel.setText(SpanUtil.highlight(context, labelStr, R.color.panic_color, dayIndex, dayIndex + String.valueOf(remainDays).length()));
                        holder.countdownView.setVisibility(View.GONE);
                    } else if ((preSell.getFinalPaymentEndAt() - System.currentTimeMillis()) >= 0) {
                        // Less than a day remains before the end, so the button is opened now and
                        // a countdown to the end closes it again when it finishes.
                        holder.tertiaryButton.setEnabled(true);
                        holder.tertiaryButton.setBackgroundResource(R.drawable.btn_order_normal_light);
                        holder.tertiaryButton.setTextColor(context.getResources().getColor(R.color.bg_btn));
                        //距离结束1天内
                        holder.timerLabel.setText(R.string.morder_pre_sell_rest_pay_to_end_hour);
                        holder.countdownView.setVisibility(View.VISIBLE);
                        holder.countdownView.start(preSell.getFinalPaymentEndAt() - System.currentTimeMillis());

                        holder.countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                            @Override
                            public void onEnd(CountdownView cv) {
                                holder.tertiaryButton.setEnabled(false);
                                holder.tertiaryButton.setBackgroundResource(R.drawable.btn_order_normal);
                                holder.tertiaryButton.setTextColor(context.getResources().getColor(R.color.r_color_assist_2));
                                holder.restPayTimer.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        // Both timestamps are in the past, so the timer is hidden and the button
                        // stays disabled from the default above.
                        holder.restPayTimer.setVisibility(View.GONE);
                    }
                }
                break;
            // Unknown statuses clear the state text and hide all three buttons, so nothing from a
            // recycled row stays visible.
            default:
                holder.stateView.setText("");
                holder.primaryButton.setVisibility(View.GONE);
                holder.secondaryButton.setVisibility(View.GONE);
                holder.tertiaryButton.setVisibility(View.GONE);
                break;
        }

        //items
        int itemSize = order.getItems().size();
        // Product rows are kept as children of productsLayout across binds. Existing children are
        // reused, missing ones are inflated, and extra ones are hidden.
        int childCount = holder.productsLayout.getChildCount();
        for (int i = 0; i < itemSize; i++) {
            Item item = order.getItems().get(i);
            View view;
            // Example: with 3 existing children and 2 items, rows 0 and 1 are reused and row 2 is
            // hidden on the last pass. With 3 children and 4 items, row 3 is inflated and nothing
            // is hidden.
            if (i < childCount) {
                view = holder.productsLayout.getChildAt(i);
                view.setVisibility(View.VISIBLE);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.morder_item_order_product, null);
                holder.productsLayout.addView(view);
            }

            //icon
            ImageView iconView = (ImageView) view.findViewById(R.id.item_order_product_icon);
            // Loads an 86 by 86 thumbnail URL for the cover icon, showing the placeholder until it
            // arrives.
            ImageLoader.with(context)
                    .load(ImageUrlUtils.getThumbnailUrl(context, item.getCoverIcon(), 86, 86))
                    .centerCrop(true)
                    .placeholder(R.mipmap.def_item)
                    .into(iconView);
            //title
            TextView titleView = (TextView) view.findViewById(R.id.item_order_product_title);
            titleView.setText(item.getTitle());
            //价格
            if (item.isGift()) {
                ((TextView) view.findViewById(R.id.item_order_product_price)).setText(R.string.cart_promotion_gift);
            } else {
                // Gift items show only the gift label, while other items show either the integral
                // price view or the normal price view, never both.
                TextView priceView = (TextView) view.findViewById(R.id.item_order_product_price);
                TextView priceIntegralView = (TextView) view.findViewById(R.id.item_order_product_price_integral);
                // For integral-shop orders, the integral view gets the formatted price plus a
                // style built from the item's integral amount and price.
                if (order.isIntegralShopFlag()) {
                    priceView.setVisibility(View.GONE);
                    priceIntegralView.setVisibility(View.VISIBLE);
                    priceIntegralView.setText(String.format(context.getString(R.string.activity_my_order_total), PriceUtils.formatPrice(item.getPrice())));
                    PriceUtils.applyIntegralStyle(priceIntegralView, R.color.r_color_major, order.isIntegralShopFlag(), item.getIntegralShopAmount(), item.getPrice());

                } else {
                    priceView.setVisibility(View.VISIBLE);
                    priceIntegralView.setVisibility(View.GONE);
                    priceView.setText(String.format(context.getString(R.string.activity_my_order_total), PriceUtils.formatPrice(item.getPrice())));
                    PriceUtils.applyPriceStyle(priceView);

                }
            }

            //num
            ((TextView) view.findViewById(R.id.item_order_product_no)).setText(String.format(context.getString(R.string.activity_my_order_product_no), item.getCount()));
            //deliver status
            TextView deliverStatusView = (TextView) view.findViewById(R.id.product_deliver_status);
            // Per-item delivery labels appear only for status 13, and only while at least one item
            // is not in delivery status 1. Status 1 reads as delivered, 2 as half delivered, and
            // any other value as not delivered.
            if (hasUndeliveredItems(order.getItems()) && (order.getOrderStatus() == 13)) {
                deliverStatusView.setVisibility(View.VISIBLE);
                if (item.getDeliverStatus() == 1) {
                    deliverStatusView.setText(R.string.activity_reserve_order_state_delivered);
                } else if (item.getDeliverStatus() == 2) {
                    deliverStatusView.setText(R.string.activity_reserve_order_state_delivered_half);
                } else {
                    deliverStatusView.setText(R.string.activity_reserve_order_state_not_delivered);
                }
            } else {
                deliverStatusView.setVisibility(View.GONE);
            }
            //product label
            view.findViewById(R.id.product_label).setVisibility(View.GONE);

            //product line
            view.findViewById(R.id.product_item_line).setVisibility(View.GONE);

            //Attribute
            ((TextView) view.findViewById(R.id.item_order_product_attr)).setText(item.getCustomAttrInfo());
            // group tag
            if (item.getGroupId() > 0) {
                // A positive group id on an item shows its group tag. The tag is hidden otherwise,
                // because reused rows may have shown it before.
                view.findViewById(R.id.item_order_product_group_tag).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.item_order_product_group_tag).setVisibility(View.GONE);
            }
            //多余的
            if (i + 1 == itemSize) {
                // Runs once, on the last item, and hides every leftover child beyond the item
                // count.
                for (int j = i + 1; j < childCount; j++) {
                    holder.productsLayout.getChildAt(j).setVisibility(View.GONE);
                }
            }
        }

        //总数
        int count = 0;
        // Sums item counts for the summary line, for example counts of 2 and 3 give 5.
        for (Item item : order.getItems()) {
            count += item.getCount();
        }

        // Region agent orders use the real price. Pre-sell type 2 with no deposit pay time shows
        // the deposit, and pre-sell type 2 with a non-positive offsetFinalPaymentAt shows the
        // final payment. All others show the pay price.
        if (order.isRegionAgentOrder()) {
            holder.detailInfoView.setText(String.format(context.getString(R.string.morder_summary_info2), count,
                    PriceUtils.formatPrice(order.getRealPrice()), order.getFreightFee() / 100f));
        } else if ((order.getPresellType() == 2) && (order.getDepositPayTime() == 0)) {

            // The deposit branch is tested first, so an order whose deposit pay time is 0 shows
            // the deposit even if the balance condition also holds.
            holder.detailInfoView.setText(String.format(context.getString(R.string.morder_product_total_num), count)
                    + context.getString(R.string.morder_activity_my_order_deposit_label) + String.format(context.getString(R.string.activity_my_order_total), PriceUtils.formatPrice(order.getDepositPrice())));

        } else if ((order.getPresellType() == 2) && (order.getOffsetFinalPaymentAt() <= 0)) {
            holder.detailInfoView.setText(String.format(context.getString(R.string.morder_product_total_num), count)
                    + context.getString(R.string.morder_activity_my_order_rest_label) + String.format(context.getString(R.string.activity_my_order_total), PriceUtils.formatPrice(order.getFinalPaymentPrice())));
        } else {
            // The freight fee is divided by 100f before formatting, so a value of 1250 is passed
            // as 12.5.
            holder.detailInfoView.setText(String.format(
                    context.getString(R.string.morder_summary_info), count,
                    PriceUtils.formatPrice(order.getPayPrice()), order.getFreightFee() / 100f));
        }
        // The style and unit are applied after the text is set, because they work on whatever text
        // the view holds at that moment.
        PriceUtils.applyPriceStyle(holder.detailInfoView);
        PriceUtils.setUnit(holder.detailInfoView, context.getString(R.string.productUnit));
        // Creation time is formatted with a fixed year-to-second pattern for every non-header row.
        holder.timeView.setText(String.format(context.getString(R.string.activity_my_order_order_time),
                DateFormatUtils.format(order.getCreatedAt(), "yyyy-MM-dd HH:mm:ss")));
    }

    @Override
    public int getItemCount() {
        // The header adds exactly one row on top of the order count.
        return orders.size() + (preSellHeader ? 1 : 0);
    }

    /**
     * Serves both layouts. In the header layout, the order views are not found, so those fields
     * may be null, and the constructor returns before touching them.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder {

        /**
         * The three buttons are generic slots whose meaning changes with each bind. Their text is
         * the only record of which action they stand for.
         */
        TextView orderNoView, stateView, detailInfoView, incomeView;
        LinearLayout productsLayout, remarkLayout;
        TextView remarkText, timeView;
        Button primaryButton, secondaryButton, tertiaryButton;
        View buttonLayout;
        View regionIncomeLayout, restPayTimer;
        TextView timerLabel;
        CountdownView countdownView;
        TextView preSellOrderNoView;

        public OrderViewHolder(View itemView) {
            super(itemView);

            orderNoView = (TextView) itemView.findViewById(R.id.item_order_no);
            stateView = (TextView) itemView.findViewById(R.id.item_order_state);
            productsLayout = (LinearLayout) itemView.findViewById(R.id.item_order_products);
            remarkLayout = (LinearLayout) itemView.findViewById(R.id.ll_buyer_remark);
            remarkText = (TextView) itemView.findViewById(R.id.tv_remark_content);
            detailInfoView = (TextView) itemView.findViewById(R.id.order_detail_info);
            timeView = (TextView) itemView.findViewById(R.id.order_ts);
            primaryButton = (Button) itemView.findViewById(R.id.order_btn_1);
            secondaryButton = (Button) itemView.findViewById(R.id.order_btn_2);
            tertiaryButton = (Button) itemView.findViewById(R.id.order_btn_3);
            buttonLayout = itemView.findViewById(R.id.btn_layout);
            regionIncomeLayout = itemView.findViewById(R.id.region_income_layout);
            incomeView = (TextView) itemView.findViewById(R.id.income_value);
            restPayTimer = itemView.findViewById(R.id.rest_pay_timer);
            timerLabel = (TextView) itemView.findViewById(R.id.timer_label);
            countdownView = (CountdownView) itemView.findViewById(R.id.timer_countdown);
            preSellOrderNoView = (TextView) itemView.findViewById(R.id.pre_sell_order_no);
            // The presence of the pre-sell order number view marks the header layout, whose whole
            // row opens the pre-sell order list.
            if (preSellOrderNoView != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, PreSellOrderListActivity.class));
                    }
                });
                return;
            } else {
                // Order rows start with the income block hidden, and the bind shows it only for
                // region agent orders.
                regionIncomeLayout.setVisibility(View.GONE);
            }

            // Tapping the state text or the products block opens the order detail with the order
            // id under "id" and request code 11. This needs the context to be an Activity, because
            // it is cast for startActivityForResult.
            stateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Region agent orders ignore these taps, so they never open the detail screen.
                    if (!getOrder().isRegionAgentOrder()) {
                        Intent intent = new Intent(context, OrderDetailActivity.class);
                        intent.putExtra("id", getOrder().getId());
                        ((Activity) context).startActivityForResult(intent, 11);
                    }
                }
            });
            productsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!getOrder().isRegionAgentOrder()) {
                        Intent intent = new Intent(context, OrderDetailActivity.class);
                        intent.putExtra("id", getOrder().getId());
                        ((Activity) context).startActivityForResult(intent, 11);
                    }
                }
            });

            //按钮动作由按钮文字决定
            primaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = primaryButton.getText().toString();
                    // The text is read at click time, so the action follows whatever label the
                    // latest bind gave this button.
                    handleButtonAction(getLayoutPosition(), text);
                }
            });
            secondaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = secondaryButton.getText().toString();
                    handleButtonAction(getLayoutPosition(), text);
                }
            });

            tertiaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = tertiaryButton.getText().toString();
                    handleButtonAction(getLayoutPosition(), text);
                }
            });

        }

        /**
         * Resolves the order from the holder's current layout position, minus one with the header
         * on, so it follows the row after moves rather than the position at creation.
         */
        private Order getOrder() {
            return orders.get(getLayoutPosition() - (preSellHeader ? 1 : 0));
        }
    }

    /**
     * Returns true as soon as any item has a delivery status other than 1. An empty list returns
     * false.
     */
    private boolean hasUndeliveredItems(List<Item> items) {
        boolean flag = false;
        for (Item item : items) {
            if (item.getDeliverStatus() != 1) {
                flag = true;
                break;
            }
        }
        return flag;
    }


    /**
     * Turns a button label back into an action code by comparing it with the same string resources
     * the bind used, so a label and its action stay matched even when a resource text changes.
     * Example: a tertiary button showing the rest-pay label sends code 10.
     */
    private void handleButtonAction(int position, String buttonText) {

        // Converts the adapter position to an orders index the same way as the bind, so the
        // listener receives the index into the orders list.
        position = position - (preSellHeader ? 1 : 0);
        //未匹配的按钮按再次购买处理
        int action = 4;

        // The first matching label wins. If two of these resources resolve to the same text, the
        // earlier branch decides the code.
        if (buttonText.equals(context.getString(R.string.morder_cancel_order))) {
            action = 2;
        } else if (buttonText.equals(context.getString(R.string.morder_buy_again))
                || buttonText.equals(context.getString(R.string.morder_group_join_again))) {
            action = 4;
        } else if (buttonText.equals(context.getString(R.string.morder_review_order))) {
            action = 3;
        } else if (buttonText.equals(context.getString(R.string.morder_received_confirm))) {
            action = 5;
        } else if (buttonText.equals(context.getString(R.string.pay_button_title))
                || buttonText.equals(context.getString(R.string.pre_sell_reserve_pay))) {
            action = 1;
        } else if (buttonText.equals(context.getString(R.string.morder_delete_order))) {
            action = 0;
        } else if (buttonText.equals(context.getString(R.string.morder_group_detail))) {
            action = 6;
        } else if (buttonText.equals(context.getString(R.string.morder_group_invite))) {
            action = 7;
        } else if (buttonText.equals(context.getString(R.string.morder_see_express))) {
            action = 8;
        } else if (buttonText.equals(context.getString(R.string.pre_sell_rest_pay))) {
            action = 10;
        }
        // The listener receives the orders index and the code, and the actual cancel, pay or
        // navigation happens there.
        actionListener.onOrderAction(position, action);
    }


}
