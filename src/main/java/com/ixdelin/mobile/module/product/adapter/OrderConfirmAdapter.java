/*
 * Builds the rows of an order confirmation list in which products are grouped by freight template
 * id, and keeps one fee request per group in step with the server's fee calculation. The
 * constructor groups the products, flattens the groups into row order, and seeds one request and
 * one shipping-mode list per group. It then asks the server for fees and for product custom
 * fields. Each row shows its product, and the last row of each group also shows that group's
 * shipping, integral, balance, prepaid card, voucher, discount and total sections. The switches,
 * the shipping dialog, setVoucher and setAddress (once its templates load) send a new request,
 * whose result replaces the shown fees, redraws every row and goes to the OrderFeeListener.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.utils.CustomFieldHelper;
import com.ixdelin.mobile.module.common.utils.ExpressUtils;
import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.ImageUrlUtils;
import com.ixdelin.mobile.module.common.utils.PriceUtils;
import com.ixdelin.mobile.module.common.utils.ToastUtil;
import com.ixdelin.mobile.module.common.utils.UserCache;
import com.ixdelin.mobile.module.common.models.Address;
import com.ixdelin.mobile.module.common.models.Freight;
import com.ixdelin.mobile.module.common.models.FreightMode;
import com.ixdelin.mobile.module.common.models.ProductCustomAttr;
import com.ixdelin.mobile.module.common.models.ProductCustomData;
import com.ixdelin.mobile.module.common.models.ProductOrderCustomAttr;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.DeliveryPointActivity;
import com.ixdelin.mobile.module.product.activities.OrderVoucherListActivity;
import com.ixdelin.mobile.module.product.api.ProductApi;
import com.ixdelin.mobile.module.product.models.DeliveryPoint;
import com.ixdelin.mobile.module.product.models.OrderFee;
import com.ixdelin.mobile.module.product.models.ProductData;
import com.ixdelin.mobile.module.product.models.ReqOrderFee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each adapter position is an index into orderedProducts, not into the list passed in, because
 * grouping reorders the products.
 */
public class OrderConfirmAdapter extends RecyclerView.Adapter {

    /**
     * Used for resources, dialogs and image loading, and cast to Activity to start pickers and to
     * finish the screen on one error code, so it must be an Activity.
     */
    private Context context;
    /**
     * The caller's own list; the constructor writes an empty freight id into any product whose id
     * is null, so every product's freight id is non-null afterwards.
     */
    private ArrayList<ProductData> products;
    /**
     * One fee request per freight group, at the same index as groups. The user's choices (express
     * code, switches, voucher, delivery point) are kept here and copied into each request sent.
     */
    private List<ReqOrderFee> fees;
    /**
     * Products grouped by freight id in first-seen order; all products in one group share one
     * freight id.
     */
    private List<List<ProductData>> groups;
    /**
     * Shipping choices per group. Each list starts as a single mode with express code -10 and is
     * replaced when setAddress loads the group's freight template.
     */
    private List<List<FreightMode>> freightModes;
    /**
     * The groups flattened in order, so the products of one group sit next to each other; this is
     * the row order every bind method reads.
     */
    private List<ProductData> orderedProducts;
    /**
     * Latest fee result from the server. Until the first response it is a local object holding one
     * empty item result per group, so bind code can index it by group from the start.
     */
    private OrderFee orderFee;
    /**
     * Null until setAddress receives a non-null address.
     */
    private Address address;
    /**
     * Cached user id, or "0" when none is cached; sent with every fee request.
     */
    private String userId;
    /**
     * Order custom attributes keyed by product id followed by custom attribute key; stays null
     * until custom data loads with at least one entry.
     */
    private HashMap<String, List<ProductOrderCustomAttr>> customAttrMap;
    /**
     * One field helper per key of customAttrMap, created on first bind and reused after; it is
     * created together with customAttrMap, so it is non-null whenever that map is.
     */
    private HashMap<String, CustomFieldHelper> customFieldViews;
    /**
     * Number of freight template requests started by the latest setAddress call; compared with
     * loadedFreightCount so that one fee request is sent once all have answered.
     */
    private int pendingFreightCount;
    private int loadedFreightCount;
    /**
     * True when any product is an integral-shop product. Every fee request then carries the flag,
     * integral shows as a fixed deduction, and the voucher and discount rows are hidden.
     */
    private boolean hasIntegralShop = false;

    /**
     * Called after each successful fee response, with the new result.
     */
    public interface OrderFeeListener {
        void onOrderFeeChanged(OrderFee orderFee);
    }

    /**
     * Holds every view of one row; the fee sections under extraLayout are used only on the last
     * row of a group.
     */
    public class OrderProductHolder extends RecyclerView.ViewHolder {

        ImageView productImage;
        TextView title;
        TextView productNo;
        TextView price;
        TextView label;
        TextView attrContent;
        TextView priceIntegral;
        LinearLayout customFieldLayout;
        LinearLayout extraLayout;
        RelativeLayout voucherLayout;
        TextView voucherCount;
        TextView voucherValue;
        RelativeLayout manjianLayout;
        TextView manjianValue;
        RelativeLayout packageLayout;
        TextView packageValue;
        RelativeLayout vipDiscountLayout;
        TextView vipDiscountValue;
        RelativeLayout vipOrderDiscountLayout;
        TextView vipOrderDiscountValue;

        RelativeLayout integralLayout0;
        RelativeLayout integralLayout2;
        SwitchCompat integralSwitch;
        TextView integralRule;
        TextView integralUsed;

        RelativeLayout balanceLayout;
        SwitchCompat balanceSwitch;
        TextView balanceUsed;

        RelativeLayout prePayCardLayout;
        SwitchCompat prePaySwitch;
        TextView prePayUsed;

        TextView expressType;
        RelativeLayout freightLayout;

        RelativeLayout selfFetchLayout;
        TextView fetchAddress;

        TextView productDetailInfo;

        ImageView groupTag;
        TextView limitBuy;

        public OrderProductHolder(View view) {
            super(view);
            productImage = (ImageView) view.findViewById(R.id.item_order_product_icon);
            title = (TextView) view.findViewById(R.id.item_order_product_title);
            productNo = (TextView) view.findViewById(R.id.item_order_product_no);
            price = (TextView) view.findViewById(R.id.item_order_product_price);
            label = (TextView) view.findViewById(R.id.product_label);
            attrContent = (TextView) view.findViewById(R.id.item_order_product_attr);
            priceIntegral = (TextView) view.findViewById(R.id.item_order_product_price_integral);

            customFieldLayout = view.findViewById(R.id.ll_custom_field);
            extraLayout = (LinearLayout) view.findViewById(R.id.extra_layout);
            voucherLayout = (RelativeLayout) view.findViewById(R.id.voucher_layout);
            voucherCount = (TextView) view.findViewById(R.id.order_voucher_count);
            voucherValue = (TextView) view.findViewById(R.id.order_voucher_value);
            manjianLayout = (RelativeLayout) view.findViewById(R.id.manjian_layout);
            manjianValue = (TextView) view.findViewById(R.id.manjian_value);
            packageLayout = (RelativeLayout) view.findViewById(R.id.package_layout);
            packageValue = (TextView) view.findViewById(R.id.package_value);
            vipDiscountLayout = (RelativeLayout) view.findViewById(R.id.vip_discount_layout);
            vipDiscountValue = (TextView) view.findViewById(R.id.vip_discount_value);
            vipOrderDiscountLayout = (RelativeLayout) view.findViewById(R.id.vip_order_discount_layout);
            vipOrderDiscountValue = (TextView) view.findViewById(R.id.vip_order_discount_value);

            integralLayout0 = (RelativeLayout) view.findViewById(R.id.integral_layout_0);
            integralLayout2 = (RelativeLayout) view.findViewById(R.id.integral_layout_2);
            integralSwitch = (SwitchCompat) view.findViewById(R.id.integral_switch);
            integralRule = (TextView) view.findViewById(R.id.integral_rule);
            integralUsed = (TextView) view.findViewById(R.id.integral_used);

            balanceLayout = (RelativeLayout) view.findViewById(R.id.balance_layout_0);
            balanceSwitch = (SwitchCompat) view.findViewById(R.id.balance_switch);
            balanceUsed = (TextView) view.findViewById(R.id.balance_used);

            prePayCardLayout = (RelativeLayout) view.findViewById(R.id.pre_pay_card_layout);
            prePaySwitch = (SwitchCompat) view.findViewById(R.id.pre_pay_switch);
            prePayUsed = (TextView) view.findViewById(R.id.label_pre_pay_used);

            expressType = (TextView) view.findViewById(R.id.express_type);
            freightLayout = (RelativeLayout) view.findViewById(R.id.freight_layout);

            selfFetchLayout = (RelativeLayout) view.findViewById(R.id.self_fetch_layout);
            fetchAddress = (TextView) view.findViewById(R.id.fetch_address);

            productDetailInfo = (TextView) view.findViewById(R.id.product_detail_info);
            groupTag = view.findViewById(R.id.item_order_product_group_tag);

            limitBuy = view.findViewById(R.id.product_limit_buy);

        }
    }

    /**
     * Returns null until custom data has loaded; otherwise maps each product key (id plus custom
     * attribute key) to the helper bound to its fields.
     */
    public HashMap<String, CustomFieldHelper> getCustomFieldViews() {
        return customFieldViews;
    }

    private OrderFeeListener listener;

    /**
     * Needs a non-null product list with numeric ids. The constructor fires the fee and custom
     * field requests itself, and the listener is read only when a response arrives, so a listener
     * set later gets only responses that come after it.
     */
    public OrderConfirmAdapter(Context context, ArrayList<ProductData> products) {
        this.context = context;
        userId = UserCache.getInstance().getUserId(context);
        if (TextUtils.isEmpty(userId)) {
            userId = "0";
        }

        this.products = products;
        fees = new ArrayList<>();
        groups = new ArrayList<>();
        freightModes = new ArrayList<>();
        orderedProducts = new ArrayList<>();
        orderFee = new OrderFee();
        List<OrderFee.ItemsResult> itemsResults = new ArrayList<>();

        // LinkedHashMap keeps groups in the order their freight id first appears. For products
        // with freight ids A, empty, A, the groups become [p1, p3] and [p2], and orderedProducts
        // becomes p1, p3, p2.
        Map<String, ArrayList<ProductData>> map = new LinkedHashMap<>();
        for (ProductData product : products) {
            // Set here, before any fee is built, so every request below gets the final value even
            // when the flagged product comes last.
            if (product.isIntegralShopFlag()) {
                hasIntegralShop = true;
            }
            // This keeps getFreightId().equals in onBindViewHolder away from null, and puts all
            // products without a template into one group keyed by the empty string.
            if (product.getFreightId() == null) {
                product.setFreightId("");
            }
            ArrayList<ProductData> list = map.get(product.getFreightId());
            if (list != null) {
                list.add(product);
            } else {
                list = new ArrayList<>();
                list.add(product);
                map.put(product.getFreightId(), list);
            }
        }
        // Each group starts with one shipping mode, code -10, labelled by ExpressUtils, so the
        // freight row has text before any template loads.
        for (String key : map.keySet()) {
            groups.add(map.get(key));
            List<FreightMode> freightModeList = new ArrayList<>();
            FreightMode freightMode = new FreightMode();
            freightMode.setExpress(-10);
            freightMode.setAlias(ExpressUtils.getExpressAlias(context, -10));

            freightModeList.add(freightMode);
            freightModes.add(freightModeList);
        }

        for (List<ProductData> group : groups) {
            ReqOrderFee fee = new ReqOrderFee();
            fee.setBalanceSwitch(false);
            fee.setPrepayCardSwitch(false);
            fee.setIntegralSwitch(false);
            fee.setVoucherId("");
            fee.setZoneCode(0);
            fee.setDeliveryPointName("");
            fee.setDeliveryPointId("");
            if (this.address != null) {
                fee.setZoneCode(this.address.getZoneCode());
            }
            List<ReqOrderFee.Item> itemList = new ArrayList<>();
            boolean needPost = false;
            // All products in a group share a freight id, so setting express on every pass gives
            // the same value: -10 for a group without a template, 0 otherwise.
            for (ProductData product : group) {
                if (TextUtils.isEmpty(product.getFreightId())) {
                    fee.setExpress(-10);
                } else {
                    fee.setExpress(0);
                }
                // needPost becomes true as soon as any product in the group needs shipping.
                needPost = needPost || product.isNeedPost();
                ReqOrderFee.Item item = new ReqOrderFee.Item();
                item.setCount(product.getCount());
                item.setCustomAttrKey(product.getCustomAttrKey());
                // Product ids must be numeric text; a non-numeric id makes Integer.valueOf throw,
                // and the adapter is not built.
                item.setProductId(Integer.valueOf(product.getId()));
                item.setPanic(product.isPanic());
                item.setGroupId(product.getGroupId());
                item.setSpecialOfferId(product.getSpecialOfferId());
                // The presell type is also copied onto the group's request; with several presell
                // products in one group, the last one's type is kept.
                if (product.getPresell() != null) {
                    item.setPresellType(product.getPresell().getPresellType());
                    item.setPresellId(product.getPresell().getId());
                    fee.setPresellType(product.getPresell().getPresellType());
                }
                item.setGift(product.isGift());
                item.setGiftId(product.getGiftId());
                item.setSpecialOfferType(product.getSpecialOfferType());
                // Items with special offer type 5 are always sent with panic off, whatever the
                // product says.
                if (item.getSpecialOfferType() == 5) {
                    item.setPanic(false);
                }
                item.setMasterProduct(product.isMasterProduct());
                itemList.add(item);
                // Added in group order, which is what keeps the products of each group together in
                // orderedProducts.
                orderedProducts.add(product);
            }
            // no product of this group needs shipping
            if (!needPost) {
                fee.setExpress(-2);
            }
            fee.setItems(itemList);
            fee.setIntegralShopFlag(hasIntegralShop);
            fees.add(fee);

            // One blank item result per group keeps orderFee.getItemsResult() as long as groups
            // until the server answers.
            itemsResults.add(new OrderFee.ItemsResult());
        }
        orderFee.setItemsResult(itemsResults);

        // The fee request is sent first, then the custom field request; each callback redraws the
        // whole list on its own.
        requestOrderFee();
        loadCustomFields();
    }

    /**
     * Asks for custom data for all products in one call and builds customAttrMap and
     * customFieldViews from the answer. A failed request or an empty answer leaves both maps null,
     * and bindCustomFields then shows no fields.
     */
    private void loadCustomFields() {
        if (products == null || products.isEmpty()) {
            return;
        }
        List<Long> productIds = new ArrayList<>();
        for (ProductData data : products) {
            if (data != null) {
                // Like the constructor, this needs numeric ids; Long.parseLong throws otherwise.
                productIds.add(Long.parseLong(data.getId()));
            }
        }
        ProductApi.getInstance().getProductCustomData(productIds, new ApiCallbacks.ApiCallback<List<ProductCustomData>>() {
            @Override
            public void onSuccess(List<ProductCustomData> productCustomDatas) {
                if (productCustomDatas != null && productCustomDatas.size() > 0) {
                    customAttrMap = new HashMap<>();
                    customFieldViews = new HashMap<>();
                    for (ProductData productData : products) {
                        ProductCustomData customData = findCustomData(productCustomDatas, Long.parseLong(productData.getId()));
                        if (customData != null) {
                            // Keyed by id plus custom attribute key, so the same product with two
                            // attribute choices gets two separate entries, each converted from
                            // that product's data.
                            customAttrMap.put(productData.getId() + productData.getCustomAttrKey(), convertCustomAttrs(customData.getCustoms()));
                        }
                    }
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(Throwable throwable) {

            }
        });
    }

    /**
     * Linear search by product id; returns the first match, or null when the server sent nothing
     * for that product.
     */
    private ProductCustomData findCustomData(List<ProductCustomData> list, long productId) {
        for (ProductCustomData data : list) {
            if (data.getProductId() == productId) {
                return data;
            }
        }
        return null;
    }

    /**
     * Copies key, text, type, options and the required flag from each product attribute into an
     * order attribute that is user-visible, not editable by user or admin, and has no hidden
     * member levels. attrs must be non-null.
     */
    private List<ProductOrderCustomAttr> convertCustomAttrs(List<ProductCustomAttr> attrs) {
        List<ProductOrderCustomAttr> orderCustomAttrs = new ArrayList<>();
        for (ProductCustomAttr attr : attrs) {
            ProductOrderCustomAttr orderCustomAttr = new ProductOrderCustomAttr();
            orderCustomAttr.setKey(attr.getKey());
            orderCustomAttr.setAllowAdminEdit(false);
            orderCustomAttr.setAllowUserEdit(false);
            orderCustomAttr.setNotVisibleMemberLevels(null);
            orderCustomAttr.setText(attr.getText());
            orderCustomAttr.setType(attr.getType());
            orderCustomAttr.setUserVisible(1);
            orderCustomAttr.setOptions(attr.getOptions());
            orderCustomAttr.setRequired(attr.isRequired());
            orderCustomAttrs.add(orderCustomAttr);
        }
        return orderCustomAttrs;
    }

    /**
     * Sends every group's request to the server and applies the answer. The express change below
     * is made on each clone, not on the stored request: codes below -1, such as -2 and -10, go out
     * as 0, while fees keeps them for the UI and for the checks in setAddress.
     */
    public void requestOrderFee() {
        List<ReqOrderFee> feesClone = new ArrayList<>();
        for (ReqOrderFee orderFee : fees) {
            ReqOrderFee orderFeeClone = orderFee.clone();
            if (orderFeeClone.getExpress() < -1) {
                orderFeeClone.setExpress(0);
            }
            feesClone.add(orderFeeClone);
        }
        // Each call starts a new request, and each response that arrives replaces orderFee as a
        // whole.
        ProductApi.getInstance().getOrderFee(userId, feesClone, new ApiCallbacks.ApiCallback<OrderFee>() {
            @Override
            public void onSuccess(OrderFee orderFee) {
                // A null result is ignored, and the previous fees stay on screen.
                if (orderFee != null) {
                    OrderConfirmAdapter.this.orderFee = orderFee;
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onOrderFeeChanged(OrderConfirmAdapter.this.orderFee);
                    }
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                try {
                    // Error details are read from the exception message as JSON; a message that is
                    // not JSON lands in the catch block and shows the generic error.
                    JSONObject error = new JSONObject(throwable.getMessage());
                    String errorCode = error.optString("errorCode");
                    // For error code 42034 the panic_buy_error message is shown and the Activity
                    // is finished.
                    if ("42034".equals(errorCode)) {
                        ToastUtil.showToast(context, R.string.panic_buy_error);
                        ((Activity) context).finish();
                    } else {
                        ToastUtil.showError(context, throwable);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showError(context, throwable);
                }
            }
        });
    }

    @Override
    public OrderProductHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Every position uses the same layout; the view type argument is ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mproduct_item_order_product, parent, false);
        return new OrderProductHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        // Product info and custom fields are bound for every row; the group sections only for the
        // last row of each group.
        OrderProductHolder holder = (OrderProductHolder) viewHolder;
        bindProductInfo(holder, i);
        bindCustomFields(holder, i);
        // only the last item of a freight group shows the group's fee section
        ProductData product = orderedProducts.get(i);
        // Compares this row's freight id with the next row's. With rows p1 (A), p3 (A), p2
        // (empty), row 0 hides the section, row 1 shows it for group 0 and row 2 shows it for
        // group 1.
        if (i + 1 < orderedProducts.size()) {
            ProductData nextProduct = orderedProducts.get(i + 1);
            if (product.getFreightId().equals(nextProduct.getFreightId())) {
                holder.extraLayout.setVisibility(View.GONE);
            } else {
                holder.extraLayout.setVisibility(View.VISIBLE);
                // groupIndexOf turns the row position into the index of the group the row belongs
                // to.
                bindFreight(holder, groupIndexOf(i));
            }
        } else {
            holder.extraLayout.setVisibility(View.VISIBLE);
            bindFreight(holder, groupIndexOf(i));
        }

    }

    @Override
    public int getItemCount() {
        // orderedProducts is filled in the constructor, so the row count is the number of products
        // grouped there.
        if (orderedProducts != null) {
            return orderedProducts.size();
        }
        return products.size();
    }

    /**
     * Fills the product part of a row from the product at the same position in orderedProducts.
     */
    private void bindProductInfo(OrderProductHolder holder, int i) {
        ProductData data = orderedProducts.get(i);
        String productUrl = data.getImageUrl();
        String productTitle = data.getTitle();
        int count = data.getCount();
        long price = data.getPrice();
        String attr = data.getAttrContent();

        String label = data.getLabel();

        // The limit text shows only when the product is limited and its limit is above zero.
        if (data.isLimitBuy() && data.getLimitBuyNumber() > 0) {
            holder.limitBuy.setVisibility(View.VISIBLE);
            holder.limitBuy.setText(String.format(context.getString(R.string.cart_limit_buy), data.getLimitBuyNumber()));
            PriceUtils.setUnit(holder.limitBuy, data.getUnit());
        } else {
            holder.limitBuy.setVisibility(View.GONE);
        }

        holder.groupTag.setVisibility(View.GONE);
        // Loads an 86 by 86 thumbnail, cached on disk, with the default item image as placeholder.
        ImageLoader.with(context).load(ImageUrlUtils.getThumbnailUrl(context, productUrl, 86, 86)).cacheOnDisk(true).placeholder(R.mipmap.def_item)
                .into(holder.productImage);
        holder.title.setText(productTitle);
        holder.productNo.setText(String.format(context.getString(R.string.activity_my_order_product_no), count));

        holder.price.setVisibility(View.VISIBLE);
        // Gifts show the gift text in place of a price.
        if (data.isGift()) {
            holder.price.setText(R.string.cart_promotion_gift);
        } else {
            holder.price.setText(String.format(context.getString(R.string.activity_my_order_product_price), PriceUtils.formatPrice(price)));
            holder.priceIntegral.setText(String.format(context.getString(R.string.activity_my_order_product_price), PriceUtils.formatPrice(price)));
            // Integral-shop products show priceIntegral, styled by applyIntegralStyle with the
            // integral amount and the integral-shop price, and hide the plain price.
            if (data.isIntegralShopFlag()) {
                holder.price.setVisibility(View.GONE);
                holder.priceIntegral.setVisibility(View.VISIBLE);
                PriceUtils.applyIntegralStyle(holder.priceIntegral, R.color.r_color_major, data.isIntegralShopFlag(), data.getIntegralShopAmount(), data.isIntegralShopFlag() ? data.getIntegralShopPrice() : data.getPrice());
            } else {
                holder.price.setVisibility(View.VISIBLE);
                holder.priceIntegral.setVisibility(View.GONE);
                PriceUtils.applyPriceStyle(holder.price);
            }
        }

        holder.attrContent.setText(attr);
        if (TextUtils.isEmpty(label)) {
            holder.label.setVisibility(View.GONE);
        } else {
            holder.label.setVisibility(View.VISIBLE);
            holder.label.setText(label);
            // The label background is chosen by matching the label text against the subscript
            // strings; a label matching none of them keeps whatever background the view already
            // has.
            if (TextUtils.equals(label, context.getResources().getString(R.string.product_subscript_hot))) {
                holder.label.setBackgroundColor(context.getResources().getColor(R.color.hot_sale));
            } else if (TextUtils.equals(label, context.getResources().getString(R.string.product_subscript_panic))) {
                holder.label.setBackgroundColor(context.getResources().getColor(R.color.scare_buying));
            } else if (TextUtils.equals(label, context.getResources().getString(R.string.product_subscript_recommend))) {
                holder.label.setBackgroundColor(context.getResources().getColor(R.color.recommend));
            } else if (TextUtils.equals(label, context.getResources().getString(R.string.product_subscript_special))) {
                holder.label.setBackgroundColor(context.getResources().getColor(R.color.special_offer));
            } else if (TextUtils.equals(label, context.getResources().getString(R.string.product_prepare_stock))) {
                holder.label.setBackgroundColor(context.getResources().getColor(R.color.prepare_stock));
            }
        }

    }

    /**
     * Resets the row to no custom fields with a 6dp gap above extraLayout, then, if this product's
     * key has attributes, shows them and removes the gap. Resetting first matters because a holder
     * is reused across rows with and without fields.
     */
    private void bindCustomFields(OrderProductHolder holder, int i) {
        holder.customFieldLayout.removeAllViews();
        holder.customFieldLayout.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.extraLayout.getLayoutParams();
        params.setMargins(0, PriceUtils.dpToPx(context, 6), 0, 0);
        holder.extraLayout.setLayoutParams(params);

        if (customAttrMap == null || customAttrMap.isEmpty()) {
            return;
        }
        ProductData productData = orderedProducts.get(i);
        // Same key that loadCustomFields builds: the product id text followed by the custom
        // attribute key.
        String key = productData.getId() + productData.getCustomAttrKey();
        if (!customAttrMap.containsKey(key)) {
            return;
        }
        List<ProductOrderCustomAttr> attrs = customAttrMap.get(key);
        if (attrs == null || attrs.size() <= 0) {
            return;
        }
        holder.customFieldLayout.setVisibility(View.VISIBLE);
        params.setMargins(0, 0, 0, 0);
        holder.extraLayout.setLayoutParams(params);
        // The helper for a key is created once and reused on later binds, so getCustomFieldViews
        // returns the helper that last drew those fields.
        if (!customFieldViews.containsKey(key)) {
            CustomFieldHelper customField = new CustomFieldHelper(context);
            customField.bindFields(holder.customFieldLayout, attrs, 0, false, true);
            customFieldViews.put(key, customField);
        } else {
            CustomFieldHelper customField = customFieldViews.get(key);
            customField.bindFields(holder.customFieldLayout, attrs, 0, false, true);
        }
    }

    /**
     * Maps a flat row position to its group index by counting through the groups in order. With
     * group sizes 2 and 1, positions 0 and 1 give 0 and position 2 gives 1. A position past the
     * end also gives 0.
     */
    private int groupIndexOf(int position) {
        int index = 0;
        for (int i = 0; i < groups.size(); i++) {
            for (int j = 0; j < groups.get(i).size(); j++) {
                if (position == index) {
                    return i;
                }
                index++;
            }
        }
        return 0;
    }

    /**
     * Binds the shipping, integral, balance, prepaid card, voucher, discount and summary sections
     * of one group onto that group's last row. Choices are read from fees and amounts from
     * orderFee at groupIndex. The listeners capture groupIndex, so they change that group's
     * request and then ask for new fees.
     */
    private void bindFreight(OrderProductHolder holder, final int groupIndex) {
        boolean show = false;
        // The shipping row shows only if some non-gift product in the group needs shipping.
        for (ProductData data : groups.get(groupIndex)) {
            if (data.isNeedPost() && !data.isGift()) {
                show = true;
                break;
            }
        }
        if (show) {
            holder.freightLayout.setVisibility(View.VISIBLE);
            holder.selfFetchLayout.setVisibility(View.GONE);
            // Express code -1 is drawn in red; any other code uses the normal color.
            int express = fees.get(groupIndex).getExpress();
            if (express == -1) {
                holder.expressType.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                holder.expressType.setTextColor(context.getResources().getColor(R.color.r_color_major));
            }
            // Shows the alias of the mode whose code matches the stored choice; if several match,
            // the last one wins.
            for (FreightMode freightMode : freightModes.get(groupIndex)) {
                if (freightMode.getExpress() == express) {
                    holder.expressType.setText(freightMode.getAlias());
                }
            }

            // Only express code 5 shows the delivery point row, filled with the name stored by
            // setDeliveryPoint.
            if (express == 5) {
                holder.selfFetchLayout.setVisibility(View.VISIBLE);
                holder.fetchAddress.setText(fees.get(groupIndex).getDeliveryPointName());
            } else {
                holder.selfFetchLayout.setVisibility(View.GONE);
            }

            // Opens the delivery point picker with request code 30. It passes the address id and
            // coordinates (null without an address), the group index and the point already chosen;
            // the result returns to the Activity's onActivityResult.
            holder.selfFetchLayout.setOnClickListener(v -> {
                Intent intent = new Intent(context, DeliveryPointActivity.class);
                intent.putExtra("address_id", address == null ? null : address.getId());
                intent.putExtra("intent_key_latitude", address == null ? null : Double.valueOf(address.getLatitude()));
                intent.putExtra("intent_key_longitude", address != null ? Double.valueOf(address.getLongitude()) : null);
                intent.putExtra("position", groupIndex);
                intent.putExtra("selected_id", fees.get(groupIndex).getDeliveryPointId());
                ((Activity) context).startActivityForResult(intent, 30);
            });

            holder.freightLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With one mode or none there is nothing to choose, so a tap does nothing.
                    if (freightModes.get(groupIndex) == null || freightModes.get(groupIndex).size() <= 1) {
                        return;
                    }
                    // Preselects the mode matching the stored express code; if none matches, the
                    // first item stays checked.
                    int checkedItem = 0;
                    String[] items = new String[freightModes.get(groupIndex).size()];
                    int j = 0;
                    for (FreightMode freightMode : freightModes.get(groupIndex)) {
                        items[j] = freightMode.getAlias();
                        if (freightMode.getExpress() == fees.get(groupIndex).getExpress()) {
                            checkedItem = j;
                        }
                        j++;
                    }
                    new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                            .setTitle(R.string.activity_order_confirm_dialog_title)
                            .setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Stores the picked code and asks for new fees; the row
                                    // redraws only when that response arrives.
                                    int checkedExpress = freightModes.get(groupIndex).get(which).getExpress();
                                    fees.get(groupIndex).setExpress(checkedExpress);
                                    requestOrderFee();
                                    dialog.dismiss();
                                }
                            }).setNegativeButton(context.getString(R.string.receipt_dialog_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                }
            });
        } else {
            holder.freightLayout.setVisibility(View.GONE);
        }

        //组内没有可用积分的非赠品时不显示积分选项（积分商城除外）
        boolean integralFlag = false;
        for (ProductData data : groups.get(groupIndex)) {
            if (data.isIntegralExchangePermit() && !data.isGift()) {
                integralFlag = true;
                break;
            }
        }
        if (hasIntegralShop) {
            integralFlag = true;
        }
        // The row needs the integral_available resource set to 1 and a cached user id. The check
        // reads the cache directly, not the userId field, which falls back to "0".
        if (context.getResources().getInteger(R.integer.integral_available) == 1 && !TextUtils.isEmpty(UserCache.getInstance().getUserId(context)) && integralFlag) {
            // Integral-shop orders show a fixed deduction, with no switch, using the group's
            // integral-shop amount.
            if (hasIntegralShop) {
                holder.integralLayout0.setVisibility(View.VISIBLE);
                holder.integralLayout2.setVisibility(View.GONE);
                holder.integralSwitch.setVisibility(View.GONE);
                holder.integralUsed.setText(String.format(context.getString(R.string.pro_activity_order_confirm_adapter_integral_minus),
                        orderFee.getItemsResult().get(groupIndex).getIntegralShopAmount()));
            } else {
                holder.integralLayout0.setVisibility(View.VISIBLE);
                holder.integralLayout2.setVisibility(View.VISIBLE);
                // Clearing the listener before setChecked keeps a recycled holder's old listener
                // from firing and sending a fee request for another group.
                holder.integralSwitch.setOnCheckedChangeListener(null);
                if (fees.get(groupIndex).isIntegralSwitch()) {
                    holder.integralSwitch.setChecked(true);
                    holder.integralUsed.setVisibility(View.VISIBLE);
                    holder.integralLayout2.setVisibility(View.VISIBLE);
                    holder.integralUsed.setText(String.format(context.getString(R.string.pro_activity_order_confirm_adapter_integral_used),
                            orderFee.getItemsResult().get(groupIndex).getMaxIntegral()));
                    holder.integralRule.setText(String.format(context.getString(R.string.pro_activity_order_confirm_adapter_integral_rule),
                            orderFee.getTotalIntegral(), orderFee.getIntegralForOneYuan(), orderFee.getItemsResult().get(groupIndex).getAvailableIntegral()));

                    holder.integralSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            fees.get(groupIndex).setIntegralSwitch(isChecked);
                            requestOrderFee();
                        }
                    });
                } else {
                    holder.integralSwitch.setChecked(false);
                    // When the user has integral but none can be used in this group, the row shows
                    // the no-support text, and the listener flips the switch straight back, so it
                    // cannot be turned on.
                    if (orderFee.getTotalIntegral() > 0 && orderFee.getItemsResult().get(groupIndex).getAvailableIntegral() == 0) {
                        holder.integralLayout2.setVisibility(View.GONE);
                        holder.integralUsed.setText(context.getString(R.string.pro_activity_order_confirm_adapter_integral_no_support_show));
                        holder.integralSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                buttonView.setChecked(false);
                            }
                        });
                    } else {
                        // Otherwise the switch is off and its details are hidden; turning it on
                        // stores the choice and asks for new fees.
                        holder.integralUsed.setVisibility(View.GONE);
                        holder.integralLayout2.setVisibility(View.GONE);
                        holder.integralSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                fees.get(groupIndex).setIntegralSwitch(isChecked);
                                requestOrderFee();
                            }
                        });
                    }
                }
            }
        } else {
            holder.integralLayout0.setVisibility(View.GONE);
            holder.integralLayout2.setVisibility(View.GONE);
        }

        //全部为赠品时不显示余额选项
        boolean balanceFlag = false;
        for (ProductData data : groups.get(groupIndex)) {
            if (!data.isHideBalancePay() && !data.isGift()) {
                balanceFlag = true;
                break;
            }
        }
        // Besides the balance_available resource and a cached user, at least one non-gift product
        // must allow balance pay.
        if (context.getResources().getInteger(R.integer.balance_available) == 1 && !TextUtils.isEmpty(UserCache.getInstance().getUserId(context)) && balanceFlag) {
            holder.balanceLayout.setVisibility(View.VISIBLE);
            // Same listener reset as for integral, done before the switch state is set.
            holder.balanceSwitch.setOnCheckedChangeListener(null);
            if (fees.get(groupIndex).isBalanceSwitch()) {
                holder.balanceSwitch.setChecked(true);
                holder.balanceUsed.setVisibility(View.VISIBLE);
                // getMaxBalance is divided by 100 as a float, so 1250 reaches the format string as
                // 12.5.
                holder.balanceUsed.setText(String.format(context.getString(R.string.pro_activity_order_confirm_adapter_balance_used),
                        (float) orderFee.getItemsResult().get(groupIndex).getMaxBalance() / 100));
                PriceUtils.formatDeductionView(holder.balanceUsed);
            } else {
                holder.balanceSwitch.setChecked(false);
                holder.balanceUsed.setVisibility(View.GONE);
            }
            holder.balanceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    fees.get(groupIndex).setBalanceSwitch(isChecked);
                    requestOrderFee();
                }
            });
        } else {
            holder.balanceLayout.setVisibility(View.GONE);
        }

        //全部为赠品时不显示储值卡选项
        boolean prepayFlag = false;
        for (ProductData data : groups.get(groupIndex)) {
            if (data.isSupportPrepayCard() && !data.isGift()) {
                prepayFlag = true;
                break;
            }
        }
        // Unlike integral and balance, the prepaid card row has no resource flag: a cached user
        // and one non-gift product that supports prepaid cards are enough.
        if (!TextUtils.isEmpty(UserCache.getInstance().getUserId(context)) && prepayFlag) {
            holder.prePayCardLayout.setVisibility(View.VISIBLE);
            holder.prePaySwitch.setOnCheckedChangeListener(null);
            if (fees.get(groupIndex).isPrepayCardSwitch()) {
                holder.prePaySwitch.setChecked(true);
                holder.prePayUsed.setVisibility(View.VISIBLE);
                holder.prePayUsed.setText(String.format(context.getString(R.string.pro_activity_order_confirm_adapter_pre_pay_card_used),
                        (float) orderFee.getItemsResult().get(groupIndex).getMaxPrepay() / 100));
                PriceUtils.formatDeductionView(holder.prePayUsed);
            } else {
                holder.prePaySwitch.setChecked(false);
                holder.prePayUsed.setVisibility(View.GONE);
            }
            holder.prePaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    fees.get(groupIndex).setPrepayCardSwitch(isChecked);
                    requestOrderFee();
                }
            });
        } else {
            holder.prePayCardLayout.setVisibility(View.GONE);
        }

        // Voucher visibility looks only at the first product of the first group. The row shows for
        // every group only when that product's group id is 0, a user is cached and the order has
        // no integral-shop product.
        if (groups.get(0).get(0).getGroupId() == 0 && !TextUtils.isEmpty(UserCache.getInstance().getUserId(context)) && !hasIntegralShop) {
            holder.voucherLayout.setVisibility(View.VISIBLE);
            // With vouchers available, the count shows, plus the best voucher amount when it is
            // above zero; with none, the no-voucher text shows in the hint color.
            if (orderFee.getItemsResult().get(groupIndex).getAvailableVoucherCount() > 0) {
                holder.voucherCount.setVisibility(View.VISIBLE);
                holder.voucherCount.setText(String.format(context.getString(R.string.pro_activity_order_confirm_adapter_available_voucher_count),
                        orderFee.getItemsResult().get(groupIndex).getAvailableVoucherCount()));

                if (orderFee.getItemsResult().get(groupIndex).getMaxVoucherFee() > 0) {
                    holder.voucherValue.setVisibility(View.VISIBLE);
                    holder.voucherValue.setText(String.format(context.getString(R.string.pro_activity_order_confirm_adapter_voucher_price),
                            (float) orderFee.getItemsResult().get(groupIndex).getMaxVoucherFee() / 100));
                    PriceUtils.applyPriceStyle(holder.voucherValue);
                    holder.voucherValue.setTextColor(context.getResources().getColor(R.color.normal_font_color));
                } else {
                    holder.voucherValue.setVisibility(View.GONE);
                }
            } else {
                holder.voucherCount.setVisibility(View.GONE);
                holder.voucherValue.setVisibility(View.VISIBLE);
                holder.voucherValue.setText(R.string.pro_activity_order_confirm_adapter_no_voucher);
                holder.voucherValue.setTextColor(context.getResources().getColor(R.color.normal_hint_color));
            }
            // Opens the voucher list with request code 20, passing the group index, the current
            // voucher id and the group's request items.
            holder.voucherLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OrderVoucherListActivity.class);
                    intent.putExtra("product_position", groupIndex);
                    intent.putExtra("voucher_id", fees.get(groupIndex).getVoucherId());
                    intent.putParcelableArrayListExtra("products", fees.get(groupIndex).getItems());
                    ((Activity) context).startActivityForResult(intent, 20);
                }
            });
        } else {
            holder.voucherLayout.setVisibility(View.GONE);
        }

        // Each discount row shows only when its amount is above zero and the order has no
        // integral-shop product.
        if (orderFee.getItemsResult().get(groupIndex).getSpecialOfferFee() > 0 && !hasIntegralShop) {
            holder.manjianLayout.setVisibility(View.VISIBLE);
            holder.manjianValue.setText(String.format(context.getString(R.string.activity_my_order_vip),
                    PriceUtils.formatPrice(orderFee.getItemsResult().get(groupIndex).getSpecialOfferFee())));
            PriceUtils.formatDeductionView(holder.manjianValue);
        } else {
            holder.manjianLayout.setVisibility(View.GONE);
        }

        if (orderFee.getItemsResult().get(groupIndex).getActivityPackageFee() > 0 && !hasIntegralShop) {
            holder.packageLayout.setVisibility(View.VISIBLE);
            holder.packageValue.setText(String.format(context.getString(R.string.activity_my_order_vip),
                    PriceUtils.formatPrice(orderFee.getItemsResult().get(groupIndex).getActivityPackageFee())));
            PriceUtils.formatDeductionView(holder.packageValue);
        } else {
            holder.packageLayout.setVisibility(View.GONE);
        }

        if (orderFee.getItemsResult().get(groupIndex).getMemberDiscountFee() > 0 && !hasIntegralShop) {
            holder.vipDiscountLayout.setVisibility(View.VISIBLE);
            holder.vipDiscountValue.setText(String.format(context.getString(R.string.activity_my_order_vip),
                    PriceUtils.formatPrice(orderFee.getItemsResult().get(groupIndex).getMemberDiscountFee())));
            PriceUtils.formatDeductionView(holder.vipDiscountValue);
        } else {
            holder.vipDiscountLayout.setVisibility(View.GONE);
        }

        if (orderFee.getItemsResult().get(groupIndex).getLevelDiscountFee() > 0 && !hasIntegralShop) {
            holder.vipOrderDiscountLayout.setVisibility(View.VISIBLE);
            holder.vipOrderDiscountValue.setText(String.format(context.getString(R.string.activity_my_order_vip),
                    PriceUtils.formatPrice(orderFee.getItemsResult().get(groupIndex).getLevelDiscountFee())));
            PriceUtils.formatDeductionView(holder.vipOrderDiscountValue);
        } else {
            holder.vipOrderDiscountLayout.setVisibility(View.GONE);
        }

        // Sums the product counts in the group, so a group with 2 and 3 pieces shows 5.
        int count = 0;
        for (ProductData data : groups.get(groupIndex)) {
            count += data.getCount();
        }
        // The summary takes the count, the group's real price through formatPrice, and the freight
        // fee divided by 100.
        String detailInfo = String.format(context.getString(R.string.activity_my_order_summary_info),
                count, PriceUtils.formatPrice(orderFee.getItemsResult().get(groupIndex).getRealPrice()), (float) orderFee.getItemsResult().get(groupIndex).getFreightFee() / 100);
        String moneyInfo = PriceUtils.replaceMoneyUnit(context, detailInfo);
        int color = context.getResources().getColor(R.color.text_color_high_light);
        String unit = context.getResources().getString(R.string.money_unit);
        SpannableString spannableString = new SpannableString(moneyInfo);
        // Both the money unit and the dot are searched from the start of the text, so the
        // highlight covers the first amount only.
        int start = moneyInfo.indexOf(unit);
        int end = moneyInfo.indexOf(".");
        // highlight from the money unit up to two decimal places
        if (!TextUtils.isEmpty(unit) && start >= 0 && start < end
                && end > start && end < moneyInfo.length()) {
            // With the unit at index 6 and the dot at 9, end becomes 12, covering the unit,
            // digits, dot and two decimals; a dot within the last two characters clamps end to the
            // text length.
            if (end + 3 > moneyInfo.length()) {
                end = moneyInfo.length();
            } else {
                end = end + 3;
            }
            spannableString.setSpan(new ForegroundColorSpan(color),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.productDetailInfo.setText(spannableString);
        PriceUtils.applyPriceSpan(holder.productDetailInfo, spannableString);
        PriceUtils.setUnit(holder.productDetailInfo, context.getString(R.string.productUnit));
    }

    /**
     * Stores the address in every group's request and reloads freight templates for the groups
     * that have one. The counters reset first, even for a null address, which leaves everything
     * else unchanged and sends no fee request.
     */
    public void setAddress(Address address) {
        pendingFreightCount = 0;
        loadedFreightCount = 0;

        if (address == null) {
            return;
        }
        this.address = address;
        for (ReqOrderFee fee : fees) {
            fee.setZoneCode(this.address.getZoneCode());
            fee.setAddressId(this.address.getId());
            // Coordinates are sent only when the address has no id.
            if (TextUtils.isEmpty(this.address.getId())) {
                fee.setLatitude(this.address.getLatitude());
                fee.setLongitude(this.address.getLongitude());
            }
        }

        for (int i = 0; i < groups.size(); i++) {
            final int groupIndex = i;
            String freightId = groups.get(groupIndex).get(0).getFreightId();
            // Groups without a template, and groups whose stored express is -2 or -10, are
            // skipped; a group whose template earlier yielded -10 is therefore not reloaded.
            if (!TextUtils.isEmpty(freightId) && fees.get(groupIndex).getExpress() != -2 && fees.get(groupIndex).getExpress() != -10) {
                // Counts requests started in this call. When the callbacks run after the loop, the
                // fee request is sent once, after the last template answers; if no group
                // qualifies, no fee request is sent here.
                pendingFreightCount++;
                ToastUtil.debug("start getFreightTemplate");
                ProductApi.getInstance().getFreightTemplate(freightId, new ApiCallbacks.ApiCallback<Freight>() {
                    @Override
                    public void onSuccess(Freight freight) {
                        ToastUtil.debug("getFreightTemplate freight : " + freight);
                        loadedFreightCount++;

                        // The group's modes are replaced, not merged: region-aware templates give
                        // the modes for the address's zone code, others give all of their modes.
                        freightModes.get(groupIndex).clear();
                        if (freight.isRegionSupport()) {
                            freightModes.get(groupIndex).addAll(freight.getModeList(OrderConfirmAdapter.this.address == null ? "" : String.valueOf(OrderConfirmAdapter.this.address.getZoneCode())));
                        } else {
                            for (FreightMode freightMode : freight.getFreightModes()) {
                                freightModes.get(groupIndex).add(freightMode);
                            }
                        }
                        // If no mode remains, one is added: -1 for a region-aware template that is
                        // not free, -10 otherwise. This keeps the list non-empty so get(0) below
                        // works.
                        if (freightModes.get(groupIndex).isEmpty()) {
                            FreightMode freightMode = new FreightMode();
                            if (freight.isRegionSupport() && !freight.isFree()) {
                                freightMode.setExpress(-1);
                                freightModes.get(groupIndex).add(freightMode);
                            } else {
                                freightMode.setExpress(-10);
                                freightModes.get(groupIndex).add(freightMode);
                            }
                        }
                        fillModeAliases(groupIndex);
                        // The first mode becomes the group's choice, replacing any earlier pick.
                        fees.get(groupIndex).setExpress(freightModes.get(groupIndex).get(0).getExpress());
                        if (pendingFreightCount == loadedFreightCount) {
                            requestOrderFee();
                        }
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        ToastUtil.debug("getFreightTemplate throwable : " + throwable.getMessage());
                        // A failure still counts as answered, so the other groups' results are not
                        // held back; the failed group keeps its previous modes and choice.
                        loadedFreightCount++;
                        if (pendingFreightCount == loadedFreightCount) {
                            requestOrderFee();
                        }
                    }
                });
            }
        }

    }

    /**
     * Fills only missing aliases from ExpressUtils; aliases that came with the template are kept.
     */
    private void fillModeAliases(int groupIndex) {
        for (FreightMode freightMode : freightModes.get(groupIndex)) {
            if (TextUtils.isEmpty(freightMode.getAlias())) {
                freightMode.setAlias(ExpressUtils.getExpressAlias(context, freightMode.getExpress()));
            }
        }
    }

    public void setListener(OrderFeeListener listener) {
        this.listener = listener;
    }

    public OrderFee getOrderFee() {
        return orderFee;
    }

    /**
     * Returns the list itself, not a copy, so changes made by the caller go into the next fee
     * request.
     */
    public List<ReqOrderFee> getFees() {
        return fees;
    }

    public List<List<ProductData>> getGroups() {
        return groups;
    }

    /**
     * Attaches a voucher to one group, first taking the same voucher id off any other group, so an
     * id sits on at most one request. Example: group 0 holds v1 and the user picks v1 for group 1;
     * group 0 becomes empty and group 1 gets v1. A null id clears nothing else and is stored as
     * is.
     */
    public void setVoucher(String voucherId, int groupIndex) {
        for (ReqOrderFee fee : fees) {
            if (fee.getVoucherId() != null && fee.getVoucherId().equals(voucherId)) {
                fee.setVoucherId("");
            }
        }
        fees.get(groupIndex).setVoucherId(voucherId);
        requestOrderFee();
    }

    /**
     * A null point clears both the id and the name. Only the rows are redrawn; no fee request is
     * sent.
     */
    public void setDeliveryPoint(DeliveryPoint point, int groupIndex) {
        fees.get(groupIndex).setDeliveryPointId(point == null ? null : point.getObjectId());
        fees.get(groupIndex).setDeliveryPointName(point != null ? point.getName() : null);
        notifyDataSetChanged();
    }

    /**
     * The id is simply the position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
