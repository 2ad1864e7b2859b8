/*
 * Renders the products of one order as RecyclerView rows showing image, title, count, price or
 * points price, delivery state, remark, custom fields, and group-buy or usage-check details. When
 * the order's presell type is 0, the constructor requests the custom field definitions of all
 * listed products; the callback turns them into per-item attribute lists in a shared map, fills
 * them with values parsed from each item's stored JSON, and refreshes the list. Binding reads that
 * map and caches one CustomFieldHelper per key. In edit mode a remark tap records the row in
 * editPosition and starts an input screen with request code 8, and the host passes the typed text
 * back through updateRemark, which writes it to that row.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.common.activities.ProductCheckDetailActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.utils.CustomFieldHelper;
import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.ImageUrlUtils;
import com.ixdelin.mobile.module.common.utils.IntentUtils;
import com.ixdelin.mobile.module.common.utils.PriceUtils;
import com.ixdelin.mobile.module.common.utils.ToastUtil;
import com.ixdelin.mobile.module.common.models.Item;
import com.ixdelin.mobile.module.common.models.ProductCustomAttr;
import com.ixdelin.mobile.module.common.models.ProductCustomData;
import com.ixdelin.mobile.module.common.models.ProductOrderCustomAttr;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.OrderRemarkInputActivity;
import com.ixdelin.mobile.module.product.api.ProductApi;
import com.ixdelin.mobile.module.product.models.Order;
import com.ixdelin.mobile.module.product.adapter3.ProductCartHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

public class OrderProductAdapter extends RecyclerView.Adapter<OrderProductAdapter.OrderProductViewHolder> {
    private Context context;
    private List<Item> items;
    private Order order;
    /**
     * Index of the row whose remark button was last tapped; updateRemark writes to this row, so
     * before any tap it is 0 and the first row receives the remark.
     */
    private int editPosition;
    /**
     * Stays null until the custom data request succeeds with a non-empty list. Keys are the
     * product id followed by the item's custom attribute key, so product 42 with key "x" is stored
     * under "42x".
     */
    private HashMap<String, List<ProductOrderCustomAttr>> customAttrMap;
    /**
     * Holds one CustomFieldHelper per customAttrMap key, created on first bind of that key and
     * reused on later binds; it is allocated in the same callback as customAttrMap.
     */
    private HashMap<String, CustomFieldHelper> customAttrViews;
    /**
     * Read during each bind, so rows bound before enableEditing keep the read-only layout until
     * they are bound again.
     */
    private boolean editable;

    /**
     * The order must be non-null because its presell type is read here; for any presell type other
     * than 0 no request is made and rows never show custom fields.
     */
    public OrderProductAdapter(Context context, Order order, List<Item> items) {
        this.context = context;
        this.order = order;
        this.items = items;
        if (order.getPresellType() == 0) {
            loadProductCustoms();
        }
    }

    /**
     * Gathers the product ids of all non-null items and sends them in one request, returning
     * without a request when the list is null, empty or holds only nulls.
     */
    private void loadProductCustoms() {
        if (items == null || items.isEmpty()) return;

        List<Long> productIds = new ArrayList<>();
        for (Item item : items) {
            if (item != null) {
                productIds.add((long) item.getProductId());
            }
        }

        if (productIds.isEmpty()) return;

        ProductApi.getInstance().getProductCustomData(productIds, new ApiCallbacks.ApiCallback<List<ProductCustomData>>() {
            @Override
            public void onSuccess(List<ProductCustomData> productCustoms) {
                // A null or empty result leaves both maps null, which makes bindCustomFields hide
                // the custom field area on every row.
                if (productCustoms != null && productCustoms.size() > 0) {
                    customAttrMap = new HashMap<>();
                    customAttrViews = new HashMap<>();

                    // Items with the same product id but different custom attribute keys get
                    // separate lists, each freshly converted, so values filled for one item do not
                    // appear on another.
                    for (Item item : items) {
                        ProductCustomData productCustomData = findCustomData(productCustoms, item.getProductId());
                        if (productCustomData != null) {
                            customAttrMap.put(item.getProductId() + item.getCustomAttrKey(),
                                    convertCustomAttrs(productCustomData.getCustoms()));
                        }
                    }

                    // Values are filled before the refresh so the first bind after the response
                    // already shows them.
                    fillCustomAttrValues();

                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(Throwable e) {
            }
        });
    }

    /**
     * Linear search returning the first definition with a matching product id, or null when none
     * matches.
     */
    private ProductCustomData findCustomData(List<ProductCustomData> customDataList, long productId) {
        for (ProductCustomData customData : customDataList) {
            if (customData.getProductId() == productId) {
                return customData;
            }
        }
        return null;
    }

    /**
     * Copies each definition into an order attribute that neither user nor admin may edit, is
     * visible to the user and has no hidden member levels; key, text, type, options and the
     * required flag carry over, and the output keeps the input order.
     */
    private List<ProductOrderCustomAttr> convertCustomAttrs(List<ProductCustomAttr> customAttrs) {
        List<ProductOrderCustomAttr> result = new ArrayList<>();

        for (ProductCustomAttr customAttr : customAttrs) {
            ProductOrderCustomAttr orderCustomAttr = new ProductOrderCustomAttr();
            orderCustomAttr.setKey(customAttr.getKey());
            orderCustomAttr.setAllowAdminEdit(false);
            orderCustomAttr.setAllowUserEdit(false);
            orderCustomAttr.setNotVisibleMemberLevels(null);
            orderCustomAttr.setText(customAttr.getText());
            orderCustomAttr.setType(customAttr.getType());
            orderCustomAttr.setUserVisible(1);
            orderCustomAttr.setOptions(customAttr.getOptions());
            orderCustomAttr.setRequired(customAttr.isRequired());
            result.add(orderCustomAttr);
        }

        return result;
    }

    /**
     * For each item with stored custom data, parses that JSON into a String to String map and sets
     * values on the attributes whose keys appear in it.
     */
    private void fillCustomAttrValues() {
        if (customAttrMap == null || customAttrMap.size() <= 0) return;

        for (Item item : items) {
            if (item != null && item.getProductCustom() != null && !TextUtils.isEmpty(item.getProductCustom())) {
                String key = item.getProductId() + item.getCustomAttrKey();
                List<ProductOrderCustomAttr> customAttrs = customAttrMap.get(key);

                if (customAttrs == null || customAttrs.isEmpty()) continue;

                HashMap<String, String> itemCustomMap;
                String productCustom = item.getProductCustom();
                // Malformed JSON is caught, and that item is skipped, leaving its attributes
                // without values.
                try {
                    itemCustomMap = new Gson().fromJson(productCustom, new TypeToken<HashMap<String, String>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                    itemCustomMap = null;
                }

                if (itemCustomMap == null) continue;

                for (ProductOrderCustomAttr attr : customAttrs) {
                    // Keys missing from the item's map or mapped to empty text leave the
                    // attribute's value unchanged.
                    String attrValue = itemCustomMap.get(attr.getKey());
                    if (!TextUtils.isEmpty(attrValue)) {
                        // Text shaped like a JSON array, such as ["red","blue"], becomes a
                        // two-element list; any other text, such as red, becomes a one-element
                        // list.
                        if (attrValue.startsWith("[") && attrValue.endsWith("]")) {
                            ArrayList<String> list = new Gson().fromJson(attrValue,
                                    new TypeToken<ArrayList<String>>() {
                                    }.getType());
                            attr.setValue(list);
                        } else {
                            List<String> list = Arrays.asList(attrValue);
                            attr.setValue(list);
                        }
                    }
                }
            }
        }
    }

    public void enableEditing() {
        editable = true;
    }

    @Override
    public OrderProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(OrderProductViewHolder holder, int position) {
        bindItemView(holder, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every row uses the same layout, and viewType is not consulted.
     */
    public OrderProductViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new OrderProductViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order_detail_product, parent, false));
    }

    public void bindItemView(OrderProductViewHolder holder, int position) {
        final Item item = items.get(position);
        final String imagePath = item.getCoverIcon();
        final String name = item.getTitle();
        final int count = item.getCount();
        final long totalPrice = item.getPrice();
        String customAttrInfo = item.getCustomAttrInfo();
        String productNo = "";
        if (item.getGroupId() > 0) {
            holder.groupTag.setVisibility(View.GONE);
        } else {
            holder.groupTag.setVisibility(View.GONE);
        }

        // Requests an 86 by 86 thumbnail, center-cropped, showing the default item drawable until
        // it loads.
        ImageLoader.with(context).load(ImageUrlUtils.getThumbnailUrl(context, imagePath, 86, 86)).centerCrop(true).placeholder(R.drawable.def_item).into(holder.icon);
        holder.title.setText(name);
        // The productNo view shows the purchased count through the format string, not a product
        // number.
        holder.productNo.setText(String.format(context.getString(R.string.activity_my_order_product_no), count));
        holder.price.setVisibility(View.VISIBLE);
        // Gifts show a label instead of a price. For points shop orders the cash view becomes
        // INVISIBLE, so it keeps its space, while the points view shows the formatted price styled
        // from the item's integral amount.
        if (item.isGift()) {
            holder.price.setText(R.string.cart_promotion_gift);
        } else {
            if (order.isIntegralShopFlag()) {
                holder.price.setVisibility(View.INVISIBLE);
                holder.integralPrice.setVisibility(View.VISIBLE);
                holder.integralPrice.setText(String.format(context.getString(R.string.activity_my_order_product_price), PriceUtils.formatPrice(totalPrice)));
                PriceUtils.applyIntegralStyle(holder.integralPrice, R.color.r_color_major, order.isIntegralShopFlag(), item.getIntegralShopAmount(), totalPrice);
            } else {
                holder.price.setVisibility(View.VISIBLE);
                holder.integralPrice.setVisibility(View.GONE);
                holder.price.setText(String.format(context.getString(R.string.activity_my_order_product_price), PriceUtils.formatPrice(totalPrice)));
                PriceUtils.applyPriceStyle(holder.price);
            }
        }
        holder.attrText.setText(customAttrInfo);

        if (TextUtils.isEmpty(productNo)) {
            holder.productLabel.setVisibility(View.GONE);
        } else {
            holder.productLabel.setVisibility(View.VISIBLE);
            holder.productLabel.setText(productNo);
        }
        holder.productLabel.setVisibility(View.GONE);

        // The delivery label shows only on orders with status 13 that have at least one item whose
        // deliver status is not 1. Example: with items at statuses 1 and 0, the rows read
        // delivered and not delivered; when every item is 1, no row shows the label.
        if (hasUndeliveredItem() &&
                order != null && order.getOrderStatus() == 13) {
            holder.deliverStatus.setVisibility(View.VISIBLE);
            // Status 1 means delivered, 2 partly delivered, and any other value not delivered.
            if (item.getDeliverStatus() == 1) {
                holder.deliverStatus.setText(R.string.activity_reserve_order_state_delivered);
            } else if (item.getDeliverStatus() == 2) {
                holder.deliverStatus.setText(R.string.activity_reserve_order_state_delivered_half);
            } else {
                holder.deliverStatus.setText(R.string.activity_reserve_order_state_not_delivered);
            }
        } else {
            holder.deliverStatus.setVisibility(View.GONE);
        }

        //设置备注
        if (TextUtils.isEmpty(item.getRemark())) {
            holder.remarkLabel.setVisibility(View.GONE);
        } else {
            holder.remarkLabel.setText(context.getString(R.string.activity_common_remark1).concat(item.getRemark()));
            holder.remarkLabel.setVisibility(View.VISIBLE);
        }

        bindCustomFields(holder, position);

        // In edit mode the remark button replaces the cart button.
        if (editable) {
            holder.remarkText.setVisibility(View.VISIBLE);
            holder.remarkText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time is stored, so the result lands on the row
                    // that was bound when the tap happened.
                    editPosition = position;
                    // Passes the item and the points-shop flag to the input screen; the cast below
                    // requires the context to be an Activity so it can receive the result for
                    // request code 8.
                    Intent intent = new Intent(context, OrderRemarkInputActivity.class);
                    intent.putExtra("intent_key_product_item", item);
                    intent.putExtra("intent_key_shop_flag", order.isIntegralShopFlag());
                    ((Activity) context).startActivityForResult(intent, 8);
                }
            });
            holder.cartImage.setVisibility(View.GONE);
        } else {
            holder.remarkText.setVisibility(View.GONE);
            // 预售类型为2或拼团订单时不显示加入购物车
            if (order.getPresellType() == 2 || order.getItems().get(0).getGroupId() > 0) {
                holder.cartImage.setVisibility(View.GONE);
            } else {
                holder.cartImage.setVisibility(View.VISIBLE);
            }

        }

        // Views are recycled, so the extra info area and its listeners are reset before either
        // branch turns parts back on.
        if (order != null && !editable) {
            holder.otherInfoLayout.setVisibility(View.GONE);
            holder.groupInfoDetail.setVisibility(View.GONE);
            holder.checkInfo.setVisibility(View.GONE);
            holder.checkInfo.setOnClickListener(null);
            //拼团商品
            if (item.getGroupId() > 0 && order.getOrderStatus() != 1 && order.getOrderStatus() != 6 && order.getOrderStatus() != 7) {
                holder.otherInfoLayout.setVisibility(View.VISIBLE);
                holder.groupInfoDetail.setVisibility(View.VISIBLE);
                holder.groupInfoDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.product.group.detail")));
                        intent.setAction("ixdelin.action.goto");
                        intent.putExtra("group_id", order.getItems().get(0).getGroupId());
                        intent.putExtra("product_id", order.getItems().get(0).getProductId());
                        context.startActivity(intent);
                    }
                });
            } else if (item.getMaxConsumeNum() > 0 && (order.getOrderStatus() == 4 || order.getOrderStatus() == 5)) {
                holder.otherInfoLayout.setVisibility(View.VISIBLE);
                holder.checkInfo.setVisibility(View.VISIBLE);
                // The format receives the usage name, or a default name when it is empty, then the
                // maximum count, then the remaining count, which is the maximum minus the used
                // count.
                String checkInfo = String.format(context.getString(R.string.order_check_info)
                        , TextUtils.isEmpty(item.getConsumeName()) ? context.getString(R.string.product_default_check_info) : item.getConsumeName()
                        , item.getMaxConsumeNum(), item.getMaxConsumeNum() - item.getConsumeNum());
                SpannableString ss = new SpannableString(checkInfo);
                // Each number is compiled as a regex and found in the formatted text; the
                // remaining count is searched from where the maximum's match ended, so equal
                // numbers get two separate spans. Example: maximum 5 and used 2 color the first 5,
                // then the 3 after it.
                Pattern p1 = Pattern.compile(String.valueOf(item.getMaxConsumeNum()));
                Matcher m1 = p1.matcher(ss);
                Pattern p2 = Pattern.compile(String.valueOf(item.getMaxConsumeNum() - item.getConsumeNum()));
                Matcher m2 = p2.matcher(ss);
                int lastEnd = 0;
                if (m1.find()) {
                    int start = m1.start();
                    int end = m1.end();
                    lastEnd = end;
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_blue));
                    ss.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (m2.find(lastEnd)) {
                    int start = m2.start();
                    int end = m2.end();
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_blue));
                    ss.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.checkInfo.setText(ss);
                // Once every use is spent, the row drops its drawable and click; otherwise a tap
                // opens the check detail screen with the order id, the item id as text, and the
                // mall flag false.
                if (item.getMaxConsumeNum() == item.getConsumeNum()) {
                    holder.checkInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    holder.checkInfo.setOnClickListener(null);
                } else {
                    holder.checkInfo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ProductCheckDetailActivity.class);
                            intent.putExtra("intent_key_order_id", order.getId());
                            intent.putExtra("intent_key_item_id", String.valueOf(item.getId()));
                            intent.putExtra("intent_key_is_mall", false);
                            context.startActivity(intent);
                        }
                    });
                }
            }
        } else {
            holder.otherInfoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Clears and hides the container first because a recycled row may still hold another item's
     * fields.
     */
    private void bindCustomFields(OrderProductViewHolder holder, int position) {
        holder.customFieldLayout.removeAllViews();
        holder.customFieldLayout.setVisibility(View.GONE);

        if (customAttrMap == null || customAttrMap.isEmpty()) return;

        Item item = items.get(position);
        String key = item.getProductId() + item.getCustomAttrKey();
        // Items whose product had no definitions have no key and keep the area hidden.
        if (!customAttrMap.containsKey(key)) return;
        List<ProductOrderCustomAttr> customAttrs = customAttrMap.get(key);
        if (customAttrs != null && customAttrs.size() > 0) {
            holder.customFieldLayout.setVisibility(View.VISIBLE);
            // A cached helper binds the same attribute list again into whichever container this
            // row now owns.
            if (!customAttrViews.containsKey(key)) {
                CustomFieldHelper customHelper = new CustomFieldHelper(context);
                customHelper.bindFields(holder.customFieldLayout, customAttrs, 1, true, true);
                customAttrViews.put(key, customHelper);
            } else {
                CustomFieldHelper customHelper = customAttrViews.get(key);
                customHelper.bindFields(holder.customFieldLayout, customAttrs, 1, true, true);
            }
        }
    }

    /**
     * Returns true at the first item whose deliver status is not 1, and false for an empty list or
     * when every item is 1.
     */
    private boolean hasUndeliveredItem() {
        for (Item item : items) {
            if (item.getDeliverStatus() != 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes to the row recorded at the last remark tap, then rebinds all rows so the remark label
     * shows the new text.
     */
    public void updateRemark(String remark) {
        items.get(editPosition).setRemark(remark);
        notifyDataSetChanged();
    }

    /**
     * An inner class, so its listeners read the adapter's context and items at tap time.
     */
    public class OrderProductViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView productNo;
        TextView price;
        TextView attrText;
        RelativeLayout rootLayout;
        ImageView groupTag;
        TextView productLabel;
        ImageView cartImage;
        TextView remarkText;
        TextView remarkLabel;
        LinearLayout customFieldLayout;
        TextView deliverStatus;
        TextView integralPrice;
        View otherInfoLayout;
        TextView checkInfo;
        TextView groupInfoDetail;

        public OrderProductViewHolder(View view) {
            super(view);
            rootLayout = (RelativeLayout) view.findViewById(R.id.rl_product);
            icon = (ImageView) view.findViewById(R.id.item_order_product_icon);
            title = (TextView) view.findViewById(R.id.item_order_product_title);
            productNo = (TextView) view.findViewById(R.id.item_order_product_no);
            price = (TextView) view.findViewById(R.id.item_order_product_price);
            integralPrice = (TextView) view.findViewById(R.id.item_order_product_price_integral);
            productLabel = (TextView) view.findViewById(R.id.product_label);
            attrText = (TextView) view.findViewById(R.id.item_order_product_attr);
            customFieldLayout = (LinearLayout) view.findViewById(R.id.ll_custom_field);
            groupTag = (ImageView) view.findViewById(R.id.item_order_product_group_tag);
            cartImage = (ImageView) view.findViewById(R.id.cart_image);
            remarkLabel = (TextView) view.findViewById(R.id.item_order_remark_txt);
            remarkText = (TextView) view.findViewById(R.id.item_order_remark);
            otherInfoLayout = view.findViewById(R.id.order_other_info_layout);
            checkInfo = (TextView) view.findViewById(R.id.item_order_check_info);
            groupInfoDetail = (TextView) view.findViewById(R.id.order_group_info_detail);
            deliverStatus = (TextView) view.findViewById(R.id.item_order_product_deliver_status);
            // Opens product detail for the row's current layout position; any exception from
            // building or starting the intent is printed and ignored.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        context.startActivity(IntentUtils.getProductDetailIntent(context, String.valueOf(items.get(getLayoutPosition()).getProductId())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Wraps the tapped item in a temporary one-item Order to build the cart request;
            // success and failure are reported by toast.
            cartImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Order order = new Order();
                    ArrayList<Item> list = new ArrayList<>();
                    Item item = items.get(getLayoutPosition());
                    // Special offer type 5 is reset to 0 with an empty offer id before the item is
                    // sent, and this changes the item held in the adapter's list as well.
                    if (item.getSpecialOfferType() == 5) {
                        item.setSpecialOfferType(0);
                        item.setSpecialOfferId("");
                    }
                    list.add(item);
                    order.setItems(list);
                    ProductApi.getInstance().addToCart(ProductCartHelper.buildPostedProductsFromOrder(order), new ApiCallbacks.ApiCallback<ResponseBody>() {
                        @Override
                        public void onSuccess(ResponseBody responseBody) {
                            ToastUtil.showAddCartSuccess(context);
                        }

                        @Override
                        public void onFail(Throwable e) {
                            ToastUtil.showError(context, e);
                        }
                    });
                }
            });
        }
    }
}
