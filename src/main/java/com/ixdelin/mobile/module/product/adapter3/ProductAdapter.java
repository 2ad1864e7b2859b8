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

public class ProductAdapter {

    private Context context;
    private int horizontalPadding;
    private int halfScreenWidth;
    private RecyclerView.Adapter adapter;
    private int imageWidth;
    private boolean showFastCart = false;
    private boolean showCartButton = false;
    private boolean showWidePic = false;
    private ProductCartHelper cartManager;
    private int memberLevelId = -1;

    public void setShowCartButton(boolean showCartButton) {
        this.showCartButton = showCartButton;
    }

    public ProductAdapter(Context context, RecyclerView.Adapter adapter, boolean showCartButton) {
        this(context, adapter);
        this.showCartButton = showCartButton;
    }

    public ProductAdapter(Context context, RecyclerView.Adapter adapter) {
        this.context = context;
        this.horizontalPadding = PriceUtils.dpToPx(context, 4);
        this.halfScreenWidth = PriceUtils.getScreenWidth(context) / 2;
        this.adapter = adapter;
        this.showFastCart = context.getResources().getInteger(R.integer.show_fast_cart) == 1;
        cartManager = new ProductCartHelper(context);
        Object levelId = UserCache.getInstance().getValue(context, "level", "id");
        if (levelId instanceof Integer) {
            memberLevelId = (int) levelId;
        }
        introducerId = UserCache.getInstance().getUserId(context);
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setShowWidePic(boolean showWidePic) {
        this.showWidePic = showWidePic;
    }

    public void bindItem(final ProductViewHolder holder, final Product item, final int position) {
        bindItemLayout(holder, item, false, position);
    }

    public void bindItemLayout(final ProductViewHolder holder, final Product item, final boolean isFromSearch, int position) {
        boolean hasActivity = false;
        if (item.isPanicSwitch()) {
            if (item.getPromotionType() == 0) {
                if (2 != item.getPanicStatus() && System.currentTimeMillis() < item.getPanicEnd()) {
                    hasActivity = true;
                }
            }
            if (item.getPromotionType() == 1 || item.getPromotionType() == 2) {
                if (item.getServerTime() < item.getGroupEnd()) {
                    hasActivity = true;
                }

            }
        }

        if (hasActivity) {
            holder.j.setVisibility(View.VISIBLE);
            holder.k.setVisibility(View.GONE);
            bindOldLayout(holder, item, isFromSearch);
        } else {
            holder.j.setVisibility(View.GONE);
            holder.k.setVisibility(View.VISIBLE);
            bindCustomLayout(holder, item, isFromSearch, position);
        }
    }

    //抢购、拼团进行中的商品使用旧版布局
    private void bindOldLayout(final ProductViewHolder holder, final Product item, final boolean isFromSearch) {
        if (showWidePic) {
            holder.l.getLayoutParams().height = halfScreenWidth - PriceUtils.dpToPx(context, 10);
        }
        if (showWidePic && !TextUtils.isEmpty(item.getWidePic())) {
            ImageLoader.with(context).load(ImageUrlUtils.getThumbnailUrl(context, item.getWidePic(), imageWidth, 0)).placeholder(R.mipmap.def_item).dontAnimate(true).error(R.mipmap.def_item).into(holder.l);
        } else {
            ImageLoader.with(context).load(ImageUrlUtils.getThumbnailUrl(context, item.getCoverIcon(), imageWidth, 0)).placeholder(R.mipmap.def_item).dontAnimate(true).error(R.mipmap.def_item).into(holder.l);
        }

        holder.p.setVisibility(View.GONE);

        holder.n.setText(item.getTitle());
        holder.i.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFromSearch && context instanceof SearchActivity) {
                    ((SearchActivity) context).onProductSelected(item);
                } else {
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
        holder.q.setVisibility(View.VISIBLE);
        if (holder.u_2 != null) {
            holder.u_2.setVisibility(View.VISIBLE);
        }
        //隐藏售空标签
        if (holder.i.findViewById(R.id.tv_sale_out_label) != null) {
            ToastUtil.debug("tv_sale_out_label hide ");
            holder.i.findViewById(R.id.tv_sale_out_label).setVisibility(View.GONE);
        }

        //显示产品角标
        holder.m.setVisibility(View.VISIBLE);
        switch (item.getSubscript()) {
            case 1:
                //热卖
                holder.m.setText(R.string.product_subscript_hot);
                holder.m.setBackgroundColor(context.getResources().getColor(R.color.hot_sale));
                break;
            case 2:
                //抢购
                holder.m.setText(R.string.product_subscript_panic);
                holder.m.setBackgroundColor(context.getResources().getColor(R.color.scare_buying));
                break;
            case 3:
                //推荐
                holder.m.setText(R.string.product_subscript_recommend);
                holder.m.setBackgroundColor(context.getResources().getColor(R.color.recommend));
                break;
            case 4:
                //特惠
                holder.m.setText(R.string.product_subscript_special);
                holder.m.setBackgroundColor(context.getResources().getColor(R.color.special_offer));
                break;
            case 5:
                //备货
                holder.m.setText(R.string.product_prepare_stock);
                holder.m.setBackgroundColor(context.getResources().getColor(R.color.prepare_stock));
                break;
            default:
                holder.m.setVisibility(View.GONE);
                break;
        }

        if (item.isPanicSwitch() && item.getPromotionType() == 3) {
            if (context.getResources().getInteger(R.integer.show_distribution_profits) == 0
                    || item.getDistributionBenefits() < 1
                    || memberLevelId <= 0) {
                //显示活动标签
                showActivityLabels(holder.C, item.getMarketingType());
            } else {
                //隐藏活动标签
                showActivityLabels(holder.C, 0);
            }
        } else {
            //隐藏活动标签
            showActivityLabels(holder.C, 0);
        }

        if (holder.D != null) {
            holder.D.setVisibility(View.GONE);
            holder.D.setBackgroundResource(R.drawable.btn_normal_panic);
            holder.D.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("id", item.getId());
                    context.startActivity(intent);
                }
            });
        }

        if (holder.ac != null) {
            holder.ac.setVisibility(View.GONE);
        }

        if (item.isPanicSwitch()) {
            switch (item.getPromotionType()) {
                case 0:
                    if (item.getPanicCount() == 0 && 2 != item.getPanicStatus()) {//库存为0
                        ToastUtil.debug("库存为0");
                        if (holder.af != null) {
                            ToastUtil.debug("tv_sale_out_label show ");
                            holder.af.setVisibility(View.VISIBLE);//显示售空 标签
                        }
                    }
                    if (holder.D != null) {
                        holder.D.setBackgroundResource(R.drawable.btn_normal_panic);
                        holder.D.setText(R.string.bbc_panic_go_buy);
                        holder.D.setVisibility(View.VISIBLE);
                    }

                    if (2 != item.getPanicStatus() && System.currentTimeMillis() < item.getPanicEnd()) {   //活动正在进行
                        //隐藏购物车
                        holder.q.setVisibility(View.GONE);
                        if (holder.u_2 != null) {
                            holder.u_2.setVisibility(View.GONE);
                        }
                        holder.o.setText(String.format(context.getString(R.string.product_price), PriceUtils.formatPrice(item.getPanicPrice())));
                        PriceUtils.applyPriceStyle(holder.o);
                        holder.t.setVisibility(View.VISIBLE);
                        holder.y.setVisibility(View.GONE);
                        holder.s.setVisibility(View.VISIBLE);
                        if (System.currentTimeMillis() < item.getPanicBegin()) {
                            holder.s.setText(R.string.pro_product_adapter_will_start);
                            if (item.getPanicBegin() - System.currentTimeMillis() > 24 * 60 * 60 * 1000L) {
                                int day = (int) Math.ceil((item.getPanicBegin() - System.currentTimeMillis()) / (24 * 60 * 60 * 1000.0));
                                String text = String.format(context.getString(R.string.pro_product_adapter_wait_start_by_day), day);
                                int index = text.indexOf(String.valueOf(day));
                                holder.w_2.setText(SpanUtil.highlight(context, text, R.color.panic_color, index, index + String.valueOf(day).length()));
                                holder.x.setVisibility(View.GONE);
                            } else {
                                holder.w_2.setText(R.string.pro_product_adapter_wait_start);
                                holder.x.setVisibility(View.VISIBLE);
                                holder.x.start(item.getPanicBegin() - System.currentTimeMillis());
                                holder.x.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                                    @Override
                                    public void onEnd(CountdownView cv) {
                                        item.setPanicStatus(1);
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }

                            if (holder.D != null) {
                                holder.D.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                                if (PreferenceUtil.getBoolean(context, "b2c_" + item.getId(), String.valueOf(item.getPanicBegin()), false)) {
                                    holder.D.setText(R.string.notification_cancel);
                                } else {
                                    holder.D.setText(R.string.notification_set);
                                }
                                holder.D.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        new RxPermissions((AppCompatActivity) context).request(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                                                .subscribe(new Consumer<Boolean>() {
                                                    @Override
                                                    public void accept(Boolean aBoolean) throws Exception {
                                                        if (aBoolean) {
                                                            if (PreferenceUtil.getBoolean(context, "b2c_" + item.getId(), String.valueOf(item.getPanicBegin()), false)) {
                                                                CalendarUtil.deleteEvent(context, context.getString(R.string.ixdelin_app_name) + context.getString(R.string.panic_notification_content), item.getTitle(), item.getPanicBegin(), new CalendarUtil.CalendarCallback() {

                                                                    @Override
                                                                    public void onFailed(CalendarError errorType) {
                                                                        ToastUtil.showToast(context, R.string.notification_cancel_failed);
                                                                    }

                                                                    @Override
                                                                    public void onSuccess() {
                                                                        ToastUtil.showToast(context, R.string.notification_cancel_success);
                                                                        holder.D.setText(R.string.notification_set);
                                                                        PreferenceUtil.putBoolean(context, "b2c_" + item.getId(), String.valueOf(item.getPanicBegin()), false);
                                                                    }
                                                                });
                                                            } else {
                                                                CalendarUtil.addEvent(context, context.getString(R.string.ixdelin_app_name) + context.getString(R.string.panic_notification_content), item.getTitle(), item.getPanicBegin(), item.getPanicBegin() + 300000, 3, new CalendarUtil.CalendarCallback() {

                                                                    @Override
                                                                    public void onFailed(CalendarError errorType) {
                                                                        ToastUtil.showToast(context, R.string.notification_set_failed);
                                                                    }

                                                                    @Override
                                                                    public void onSuccess() {
                                                                        ToastUtil.showToast(context, R.string.panic_notification_content_toast);
                                                                        holder.D.setText(R.string.notification_cancel);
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
                            holder.s.setText(R.string.pro_product_adapter_limit_buy);
                            if (item.getPanicEnd() - System.currentTimeMillis() > 24 * 60 * 60 * 1000L) {
                                int day = (int) Math.ceil((item.getPanicEnd() - System.currentTimeMillis()) / (24 * 60 * 60 * 1000.0));
                                String text = String.format(context.getString(R.string.pro_product_adapter_wait_end_by_day), day);
                                int index = text.indexOf(String.valueOf(day));
                                holder.w_2.setText(SpanUtil.highlight(context, text, R.color.panic_color, index, index + String.valueOf(day).length()));
                                holder.x.setVisibility(View.GONE);
                            } else {
                                holder.w_2.setText(R.string.pro_product_adapter_wait_end);
                                holder.x.setVisibility(View.VISIBLE);
                                holder.x.start(item.getPanicEnd() - System.currentTimeMillis());
                                holder.x.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                                    @Override
                                    public void onEnd(CountdownView cv) {
                                        item.setPanicStatus(2);
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }

                            if (item.getPanicCount() == 0 && holder.D != null) {
                                //无库存
                                holder.D.setBackgroundResource(R.drawable.btn_disable);
                                holder.D.setText(R.string.product_list_panic_btn_no_stock);
                            }

                            //抢购进度条
                            if (holder.ac != null) {
                                holder.ac.setVisibility(View.VISIBLE);

                                int progress;
                                if (item.getPanicCount() + item.getAlreadyPanicCount() == 0) {
                                    //当库存为0，已抢百分百
                                    holder.ad.setMax(1);
                                    holder.ad.setProgress(1);
                                    progress = 100;
                                } else {
                                    holder.ad.setMax(item.getPanicCount() + item.getAlreadyPanicCount());
                                    holder.ad.setProgress(item.getAlreadyPanicCount());
                                    progress = item.getAlreadyPanicCount() * 100 / (item.getPanicCount() + item.getAlreadyPanicCount());
                                }
                                //已抢总数大于0，最低显示1%
                                if (progress == 0 && item.getAlreadyPanicCount() > 0) {
                                    progress = 1;
                                }
                                holder.ae.setText(String.format(context.getString(R.string.panic_sell_already), progress));
                            }
                        }

                        return;
                    }
                    break;
                case 1:
                case 2:
                    //库存为0
                    if (item.getStockControl() == 1 && item.getStock() == 0) {
                        if (holder.i.findViewById(R.id.tv_sale_out_label) != null) {
                            holder.i.findViewById(R.id.tv_sale_out_label).setVisibility(View.VISIBLE);
                        }
                    }
                    if (item.getServerTime() < item.getGroupEnd()) { //活动进行中
                        //隐藏购物车
                        holder.q.setVisibility(View.GONE);
                        if (holder.u_2 != null) {
                            holder.u_2.setVisibility(View.GONE);
                        }
                        holder.o.setText(String.format(context.getString(R.string.product_price), PriceUtils.formatPrice((long)item.getGroupPrice())));
                        PriceUtils.applyPriceStyle(holder.o);
                        holder.s.setVisibility(View.GONE);

                        if (item.getGroupBegin() < item.getServerTime()) { //正在拼团
                            holder.t.setVisibility(View.GONE);
                            holder.y.setVisibility(View.VISIBLE);
                            holder.z.setVisibility(View.GONE);
                            holder.A.setVisibility(View.GONE);

                            if (item.getGroupMems() != null) {
                                if (item.getGroupMems().size() > 0) {
                                    holder.z.setVisibility(View.VISIBLE);
                                    ImageLoader.with(context).load(ImageUrlUtils.getThumbnailUrl(context, item.getGroupMems().get(0).getIcon(), 40, 40))
                                            .dontAnimate(true).placeholder(R.mipmap.ic_user).circle(true).into(holder.z);
                                }
                                if (item.getGroupMems().size() > 1) {
                                    holder.A.setVisibility(View.VISIBLE);
                                    ImageLoader.with(context).load(ImageUrlUtils.getThumbnailUrl(context, item.getGroupMems().get(1).getIcon(), 40, 40))
                                            .dontAnimate(true).placeholder(R.mipmap.ic_user).circle(true).into(holder.A);
                                }
                            }

                            holder.B.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, ProductDetailActivity.class);
                                    intent.putExtra("id", item.getId());
                                    context.startActivity(intent);
                                }
                            });
                        } else {
                            holder.t.setVisibility(View.VISIBLE);
                            holder.y.setVisibility(View.GONE);

                            if (item.getGroupBegin() - item.getServerTime() > 24 * 60 * 60 * 1000L) {
                                //大于一天
                                int day = (int) Math.ceil((item.getGroupBegin() - item.getServerTime()) / (24 * 60 * 60 * 1000.0));
                                String text = String.format(context.getString(R.string.pro_product_adapter_wait_start_group_by_day), day);
                                int index = text.indexOf(String.valueOf(day));
                                holder.w_2.setText(SpanUtil.highlight(context, text, R.color.text_color_high_light, index, index + String.valueOf(day).length()));
                                holder.x.setVisibility(View.GONE);
                            } else {
                                //小于一天
                                holder.w_2.setText(R.string.pro_product_adapter_wait_group_start);
                                holder.x.setVisibility(View.VISIBLE);
                                holder.x.start(item.getGroupBegin() - item.getServerTime());
                                holder.x.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                                    @Override
                                    public void onEnd(CountdownView cv) {
                                        //倒计时结束，手动将服务器时间推进1秒到拼团开始
                                        item.setServerTime(item.getGroupBegin() + 1000);
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }

                        }
                        return;
                    }
                    break;
            }
        } else {//不开启行为
            //库存为0
            if (item.getStockControl() == 1 && item.getStock() == 0) {
                if (holder.i.findViewById(R.id.tv_sale_out_label) != null) {
                    holder.i.findViewById(R.id.tv_sale_out_label).setVisibility(View.VISIBLE);
                }
            }
        }

        long memberPrice = MemberPriceUtil.getMemberPrice(context, item.getMemberPriceMap(), item.getPrice());
        holder.o.setText(String.format(context.getString(R.string.product_price), PriceUtils.formatPrice(memberPrice)));
        PriceUtils.setProductPriceStyle(holder.o, item);
        PriceUtils.adjustPriceText(holder.o);
        PriceUtils.showEarning(holder.p, item.getDistributionBenefits());

        holder.t.setVisibility(View.GONE);
        holder.y.setVisibility(View.GONE);
        holder.s.setVisibility(View.GONE);
        holder.q.setText(String.format(context.getString(R.string.product_sell_count), PriceUtils.formatCount(item.getBaseSaleCount() + item.getSaleCount())));

        //购物车
        if (holder.v != null) {
            if (showFastCart && showCartButton) {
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
                holder.v.setOnClickListener(cartClickListener);
                holder.r.setOnClickListener(cartClickListener);
                holder.v.setVisibility(View.VISIBLE);
                holder.r.setVisibility(View.VISIBLE);
            } else {
                holder.v.setVisibility(View.GONE);
                holder.r.setVisibility(View.GONE);
            }
        }
    }

    private boolean checkLevelRestricted(Product product) {
        if (context != null && context.getResources().getInteger(R.integer.member_level_equity) == 1) {
            if (product.hasLevels()) {
                int currentLevelId = -1;
                Object levelId = UserCache.getInstance().getValue(context, "level", "id");
                if (levelId instanceof Integer) {
                    currentLevelId = (int) levelId;
                }
                Level level = new Level();
                level.setId(currentLevelId);
                if (!product.contain(level)) {
                    String message = String.format(context.getResources().getString(R.string.product_level_limit_dialog_content), product.getLevelsText());
                    new AlertDialog.Builder(context).setTitle(R.string.mcommon_level_limit_dialog_title).setMessage(message)
                            .setPositiveButton(R.string.text_upper_level, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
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
        PreSell presell = item.getPresell();
        if (showWidePic) {
            holder.J.getLayoutParams().height = halfScreenWidth;
        }
        if (showWidePic && !TextUtils.isEmpty(item.getWidePic())) {
            ImageLoader.with(context).load(ImageUrlUtils.getThumbnailUrl(context, item.getWidePic(), imageWidth, 150)).placeholder(R.mipmap.def_item).dontAnimate(true).error(R.mipmap.def_item).into(holder.J);
        } else {
            ImageLoader.with(context).load(ImageUrlUtils.getThumbnailUrl(context, item.getCoverIcon(), imageWidth, 0)).placeholder(R.mipmap.def_item).dontAnimate(true).error(R.mipmap.def_item).into(holder.J);
        }
        if (holder.i.findViewById(R.id.tv_sale_out_label_custom) != null) {
            ToastUtil.debug("reset tv_sale_out_label_custom status ");
            holder.i.findViewById(R.id.tv_sale_out_label_custom).setVisibility(View.GONE);
        }
        holder.K.setText(item.getTitle());

        if (!context.getResources().getBoolean(R.bool.showProductTag)) {
            holder.L.setVisibility(View.GONE);
        } else {
            showTags(holder.L, item.getTag());
        }

        long memberPrice = MemberPriceUtil.getMemberPrice(context, item.getMemberPriceMap(), item.getPrice());
        if (presell != null && presell.getPresellEndAt() > System.currentTimeMillis()) {
            memberPrice = presell.getPresellPrice();
            holder.K.setText("[".concat(context.getString(R.string.pre_sell_title)).concat("]").concat(item.getTitle()));
        }
        holder.M.setText(String.format(context.getString(R.string.product_price), PriceUtils.formatPrice(memberPrice)));
        PriceUtils.setProductPriceStyle(holder.M, item);
        PriceUtils.adjustPriceText(holder.M);

        holder.N.setVisibility(View.GONE);
        holder.O.setVisibility(View.GONE);
        holder.P.setVisibility(View.GONE);

        if (!item.isIntegralShopFlag()) {
            int showAfterPriceType = context.getResources().getInteger(R.integer.afterPrice);
            switch (showAfterPriceType) {
                case 1://缺省
                    holder.P.setVisibility(View.VISIBLE);
                    if (item.isPanicSwitch() && item.getPromotionType() == 3) {
                        showActivityLabels(holder.P, item.getMarketingType());
                    } else {
                        //隐藏活动标签
                        showActivityLabels(holder.P, 0);
                    }
                    break;
                case 2://收益
                    PriceUtils.showEarning(holder.N, item.getDistributionBenefits());
                    break;
                case 3://单位
                    if (TextUtils.isEmpty(item.getUnit())) {
                        holder.O.setVisibility(View.GONE);
                    } else {
                        holder.O.setVisibility(View.VISIBLE);
                        holder.O.setText(String.valueOf(" / " + item.getUnit()));
                    }
                    break;
                case 4://省钱
                    long saveMoney = item.getSavedMoney();
                    PriceUtils.showSavedMoney(holder.N, saveMoney);
                    break;
            }
        }

        if (context.getResources().getBoolean(R.bool.showOriginPrice)) {
            holder.Q.setVisibility(View.VISIBLE);
            holder.Q.setText(String.format(context.getString(R.string.product_price), PriceUtils.formatPrice(item.getOriginalPrice())));
            holder.Q.setPaintFlags(holder.Q.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            PriceUtils.setOriginalPriceStyle(holder.Q);
        } else {
            holder.Q.setVisibility(View.GONE);
        }

        if (item.getPresell() != null && item.getPresell().getPresellEndAt() > System.currentTimeMillis() && item.getPresell().getPresellType() == 2) {
            holder.R.setVisibility(View.GONE);
        } else if (context.getResources().getBoolean(R.bool.showPointDeduction) && item.isIntegralExchangePermit() && item.getIntegralExchangeScale() > 0) {
            holder.R.setVisibility(View.VISIBLE);
            holder.R.setText(String.format(context.getString(R.string.product_item_custom_deduction), PriceUtils.formatPrice(memberPrice * item.getIntegralExchangeScale() / 100)));
            PriceUtils.formatDeductionView(holder.R);
        } else {
            holder.R.setVisibility(View.GONE);
        }

        int showCommentStyle = context.getResources().getInteger(R.integer.showCommentStyle);
        if (showCommentStyle == 1) {
            holder.S.setVisibility(View.VISIBLE);
            int good = (int) (item.getGoodScale() * (float) 100);
            holder.S.setText(String.format(context.getString(R.string.product_item_custom_comment), item.getCommentNum(), good + "%"));
        } else {
            holder.S.setVisibility(View.GONE);
        }

        if (context.getResources().getBoolean(R.bool.hideProductSales)) {
            holder.T.setVisibility(View.GONE);
        } else {
            holder.T.setVisibility(View.VISIBLE);
            holder.T.setText(String.format(context.getString(R.string.product_sell_count), PriceUtils.formatCount(item.getBaseSaleCount() + item.getSaleCount())));
        }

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
        holder.i.setOnClickListener(productClickListener);


        holder.V.setVisibility(View.VISIBLE);
        switch (item.getSubscript()) {
            case 1:
                //热卖
                holder.V.setText(R.string.product_subscript_hot);
                holder.V.setBackgroundColor(context.getResources().getColor(R.color.hot_sale));
                break;
            case 2:
                //抢购
                holder.V.setText(R.string.product_subscript_panic);
                holder.V.setBackgroundColor(context.getResources().getColor(R.color.scare_buying));
                break;
            case 3:
                //推荐
                holder.V.setText(R.string.product_subscript_recommend);
                holder.V.setBackgroundColor(context.getResources().getColor(R.color.recommend));
                break;
            case 4:
                //特惠
                holder.V.setText(R.string.product_subscript_special);
                holder.V.setBackgroundColor(context.getResources().getColor(R.color.special_offer));
                break;
            case 5:
                //备货
                holder.V.setText(R.string.product_prepare_stock);
                holder.V.setBackgroundColor(context.getResources().getColor(R.color.prepare_stock));
                break;
            default:
                holder.V.setVisibility(View.GONE);
                break;
        }

        if (item.getStockControl() == 1 && item.getStock() == 0) {
            if (holder.i.findViewById(R.id.tv_sale_out_label_custom) != null) {
                holder.i.findViewById(R.id.tv_sale_out_label_custom).setVisibility(View.VISIBLE);
            }
        }

        //分销赚
        if (context.getResources().getInteger(R.integer.show_distribution_profits) == 1
                && context.getResources().getBoolean(R.bool.showShareProfitsButton)
                && item.getDistributionBenefits() >= 1) {
            holder.X.setVisibility(View.VISIBLE);
            holder.U.setVisibility(View.GONE);
            holder.Y.setVisibility(View.GONE);
            holder.X.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = item.getTitle();
                    String weChatMiniPath = ShareUtil.getMiniProgramPath(context, "/pages/b2c/product/detail/index", "product/" + item.getId());
                    if (context.getResources().getBoolean(R.bool.mini_program_share_is_new)) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("productId", item.getId());
                        if (!TextUtils.isEmpty(introducerId)) {
                            params.put("introducerId", introducerId);
                        }
                        weChatMiniPath = ShareUtil.getMiniProgramPathByParams(context, "product_bc_detail_index", params);
                    }
                    String url = ShareUtil.getShareHost(context) + "/product/" + item.getId();
                    if (!TextUtils.isEmpty(introducerId)) {
                        url = url + "?uid=" + introducerId;
                    }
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
            holder.X.setVisibility(View.GONE);
            if (showFastCart && showCartButton) {
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);
                ColorMatrixColorFilter mGrayColorFilter = new ColorMatrixColorFilter(matrix);
                long nowTimeMills = System.currentTimeMillis();
                if (context.getResources().getInteger(R.integer.quickCartStyle) == 0) {
                    holder.Y.setVisibility(View.GONE);
                    if (holder.U != null) {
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
                        if (presell != null && (presell.getPresellStartAt() > nowTimeMills || (presell.getPresellType() == 2 && presell.getPresellEndAt() > nowTimeMills))) {
                            holder.U.setOnClickListener(null);
                            holder.U.setColorFilter(mGrayColorFilter);
                        } else {
                            holder.U.clearColorFilter();

                            if (holder.U != null) {
                                if (item.getProductType() != 2 && showFastCart) {
                                    holder.U.setOnClickListener(cartClickListener);
                                    holder.U.setVisibility(View.VISIBLE);
                                } else {
                                    holder.U.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                } else {
                    holder.U.setVisibility(View.GONE);
                    holder.Y.setVisibility(View.VISIBLE);
                    if (presell != null && (presell.getPresellStartAt() > nowTimeMills || (presell.getPresellType() == 2 && presell.getPresellEndAt() > nowTimeMills))) {
                        holder.aa.setVisibility(View.GONE);
                        holder.Z.setVisibility(View.GONE);
                        holder.ab.setOnClickListener(null);
                        holder.ab.setColorFilter(mGrayColorFilter);
                    } else {
                        holder.ab.clearColorFilter();
                        int num = cartManager.countCartQuantity(Integer.valueOf(item.getId()));
                        if (num > 0) {
                            holder.aa.setVisibility(View.VISIBLE);
                            holder.Z.setVisibility(View.VISIBLE);
                            holder.Z.setText(String.valueOf(num));
                        } else {
                            holder.aa.setVisibility(View.GONE);
                            holder.Z.setVisibility(View.GONE);
                        }
                        holder.ab.setTag(position);
                        holder.ab.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                if (checkLevelRestricted(item)) {
                                    return;
                                }
                                //增加购物车
                                addToCart(item.getId(), new ProductCartHelper.PurchaseListener() {
                                    @Override
                                    public void onPurchased() {
                                        adapter.notifyItemChanged((int) view.getTag());
                                    }
                                });
                            }
                        });
                        holder.aa.setTag(position);
                        holder.aa.setOnClickListener(new View.OnClickListener() {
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
                holder.U.setVisibility(View.GONE);
                holder.Y.setVisibility(View.GONE);
            }
        }
    }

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

    private boolean cartAddCallbackPending = false;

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

    public void bindTopHalf(final ProductViewHolder holder, final Product item) {
        if (showWidePic && !TextUtils.isEmpty(item.getWidePic())) {
            ImageLoader.with(context).load(ImageUrlUtils.getThumbnailUrl(context, item.getWidePic(), imageWidth, 150)).placeholder(R.mipmap.def_item).dontAnimate(true).error(R.mipmap.def_item).into(holder.l);
        } else {
            ImageLoader.with(context).load(ImageUrlUtils.getThumbnailUrl(context, item.getCoverIcon(), imageWidth, 0)).placeholder(R.mipmap.def_item).dontAnimate(true).error(R.mipmap.def_item).into(holder.l);
        }
        //隐藏售空标签
        if (holder.i.findViewById(R.id.tv_sale_out_label) != null) {
            holder.i.findViewById(R.id.tv_sale_out_label).setVisibility(View.GONE);
        }

        if (ThemeUtils.getLayoutStyle() == 2) {
            holder.n.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            holder.o.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        }

        holder.n.setText(item.getTitle());
        holder.H.setOnClickListener(new View.OnClickListener() {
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
                        if (holder.i.findViewById(R.id.tv_sale_out_label) != null) {
                            ToastUtil.debug("tv_sale_out_label show ");
                            holder.i.findViewById(R.id.tv_sale_out_label).setVisibility(View.VISIBLE);
                        }
                    }

                    if (2 != item.getPanicStatus() && System.currentTimeMillis() < item.getPanicEnd()) {
                        holder.o.setText(String.format(context.getString(R.string.product_price), PriceUtils.formatPrice(item.getPanicPrice())));
                        PriceUtils.applyPriceStyle(holder.o);
                        return;
                    }
                    break;
                case 1:
                case 2:
                    if (item.getStockControl() == 1 && item.getStock() == 0) {
                        ToastUtil.debug("item.getStockControl() == 1 && item.getStock() == 0 ");
                        if (holder.i.findViewById(R.id.tv_sale_out_label) != null) {
                            holder.i.findViewById(R.id.tv_sale_out_label).setVisibility(View.VISIBLE);
                        }
                    }

                    if (item.getServerTime() < item.getGroupEnd()) {
                        holder.o.setText(String.format(context.getString(R.string.product_price), PriceUtils.formatPrice((long)item.getGroupPrice())));
                        PriceUtils.applyPriceStyle(holder.o);
                        return;
                    }
                    break;
            }
        } else {
            if (item.getStockControl() == 1 && item.getStock() == 0) {
                ToastUtil.debug("item.getStockControl() == 1 && item.getStock() == 0 ");
                if (holder.i.findViewById(R.id.tv_sale_out_label) != null) {
                    holder.i.findViewById(R.id.tv_sale_out_label).setVisibility(View.VISIBLE);
                }
            }
        }

        long memberPrice = MemberPriceUtil.getMemberPrice(context, item.getMemberPriceMap(), item.getPrice());
        holder.o.setText(String.format(context.getString(R.string.product_price), PriceUtils.formatPrice(memberPrice)));
        PriceUtils.applyPriceStyle(holder.o);
        PriceUtils.adjustPriceText(holder.o);
    }

    public void bindBottomHalf(final ProductViewHolder holder, final Product item) {
        if (item == null) {
            holder.I.setVisibility(View.GONE);
            return;
        }
        holder.I.setVisibility(View.VISIBLE);
        //隐藏售空标签
        if (holder.ag != null) {
            holder.ag.setVisibility(View.GONE);
        }

        if (showWidePic && !TextUtils.isEmpty(item.getWidePic())) {
            ImageLoader.with(context).load(ImageUrlUtils.getThumbnailUrl(context, item.getWidePic(), imageWidth, 150)).placeholder(R.mipmap.def_item).dontAnimate(true).error(R.mipmap.def_item).into(holder.E);
        } else {
            ImageLoader.with(context).load(ImageUrlUtils.getThumbnailUrl(context, item.getCoverIcon(), imageWidth, 0)).placeholder(R.mipmap.def_item).dontAnimate(true).error(R.mipmap.def_item).into(holder.E);
        }

        if (ThemeUtils.getLayoutStyle() == 2) {
            holder.F.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            holder.G.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        }

        holder.F.setText(item.getTitle());
        holder.I.setOnClickListener(new View.OnClickListener() {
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
                        if (holder.ag != null) {
                            ToastUtil.debug("tv_sale_out_label show ");
                            holder.ag.setVisibility(View.VISIBLE);
                        }
                    }

                    if (2 != item.getPanicStatus() && System.currentTimeMillis() < item.getPanicEnd()) {
                        holder.G.setText(String.format(context.getString(R.string.product_price), PriceUtils.formatPrice(item.getPanicPrice())));
                        PriceUtils.applyPriceStyle(holder.G);
                        return;
                    }
                    break;
                case 1:
                case 2:
                    if (item.getStockControl() == 1 && item.getStock() == 0) {
                        ToastUtil.debug("item.getStockControl() == 1 && item.getStock() == 0 ");
                        if (holder.i.findViewById(R.id.tv_sale_out_label2) != null) {
                            holder.i.findViewById(R.id.tv_sale_out_label2).setVisibility(View.VISIBLE);
                        }
                    }
                    if (item.getServerTime() < item.getGroupEnd()) {
                        holder.G.setText(String.format(context.getString(R.string.product_price), PriceUtils.formatPrice((long)item.getGroupPrice())));
                        PriceUtils.applyPriceStyle(holder.G);
                        return;
                    }
                    break;
            }
        } else {
            if (item.getStockControl() == 1 && item.getStock() == 0) {
                ToastUtil.debug("item.getStockControl() == 1 && item.getStock() == 0 ");
                if (holder.i.findViewById(R.id.tv_sale_out_label2) != null) {
                    holder.i.findViewById(R.id.tv_sale_out_label2).setVisibility(View.VISIBLE);
                }
            }
        }

        long memberPrice = MemberPriceUtil.getMemberPrice(context, item.getMemberPriceMap(), item.getPrice());
        holder.G.setText(String.format(context.getString(R.string.product_price), PriceUtils.formatPrice(memberPrice)));
        PriceUtils.applyPriceStyle(holder.G);
        PriceUtils.adjustPriceText(holder.G);
    }

    //按营销类型的二进制位显示满减、折扣、优惠券、赠品标签
    private void showActivityLabels(LinearLayout activityContainer, int marketType) {
        activityContainer.removeAllViews();

        if (marketType == 0) return;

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

    public void bindCompactItem(final ProductViewHolder holder, final Product item) {
        ImageLoader.with(context).load(ImageUrlUtils.getThumbnailUrl(context, item.getCoverIcon(), imageWidth, 0)).placeholder(R.mipmap.def_item).dontAnimate(true).error(R.mipmap.def_item).into(holder.l);
        //隐藏售空标签
        if (holder.af != null) {
            holder.af.setVisibility(View.GONE);
        }

        holder.n.setText(item.getTitle());
        holder.H.setOnClickListener(new View.OnClickListener() {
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
                        if (holder.af != null) {
                            ToastUtil.debug("tv_sale_out_label show ");
                            holder.af.setVisibility(View.VISIBLE);//显示售空 标签
                        }
                    }
                    if (2 != item.getPanicStatus() && System.currentTimeMillis() < item.getPanicEnd()) {
                        holder.o.setText(String.format(context.getString(R.string.product_price), PriceUtils.formatPrice(item.getPanicPrice())));
                        PriceUtils.applyPriceStyle(holder.o);
                        return;
                    }
                    break;
                case 1:
                case 2:
                    //库存为0
                    if (item.getStockControl() == 1 && item.getStock() == 0) {
                        //库存标签显示
                        if (holder.i.findViewById(R.id.tv_sale_out_label) != null) {
                            holder.i.findViewById(R.id.tv_sale_out_label).setVisibility(View.VISIBLE);
                        }
                    }

                    if (item.getServerTime() < item.getGroupEnd()) {
                        holder.o.setText(String.format(context.getString(R.string.product_price), PriceUtils.formatPrice((long)item.getGroupPrice())));
                        PriceUtils.applyPriceStyle(holder.o);
                        return;
                    }
                    break;
            }
        } else {//不开启行为
            //库存为0
            if (item.getStockControl() == 1 && item.getStock() == 0) {
                //库存标签显示
                if (holder.i.findViewById(R.id.tv_sale_out_label) != null) {
                    holder.i.findViewById(R.id.tv_sale_out_label).setVisibility(View.VISIBLE);
                }
            }
        }

        long memberPrice = MemberPriceUtil.getMemberPrice(context, item.getMemberPriceMap(), item.getPrice());
        holder.o.setText(String.format(context.getString(R.string.product_price), PriceUtils.formatPrice(memberPrice)));
        PriceUtils.applyPriceStyle(holder.o);
        PriceUtils.adjustPriceText(holder.o);
    }

    private String introducerId;

    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        public View i;
        View j;
        View k;
        ImageView l;
        TextView m;
        TextView n;
        TextView o;
        TextView p;
        TextView q;
        View r;

        RelativeLayout u_2;
        ImageView v;
        TextView s;
        LinearLayout t;
        LinearLayout C;
        TextView w_2;
        CountdownView x;
        View y;
        ImageView z, A;
        TextView B;
        TextView D;
        TextView af;


        ImageView E;
        TextView F;
        TextView G;
        TextView ag;

        View H, I;

        //新布局
        ImageView J;
        TextView K;
        LinearLayout L;
        TextView M;
        TextView N;
        TextView O;
        LinearLayout P;
        TextView Q;
        TextView R;
        TextView S;
        TextView T;
        ImageView U;
        TextView V;
        View W;
        TextView X;
        View Y;
        TextView Z;
        ImageButton aa;
        ImageButton ab;

        ProgressBar ad;
        TextView ae;
        View ac;

        public ProductViewHolder(View itemView) {
            super(itemView);
            this.i = itemView;
            j = itemView.findViewById(com.ixdelin.mobile.module.product.R.id.layout_old);
            k = itemView.findViewById(com.ixdelin.mobile.module.product.R.id.layout_custom);

            l = (ImageView) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.product_image);
            m = (TextView) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.product_label);
            n = (TextView) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.product_title);
            o = (TextView) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.product_price);
            p = (TextView) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.product_earning);
            q = (TextView) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.product_sell_count);
            u_2 = (RelativeLayout) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.rl_sell_cart);
            v = (ImageView) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.iv_fast_cart);
            r = itemView.findViewById(com.ixdelin.mobile.module.product.R.id.view_cart);
            s = (TextView) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.limit_buy);
            t = (LinearLayout) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.timer_layout);
            C = (LinearLayout) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.active_container);
            //库存为0时显示库存售空标签
            af = (TextView) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.tv_sale_out_label);
            w_2 = (TextView) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.timer_label);
            x = (CountdownView) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.timer_countdown);
            y = itemView.findViewById(com.ixdelin.mobile.module.product.R.id.group_layout);
            z = (ImageView) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.group_member1);
            A = (ImageView) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.group_member2);
            B = (TextView) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.group_purchase_go);
            D = (TextView) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.panic_attend);

            E = (ImageView) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.product_image2);
            F = (TextView) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.product_title2);
            G = (TextView) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.product_price2);
            //双列布局--当库存为0时显示库存售空标签
            ag = (TextView) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.tv_sale_out_label2);

            H = itemView.findViewById(com.ixdelin.mobile.module.product.R.id.product_top);
            I = itemView.findViewById(com.ixdelin.mobile.module.product.R.id.product_bottom);

            //新布局
            J = (ImageView) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.product_image_custom);
            K = (TextView) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.product_title_custom);
            L = (LinearLayout) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.tag_layout_custom);
            M = (TextView) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.product_price_custom);
            N = (TextView) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.product_earning_custom);
            O = (TextView) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.product_unit_custom);
            P = (LinearLayout) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.active_container_custom);
            Q = (TextView) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.product_original_price_custom);
            R = (TextView) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.product_privilege_custom);
            S = (TextView) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.product_comment_custom);
            T = (TextView) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.product_sell_count_custom);
            U = (ImageView) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.iv_fast_cart_custom);
            V = (TextView) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.product_label_custom);
            W = itemView.findViewById(com.ixdelin.mobile.module.product.R.id.click_layout);
            X = (TextView) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.share_earn_btn);
            Y = itemView.findViewById(com.ixdelin.mobile.module.product.R.id.product_count_layout);
            Z = (TextView) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.product_count_number);
            aa = (ImageButton) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.product_count_minus);
            ab = (ImageButton) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.product_count_add);
            ac = itemView.findViewById(com.ixdelin.mobile.module.product.R.id.panic_progress_layout);
            ad = (ProgressBar) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.panic_progress);
            ae = (TextView) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.panic_progress_text);
        }
    }
}
