/*
 * Binds product data into RecyclerView item views for product lists. The host adapter creates a
 * ProductViewHolder and calls bindItem for one product per row, bindTopHalf and bindBottomHalf for
 * two products per row, or bindCompactItem for the short form. bindItemLayout checks whether a
 * flash sale or group buy is running. If one is, bindOldLayout shows countdowns, member avatars, a
 * sale progress bar and a calendar reminder button; otherwise bindCustomLayout shows prices, tags,
 * sharing and quick-cart controls chosen by resource flags. All paths share the context, the host
 * adapter (notified when a countdown ends or the cart changes) and two flags that limit how often
 * cart requests go out.
 */
package com.ixdelin.mobile.module.product.adapter3;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;
import io.reactivex.functions.Consumer;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.utils.CalendarUtil;
import com.ixdelin.mobile.module.common.utils.ThemeUtils;
import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.ImageUrlUtils;
import com.ixdelin.mobile.module.common.utils.MemberPriceUtil;
import com.ixdelin.mobile.module.common.utils.PreferenceUtil;
import com.ixdelin.mobile.module.common.utils.PriceUtils;
import com.ixdelin.mobile.module.common.utils.ShareUtil;
import com.ixdelin.mobile.module.common.utils.SpanUtil;
import com.ixdelin.mobile.module.common.utils.ToastUtil;
import com.ixdelin.mobile.module.common.utils.UserCache;
import com.ixdelin.mobile.module.common.models.Level;
import com.ixdelin.mobile.module.common.models.PreSell;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.models.ShareContent;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.product.activities.SearchActivity;
import com.ixdelin.mobile.module.product.api.ProductApi;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Not an adapter itself: a binding helper that a RecyclerView.Adapter owns and calls from its bind
 * step. It keeps a reference back to that adapter so countdown and cart callbacks can ask it to
 * rebind rows.
 */
public class ProductAdapter {

    /**
     * Used for resources, image loading and starting activities. Click handlers also cast it to
     * SearchActivity or AppCompatActivity, so for those paths it must be the hosting activity and
     * not an application context.
     */
    private Context context;
    /**
     * 4dp converted to pixels once in the constructor; applied as left and right padding on titles
     * and prices only when ThemeUtils reports layout style 2.
     */
    private int horizontalPadding;
    /**
     * Half the screen width in pixels, fixed at construction. For example, a 1080px wide screen
     * gives 540, which sets the image height when wide pictures are on.
     */
    private int halfScreenWidth;
    /**
     * The owning adapter. Countdown ends call notifyDataSetChanged on it, and cart stepper changes
     * call notifyItemChanged, so rows rebind with their new state.
     */
    private RecyclerView.Adapter adapter;
    /**
     * Width passed to ImageUrlUtils.getThumbnailUrl for every image load. It stays 0 until
     * setImageWidth is called.
     */
    private int imageWidth;
    /**
     * True only when the show_fast_cart integer resource equals 1. Cart controls appear only when
     * this and showCartButton are both true.
     */
    private boolean showFastCart = false;
    private boolean showCartButton = false;
    private boolean showWidePic = false;
    /**
     * Used here only to read how many of a product are already in the cart. Add and remove
     * requests each build their own fresh helper.
     */
    private ProductCartHelper cartManager;
    /**
     * Member level id cached once in the constructor and set to -1 when the cached value is not an
     * Integer. The old layout uses it to decide whether to show activity labels.
     * checkLevelRestricted reads the level again on every call instead of using this field.
     */
    private int memberLevelId = -1;

    /**
     * Takes effect only on the next bind, so rows already on screen keep their current cart
     * controls until the adapter refreshes them.
     */
    public void setShowCartButton(boolean showCartButton) {
        this.showCartButton = showCartButton;
    }

    /**
     * Same as the two-argument constructor, then overrides the cart button flag so cart controls
     * can appear when show_fast_cart is also on.
     */
    public ProductAdapter(Context context, RecyclerView.Adapter adapter, boolean showCartButton) {
        this(context, adapter);
        this.showCartButton = showCartButton;
    }

    /**
     * Reads every config value and the user data needed for binding once, so a later change to the
     * user's level or id is not picked up by this instance.
     */
    public ProductAdapter(Context context, RecyclerView.Adapter adapter) {
        this.context = context;
        this.horizontalPadding = PriceUtils.dpToPx(context, 4);
        this.halfScreenWidth = PriceUtils.getScreenWidth(context) / 2;
        this.adapter = adapter;
        this.showFastCart = context.getResources().getInteger(R.integer.show_fast_cart) == 1;
        cartManager = new ProductCartHelper(context);
        // The cache may return null or a non-Integer; in that case memberLevelId stays -1. The
        // same read is repeated in checkLevelRestricted.
        Object levelId = UserCache.getInstance().getValue(context, "level", "id");
        if (levelId instanceof Integer) {
            memberLevelId = (int) levelId;
        }
        // The current user id, later added to share links and mini-program parameters when it is
        // not empty.
        introducerId = UserCache.getInstance().getUserId(context);
    }

    /**
     * Must be set before binding for thumbnails to be requested at the cell's width; later loads
     * pick up the new value.
     */
    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    /**
     * Turns on wide pictures: the image height is set from halfScreenWidth and the wide picture is
     * used when the product has one, falling back to the cover icon.
     */
    public void setShowWidePic(boolean showWidePic) {
        this.showWidePic = showWidePic;
    }

    /**
     * Default entry for one product per row; clicks always open the detail page because
     * isFromSearch is false.
     */
    public void bindItem(final ProductViewHolder holder, final Product item, final int position) {
        bindItemLayout(holder, item, false, position);
    }

    /**
     * Chooses the layout. A product counts as having a running activity only when its promotion
     * switch is on and either a flash sale (type 0) is not ended and not past panicEnd, or a group
     * buy (type 1 or 2) has not reached groupEnd. Any other promotion type, such as 3, goes to the
     * custom layout.
     */
    public void bindItemLayout(final ProductViewHolder holder, final Product item, final boolean isFromSearch, int position) {
        boolean hasActivity = false;
        if (item.isPanicSwitch()) {
            if (item.getPromotionType() == 0) {
                // Flash sales are timed against the device clock. Status 2 marks an ended sale;
                // the countdown end listener in bindOldLayout sets it.
                if (2 != item.getPanicStatus() && System.currentTimeMillis() < item.getPanicEnd()) {
                    hasActivity = true;
                }
            }
            if (item.getPromotionType() == 1 || item.getPromotionType() == 2) {
                // Group buys are timed against the serverTime carried on the item, not the device
                // clock, so the result depends on how fresh that value is.
                if (item.getServerTime() < item.getGroupEnd()) {
                    hasActivity = true;
                }

            }
        }

        // Both containers are switched on every bind because holders are recycled; skipping either
        // call could leave a recycled row showing both layouts or neither.
        if (hasActivity) {
            holder.layoutOld.setVisibility(View.VISIBLE);
            holder.layoutCustom.setVisibility(View.GONE);
            bindOldLayout(holder, item, isFromSearch);
        } else {
            holder.layoutOld.setVisibility(View.GONE);
            holder.layoutCustom.setVisibility(View.VISIBLE);
            bindCustomLayout(holder, item, isFromSearch, position);
        }
    }

    //抢购、拼团进行中的商品使用旧版布局
    private void bindOldLayout(final ProductViewHolder holder, final Product item, final boolean isFromSearch) {
        // Height is half the screen minus 10dp, so a 1080px screen with wide pictures on gives
        // 540px minus 10dp in pixels.
        if (showWidePic) {
            holder.productImage.getLayoutParams().height = halfScreenWidth - PriceUtils.dpToPx(context, 10);
        }
        // The wide picture is used only when wide mode is on and the product has one; otherwise
        // the cover icon loads. Both use the same placeholder and error image.
        if (showWidePic && !TextUtils.isEmpty(item.getWidePic())) {
            ImageLoader.with(context).load(ImageUrlUtils.getThumbnailUrl(context, item.getWidePic(), imageWidth, 0)).placeholder(R.mipmap.def_item).dontAnimate(true).error(R.mipmap.def_item).into(holder.productImage);
        } else {
            ImageLoader.with(context).load(ImageUrlUtils.getThumbnailUrl(context, item.getCoverIcon(), imageWidth, 0)).placeholder(R.mipmap.def_item).dontAnimate(true).error(R.mipmap.def_item).into(holder.productImage);
        }

        holder.productEarning.setVisibility(View.GONE);

        holder.productTitle.setText(item.getTitle());
        // From search inside SearchActivity the product goes back to that screen; everywhere else
        // the level check runs first and, when it passes, the detail page opens with the product
        // id as the "id" extra.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFromSearch && context instanceof SearchActivity) {
                    ((SearchActivity) context).onProductSelected(item);
                } else {
                    // checkLevelRestricted has already shown the upgrade dialog when it returns
                    // true, so only navigation is skipped here.
                    if (checkLevelRestricted(item)) {
                        return;
                    }
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("id", item.getId());
                    context.startActivity(intent);
                }
            }
        });

        //显示购物车
        holder.productSellCount.setVisibility(View.VISIBLE);
        // The sell-and-cart row is not in every item layout, so the view may be null and is
        // checked before use.
        if (holder.sellCartLayout != null) {
            holder.sellCartLayout.setVisibility(View.VISIBLE);
        }
        //隐藏售空标签
        if (holder.rootView.findViewById(R.id.tv_sale_out_label) != null) {
            ToastUtil.debug("tv_sale_out_label hide ");
            holder.rootView.findViewById(R.id.tv_sale_out_label).setVisibility(View.GONE);
        }

        //显示产品角标
        holder.productLabel.setVisibility(View.VISIBLE);
        // Subscript codes 1 to 5 select the corner label text and background color; any other
        // code, including 0, hides the label.
        switch (item.getSubscript()) {
            case 1:
                //热卖
                holder.productLabel.setText(R.string.product_subscript_hot);
                holder.productLabel.setBackgroundColor(context.getResources().getColor(R.color.hot_sale));
                break;
            case 2:
                //抢购
                holder.productLabel.setText(R.string.product_subscript_panic);
                holder.productLabel.setBackgroundColor(context.getResources().getColor(R.color.scare_buying));
                break;
            case 3:
                //推荐
                holder.productLabel.setText(R.string.product_subscript_recommend);
                holder.productLabel.setBackgroundColor(context.getResources().getColor(R.color.recommend));
                break;
            case 4:
                //特惠
                holder.productLabel.setText(R.string.product_subscript_special);
                holder.productLabel.setBackgroundColor(context.getResources().getColor(R.color.special_offer));
                break;
            case 5:
                //备货
                holder.productLabel.setText(R.string.product_prepare_stock);
                holder.productLabel.setBackgroundColor(context.getResources().getColor(R.color.prepare_stock));
                break;
            default:
                holder.productLabel.setVisibility(View.GONE);
                break;
        }

        // Activity labels are drawn only for promotion type 3, and even then they are cleared when
        // distribution profits are on, the product earns at least 1 and the user has a level above
        // 0. Passing 0 to showActivityLabels just empties the container.
        if (item.isPanicSwitch() && item.getPromotionType() == 3) {
            if (context.getResources().getInteger(R.integer.show_distribution_profits) == 0
                    || item.getDistributionBenefits() < 1
                    || memberLevelId <= 0) {
                //显示活动标签
                showActivityLabels(holder.activeContainer, item.getMarketingType());
            } else {
                //隐藏活动标签
                showActivityLabels(holder.activeContainer, 0);
            }
        } else {
            //隐藏活动标签
            showActivityLabels(holder.activeContainer, 0);
        }

        // Default state for the promotion button: hidden, normal background and a click that opens
        // the detail page. The flash-sale branch below changes its text, background and listener
        // as needed.
        if (holder.panicAttend != null) {
            holder.panicAttend.setVisibility(View.GONE);
            holder.panicAttend.setBackgroundResource(R.drawable.btn_normal_panic);
            holder.panicAttend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("id", item.getId());
                    context.startActivity(intent);
                }
            });
        }

        if (holder.panicProgressLayout != null) {
            holder.panicProgressLayout.setVisibility(View.GONE);
        }

        // Each branch that finds its promotion running fills the timer views and returns, so the
        // regular price tail never overwrites the promotional price.
        if (item.isPanicSwitch()) {
            switch (item.getPromotionType()) {
                case 0:
                    // Sold out here means no sale stock left while the sale is not marked ended.
                    if (item.getPanicCount() == 0 && 2 != item.getPanicStatus()) {//库存为0
                        ToastUtil.debug("库存为0");
                        if (holder.saleOutLabel != null) {
                            ToastUtil.debug("tv_sale_out_label show ");
                            holder.saleOutLabel.setVisibility(View.VISIBLE);//显示售空 标签
                        }
                    }
                    if (holder.panicAttend != null) {
                        holder.panicAttend.setBackgroundResource(R.drawable.btn_normal_panic);
                        holder.panicAttend.setText(R.string.bbc_panic_go_buy);
                        holder.panicAttend.setVisibility(View.VISIBLE);
                    }

                    // The same running test as in bindItemLayout, evaluated again at this moment.
                    if (2 != item.getPanicStatus() && System.currentTimeMillis() < item.getPanicEnd()) {   //活动正在进行
                        //隐藏购物车
                        holder.productSellCount.setVisibility(View.GONE);
                        if (holder.sellCartLayout != null) {
                            holder.sellCartLayout.setVisibility(View.GONE);
                        }
                        holder.productPrice.setText(String.format(context.getString(R.string.product_price), PriceUtils.formatPrice(item.getPanicPrice())));
                        PriceUtils.applyPriceStyle(holder.productPrice);
                        holder.timerLayout.setVisibility(View.VISIBLE);
                        holder.groupLayout.setVisibility(View.GONE);
                        holder.limitBuyText.setVisibility(View.VISIBLE);
                        // Sale not started yet: the label shows a start message and the timer
                        // counts to panicBegin.
                        if (System.currentTimeMillis() < item.getPanicBegin()) {
                            holder.limitBuyText.setText(R.string.pro_product_adapter_will_start);
                            // More than one day away shows a whole number of days instead of a
                            // clock. For example, 30 hours left gives 30/24 = 1.25, rounded up to
                            // 2. The day digits are found in the formatted text with indexOf and
                            // highlighted in the panic color.
                            if (item.getPanicBegin() - System.currentTimeMillis() > 24 * 60 * 60 * 1000L) {
                                int day = (int) Math.ceil((item.getPanicBegin() - System.currentTimeMillis()) / (24 * 60 * 60 * 1000.0));
                                String text = String.format(context.getString(R.string.pro_product_adapter_wait_start_by_day), day);
                                int index = text.indexOf(String.valueOf(day));
                                holder.timerLabel.setText(SpanUtil.highlight(context, text, R.color.panic_color, index, index + String.valueOf(day).length()));
                                holder.timerCountdown.setVisibility(View.GONE);
                            } else {
                                holder.timerLabel.setText(R.string.pro_product_adapter_wait_start);
                                holder.timerCountdown.setVisibility(View.VISIBLE);
                                // Starts the countdown with the milliseconds left until the sale
                                // begins.
                                holder.timerCountdown.start(item.getPanicBegin() - System.currentTimeMillis());
                                holder.timerCountdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                                    @Override
                                    public void onEnd(CountdownView cv) {
                                        // Status 1 is not 2 and the start time has passed, so the
                                        // rebind that notifyDataSetChanged triggers takes the
                                        // "sale running" branch and counts toward panicEnd.
                                        item.setPanicStatus(1);
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }

                            // The reminder state is kept in preferences under the key "b2c_" plus
                            // the product id, with the start time as the inner key, so a sale
                            // moved to a new start time reads as having no reminder set.
                            if (holder.panicAttend != null) {
                                holder.panicAttend.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                                if (PreferenceUtil.getBoolean(context, "b2c_" + item.getId(), String.valueOf(item.getPanicBegin()), false)) {
                                    holder.panicAttend.setText(R.string.notification_cancel);
                                } else {
                                    holder.panicAttend.setText(R.string.notification_set);
                                }
                                holder.panicAttend.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Needs both calendar permissions and casts the context to
                                        // AppCompatActivity, so this click works only inside such
                                        // an activity.
                                        new RxPermissions((AppCompatActivity) context).request(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                                                .subscribe(new Consumer<Boolean>() {
                                                    @Override
                                                    public void accept(Boolean aBoolean) throws Exception {
                                                        // A denied permission leaves the button and the
                                                        // stored state unchanged, with no message shown.
                                                        if (aBoolean) {
                                                            // The stored state is read again at click time, so a
                                                            // reminder toggled since the bind is handled
                                                            // correctly.
                                                            if (PreferenceUtil.getBoolean(context, "b2c_" + item.getId(), String.valueOf(item.getPanicBegin()), false)) {
                                                                CalendarUtil.deleteEvent(context, context.getString(R.string.ixdelin_app_name) + context.getString(R.string.panic_notification_content), item.getTitle(), item.getPanicBegin(), new CalendarUtil.CalendarCallback() {

                                                                    @Override
                                                                    public void onFailed(CalendarError errorType) {
                                                                        ToastUtil.showToast(context, R.string.notification_cancel_failed);
                                                                    }

                                                                    @Override
                                                                    public void onSuccess() {
                                                                        ToastUtil.showToast(context, R.string.notification_cancel_success);
                                                                        // The button text and the preference change only
                                                                        // after the calendar call succeeds, so a failed
                                                                        // delete leaves the reminder marked as set.
                                                                        holder.panicAttend.setText(R.string.notification_set);
                                                                        PreferenceUtil.putBoolean(context, "b2c_" + item.getId(), String.valueOf(item.getPanicBegin()), false);
                                                                    }
                                                                });
                                                            } else {
                                                                // The event runs from the sale start to 300000 ms
                                                                // (five minutes) later; the title joins the app name
                                                                // and the notification text, and the product title
                                                                // is the description.
                                                                CalendarUtil.addEvent(context, context.getString(R.string.ixdelin_app_name) + context.getString(R.string.panic_notification_content), item.getTitle(), item.getPanicBegin(), item.getPanicBegin() + 300000, 3, new CalendarUtil.CalendarCallback() {

                                                                    @Override
                                                                    public void onFailed(CalendarError errorType) {
                                                                        ToastUtil.showToast(context, R.string.notification_set_failed);
                                                                    }

                                                                    @Override
                                                                    public void onSuccess() {
                                                                        ToastUtil.showToast(context, R.string.panic_notification_content_toast);
                                                                        holder.panicAttend.setText(R.string.notification_cancel);
                                                                        PreferenceUtil.putBoolean(context, "b2c_" + item.getId(), String.valueOf(item.getPanicBegin()), true);
                                                                    }
                                                                });
                                                            }
                                                        }
                                                    }
                                                });

                                    }
                                });
                            }
                        } else {
                            // Sale running: the label shows "limited buy" and the timer counts
                            // toward panicEnd.
                            holder.limitBuyText.setText(R.string.pro_product_adapter_limit_buy);
                            // The same day rounding as the start case. For example, 49 hours left
                            // gives 49/24 ≈ 2.04, rounded up to 3 days.
                            if (item.getPanicEnd() - System.currentTimeMillis() > 24 * 60 * 60 * 1000L) {
                                int day = (int) Math.ceil((item.getPanicEnd() - System.currentTimeMillis()) / (24 * 60 * 60 * 1000.0));
                                String text = String.format(context.getString(R.string.pro_product_adapter_wait_end_by_day), day);
                                int index = text.indexOf(String.valueOf(day));
                                holder.timerLabel.setText(SpanUtil.highlight(context, text, R.color.panic_color, index, index + String.valueOf(day).length()));
                                holder.timerCountdown.setVisibility(View.GONE);
                            } else {
                                holder.timerLabel.setText(R.string.pro_product_adapter_wait_end);
                                holder.timerCountdown.setVisibility(View.VISIBLE);
                                holder.timerCountdown.start(item.getPanicEnd() - System.currentTimeMillis());
                                holder.timerCountdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                                    @Override
                                    public void onEnd(CountdownView cv) {
                                        // Status 2 marks the sale ended, so on the rebind
                                        // bindItemLayout sends this row to the custom layout.
                                        item.setPanicStatus(2);
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }

                            // With no stock left, the button gets a disabled background and
                            // no-stock text; its listener set earlier still opens the detail page.
                            if (item.getPanicCount() == 0 && holder.panicAttend != null) {
                                //无库存
                                holder.panicAttend.setBackgroundResource(R.drawable.btn_disable);
                                holder.panicAttend.setText(R.string.product_list_panic_btn_no_stock);
                            }

                            //抢购进度条
                            if (holder.panicProgressLayout != null) {
                                holder.panicProgressLayout.setVisibility(View.VISIBLE);

                                int progress;
                                if (item.getPanicCount() + item.getAlreadyPanicCount() == 0) {
                                    //当库存为0，已抢百分百
                                    holder.panicProgress.setMax(1);
                                    holder.panicProgress.setProgress(1);
                                    progress = 100;
                                } else {
                                    holder.panicProgress.setMax(item.getPanicCount() + item.getAlreadyPanicCount());
                                    holder.panicProgress.setProgress(item.getAlreadyPanicCount());
                                    progress = item.getAlreadyPanicCount() * 100 / (item.getPanicCount() + item.getAlreadyPanicCount());
                                }
                                //已抢总数大于0，最低显示1%
                                if (progress == 0 && item.getAlreadyPanicCount() > 0) {
                                    progress = 1;
                                }
                                holder.panicProgressText.setText(String.format(context.getString(R.string.panic_sell_already), progress));
                            }
                        }

                        // Returns so the regular price tail below does not replace the sale price
                        // and timer.
                        return;
                    }
                    break;
                case 1:
                case 2:
                    //库存为0
                    if (item.getStockControl() == 1 && item.getStock() == 0) {
                        if (holder.rootView.findViewById(R.id.tv_sale_out_label) != null) {
                            holder.rootView.findViewById(R.id.tv_sale_out_label).setVisibility(View.VISIBLE);
                        }
                    }
                    if (item.getServerTime() < item.getGroupEnd()) { //活动进行中
                        //隐藏购物车
                        holder.productSellCount.setVisibility(View.GONE);
                        if (holder.sellCartLayout != null) {
                            holder.sellCartLayout.setVisibility(View.GONE);
                        }
                        // The group price is cast to long because formatPrice is given a long
                        // here.
                        holder.productPrice.setText(String.format(context.getString(R.string.product_price), PriceUtils.formatPrice((long)item.getGroupPrice())));
                        PriceUtils.applyPriceStyle(holder.productPrice);
                        // The "limited buy" text belongs to flash sales only, so it is hidden for
                        // group buys.
                        holder.limitBuyText.setVisibility(View.GONE);

                        // Group already open: the timer is replaced by the group row with up to
                        // two member avatars and a join button.
                        if (item.getGroupBegin() < item.getServerTime()) { //正在拼团
                            holder.timerLayout.setVisibility(View.GONE);
                            holder.groupLayout.setVisibility(View.VISIBLE);
                            holder.groupMember1.setVisibility(View.GONE);
                            holder.groupMember2.setVisibility(View.GONE);

                            // A null member list leaves both avatars hidden; one member shows only
                            // the first avatar. Avatars are requested as 40×40 thumbnails and
                            // drawn as circles.
                            if (item.getGroupMems() != null) {
                                if (item.getGroupMems().size() > 0) {
                                    holder.groupMember1.setVisibility(View.VISIBLE);
                                    ImageLoader.with(context).load(ImageUrlUtils.getThumbnailUrl(context, item.getGroupMems().get(0).getIcon(), 40, 40))
                                            .dontAnimate(true).placeholder(R.mipmap.ic_user).circle(true).into(holder.groupMember1);
                                }
                                if (item.getGroupMems().size() > 1) {
                                    holder.groupMember2.setVisibility(View.VISIBLE);
                                    ImageLoader.with(context).load(ImageUrlUtils.getThumbnailUrl(context, item.getGroupMems().get(1).getIcon(), 40, 40))
                                            .dontAnimate(true).placeholder(R.mipmap.ic_user).circle(true).into(holder.groupMember2);
                                }
                            }

                            // The join button only opens the detail page; joining happens there.
                            holder.groupPurchaseGo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, ProductDetailActivity.class);
                                    intent.putExtra("id", item.getId());
                                    context.startActivity(intent);
                                }
                            });
                        } else {
                            // Group not open yet: the countdown to groupBegin is shown, measured
                            // from the item's serverTime.
                            holder.timerLayout.setVisibility(View.VISIBLE);
                            holder.groupLayout.setVisibility(View.GONE);

                            // More than one day shows days, rounded up. For example, 25 hours
                            // gives 25/24 ≈ 1.04, rounded up to 2 days, highlighted in the text
                            // highlight color.
                            if (item.getGroupBegin() - item.getServerTime() > 24 * 60 * 60 * 1000L) {
                                //大于一天
                                int day = (int) Math.ceil((item.getGroupBegin() - item.getServerTime()) / (24 * 60 * 60 * 1000.0));
                                String text = String.format(context.getString(R.string.pro_product_adapter_wait_start_group_by_day), day);
                                int index = text.indexOf(String.valueOf(day));
                                holder.timerLabel.setText(SpanUtil.highlight(context, text, R.color.text_color_high_light, index, index + String.valueOf(day).length()));
                                holder.timerCountdown.setVisibility(View.GONE);
                            } else {
                                //小于一天
                                holder.timerLabel.setText(R.string.pro_product_adapter_wait_group_start);
                                holder.timerCountdown.setVisibility(View.VISIBLE);
                                holder.timerCountdown.start(item.getGroupBegin() - item.getServerTime());
                                holder.timerCountdown.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                                    @Override
                                    public void onEnd(CountdownView cv) {
                                        //倒计时结束，手动将服务器时间推进1秒到拼团开始
                                        item.setServerTime(item.getGroupBegin() + 1000);
                                        // After serverTime moves past groupBegin, the rebind takes
                                        // the "group open" branch, as long as groupEnd is still
                                        // later than the new serverTime.
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }

                        }
                        // Returns so the regular price tail does not overwrite the group price and
                        // views.
                        return;
                    }
                    break;
            }
        } else {//不开启行为
            //库存为0
            if (item.getStockControl() == 1 && item.getStock() == 0) {
                if (holder.rootView.findViewById(R.id.tv_sale_out_label) != null) {
                    holder.rootView.findViewById(R.id.tv_sale_out_label).setVisibility(View.VISIBLE);
                }
            }
        }

        // The price shown is the member price for the current user, taken from the item's member
        // price map with the plain price as the fallback.
        long memberPrice = MemberPriceUtil.getMemberPrice(context, item.getMemberPriceMap(), item.getPrice());
        holder.productPrice.setText(String.format(context.getString(R.string.product_price), PriceUtils.formatPrice(memberPrice)));
        // Unlike the promotional branches, the style here is chosen from the item, and the text
        // size is then adjusted.
        PriceUtils.setProductPriceStyle(holder.productPrice, item);
        PriceUtils.adjustPriceText(holder.productPrice);
        PriceUtils.showEarning(holder.productEarning, item.getDistributionBenefits());

        // Timer, group row and limited-buy text are all cleared so a recycled row does not show
        // leftover promotion views.
        holder.timerLayout.setVisibility(View.GONE);
        holder.groupLayout.setVisibility(View.GONE);
        holder.limitBuyText.setVisibility(View.GONE);
        // The sales count shown is the base count plus the real count.
        holder.productSellCount.setText(String.format(context.getString(R.string.product_sell_count), PriceUtils.formatCount(item.getBaseSaleCount() + item.getSaleCount())));

        //购物车
        if (holder.fastCartImage != null) {
            if (showFastCart && showCartButton) {
                View.OnClickListener cartClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The level check runs before each cart request so users below the
                        // required level get the upgrade dialog instead.
                        if (checkLevelRestricted(item)) {
                            return;
                        }
                        //加入购物车
                        addToCart(item.getId(), null);
                    }
                };
                holder.fastCartImage.setOnClickListener(cartClickListener);
                holder.cartView.setOnClickListener(cartClickListener);
                holder.fastCartImage.setVisibility(View.VISIBLE);
                holder.cartView.setVisibility(View.VISIBLE);
            } else {
                holder.fastCartImage.setVisibility(View.GONE);
                holder.cartView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true, after showing an upgrade dialog, when member-level rules are on
     * (member_level_equity is 1), the product is limited to certain levels and the user's current
     * level is not among them. A null context, rules off or a product with no levels all return
     * false. A missing cached level is checked as id -1.
     */
    private boolean checkLevelRestricted(Product product) {
        if (context != null && context.getResources().getInteger(R.integer.member_level_equity) == 1) {
            if (product.hasLevels()) {
                int currentLevelId = -1;
                Object levelId = UserCache.getInstance().getValue(context, "level", "id");
                if (levelId instanceof Integer) {
                    currentLevelId = (int) levelId;
                }
                // A Level carrying only the current id is built because product.contain takes a
                // Level; its other fields stay unset.
                Level level = new Level();
                level.setId(currentLevelId);
                if (!product.contain(level)) {
                    // The dialog message lists the allowed levels using the product's own levels
                    // text.
                    String message = String.format(context.getResources().getString(R.string.product_level_limit_dialog_content), product.getLevelsText());
                    new AlertDialog.Builder(context).setTitle(R.string.mcommon_level_limit_dialog_title).setMessage(message)
                            .setPositiveButton(R.string.text_upper_level, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    // The upgrade button opens the level-purchase screen through
                                    // an implicit intent: the app_id string plus
                                    // "://module.account.levelbuy" as the data and
                                    // "ixdelin.action.goto" as the action. The cancel button only
                                    // closes the dialog.
                                    intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.levelbuy")));
                                    intent.setAction("ixdelin.action.goto");
                                    context.startActivity(intent);
                                    dialog.dismiss();
                                }
                            }).setNegativeButton(R.string.dialog_cancel, null).show();
                    return true;
                }
            }
        }
        return false;
    }

    //新版布局
    private void bindCustomLayout(final ProductViewHolder holder, final Product item, final boolean isFromSearch, int position) {
        // A presale counts as active only while its end time is still in the future. Its price
        // then replaces the member price, and that value also feeds the points deduction below.
        PreSell presell = item.getPresell();
        if (showWidePic) {
            // In wide mode the custom image is exactly half the screen width tall, and wide
            // thumbnails are requested with a height of 150.
            holder.productImageCustom.getLayoutParams().height = halfScreenWidth;
        }
        if (showWidePic && !TextUtils.isEmpty(item.getWidePic())) {
            ImageLoader.with(context).load(ImageUrlUtils.getThumbnailUrl(context, item.getWidePic(), imageWidth, 150)).placeholder(R.mipmap.def_item).dontAnimate(true).error(R.mipmap.def_item).into(holder.productImageCustom);
        } else {
            ImageLoader.with(context).load(ImageUrlUtils.getThumbnailUrl(context, item.getCoverIcon(), imageWidth, 0)).placeholder(R.mipmap.def_item).dontAnimate(true).error(R.mipmap.def_item).into(holder.productImageCustom);
        }
        // The sold-out mark is reset first because the holder may be recycled; it is shown again
        // further down when stock is 0.
        if (holder.rootView.findViewById(R.id.tv_sale_out_label_custom) != null) {
            ToastUtil.debug("reset tv_sale_out_label_custom status ");
            holder.rootView.findViewById(R.id.tv_sale_out_label_custom).setVisibility(View.GONE);
        }
        holder.productTitleCustom.setText(item.getTitle());

        // When the showProductTag flag is on, showTags still hides the container for a null or
        // empty tag list.
        if (!context.getResources().getBoolean(R.bool.showProductTag)) {
            holder.tagLayoutCustom.setVisibility(View.GONE);
        } else {
            showTags(holder.tagLayoutCustom, item.getTag());
        }

        long memberPrice = MemberPriceUtil.getMemberPrice(context, item.getMemberPriceMap(), item.getPrice());
        if (presell != null && presell.getPresellEndAt() > System.currentTimeMillis()) {
            memberPrice = presell.getPresellPrice();
            // The title is prefixed with the presale word in square brackets, which replaces the
            // plain title set above.
            holder.productTitleCustom.setText("[".concat(context.getString(R.string.pre_sell_title)).concat("]").concat(item.getTitle()));
        }
        holder.productPriceCustom.setText(String.format(context.getString(R.string.product_price), PriceUtils.formatPrice(memberPrice)));
        PriceUtils.setProductPriceStyle(holder.productPriceCustom, item);
        PriceUtils.adjustPriceText(holder.productPriceCustom);

        // All three views after the price are hidden first; the afterPrice switch then shows at
        // most one.
        holder.productEarningCustom.setVisibility(View.GONE);
        holder.productUnitCustom.setVisibility(View.GONE);
        holder.activeContainerCustom.setVisibility(View.GONE);

        // Items from the points shop skip the afterPrice item entirely.
        if (!item.isIntegralShopFlag()) {
            // afterPrice picks the item shown after the price: 1 shows activity labels, 2
            // earnings, 3 the unit and 4 the money saved. Any other value leaves all three hidden.
            int showAfterPriceType = context.getResources().getInteger(R.integer.afterPrice);
            switch (showAfterPriceType) {
                case 1://缺省
                    holder.activeContainerCustom.setVisibility(View.VISIBLE);
                    // Here activity labels depend only on the promotion being type 3, with no
                    // check of distribution profits or member level.
                    if (item.isPanicSwitch() && item.getPromotionType() == 3) {
                        showActivityLabels(holder.activeContainerCustom, item.getMarketingType());
                    } else {
                        //隐藏活动标签
                        showActivityLabels(holder.activeContainerCustom, 0);
                    }
                    break;
                case 2://收益
                    PriceUtils.showEarning(holder.productEarningCustom, item.getDistributionBenefits());
                    break;
                case 3://单位
                    // A unit is shown as " / " plus the unit text after the price, and hidden when
                    // empty.
                    if (TextUtils.isEmpty(item.getUnit())) {
                        holder.productUnitCustom.setVisibility(View.GONE);
                    } else {
                        holder.productUnitCustom.setVisibility(View.VISIBLE);
                        holder.productUnitCustom.setText(" / " + item.getUnit());
                    }
                    break;
                case 4://省钱
                    long saveMoney = item.getSavedMoney();
                    PriceUtils.showSavedMoney(holder.productEarningCustom, saveMoney);
                    break;
            }
        }

        // The original price is struck through by adding the paint flag to the existing flags, so
        // other paint settings are kept.
        if (context.getResources().getBoolean(R.bool.showOriginPrice)) {
            holder.productOriginalPriceCustom.setVisibility(View.VISIBLE);
            holder.productOriginalPriceCustom.setText(String.format(context.getString(R.string.product_price), PriceUtils.formatPrice(item.getOriginalPrice())));
            holder.productOriginalPriceCustom.setPaintFlags(holder.productOriginalPriceCustom.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            PriceUtils.setOriginalPriceStyle(holder.productOriginalPriceCustom);
        } else {
            holder.productOriginalPriceCustom.setVisibility(View.GONE);
        }

        // The deduction line is hidden for an active type 2 presale. Otherwise it shows when the
        // flag is on, exchange is allowed and the scale is positive. The amount is memberPrice ×
        // scale / 100 in integer math; for example, 10000 at scale 15 gives 1500 in the same units
        // formatPrice receives.
        if (item.getPresell() != null && item.getPresell().getPresellEndAt() > System.currentTimeMillis() && item.getPresell().getPresellType() == 2) {
            holder.productPrivilegeCustom.setVisibility(View.GONE);
        } else if (context.getResources().getBoolean(R.bool.showPointDeduction) && item.isIntegralExchangePermit() && item.getIntegralExchangeScale() > 0) {
            holder.productPrivilegeCustom.setVisibility(View.VISIBLE);
            holder.productPrivilegeCustom.setText(String.format(context.getString(R.string.product_item_custom_deduction), PriceUtils.formatPrice(memberPrice * item.getIntegralExchangeScale() / 100)));
            PriceUtils.formatDeductionView(holder.productPrivilegeCustom);
        } else {
            holder.productPrivilegeCustom.setVisibility(View.GONE);
        }

        // Comment style 1 shows the comment count and the good rate as a whole percent, cut down
        // rather than rounded. For example, a scale of 0.987 gives 98.7, which becomes "98%".
        int showCommentStyle = context.getResources().getInteger(R.integer.showCommentStyle);
        if (showCommentStyle == 1) {
            holder.productCommentCustom.setVisibility(View.VISIBLE);
            int good = (int) (item.getGoodScale() * (float) 100);
            holder.productCommentCustom.setText(String.format(context.getString(R.string.product_item_custom_comment), item.getCommentNum(), good + "%"));
        } else {
            holder.productCommentCustom.setVisibility(View.GONE);
        }

        if (context.getResources().getBoolean(R.bool.hideProductSales)) {
            holder.productSellCountCustom.setVisibility(View.GONE);
        } else {
            holder.productSellCountCustom.setVisibility(View.VISIBLE);
            holder.productSellCountCustom.setText(String.format(context.getString(R.string.product_sell_count), PriceUtils.formatCount(item.getBaseSaleCount() + item.getSaleCount())));
        }

        // In this layout a row tap goes to search or the detail page without the level check; the
        // check runs only on the cart actions below.
        View.OnClickListener productClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFromSearch && context instanceof SearchActivity) {
                    ((SearchActivity) context).onProductSelected(item);
                } else {
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("id", item.getId());
                    context.startActivity(intent);
                }
            }
        };
        holder.rootView.setOnClickListener(productClickListener);


        holder.productLabelCustom.setVisibility(View.VISIBLE);
        // The same subscript mapping as the old layout: codes 1 to 5 set the text and color, and
        // anything else hides the label.
        switch (item.getSubscript()) {
            case 1:
                //热卖
                holder.productLabelCustom.setText(R.string.product_subscript_hot);
                holder.productLabelCustom.setBackgroundColor(context.getResources().getColor(R.color.hot_sale));
                break;
            case 2:
                //抢购
                holder.productLabelCustom.setText(R.string.product_subscript_panic);
                holder.productLabelCustom.setBackgroundColor(context.getResources().getColor(R.color.scare_buying));
                break;
            case 3:
                //推荐
                holder.productLabelCustom.setText(R.string.product_subscript_recommend);
                holder.productLabelCustom.setBackgroundColor(context.getResources().getColor(R.color.recommend));
                break;
            case 4:
                //特惠
                holder.productLabelCustom.setText(R.string.product_subscript_special);
                holder.productLabelCustom.setBackgroundColor(context.getResources().getColor(R.color.special_offer));
                break;
            case 5:
                //备货
                holder.productLabelCustom.setText(R.string.product_prepare_stock);
                holder.productLabelCustom.setBackgroundColor(context.getResources().getColor(R.color.prepare_stock));
                break;
            default:
                holder.productLabelCustom.setVisibility(View.GONE);
                break;
        }

        if (item.getStockControl() == 1 && item.getStock() == 0) {
            if (holder.rootView.findViewById(R.id.tv_sale_out_label_custom) != null) {
                holder.rootView.findViewById(R.id.tv_sale_out_label_custom).setVisibility(View.VISIBLE);
            }
        }

        //分销赚
        if (context.getResources().getInteger(R.integer.show_distribution_profits) == 1
                && context.getResources().getBoolean(R.bool.showShareProfitsButton)
                && item.getDistributionBenefits() >= 1) {
            holder.shareEarnButton.setVisibility(View.VISIBLE);
            holder.fastCartImageCustom.setVisibility(View.GONE);
            holder.productCountLayout.setVisibility(View.GONE);
            holder.shareEarnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = item.getTitle();
                    // The mini-program path starts in the old form and is replaced by a
                    // parameter-based path when mini_program_share_is_new is set; the parameters
                    // are the product id plus the user id when present.
                    String weChatMiniPath = ShareUtil.getMiniProgramPath(context, "/pages/b2c/product/detail/index", "product/" + item.getId());
                    if (context.getResources().getBoolean(R.bool.mini_program_share_is_new)) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("productId", item.getId());
                        if (!TextUtils.isEmpty(introducerId)) {
                            params.put("introducerId", introducerId);
                        }
                        weChatMiniPath = ShareUtil.getMiniProgramPathByParams(context, "product_bc_detail_index", params);
                    }
                    // The web link is the share host plus "/product/" plus the id, with "?uid="
                    // and the user id added when that id is not empty.
                    String url = ShareUtil.getShareHost(context) + "/product/" + item.getId();
                    if (!TextUtils.isEmpty(introducerId)) {
                        url = url + "?uid=" + introducerId;
                    }
                    // The cover icon is passed only when it is not empty, and null otherwise. The
                    // same product id is also given as the circle share id.
                    ShareUtil.share(context, new ShareContent.Builder()
                            .title(title)
                            .desc(item.getDescription())
                            .earning(item.getDistributionBenefits())
                            .picUrl(TextUtils.isEmpty(item.getCoverIcon()) ? null : item.getCoverIcon())
                            .shareUrl(url)
                            .circleShare(true)
                            .circleShareType(4)
                            .circleShareId(item.getId())
                            .copyToShare(true)
                            .miniProgramPath(weChatMiniPath)
                            .build());
                }
            });
        } else {
            holder.shareEarnButton.setVisibility(View.GONE);
            if (showFastCart && showCartButton) {
                // A color matrix with saturation 0 draws the cart control in gray to show that
                // cart actions are turned off.
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);
                ColorMatrixColorFilter mGrayColorFilter = new ColorMatrixColorFilter(matrix);
                long nowTimeMills = System.currentTimeMillis();
                // quickCartStyle 0 uses a single cart icon; any other value uses the minus, count
                // and plus stepper.
                if (context.getResources().getInteger(R.integer.quickCartStyle) == 0) {
                    holder.productCountLayout.setVisibility(View.GONE);
                    if (holder.fastCartImageCustom != null) {
                        View.OnClickListener cartClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (checkLevelRestricted(item)) {
                                    return;
                                }
                                //加入购物车
                                addToCart(item.getId(), null);
                            }
                        };
                        // Cart actions are off while a presale has not started yet, or while a
                        // type 2 presale is still running. The listener is removed and the icon
                        // turned gray, but its visibility stays as it was.
                        if (presell != null && (presell.getPresellStartAt() > nowTimeMills || (presell.getPresellType() == 2 && presell.getPresellEndAt() > nowTimeMills))) {
                            holder.fastCartImageCustom.setOnClickListener(null);
                            holder.fastCartImageCustom.setColorFilter(mGrayColorFilter);
                        } else {
                            holder.fastCartImageCustom.clearColorFilter();

                            if (holder.fastCartImageCustom != null) {
                                // Products of type 2 never get the quick-cart icon. showFastCart
                                // is already true on this path, so only the product type decides.
                                if (item.getProductType() != 2 && showFastCart) {
                                    holder.fastCartImageCustom.setOnClickListener(cartClickListener);
                                    holder.fastCartImageCustom.setVisibility(View.VISIBLE);
                                } else {
                                    holder.fastCartImageCustom.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                } else {
                    // In stepper mode the quick-cart icon is hidden without a null check, so a
                    // layout using this style must include that icon.
                    holder.fastCartImageCustom.setVisibility(View.GONE);
                    holder.productCountLayout.setVisibility(View.VISIBLE);
                    if (presell != null && (presell.getPresellStartAt() > nowTimeMills || (presell.getPresellType() == 2 && presell.getPresellEndAt() > nowTimeMills))) {
                        holder.productCountMinus.setVisibility(View.GONE);
                        holder.productCountNumber.setVisibility(View.GONE);
                        holder.productCountAdd.setOnClickListener(null);
                        holder.productCountAdd.setColorFilter(mGrayColorFilter);
                    } else {
                        holder.productCountAdd.clearColorFilter();
                        // The cart count is looked up by the product id parsed as an Integer, so
                        // ids must be decimal number strings or Integer.valueOf throws. The minus
                        // button and count show only when the count is above 0.
                        int num = cartManager.countCartQuantity(Integer.valueOf(item.getId()));
                        if (num > 0) {
                            holder.productCountMinus.setVisibility(View.VISIBLE);
                            holder.productCountNumber.setVisibility(View.VISIBLE);
                            holder.productCountNumber.setText(String.valueOf(num));
                        } else {
                            holder.productCountMinus.setVisibility(View.GONE);
                            holder.productCountNumber.setVisibility(View.GONE);
                        }
                        // The row position at bind time is stored on the button, and the callback
                        // reads it back to refresh only that row.
                        holder.productCountAdd.setTag(position);
                        holder.productCountAdd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                if (checkLevelRestricted(item)) {
                                    return;
                                }
                                //增加购物车
                                addToCart(item.getId(), new ProductCartHelper.PurchaseListener() {
                                    @Override
                                    public void onPurchased() {
                                        // After the helper reports the purchase, only this row is
                                        // rebound, which reads the new cart count.
                                        adapter.notifyItemChanged((int) view.getTag());
                                    }
                                });
                            }
                        });
                        // The minus button goes through addToCartAndRefresh, which passes the
                        // fetched product to ProductCartHelper.addProductToCart; that helper
                        // decides how the quantity changes, and then only this row is refreshed.
                        holder.productCountMinus.setTag(position);
                        holder.productCountMinus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                //减少购物车
                                addToCartAndRefresh(item.getId(), new ProductCartHelper.CartChangeListener() {
                                    @Override
                                    public void onComplete() {
                                        adapter.notifyItemChanged((int) view.getTag());
                                    }
                                });
                            }
                        });
                    }
                }
            } else {
                holder.fastCartImageCustom.setVisibility(View.GONE);
                holder.productCountLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Blocks repeat add requests. It is set before the product fetch and cleared one second after
     * success, or at once on failure. There is one flag for the whole helper, so a tap on any row
     * blocks adds on every row for that time.
     */
    private boolean cartAddPending = false;

    //加入购物车，1秒内不重复请求
    private void addToCart(final String productId, final ProductCartHelper.PurchaseListener listener) {
        if (cartAddPending) {
            return;
        }
        cartAddPending = true;
        ProductApi.getInstance().getProduct(productId, new ApiCallbacks.ApiCallback<Product>() {
            @Override
            public void onSuccess(Product product) {
                ProductCartHelper productCartHelper = new ProductCartHelper(context);
                if (listener == null) {
                    productCartHelper.bindProduct(product);
                } else {
                    productCartHelper.bindProductWithCallback(product, listener);
                }
                // The Handler takes the Looper of the thread that runs onSuccess, so this callback
                // must arrive on a thread with a Looper, such as the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cartAddPending = false;
                    }
                }, 1000);

            }

            @Override
            public void onFail(Throwable error) {
                cartAddPending = false;
            }
        });
    }

    /**
     * A separate flag for the minus path, so add and minus taps do not block each other; it
     * follows the same one-second rule.
     */
    private boolean cartAddCallbackPending = false;

    /**
     * With a null listener, the product is still fetched and the flag still cleared, but nothing
     * is passed to the cart helper.
     */
    private void addToCartAndRefresh(final String productId, final ProductCartHelper.CartChangeListener listener) {
        if (cartAddCallbackPending) {
            return;
        }
        cartAddCallbackPending = true;
        ProductApi.getInstance().getProduct(productId, new ApiCallbacks.ApiCallback<Product>() {
            @Override
            public void onSuccess(Product product) {
                ProductCartHelper productCartHelper = new ProductCartHelper(context);
                if (listener != null) {
                    productCartHelper.addProductToCart(product, listener);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cartAddCallbackPending = false;
                    }
                }, 1000);
            }

            @Override
            public void onFail(Throwable error) {
                cartAddCallbackPending = false;
            }
        });
    }

    /**
     * Binds the top or left product of a two-product row into the shared first-half views. It sets
     * image, title and click, then the same promotion checks as the other binds: a running flash
     * sale or group buy sets its own price and returns; otherwise the member price is shown.
     */
    public void bindTopHalf(final ProductViewHolder holder, final Product item) {
        if (showWidePic && !TextUtils.isEmpty(item.getWidePic())) {
            ImageLoader.with(context).load(ImageUrlUtils.getThumbnailUrl(context, item.getWidePic(), imageWidth, 150)).placeholder(R.mipmap.def_item).dontAnimate(true).error(R.mipmap.def_item).into(holder.productImage);
        } else {
            ImageLoader.with(context).load(ImageUrlUtils.getThumbnailUrl(context, item.getCoverIcon(), imageWidth, 0)).placeholder(R.mipmap.def_item).dontAnimate(true).error(R.mipmap.def_item).into(holder.productImage);
        }
        //隐藏售空标签
        if (holder.rootView.findViewById(R.id.tv_sale_out_label) != null) {
            holder.rootView.findViewById(R.id.tv_sale_out_label).setVisibility(View.GONE);
        }

        // Layout style 2 needs side padding on the title and price; other styles keep the padding
        // the views already have.
        if (ThemeUtils.getLayoutStyle() == 2) {
            holder.productTitle.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            holder.productPrice.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        }

        holder.productTitle.setText(item.getTitle());
        // The half-cell tap opens the detail page directly, with no level check and no search
        // hand-off.
        holder.productTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("id", item.getId());
                context.startActivity(intent);
            }
        });

        if (item.isPanicSwitch()) {
            switch (item.getPromotionType()) {
                case 0:
                    //库存为0
                    if (item.getPanicCount() == 0) {
                        ToastUtil.debug("库存为0");
                        if (holder.rootView.findViewById(R.id.tv_sale_out_label) != null) {
                            ToastUtil.debug("tv_sale_out_label show ");
                            holder.rootView.findViewById(R.id.tv_sale_out_label).setVisibility(View.VISIBLE);
                        }
                    }

                    if (2 != item.getPanicStatus() && System.currentTimeMillis() < item.getPanicEnd()) {
                        holder.productPrice.setText(String.format(context.getString(R.string.product_price), PriceUtils.formatPrice(item.getPanicPrice())));
                        PriceUtils.applyPriceStyle(holder.productPrice);
                        return;
                    }
                    break;
                case 1:
                case 2:
                    if (item.getStockControl() == 1 && item.getStock() == 0) {
                        ToastUtil.debug("item.getStockControl() == 1 && item.getStock() == 0 ");
                        if (holder.rootView.findViewById(R.id.tv_sale_out_label) != null) {
                            holder.rootView.findViewById(R.id.tv_sale_out_label).setVisibility(View.VISIBLE);
                        }
                    }

                    if (item.getServerTime() < item.getGroupEnd()) {
                        holder.productPrice.setText(String.format(context.getString(R.string.product_price), PriceUtils.formatPrice((long)item.getGroupPrice())));
                        PriceUtils.applyPriceStyle(holder.productPrice);
                        return;
                    }
                    break;
            }
        } else {
            if (item.getStockControl() == 1 && item.getStock() == 0) {
                ToastUtil.debug("item.getStockControl() == 1 && item.getStock() == 0 ");
                if (holder.rootView.findViewById(R.id.tv_sale_out_label) != null) {
                    holder.rootView.findViewById(R.id.tv_sale_out_label).setVisibility(View.VISIBLE);
                }
            }
        }

        long memberPrice = MemberPriceUtil.getMemberPrice(context, item.getMemberPriceMap(), item.getPrice());
        holder.productPrice.setText(String.format(context.getString(R.string.product_price), PriceUtils.formatPrice(memberPrice)));
        PriceUtils.applyPriceStyle(holder.productPrice);
        PriceUtils.adjustPriceText(holder.productPrice);
    }

    /**
     * Binds the second product of a two-product row into the "2" views. A null item hides the
     * whole bottom half, which fits a last row holding a single product.
     */
    public void bindBottomHalf(final ProductViewHolder holder, final Product item) {
        if (item == null) {
            holder.productBottom.setVisibility(View.GONE);
            return;
        }
        holder.productBottom.setVisibility(View.VISIBLE);
        //隐藏售空标签
        if (holder.saleOutLabel2 != null) {
            holder.saleOutLabel2.setVisibility(View.GONE);
        }

        if (showWidePic && !TextUtils.isEmpty(item.getWidePic())) {
            ImageLoader.with(context).load(ImageUrlUtils.getThumbnailUrl(context, item.getWidePic(), imageWidth, 150)).placeholder(R.mipmap.def_item).dontAnimate(true).error(R.mipmap.def_item).into(holder.productImage2);
        } else {
            ImageLoader.with(context).load(ImageUrlUtils.getThumbnailUrl(context, item.getCoverIcon(), imageWidth, 0)).placeholder(R.mipmap.def_item).dontAnimate(true).error(R.mipmap.def_item).into(holder.productImage2);
        }

        if (ThemeUtils.getLayoutStyle() == 2) {
            holder.productTitle2.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            holder.productPrice2.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        }

        holder.productTitle2.setText(item.getTitle());
        holder.productBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("id", item.getId());
                context.startActivity(intent);
            }
        });

        if (item.isPanicSwitch()) {
            switch (item.getPromotionType()) {
                case 0:
                    if (item.getPanicCount() == 0) {
                        ToastUtil.debug("库存为0");
                        if (holder.saleOutLabel2 != null) {
                            ToastUtil.debug("tv_sale_out_label show ");
                            holder.saleOutLabel2.setVisibility(View.VISIBLE);
                        }
                    }

                    if (2 != item.getPanicStatus() && System.currentTimeMillis() < item.getPanicEnd()) {
                        holder.productPrice2.setText(String.format(context.getString(R.string.product_price), PriceUtils.formatPrice(item.getPanicPrice())));
                        PriceUtils.applyPriceStyle(holder.productPrice2);
                        return;
                    }
                    break;
                case 1:
                case 2:
                    // Here the sold-out view is found by its id tv_sale_out_label2, the same view
                    // the holder already keeps as saleOutLabel2.
                    if (item.getStockControl() == 1 && item.getStock() == 0) {
                        ToastUtil.debug("item.getStockControl() == 1 && item.getStock() == 0 ");
                        if (holder.rootView.findViewById(R.id.tv_sale_out_label2) != null) {
                            holder.rootView.findViewById(R.id.tv_sale_out_label2).setVisibility(View.VISIBLE);
                        }
                    }
                    if (item.getServerTime() < item.getGroupEnd()) {
                        holder.productPrice2.setText(String.format(context.getString(R.string.product_price), PriceUtils.formatPrice((long)item.getGroupPrice())));
                        PriceUtils.applyPriceStyle(holder.productPrice2);
                        return;
                    }
                    break;
            }
        } else {
            if (item.getStockControl() == 1 && item.getStock() == 0) {
                ToastUtil.debug("item.getStockControl() == 1 && item.getStock() == 0 ");
                if (holder.rootView.findViewById(R.id.tv_sale_out_label2) != null) {
                    holder.rootView.findViewById(R.id.tv_sale_out_label2).setVisibility(View.VISIBLE);
                }
            }
        }

        long memberPrice = MemberPriceUtil.getMemberPrice(context, item.getMemberPriceMap(), item.getPrice());
        holder.productPrice2.setText(String.format(context.getString(R.string.product_price), PriceUtils.formatPrice(memberPrice)));
        PriceUtils.applyPriceStyle(holder.productPrice2);
        PriceUtils.adjustPriceText(holder.productPrice2);
    }

    //按营销类型的二进制位显示满减、折扣、优惠券、赠品标签
    private void showActivityLabels(LinearLayout activityContainer, int marketType) {
        activityContainer.removeAllViews();

        if (marketType == 0) return;

        // For values above 15 the string is longer than four digits and only its first four digits
        // are read. For example, 16 is "10000", so only the full-reduction label shows.
        String binaryString = Integer.toBinaryString(marketType);
        int length = binaryString.length();
        if (length < 4) {
            int diff = 4 - length;
            for (int i = 0; i < diff; i++) {
                binaryString = "0" + binaryString;
            }
        }
        activityContainer.removeAllViews();
        ArrayList<String> list = new ArrayList<>();
        String result;

        result = binaryString.substring(0, 1);
        if (result.equals("1")) {
            result = context.getString(R.string.active_item_label_full_reduction);
            list.add(result);
        }

        result = binaryString.substring(1, 2);
        if (result.equals("1")) {
            result = context.getString(R.string.active_item_label_discount);
            list.add(result);
        }

        result = binaryString.substring(2, 3);
        if (result.equals("1")) {
            result = context.getString(R.string.active_label_voucher);
            list.add(result);
        }

        result = binaryString.substring(3, 4);
        if (result.equals("1")) {
            result = context.getString(R.string.active_label_gift);
            list.add(result);
        }

        // Each label is inflated into the container without being attached, then added in bit
        // order. The voucher label is found by comparing the text with the voucher string and gets
        // its own background; all others share the reduction background.
        for (String s : list) {
            TextView tvActivity = (TextView) LayoutInflater.from(context).inflate(R.layout.mcommon_view_active, activityContainer, false);
            tvActivity.setText(s);
            if (s.equals(context.getString(R.string.active_label_voucher))) {//优惠券
                tvActivity.setBackgroundResource(R.drawable.ic_goods_list_vouchers);
            } else {
                tvActivity.setBackgroundResource(R.drawable.ic_goods_list_reduction);
            }
            activityContainer.addView(tvActivity);
        }
    }

    //显示标签
    private void showTags(LinearLayout tagContainer, List<String> tagList) {
        tagContainer.removeAllViews();
        if (null == tagList || tagList.isEmpty()) {
            tagContainer.setVisibility(View.GONE);
        } else {
            tagContainer.setVisibility(View.VISIBLE);
            for (String item : tagList) {
                TextView tvTag = (TextView) LayoutInflater.from(context).inflate(R.layout.mcommon_view_tag, tagContainer, false);
                tvTag.setText(item);
                tvTag.setTextColor(context.getResources().getColor(R.color.r_color_minor));
                tagContainer.addView(tvTag);
            }
        }
    }

    /**
     * Binds the compact row: the cover image always (no wide picture), title and a detail click on
     * the top area, then the same price rules as bindTopHalf, so a running sale or group price
     * returns early and the member price is shown otherwise.
     */
    public void bindCompactItem(final ProductViewHolder holder, final Product item) {
        ImageLoader.with(context).load(ImageUrlUtils.getThumbnailUrl(context, item.getCoverIcon(), imageWidth, 0)).placeholder(R.mipmap.def_item).dontAnimate(true).error(R.mipmap.def_item).into(holder.productImage);
        //隐藏售空标签
        if (holder.saleOutLabel != null) {
            holder.saleOutLabel.setVisibility(View.GONE);
        }

        holder.productTitle.setText(item.getTitle());
        holder.productTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("id", item.getId());
                context.startActivity(intent);
            }
        });

        if (item.isPanicSwitch()) {
            switch (item.getPromotionType()) {
                case 0:
                    //库存为0
                    if (item.getPanicCount() == 0) {
                        ToastUtil.debug("库存为0");
                        if (holder.saleOutLabel != null) {
                            ToastUtil.debug("tv_sale_out_label show ");
                            holder.saleOutLabel.setVisibility(View.VISIBLE);//显示售空 标签
                        }
                    }
                    if (2 != item.getPanicStatus() && System.currentTimeMillis() < item.getPanicEnd()) {
                        holder.productPrice.setText(String.format(context.getString(R.string.product_price), PriceUtils.formatPrice(item.getPanicPrice())));
                        PriceUtils.applyPriceStyle(holder.productPrice);
                        return;
                    }
                    break;
                case 1:
                case 2:
                    //库存为0
                    if (item.getStockControl() == 1 && item.getStock() == 0) {
                        //库存标签显示
                        if (holder.rootView.findViewById(R.id.tv_sale_out_label) != null) {
                            holder.rootView.findViewById(R.id.tv_sale_out_label).setVisibility(View.VISIBLE);
                        }
                    }

                    if (item.getServerTime() < item.getGroupEnd()) {
                        holder.productPrice.setText(String.format(context.getString(R.string.product_price), PriceUtils.formatPrice((long)item.getGroupPrice())));
                        PriceUtils.applyPriceStyle(holder.productPrice);
                        return;
                    }
                    break;
            }
        } else {//不开启行为
            //库存为0
            if (item.getStockControl() == 1 && item.getStock() == 0) {
                //库存标签显示
                if (holder.rootView.findViewById(R.id.tv_sale_out_label) != null) {
                    holder.rootView.findViewById(R.id.tv_sale_out_label).setVisibility(View.VISIBLE);
                }
            }
        }

        long memberPrice = MemberPriceUtil.getMemberPrice(context, item.getMemberPriceMap(), item.getPrice());
        holder.productPrice.setText(String.format(context.getString(R.string.product_price), PriceUtils.formatPrice(memberPrice)));
        PriceUtils.applyPriceStyle(holder.productPrice);
        PriceUtils.adjustPriceText(holder.productPrice);
    }

    /**
     * The current user id, set in the constructor and used only to tag share links; an empty value
     * leaves the links without it.
     */
    private String introducerId;

    /**
     * One holder type serves every layout variant: old, custom, two-product and compact. It looks
     * up every view id in the item view, so any id missing from the inflated layout leaves its
     * field null. Binds null-check only some of these fields, so each layout must contain the
     * views its bind method uses without a check.
     */
    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        View layoutOld;
        View layoutCustom;
        ImageView productImage;
        TextView productLabel;
        TextView productTitle;
        TextView productPrice;
        TextView productEarning;
        TextView productSellCount;
        View cartView;

        RelativeLayout sellCartLayout;
        ImageView fastCartImage;
        TextView limitBuyText;
        LinearLayout timerLayout;
        LinearLayout activeContainer;
        TextView timerLabel;
        CountdownView timerCountdown;
        View groupLayout;
        ImageView groupMember1, groupMember2;
        TextView groupPurchaseGo;
        TextView panicAttend;
        TextView saleOutLabel;


        ImageView productImage2;
        TextView productTitle2;
        TextView productPrice2;
        TextView saleOutLabel2;

        View productTop, productBottom;

        //新布局
        ImageView productImageCustom;
        TextView productTitleCustom;
        LinearLayout tagLayoutCustom;
        TextView productPriceCustom;
        TextView productEarningCustom;
        TextView productUnitCustom;
        LinearLayout activeContainerCustom;
        TextView productOriginalPriceCustom;
        TextView productPrivilegeCustom;
        TextView productCommentCustom;
        TextView productSellCountCustom;
        ImageView fastCartImageCustom;
        TextView productLabelCustom;
        View clickLayout;
        TextView shareEarnButton;
        View productCountLayout;
        TextView productCountNumber;
        ImageButton productCountMinus;
        ImageButton productCountAdd;

        ProgressBar panicProgress;
        TextView panicProgressText;
        View panicProgressLayout;

        /**
         * Looks up every view once per holder so binds do not search the view tree again. The
         * sold-out views are the exceptions: some bind code still finds them by id.
         */
        public ProductViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            layoutOld = itemView.findViewById(R.id.layout_old);
            layoutCustom = itemView.findViewById(R.id.layout_custom);

            productImage = (ImageView) itemView.findViewById(R.id.product_image);
            productLabel = (TextView) itemView.findViewById(R.id.product_label);
            productTitle = (TextView) itemView.findViewById(R.id.product_title);
            productPrice = (TextView) itemView.findViewById(R.id.product_price);
            productEarning = (TextView) itemView.findViewById(R.id.product_earning);
            productSellCount = (TextView) itemView.findViewById(R.id.product_sell_count);
            sellCartLayout = (RelativeLayout) itemView.findViewById(R.id.rl_sell_cart);
            fastCartImage = (ImageView) itemView.findViewById(R.id.iv_fast_cart);
            cartView = itemView.findViewById(R.id.view_cart);
            limitBuyText = (TextView) itemView.findViewById(R.id.limit_buy);
            timerLayout = (LinearLayout) itemView.findViewById(R.id.timer_layout);
            activeContainer = (LinearLayout) itemView.findViewById(R.id.active_container);
            //库存为0时显示库存售空标签
            saleOutLabel = (TextView) itemView.findViewById(R.id.tv_sale_out_label);
            timerLabel = (TextView) itemView.findViewById(R.id.timer_label);
            timerCountdown = (CountdownView) itemView.findViewById(R.id.timer_countdown);
            groupLayout = itemView.findViewById(R.id.group_layout);
            groupMember1 = (ImageView) itemView.findViewById(R.id.group_member1);
            groupMember2 = (ImageView) itemView.findViewById(R.id.group_member2);
            groupPurchaseGo = (TextView) itemView.findViewById(R.id.group_purchase_go);
            panicAttend = (TextView) itemView.findViewById(R.id.panic_attend);

            productImage2 = (ImageView) itemView.findViewById(R.id.product_image2);
            productTitle2 = (TextView) itemView.findViewById(R.id.product_title2);
            productPrice2 = (TextView) itemView.findViewById(R.id.product_price2);
            //双列布局--当库存为0时显示库存售空标签
            saleOutLabel2 = (TextView) itemView.findViewById(R.id.tv_sale_out_label2);

            productTop = itemView.findViewById(R.id.product_top);
            productBottom = itemView.findViewById(R.id.product_bottom);

            //新布局
            productImageCustom = (ImageView) itemView.findViewById(R.id.product_image_custom);
            productTitleCustom = (TextView) itemView.findViewById(R.id.product_title_custom);
            tagLayoutCustom = (LinearLayout) itemView.findViewById(R.id.tag_layout_custom);
            productPriceCustom = (TextView) itemView.findViewById(R.id.product_price_custom);
            productEarningCustom = (TextView) itemView.findViewById(R.id.product_earning_custom);
            productUnitCustom = (TextView) itemView.findViewById(R.id.product_unit_custom);
            activeContainerCustom = (LinearLayout) itemView.findViewById(R.id.active_container_custom);
            productOriginalPriceCustom = (TextView) itemView.findViewById(R.id.product_original_price_custom);
            productPrivilegeCustom = (TextView) itemView.findViewById(R.id.product_privilege_custom);
            productCommentCustom = (TextView) itemView.findViewById(R.id.product_comment_custom);
            productSellCountCustom = (TextView) itemView.findViewById(R.id.product_sell_count_custom);
            fastCartImageCustom = (ImageView) itemView.findViewById(R.id.iv_fast_cart_custom);
            productLabelCustom = (TextView) itemView.findViewById(R.id.product_label_custom);
            clickLayout = itemView.findViewById(R.id.click_layout);
            shareEarnButton = (TextView) itemView.findViewById(R.id.share_earn_btn);
            productCountLayout = itemView.findViewById(R.id.product_count_layout);
            productCountNumber = (TextView) itemView.findViewById(R.id.product_count_number);
            productCountMinus = (ImageButton) itemView.findViewById(R.id.product_count_minus);
            productCountAdd = (ImageButton) itemView.findViewById(R.id.product_count_add);
            panicProgressLayout = itemView.findViewById(R.id.panic_progress_layout);
            panicProgress = (ProgressBar) itemView.findViewById(R.id.panic_progress);
            panicProgressText = (TextView) itemView.findViewById(R.id.panic_progress_text);
        }
    }
}
