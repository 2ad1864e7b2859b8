/*
 * Shows the rows of one cart block in a RecyclerView: the block's products, followed by its gift
 * items when the block's full-gift promotion threshold is met. Each row can be checked, have its
 * quantity changed with the minus/add buttons or a picker dialog, open the product detail page, be
 * favored or deleted through a long-press menu, or have its attributes edited. Each change is sent
 * to ProductApi first. When the request succeeds, recalculateBlock sends the checked, valid rows
 * for pricing and passes the first returned BlockResult to the BlockResultListener. Quantity
 * changes are written to the item before the request and put back if it fails. In readOnly mode
 * the quantity controls and the long-press menu are turned off.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.models.FavorAddResponse;
import com.ixdelin.mobile.module.common.models.FavorPost;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.ImageUrlUtils;
import com.ixdelin.mobile.module.common.utils.LoginNavigator;
import com.ixdelin.mobile.module.common.utils.PriceUtils;
import com.ixdelin.mobile.module.common.utils.QuantityPickerDialog;
import com.ixdelin.mobile.module.common.utils.ToastUtil;
import com.ixdelin.mobile.module.common.utils.UserCache;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.ProductDetailActivity;
import com.ixdelin.mobile.module.product.adapter3.ProductCartHelper;
import com.ixdelin.mobile.module.product.api.ProductApi;
import com.ixdelin.mobile.module.product.models.BlockResult;
import com.ixdelin.mobile.module.product.models.CalcCartData;
import com.ixdelin.mobile.module.product.models.CartBlock;
import com.ixdelin.mobile.module.product.models.CartCheckedData;
import com.ixdelin.mobile.module.product.models.CartProductItem;
import com.ixdelin.mobile.module.product.models.Promotion;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Also serves as the click listener for every row's minus and add buttons; onClick reads the row
 * position from the tag that bindItem puts on each button.
 */
public class CartProductAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Kept so that recalculateBlock can send the block's special offer type.
     */
    private CartBlock cartBlock;
    private Context context;
    /**
     * Rows in display order: the block's products first, then any gifts. Adapter positions and the
     * button tags index into this list. It is filled once, in the constructor.
     */
    private ArrayList<CartProductItem> productItems;
    /**
     * Can be null; recalculateBlock checks for null before calling it.
     */
    private BlockResultListener resultListener;
    /**
     * Never null after construction: it falls back to "" when the block has no special offer id.
     * It is sent with checked-state updates and with every recalculation.
     */
    private String specialOfferId;
    /**
     * One tinted copy of the selected icon, shared by every checked row.
     */
    private Drawable selectedDrawable;
    /**
     * When true, rows show only the name and an "xN" count, and long press opens no menu.
     */
    private boolean readOnly;

    public CartProductAdapter(Context context, boolean readOnly, CartBlock cartBlock, BlockResultListener resultListener) {
        this.context = context;
        this.readOnly = readOnly;
        this.cartBlock = cartBlock;
        this.specialOfferId = cartBlock.getSpecialOfferId();
        if (this.specialOfferId == null) {
            this.specialOfferId = "";
        }
        List<CartProductItem> giftItems = cartBlock.getGifts();
        List<CartProductItem> items = cartBlock.getProducts();
        productItems = new ArrayList<>();
        if (items != null && !items.isEmpty()) {
            productItems.addAll(items);
        }
        // The && short-circuits, so hasGiftCondition is not called for a block with no products,
        // and in that case the block's gift list is not changed.
        if (!productItems.isEmpty() && hasGiftCondition(cartBlock)) {
            // hasGiftCondition returns true only when the block's gift list was non-null and
            // non-empty.
            productItems.addAll(giftItems);
        }
        this.resultListener = resultListener;
        selectedDrawable = context.getResources().getDrawable(R.mipmap.ic_pay_selected);
        // Drawables loaded from the same resource share state, so mutate() is needed to keep the
        // color filter from tinting the same icon elsewhere in the app.
        selectedDrawable.mutate();
        // SRC_ATOP paints the highlight color over the icon's opaque pixels only, so the icon
        // keeps its shape.
        selectedDrawable.setColorFilter(context.getResources().getColor(R.color.text_color_high_light), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Returns true when the block result has a type-4 promotion with a positive threshold, the
     * block has gifts, and the original total reaches both that threshold and the first gift's own
     * threshold. As a side effect, it clears the block's gifts when a threshold exists and gifts
     * exist but the total falls short. Example: threshold 10000 with an original total of 8000
     * sets gifts to null and returns false. With a total of 12000 and a first-gift threshold of
     * 10000 it returns true. With no type-4 promotion it returns false and leaves the gifts alone.
     */
    private boolean hasGiftCondition(CartBlock cartBlock) {
        boolean flag = false;
        int conditionsAmount = 0;
        BlockResult result = cartBlock.getBlockResult();
        if (result != null) {
            List<Promotion> items = result.getSpecialOfferItems();
            if (items != null && !items.isEmpty()) {
                // Only the first type-4 promotion counts, because of the break below.
                for (Promotion promotion : items) {
                    //type == 4 为满赠优惠信息
                    if (promotion.getType() == 4) {
                        conditionsAmount = promotion.getConditionsAmount();
                        break;
                    }
                }
            }
            List<CartProductItem> giftItems = cartBlock.getGifts();
            if (conditionsAmount > 0 && giftItems != null && !giftItems.isEmpty() && result != null) {
                // Only the first gift's threshold is compared; the other gifts follow the first
                // one.
                if (result.getOriginalTotalAmount() >= conditionsAmount && giftItems.get(0).getConditionsAmount() <= result.getOriginalTotalAmount()) {
                    flag = true;
                } else {
                    cartBlock.setGifts(null);
                }
            }
        }
        return flag;
    }

    /**
     * There is a single row layout, so viewType is not used.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return inflateItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates CartProductViewHolder
        // instances.
        bindItem((CartProductViewHolder) holder, position);
    }

    public CartProductViewHolder inflateItemView(final ViewGroup parent, final int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        final View itemView = LayoutInflater.from(context).inflate(R.layout.mproduct_item_cart_product, parent, false);
        return new CartProductViewHolder(itemView);
    }

    /**
     * Holders are recycled, so every visibility, text, drawable and listener is set again on each
     * bind. Otherwise a state left over from the previous item would show on this row.
     */
    public void bindItem(final CartProductViewHolder holder, final int position) {
        final CartProductItem item = productItems.get(position);
        // Loads an 86x86 thumbnail, with the default item image shown as a placeholder.
        ImageLoader.with(context).load(ImageUrlUtils.getThumbnailUrl(context,item.getProductIcon(),86,86)).centerCrop(true).placeholder(R.mipmap.def_item).into(holder.productImage);
        holder.titleText.setText(item.getTitle());
        if (TextUtils.isEmpty(item.getAttrText())) {
            holder.attrText.setVisibility(View.GONE);
        } else {
            holder.attrText.setVisibility(View.VISIBLE);
            holder.attrText.setText(item.getAttrText());
        }
        if (item.isGift()) {
            // Gift rows always show a price of zero.
            holder.priceText.setText(String.format(context.getString(R.string.product_price), PriceUtils.formatPrice(0l)));
        } else {
            long price = item.getPrice();
            //预售价格处理
            if (item.getPresellType() > 0 && item.getPresellEndAt() > System.currentTimeMillis()) {
                price = item.getPresellPrice();
            }
            holder.priceText.setText(String.format(context.getString(R.string.product_price), PriceUtils.formatPrice(price)));
            //积分商品处理
            PriceUtils.applyIntegralStyle(holder.priceText, item.isIntegralShopFlag(), item.getIntegralShopAmount(), item.isIntegralShopFlag() ? item.getIntegralShopPrice() : price);
        }
        // Resets the tip to red and visible; the branches below hide it or change its color.
        holder.tipText.setTextColor(context.getResources().getColor(R.color.red));
        holder.tipText.setVisibility(View.VISIBLE);
        // The tip stays visible in only two cases: a valid item whose stock is 0 or below the
        // count ("no more"), and an invalid item ("not valid"). In every other case it ends up
        // hidden.
        if (item.isValid()) {
            holder.countText.setText(String.valueOf(item.getCount()));
            // A stock of -1 is treated as having no stock limit: the tip is hidden here, and the
            // quantity checks skip the stock comparison.
            if (item.getStock() == -1) {
                holder.tipText.setVisibility(View.GONE);
            } else if (item.getStock() == 0 || item.getStock() < item.getCount()) {
                holder.tipText.setText(R.string.activity_cart_no_more);
            } else if (item.getStock() < 10) {
                holder.tipText.setText(String.format(context.getString(R.string.activity_product_detail_stock), item.getStock()));
                PriceUtils.setUnit(holder.tipText, item.getUnit());
                holder.tipText.setVisibility(View.GONE);
            }else {
                holder.tipText.setTextColor(context.getResources().getColor(R.color.normal_hint_color));
                holder.tipText.setText(String.format(context.getString(R.string.activity_product_detail_stock), item.getStock()));
                PriceUtils.setUnit(holder.tipText, item.getUnit());
                holder.tipText.setVisibility(View.GONE);
            }
        } else {
            holder.countText.setText(String.valueOf(item.getCount()));
            holder.tipText.setText(R.string.activity_cart_not_valid);
        }
        PriceUtils.setStrikeThrough(holder.originalPriceText);
        holder.originalPriceText.setVisibility(View.GONE);
        holder.labelText.setVisibility(View.GONE);
        // Each row stores its own position in these tags so the single shared onClick can find the
        // right item.
        holder.checkBox.setTag(position);
        holder.minusButton.setTag(position);
        holder.addButton.setTag(position);
        // Limit text is shown only when the flag is set and the limit is positive. Otherwise it is
        // cleared so that a recycled row does not keep old text.
        if (item.isLimitBuy() && item.getLimitBuyNumber() > 0) {
            holder.limitBuyText.setText(String.format(context.getString(R.string.cart_limit_buy), item.getLimitBuyNumber()));
            PriceUtils.setUnit(holder.limitBuyText, item.getUnit());
        } else {
            holder.limitBuyText.setText("");
        }
        // Removes the previous item's listener before setChecked runs below. Otherwise rebinding a
        // recycled row would fire that listener and send a checked update for the wrong item.
        holder.checkBox.setOnCheckedChangeListener(null);
        // Gift rows get a text label instead of a check icon, no quantity controls and no check
        // listener. Presell rows are handled the same way, except that their tip and limit text
        // stay as set above.
        if (item.isGift()) {
            holder.tipText.setVisibility(View.GONE);
            holder.checkBox.setButtonDrawable(null);
            holder.checkBox.setText(R.string.cart_promotion_gift);
            holder.countLayout.setVisibility(View.GONE);
            holder.limitBuyText.setText("");
        } else if (item.isPresell()) {
            holder.checkBox.setButtonDrawable(null);
            holder.checkBox.setText(R.string.pre_sell_title);
            holder.countLayout.setVisibility(View.GONE);
        } else {
            holder.countLayout.setVisibility(View.VISIBLE);
            holder.checkBox.setText("");
            holder.checkBox.setChecked(item.isChecked());
            if (item.isChecked()) {
                holder.checkBox.setButtonDrawable(selectedDrawable);
            } else {
                holder.checkBox.setButtonDrawable(R.mipmap.ic_pay_normal);
            }
            // The item's flag and icon change at once; the server is told next. A successful
            // update starts a recalculation, and a failure only shows the error.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    item.setChecked(isChecked);
                    if (isChecked) {
                        holder.checkBox.setButtonDrawable(selectedDrawable);
                    } else {
                        holder.checkBox.setButtonDrawable(R.mipmap.ic_pay_normal);
                    }
                    CartCheckedData checkedData = new CartCheckedData();
                    checkedData.setChecked(isChecked);
                    checkedData.setShopCartId(item.getObjectId());
                    checkedData.setSpecialOfferId(specialOfferId);
                    ProductApi.getInstance().updateCartChecked(checkedData, new ApiCallbacks.ApiCallback<ResponseBody>() {
                        @Override
                        public void onSuccess(ResponseBody result) {
                            recalculateBlock(false);
                        }

                        @Override
                        public void onFail(Throwable error) {
                            ToastUtil.showError(context, error);
                        }
                    });
                }
            });
        }
        // Both buttons are sent to this adapter's onClick, which uses the view id to tell them
        // apart.
        holder.minusButton.setOnClickListener(this);
        holder.addButton.setOnClickListener(this);

        holder.countText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The picker opens with the current count. The chosen number must pass every check
                // below, in order, before any request is made.
                QuantityPickerDialog.show(context, item.getCount(), new QuantityPickerDialog.QuantityChangeListener() {
                    @Override
                    public void onQuantityChanged(int newNumber) {

                        // A minimum or step that is zero or negative is treated as 1. Example:
                        // minimum 2, step 3 allows 2, 5, 8 and so on; 6 is rejected because (6 -
                        // 2) % 3 = 1.
                        int mins = item.getMinBuyNumber() > 0 ? item.getMinBuyNumber() : 1;
                        int step = item.getAddNumber() > 0 ? item.getAddNumber() : 1;

                        if (newNumber < mins || ((newNumber - mins) % step) != 0) {
                            ToastUtil.showToast(context, String.format(context.getString(R.string.product_mini_buy_toast), mins, step));
                            return;
                        }

                        // Skipped when stock is -1, which means no stock limit.
                        if (item.getStock() > -1 && newNumber > item.getStock()) {
                            ToastUtil.showToast(context, context.getString(R.string.activity_cart_no_more));
                            return;
                        }
                        if (item.isLimitBuy() && newNumber > item.getLimitBuyNumber()) {
                            String msg = String.format(context.getString(R.string.toast_limit_buy), item.getLimitBuyNumber());
                            msg = PriceUtils.formatUnitText(context, msg, item.getUnit());
                            ToastUtil.showToast(context, msg);
                            return;
                        }

                        // 9999 is the hard upper limit for one cart line.
                        if (newNumber > 9999) {
                            String msg = context.getString(R.string.limit_buy_max);
                            msg = PriceUtils.formatUnitText(context, msg, item.getUnit());
                            ToastUtil.showToast(context, msg);
                            return;
                        }

                        // Optimistic update: the new count is stored on the item before the
                        // request, and heldCount brings it back if the request fails.
                        final int heldCount = item.getCount();
                        item.setCount(newNumber);
                        // The boolean argument is false here and for the minus button, and true
                        // only for the add button.
                        ProductApi.getInstance().updateCartCount(item.getObjectId(), newNumber, false, new ApiCallbacks.ApiCallback<ResponseBody>() {
                            @Override
                            public void onSuccess(ResponseBody result) {
                                recalculateBlock(false);
                            }

                            @Override
                            public void onFail(Throwable error) {
                                item.setCount(heldCount);
                                ToastUtil.showError(context, error);
                            }
                        });
                    }
                });
            }
        });
        // The detail page opens only for valid items. The product id goes in the "id" extra as a
        // string, and CLEAR_TOP reuses an existing detail activity in the task if there is one.
        View.OnClickListener viewListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.isValid()) {
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("id", String.valueOf(item.getProductId()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                } else {
                    ToastUtil.showToast(context, R.string.pro_product_cart_toast_not_valid);
                }
            }
        };
        holder.productImage.setOnClickListener(viewListener);
        holder.titleText.setOnClickListener(viewListener);
        // Returning true in both branches consumes the long press. In readOnly mode nothing else
        // happens.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (readOnly) {
                    return true;
                }
                // The negative button favors the product, which also removes it from the cart. The
                // positive button opens a second dialog that asks for confirmation before
                // deleting.
                new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                        .setMessage(R.string.activity_cart_dialog_message)
                        .setNegativeButton(R.string.activity_cart_fav, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The position was captured when this row was bound, so it names
                                // the item as it was at that time.
                                favorProduct(productItems.get(position));
                            }
                        })
                        .setPositiveButton(R.string.activity_cart_delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                AlertDialog.Builder ab = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
                                ab.setMessage(R.string.dialog_cart_delete_confirm_notice);
                                ab.setPositiveButton(R.string.dialog_cart_delete_confirm_sure, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        ArrayList<String> ids = new ArrayList<>();
                                        ids.add(productItems.get(position).getObjectId());
                                        ProductApi.getInstance().deleteCartItems(ids, new ApiCallbacks.ApiCallback<ResponseBody>() {
                                            @Override
                                            public void onSuccess(final ResponseBody result) {
                                                // refresh is true after a deletion so that the
                                                // listener knows a row has left the block.
                                                recalculateBlock(true);
                                            }

                                            @Override
                                            public void onFail(Throwable error) {
                                                ToastUtil.showError(context, error);
                                            }
                                        });
                                    }
                                });
                                ab.setNegativeButton(R.string.dialog_cart_delete_confirm_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                ab.create().show();
                            }
                        })
                        .create().show();
                return true;
            }
        });
        //只显示商品名称和数量
        if (readOnly) {
            holder.addButton.setVisibility(View.GONE);
            holder.minusButton.setVisibility(View.GONE);
            holder.countText.setVisibility(View.GONE);
            holder.packageNumText.setVisibility(View.VISIBLE);
            holder.packageNumText.setText("x" + item.getCount());
            holder.checkBox.setButtonDrawable(null);
            holder.checkBox.setOnCheckedChangeListener(null);
        } else {
            holder.addButton.setVisibility(View.VISIBLE);
            holder.minusButton.setVisibility(View.VISIBLE);
            holder.countText.setVisibility(View.VISIBLE);
            holder.packageNumText.setVisibility(View.GONE);
        }
        // The attribute click is set in readOnly mode as well.
        holder.attrText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProductAttrDialog(String.valueOf(item.getProductId()), item);
            }
        });
    }

    /**
     * 显示商品属性选择dialog
     */
    private void showProductAttrDialog(String productId, final CartProductItem item) {
        // Fetches the full product first, then passes it to ProductCartHelper together with the
        // row's current attribute text, custom attribute key, cart id and count.
        ProductApi.getInstance().getProduct(productId, new ApiCallbacks.ApiCallback<Product>() {
            @Override
            public void onSuccess(Product product) {
                ProductCartHelper helper = new ProductCartHelper(context, 34);
                helper.setProductParams(item.getAttrText(), item.getCustomAttrKey(), item.getObjectId(), item.getCount());
                helper.bindProduct(product);
            }

            @Override
            public void onFail(Throwable error) {
                ToastUtil.showError(context, error);
            }
        });
    }


    @Override
    public int getItemCount() {
        // Covers products and any gifts that were appended.
        return productItems.size();
    }

    @Override
    public void onClick(View v) {
        // The tag is the position that bindItem stored on the button.
        int position = (int) v.getTag();
        // Decreasing below the minimum clamps to the minimum and shows a toast, but the request is
        // still sent. Example: count 3, minimum 2, step 2 gives 1, which is clamped to 2. When the
        // count is already 2 the result is 0, which is also clamped to 2, so the request is sent
        // with an unchanged count.
        if (v.getId() == R.id.minus_btn) {
            CartProductItem item = productItems.get(position);
            int mins = item.getMinBuyNumber() > 0 ? item.getMinBuyNumber() : 1;
            int step = item.getAddNumber() > 0 ? item.getAddNumber() : 1;

            // Invalid items ignore both buttons.
            if (!item.isValid()) {
                return;
            }
            int nowCount = item.getCount();
            nowCount -= step;
            if (nowCount < mins) {
                ToastUtil.showToast(context, String.format(context.getString(R.string.product_mini_buy_toast), mins, step));
                nowCount = mins;
            }
            // As in the picker, the count is restored if the server rejects the change.
            final int heldCount = item.getCount();
            item.setCount(nowCount);
            ProductApi.getInstance().updateCartCount(item.getObjectId(), nowCount, false, new ApiCallbacks.ApiCallback<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody result) {
                    recalculateBlock(false);
                }

                @Override
                public void onFail(Throwable error) {
                    item.setCount(heldCount);
                    ToastUtil.showError(context, error);
                }
            });
        } else if (v.getId() == R.id.add_btn) {
            CartProductItem item = productItems.get(position);
            int step = item.getAddNumber() > 0 ? item.getAddNumber() : 1;


            if (!item.isValid()) {
                return;
            }
            int nowCount = item.getCount();
            nowCount += step;
            if (item.getStock() > -1 && nowCount > item.getStock()) {
                ToastUtil.showToast(context, context.getString(R.string.activity_cart_no_more));
                return;
            }
            if (item.isLimitBuy() && nowCount > item.getLimitBuyNumber()) {
                String msg = String.format(context.getString(R.string.toast_limit_buy), item.getLimitBuyNumber());
                msg = PriceUtils.formatUnitText(context, msg, item.getUnit());
                ToastUtil.showToast(context, msg);
                return;
            }

            if (nowCount > 9999) {
                String msg = context.getString(R.string.limit_buy_max);
                msg = PriceUtils.formatUnitText(context, msg, item.getUnit());
                ToastUtil.showToast(context, msg);
                return;
            }

            final int heldCount = item.getCount();
            item.setCount(nowCount);
            ProductApi.getInstance().updateCartCount(item.getObjectId(), nowCount, true, new ApiCallbacks.ApiCallback<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody result) {
                    recalculateBlock(false);
                }

                @Override
                public void onFail(Throwable error) {
                    item.setCount(heldCount);
                    ToastUtil.showError(context, error);
                }
            });
        }
    }

    /**
     * Collects the rows that are both checked and valid, and wraps them in one CalcCartData
     * together with the block's special offer id and type. Only the first BlockResult returned is
     * passed on. A request is sent even when no row is checked. A null listener or an empty result
     * is dropped without notice.
     */
    private void recalculateBlock(final boolean refresh) {
        ArrayList<CalcCartData> cartDatas = new ArrayList<>();
        ArrayList<CartProductItem> products = new ArrayList<>();
        for (CartProductItem item : this.productItems) {
            if (item.isChecked() && item.isValid()) {
                products.add(item);
            }
        }
        CalcCartData cartData = new CalcCartData();
        cartData.setProducts(products);
        cartData.setSpecialOfferId(specialOfferId);
        cartData.setSpecialOfferType(cartBlock.getSpecialOfferType());
        cartDatas.add(cartData);

        ProductApi.getInstance().calculateCart(cartDatas, new ApiCallbacks.ApiCallback<List<BlockResult>>() {
            @Override
            public void onSuccess(List<BlockResult> result) {
                if (resultListener != null && result != null && !result.isEmpty()) {
                    resultListener.onBlockResult(result.get(0), refresh);
                }
            }

            @Override
            public void onFail(Throwable error) {
                ToastUtil.showError(context, error);
            }
        });
    }

    /**
     * A user who is not logged in gets a dialog that leads to login, and nothing is saved.
     * Otherwise the product is added to favorites, and only after that succeeds is the cart line
     * deleted and the block recalculated with refresh set to true. A failed favor shows a generic
     * failure toast, while a failed delete shows the error itself.
     */
    private void favorProduct(CartProductItem cartProduct) {

        if (UserCache.getInstance().isNotLoggedIn(context)) {
            new AlertDialog.Builder(context)
                    .setMessage(context.getString(R.string.activity_product_detail_need_sign_in))
                    .setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LoginNavigator.navigateToLogin(context);
                        }
                    })
                    .setNegativeButton(context.getString(R.string.cancel), null)
                    .create().show();
            return;
        }

        // The favor uses the product id, while the cart deletion below uses the cart line's object
        // id.
        final FavorPost favorPost = new FavorPost(cartProduct.getProductId(), 1, "");
        String userId = UserCache.getInstance().getUserId(context);
        ProductApi.getInstance().addFavor(userId, favorPost, new ApiCallbacks.ApiCallback<FavorAddResponse>() {
            @Override
            public void onSuccess(FavorAddResponse result) {
                ToastUtil.showToast(context, R.string.toast_favor_add_success);
                ArrayList<String> favorIdArray = new ArrayList<>();
                favorIdArray.add(cartProduct.getObjectId());
                ProductApi.getInstance().deleteCartItems(favorIdArray, new ApiCallbacks.ApiCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody result) {
                        recalculateBlock(true);
                    }

                    @Override
                    public void onFail(Throwable error) {
                        ToastUtil.showError(context, error);
                    }
                });
            }

            @Override
            public void onFail(Throwable error) {
                ToastUtil.showToast(context, R.string.toast_favor_add_fail);
            }
        });
    }


    /**
     * Receives the block's recalculated result. refresh is true after a row is deleted, directly
     * or through favoring, and false after a checked or count change.
     */
    public interface BlockResultListener {
        void onBlockResult(BlockResult blockResult, boolean refresh);
    }


    /**
     * Looks up each child view once. The itemView field here hides the base class field of the
     * same name, and both are set to the same view.
     */
    public static class CartProductViewHolder extends RecyclerView.ViewHolder {
        View itemView;

        CheckBox checkBox;
        ImageView productImage;
        TextView titleText;
        TextView tipText;
        TextView priceText;
        TextView originalPriceText;
        TextView labelText;
        ImageButton minusButton;
        TextView countText;
        TextView attrText;
        TextView limitBuyText;
        ImageButton addButton;
        LinearLayout countLayout;
        TextView packageNumText;

        public CartProductViewHolder(final View itemView) {
            super(itemView);
            this.itemView = itemView;
            checkBox = itemView.findViewById(R.id.checkbox);
            productImage = itemView.findViewById(R.id.product_image);
            titleText = itemView.findViewById(R.id.product_title);
            tipText = itemView.findViewById(R.id.product_tip);
            priceText = itemView.findViewById(R.id.product_price);
            originalPriceText = itemView.findViewById(R.id.product_original_price);
            minusButton = itemView.findViewById(R.id.minus_btn);
            countText = itemView.findViewById(R.id.product_count);
            attrText = itemView.findViewById(R.id.product_attr);
            labelText = itemView.findViewById(R.id.product_label);
            limitBuyText = itemView.findViewById(R.id.product_limit_buy);
            addButton = itemView.findViewById(R.id.add_btn);
            countLayout = itemView.findViewById(R.id.buy_count_layout);
            packageNumText = itemView.findViewById(R.id.package_product_num);
        }
    }
}
