/*
 * Drives buying one product: bindProduct derives flags and quantity rules from a Product,
 * preselects an attribute combination, then either opens a bottom attribute dialog or, for a
 * product without combinations, adds it to the cart at once. The dialog's chips, quantity row and
 * buttons all write shared state (the parallel selection lists, selectedAttrs and buyCount), which
 * buildCustomAttrKey, checkBuyable, buildPostedProducts and buildProductData then read to post a
 * cart line or open order confirmation. Promotion and member discount ids are requested after the
 * dialog opens, so a button pressed before they answer sees them unset. A process-wide cart mirror
 * in CartCache, refreshed by syncCartFromServer, tells whether the current product and combination
 * are already in the cart. Static helpers rebuild posted lines from an order, check an order's
 * products still exist and read a fast-cart config string.
 */
package com.ixdelin.mobile.module.product.adapter3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ixdelin.mobile.module.common.CartCache;
import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.ImageUrlUtils;
import com.ixdelin.mobile.module.common.utils.LoginNavigator;
import com.ixdelin.mobile.module.common.utils.MemberPriceUtil;
import com.ixdelin.mobile.module.common.utils.PriceUtils;
import com.ixdelin.mobile.module.common.utils.QuantityPickerDialog;
import com.ixdelin.mobile.module.common.utils.ToastUtil;
import com.ixdelin.mobile.module.common.utils.UserCache;
import com.ixdelin.mobile.module.common.models.CachedProduct;
import com.ixdelin.mobile.module.common.models.CustomAttr;
import com.ixdelin.mobile.module.common.models.Item;
import com.ixdelin.mobile.module.common.models.Level;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.models.ProductAttrValue;
import com.ixdelin.mobile.module.common.models.ProductAttrs;
import com.ixdelin.mobile.module.common.models.VipDiscount;
import com.ixdelin.mobile.module.common.widget.AutoNextLineLayout;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter.GiftAdapter;
import com.ixdelin.mobile.module.product.activities.FirstCategoryActivity;
import com.ixdelin.mobile.module.product.activities.OrderConfirmActivity;
import com.ixdelin.mobile.module.product.activities.ProductCategoryStyle4CategoryActivity;
import com.ixdelin.mobile.module.product.activities.ProductListFromHomeActivity;
import com.ixdelin.mobile.module.product.activities.ProductPackageActivity;
import com.ixdelin.mobile.module.product.activities.ProductsActivity;
import com.ixdelin.mobile.module.product.activities.SearchActivity;
import com.ixdelin.mobile.module.product.activities.SecondCategoryActivity;
import com.ixdelin.mobile.module.product.api.ProductApi;
import com.ixdelin.mobile.module.product.fragments.CartFragment;
import com.ixdelin.mobile.module.product.fragments.ProductCategoryFragment;
import com.ixdelin.mobile.module.product.fragments.ProductFragment;
import com.ixdelin.mobile.module.product.models.CartBlock;
import com.ixdelin.mobile.module.product.models.CartProductItem;
import com.ixdelin.mobile.module.product.models.Gift;
import com.ixdelin.mobile.module.product.models.Order;
import com.ixdelin.mobile.module.product.models.PostedProduct;
import com.ixdelin.mobile.module.product.models.ProductCalcData;
import com.ixdelin.mobile.module.product.models.ProductData;
import com.ixdelin.mobile.module.product.models.Promotion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Product attribute selection, cart and buy-now helper.
 */
public class ProductCartHelper {

    /**
     * Several paths cast this to Activity (image viewer transition, dialog width), so the helper
     * is meant to be built with an Activity; refreshCartViews separately checks for
     * AppCompatActivity before touching fragments.
     */
    private final Context context;

    // ── Product info ──────────────────────────────────────────────────────────
    private Product product;
    /**
     * Screen code passed by the caller. The value 34 turns the dialog into a cart line editor: the
     * preselection comes from attrIds, the buy button is hidden and the add button calls
     * changeCartItem. isFastCartEnabled compares codes 1 to 5 against a config string.
     */
    private int sourceType;
    private String productCode;
    /**
     * Dot-separated attribute value ids, for example "12.40", read by buildAttrLists only when
     * sourceType is 34 to find which combination to preselect.
     */
    private String attrIds;
    /**
     * Identifier of the cart line that changeCartItem replaces; it is only sent when sourceType is
     * 34.
     */
    private String cartItemId;
    /**
     * Quantity requested by the caller; when above zero it replaces minBuyNumber as the starting
     * buyCount, without the step check that setBuyCount applies.
     */
    private int initialCount;
    /**
     * Quantity currently chosen. It is what addToCart adds, what buyNow orders and what the
     * dialog's count view shows; the minus button, plus button and quantity picker change it.
     */
    private int buyCount;
    /**
     * Smallest quantity allowed, clamped to at least 1 in bindProduct.
     */
    private int minBuyNumber;
    /**
     * Step between allowed quantities, clamped to at least 1 in bindProduct; setBuyCount uses it
     * as a modulus, so the clamp also keeps that division away from zero.
     */
    private int addNumber;

    // ── Attributes ────────────────────────────────────────────────────────────
    private ArrayList<String> selectedAttrTexts = new ArrayList<>();
    /**
     * Three parallel lists with one slot per attribute group, indexed by group position: the
     * chosen value text, "Group:Value" for display, and the chip index. A deselected group holds
     * "noSelected", "" and -1 respectively.
     */
    private ArrayList<String> selectedAttrContents = new ArrayList<>();
    private ArrayList<Integer> selectedAttrIndexes = new ArrayList<>();
    /**
     * Parallel lists for the image viewer: position 0 is the product cover with a default caption,
     * followed by one entry per combination that has its own image.
     */
    private ArrayList<String> pictureUrls = new ArrayList<>();
    private ArrayList<String> pictureDescs = new ArrayList<>();
    /**
     * Combination whose texts equal selectedAttrTexts, or null when none matches, for instance
     * while a group is deselected. buildCustomAttrKey resets and refills it on every call, and
     * price, stock and posted data are taken from it when present.
     */
    private ProductAttrs selectedAttrs;
    /**
     * True from the end of buildAttrLists until showAttrDialog finishes; while set, checkBuyable
     * does not reject a selected combination whose stock is 0.
     */
    private boolean attrPending;

    // ── Specs flags ───────────────────────────────────────────────────────────
    private boolean panicMode;
    /**
     * Set by bindProduct when a presale of type 1 is running now; buildProductData and
     * updatePriceAndStock then use the presale price.
     */
    private boolean presellActive;
    /**
     * Localised badge text chosen from the product's subscript code; copied into ProductData as
     * its label.
     */
    private String subscriptLabel;
    /**
     * Holds the member level read from the user cache; checkBuyable tests it against the product's
     * allowed levels.
     */
    private Level userLevel;

    // ── Promotion / VIP ───────────────────────────────────────────────────────
    private boolean hasMemberDiscount;
    /**
     * Identifier from the first member discount entry; sent with offer type 4 only when
     * hasMemberDiscount is true and no promotion id is set.
     */
    private String memberDiscountId;
    /**
     * Identifier from the first promotion; when non-empty it wins over the member discount, sets
     * offer type 3 and enables the gift lookup on buy now.
     */
    private String specialOfferId;
    /**
     * Notified after a successful add, count update or cart line change; may be null.
     */
    private PurchaseListener callback;

    // ── Dialog views ──────────────────────────────────────────────────────────
    private TextView countView;
    /**
     * Dialog views are looked up in showAttrDialog and stay null until it runs;
     * updatePriceAndStock checks attrView, priceView and stockView for null before some of its
     * steps.
     */
    private TextView priceView;
    private TextView stockView;
    private TextView attrView;
    private ImageView productImageView;
    private ImageView productImageView2;
    private LinearLayout flowContainer;

    // ─────────────────────────────────────────────────────────────────────────
    // Constructors
    // ─────────────────────────────────────────────────────────────────────────

    public ProductCartHelper(Context context) {
        // The level id is read from the cached user profile; anything that is not an Integer,
        // including a missing value, becomes -1 and leaves the Level with its default id.
        this.context = context;
        panicMode = false;
        Object levelId = UserCache.getInstance().getValue(context, "level", "id");
        int levelIdVal = levelId instanceof Integer ? (Integer) levelId : -1;
        if (userLevel == null) {
            userLevel = new Level();
        }
        if (levelIdVal > 0) {
            userLevel.setId(levelIdVal);
        }
    }

    /**
     * Same as the one-argument constructor plus the screen code that switches the dialog's buttons
     * and preselection.
     */
    public ProductCartHelper(Context context, int sourceType) {
        this(context);
        this.sourceType = sourceType;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Product params + entry point
    // ─────────────────────────────────────────────────────────────────────────

    public void setProductParams(String productCode, String attrIds, String cartItemId, int count) {
        // Must be called before bindProduct: bindProduct reads initialCount for the starting
        // quantity and buildAttrLists reads attrIds when sourceType is 34.
        this.productCode = productCode;
        this.attrIds = attrIds;
        this.cartItemId = cartItemId;
        this.initialCount = count;
    }

    /**
     * Main entry point. The order matters: flags and limits first, then buildAttrLists so the
     * preselection exists, then the dialog or the direct add, and only then the promotion and
     * discount requests. A null product just stores null and returns.
     */
    public void bindProduct(Product product) {
        this.product = product;
        if (this.product == null) {
            return;
        }

        long now = System.currentTimeMillis();
        // Both bounds are strict, so a presale is inactive exactly at its start or end
        // millisecond; presell type must be 1 and the panic switch must be on.
        presellActive = this.product.isPanicSwitch()
                && this.product.getPresell() != null
                && this.product.getPresell().getPresellType() == 1
                && now > this.product.getPresell().getPresellStartAt()
                && now < this.product.getPresell().getPresellEndAt();
        // A flash sale counts as running when the switch is on, promotion type is 0, panic status
        // is not 2, panic stock is above zero and the end time has not passed; the start time is
        // checked separately where it matters.
        panicMode = this.product.isPanicSwitch() && this.product.getPromotionType() == 0
                && this.product.getPanicStatus() != 2 && this.product.getPanicCount() > 0 && now < this.product.getPanicEnd();

        // Products with a minimum or step of 0 or less are treated as 1, so for example min 0 and
        // step 0 become 1 and 1.
        minBuyNumber = this.product.getMinBuyNumber();
        addNumber = this.product.getAddNumber();
        if (minBuyNumber < 1) {
            minBuyNumber = 1;
        }
        if (addNumber < 1) {
            addNumber = 1;
        }

        // Starts at the minimum, for example 2, unless the caller passed a positive count such as
        // 5, which then wins.
        buyCount = minBuyNumber;
        if (initialCount > 0) {
            buyCount = initialCount;
        }

        // Codes 1 to 4 map to localised labels; 0 and any other value give an empty label.
        switch (this.product.getSubscript()) {
            case 0:
            default:
                subscriptLabel = "";
                break;
            case 1:
                subscriptLabel = context.getString(R.string.product_subscript_hot);
                break;
            case 2:
                subscriptLabel = context.getString(R.string.product_subscript_panic);
                break;
            case 3:
                subscriptLabel = context.getString(R.string.product_subscript_recommend);
                break;
            case 4:
                subscriptLabel = context.getString(R.string.product_subscript_special);
                break;
        }

        // Must run before showAttrDialog, because addAttrGroup restores chip selection from
        // selectedAttrIndexes and the dialog's price comes from selectedAttrs.
        buildAttrLists();

        // A product with at least one combination goes through the dialog; otherwise it is added
        // without asking.
        ArrayList<ProductAttrs> customAttrs = this.product.getCustomAttrs();
        if (customAttrs != null && !customAttrs.isEmpty()) {
            // Product has attributes — show dialog
            showAttrDialog();
        } else {
            // No attributes — add directly (one step if already in cart)
            if (findCachedCurrentProduct() != null) buyCount = addNumber;
            // When the product is already cached in the cart, buyCount becomes one step, so with 3
            // in the cart and a step of 2 addToCart updates the line to 5. addToCart repeats the
            // check itself.
            if (!checkBuyable(1)) return;
            addToCart();
        }
        // These requests start after the direct add, so a product added without the dialog is
        // posted without promotion or discount ids.
        loadPromotion();
        loadVipDiscount();
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Promotion / VIP discount
    // ─────────────────────────────────────────────────────────────────────────

    private void loadVipDiscount() {
        // Only the first discount entry is used. An empty result or a failure sets the flag to
        // false but leaves any earlier memberDiscountId in place.
        ProductApi.getInstance().getVipDiscount(product.getId(), new ApiCallbacks.ApiCallback<List<VipDiscount>>() {
            @Override
            public void onSuccess(List<VipDiscount> result) {
                if (result != null && result.size() > 0) {
                    hasMemberDiscount = true;
                    memberDiscountId = result.get(0).getMemberDiscountId();
                } else {
                    hasMemberDiscount = false;
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                hasMemberDiscount = false;
            }
        });
    }

    private void loadPromotion() {
        // Only the first promotion is kept; an empty result or failure leaves specialOfferId as it
        // was.
        ProductApi.getInstance().getPromotions(product.getId(), new ApiCallbacks.ApiCallback<List<Promotion>>() {
            @Override
            public void onSuccess(List<Promotion> result) {
                if (result != null && result.size() > 0) {
                    specialOfferId = result.get(0).getSpecialOfferObjectId();
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                // ignored
            }
        });
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Attribute list building
    // ─────────────────────────────────────────────────────────────────────────

    private void buildAttrLists() {
        // Without combinations the selection lists stay empty and attrPending stays false, which
        // the direct-add path in bindProduct depends on.
        ArrayList<ProductAttrs> customAttrs = product.getCustomAttrs();
        if (customAttrs == null || customAttrs.isEmpty()) {
            return;
        }

        // For cart line editing the preselection is looked up from the stored dotted ids instead
        // of defaulting to the first combination.
        if (sourceType == 34) {
            ProductAttrs searchAttr = new ProductAttrs();
            // Split on a literal dot because split takes a regular expression; "12.40" gives
            // ["12","40"].
            String[] idParts = attrIds.split("\\.");
            searchAttr.setIds(new ArrayList<>(Arrays.asList(idParts)));
            // The probe carries only ids, so whether it finds the line's combination depends on
            // what ProductAttrs.equals compares.
            int matchIndex = customAttrs.indexOf(searchAttr);
            if (matchIndex < 0) {
                // the item's combination is gone: the first one is chosen, as for a product not yet in the cart
                matchIndex = 0;
                idParts = customAttrs.get(0).getIds().toArray(new String[0]);
            }
            List<String> matchAttrs = customAttrs.get(matchIndex).getAttrs();
            int level = 0;
            // For each group, the chip index is the position of the value whose key equals that
            // group's id part; if none matches it stays 0, and if several match the last one wins.
            // With values keyed "7","12","15" and id part "12", the index is 1.
            for (String text : matchAttrs) {
                List<ProductAttrValue> vals = product.getCustomAttr().get(level).getVal();
                int index = 0;
                for (int i = 0; i < vals.size(); i++) {
                    if (vals.get(i).getKey().equals(idParts[level])) {
                        index = i;
                    }
                }
                selectedAttrIndexes.add(index);
                selectedAttrTexts.add(text);
                selectedAttrContents.add(product.getCustomAttr().get(level).getText() + ":" + text);
                level++;
            }
        } else {
            // Outside cart editing the first combination's texts are taken and chip 0 is marked in
            // every group.
            int level = 0;
            for (String text : customAttrs.get(0).getAttrs()) {
                selectedAttrIndexes.add(0);
                selectedAttrTexts.add(text);
                selectedAttrContents.add(product.getCustomAttr().get(level).getText() + ":" + text);
                level++;
            }
        }

        // Debug output of the preselected texts and display strings.
        ToastUtil.debug("mAttrTextList : " + selectedAttrTexts);
        ToastUtil.debug("mAttrContentList : " + selectedAttrContents);

        // Cleared before refilling so a second bind does not duplicate pictures; a combination
        // with values Red and XL gets the caption "Red" "XL" with each value quoted and followed
        // by a space.
        pictureUrls.clear();
        pictureDescs.clear();
        pictureUrls.add(product.getCoverIcon());
        pictureDescs.add(context.getString(R.string.pro_fragment_product_info_detail_pic_desc_default));
        for (ProductAttrs attr : customAttrs) {
            if (!TextUtils.isEmpty(attr.getImage())) {
                pictureUrls.add(attr.getImage());
                List<String> attrList = attr.getAttrs();
                if (attrList != null && attrList.size() > 0) {
                    String desc = "";
                    for (String t : attrList) {
                        desc += "\"" + t + "\" ";
                    }
                    pictureDescs.add(desc);
                } else {
                    pictureDescs.add(context.getString(R.string.pro_fragment_product_info_detail_pic_desc_default));
                }
            }
        }

        // Setting attrPending before building the key lets checkBuyable skip the zero-stock
        // rejection while the dialog is being prepared.
        attrPending = true;
        buildCustomAttrKey();
    }

    /**
     * Looks up the combination whose texts equal the current selection and returns its ids joined
     * with dots, for example ids ["12","40"] give "12.40". It clears selectedAttrs first and only
     * sets it on a match, so every caller (including findCachedCurrentProduct and the data
     * builders) refreshes selectedAttrs as a side effect. It returns "" for an empty selection, a
     * product without combinations or no match.
     */
    private String buildCustomAttrKey() {
        selectedAttrs = null;
        String attrTexts = "";
        if (selectedAttrTexts.isEmpty()) {
            return "";
        }
        ProductAttrs searchAttr = new ProductAttrs();
        for (String text : selectedAttrTexts) {
            attrTexts += text + ",";
        }
        if (product.getCustomAttrs() == null || product.getCustomAttrs().size() == 0) {
            return "";
        }
        attrTexts.substring(0, attrTexts.length() - 1);
        // The probe shares the live selection list rather than a copy, and the match again depends
        // on ProductAttrs.equals, here comparing texts.
        searchAttr.setAttrs(selectedAttrTexts);

        int foundIndex = product.getCustomAttrs().indexOf(searchAttr);
        String attrIds = "";
        if (foundIndex >= 0 && foundIndex < product.getCustomAttrs().size()) {
            selectedAttrs = product.getCustomAttrs().get(foundIndex);
            ToastUtil.debug("mProductAttrs : " + selectedAttrs);
            for (String id : selectedAttrs.getIds()) {
                attrIds += id + ".";
            }
            return attrIds.substring(0, attrIds.length() - 1);
        }
        return "";
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Attribute selection dialog
    // ─────────────────────────────────────────────────────────────────────────

    private void showAttrDialog() {
        // The dialog is rebuilt on each call and all its listeners read and write this helper's
        // fields.
        final Dialog dialog = new Dialog(context, R.style.smart_dialog);
        dialog.setContentView(R.layout.mproduct_layout_property_chose);

        // In cart editing mode only one button is shown, relabelled, and it replaces the existing
        // line.
        if (34 == sourceType) {
            dialog.findViewById(R.id.dialog_buy_btn).setVisibility(View.GONE);
            ((Button) dialog.findViewById(R.id.dialog_add_btn))
                    .setText(context.getString(R.string.pro_activity_order_voucher_list_btn));
        }

        // Add to cart button
        dialog.findViewById(R.id.dialog_add_btn).setOnClickListener(v -> {
            // Both paths validate or post from the current selection and buyCount; the dialog
            // closes right after the request is started, before its answer.
            if (34 == sourceType) {
                changeCartItem();
            } else {
                addToCart();
            }
            dialog.dismiss();
        });

        // Buy now button
        dialog.findViewById(R.id.dialog_buy_btn).setOnClickListener(v -> {
            // Buy now needs a login; without one the login screen opens and the dialog still
            // closes.
            if (UserCache.getInstance().isNotLoggedIn(context)) {
                LoginNavigator.navigateToLogin(context);
            } else {
                // The gift lookup is made only when a promotion id has arrived; otherwise buy now
                // proceeds directly.
                if (!TextUtils.isEmpty(specialOfferId)) {
                    ProductCalcData calcData = new ProductCalcData();
                    calcData.setCount(buyCount);
                    if (selectedAttrs != null) {
                        // The price used for the gift query is the member price of the selected
                        // combination, or of the product when no combination matches.
                        calcData.setPrice(MemberPriceUtil.getMemberPrice(context,
                                product.getMemberPriceMap(), selectedAttrs.getPrice()));
                    } else {
                        calcData.setPrice(MemberPriceUtil.getMemberPrice(context,
                                product.getMemberPriceMap(), product.getPrice()));
                    }
                    calcData.setProductId(Integer.valueOf(product.getId()));
                    // The product is cast to int, so fractions are dropped; 3 units at 1999 give
                    // 5997, which GiftAdapter receives and which decides whether showGiftDialog
                    // hides its bottom bar.
                    final int totalPrice = (int) (calcData.getCount() * calcData.getPrice());
                    // Any failure or answer without gift products falls back to the plain buy now
                    // flow, so the purchase is never blocked by the gift request.
                    ProductApi.getInstance().getGifts(calcData, new ApiCallbacks.ApiCallback<List<Gift>>() {
                        @Override
                        public void onSuccess(List<Gift> result) {
                            if (result != null && !result.isEmpty()) {
                                // Promotions that carry no gift products are dropped so the sheet
                                // only lists something selectable.
                                List<Gift> filteredGifts = new ArrayList<>();
                                for (Gift gift : result) {
                                    if (gift.getGiftProducts() != null && !gift.getGiftProducts().isEmpty()) {
                                        filteredGifts.add(gift);
                                    }
                                }
                                if (!filteredGifts.isEmpty()) {
                                    showGiftDialog(filteredGifts, specialOfferId, totalPrice);
                                } else {
                                    buyNow();
                                }
                            } else {
                                buyNow();
                            }
                        }

                        @Override
                        public void onFail(Throwable throwable) {
                            buyNow();
                        }
                    });
                } else {
                    buyNow();
                }
            }
            // Closed here, right after the gift request is sent, so the gift sheet or order screen
            // opens after this dialog is gone.
            dialog.dismiss();
        });

        // Dialog views
        productImageView = dialog.findViewById(R.id.dialog_product_image);
        productImageView2 = dialog.findViewById(R.id.dialog_product_image2);
        priceView = dialog.findViewById(R.id.dialog_product_price);
        stockView = dialog.findViewById(R.id.dialog_stock_control);
        attrView = dialog.findViewById(R.id.dialog_attr);

        // Opens the full-screen viewer at the selected combination's picture; a null selection or
        // an image not found in pictureUrls starts at the cover (position 0).
        productImageView.setOnClickListener(v -> {
            int index = selectedAttrs != null ? pictureUrls.indexOf(selectedAttrs.getImage()) : 0;
            if (index < 0) {
                index = 0;
            }

            Intent intent = new Intent(context, ImageSlideViewerActivity.class);
            intent.putStringArrayListExtra("pics", pictureUrls);
            intent.putStringArrayListExtra("texts", pictureDescs);
            intent.putExtra("show_number", true);
            intent.putExtra("position", index);
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(((Activity) context),
                    productImageView,
                    context.getString(R.string.slide_image_transition_name));
            // The shared-element transition and the start call both cast the context to Activity.
            ActivityCompat.startActivity(((Activity) context), intent, options.toBundle());
        });

        // Fills the price, stock, image and tip for the preselection before any chip is shown.
        updatePriceAndStock();

        // Build attribute flow groups
        flowContainer = dialog.findViewById(R.id.dialog_flow_container);
        // Groups are added in attribute order, so child i of flowContainer is group i, which
        // updateAttrEnabled relies on.
        int attrGroupIndex = 0;
        for (CustomAttr attr : product.getCustomAttr()) {
            addAttrGroup(attr, attrGroupIndex++);
        }
        // Runs after all groups exist because it looks up the first two children of flowContainer.
        updateAttrEnabled();

        // Quantity row (-, count, +)
        RelativeLayout flowBottomView = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.mproduct_view_flow_count, null);
        ImageButton minusBtn = flowBottomView.findViewById(R.id.minus_btn);
        ImageButton addBtn = flowBottomView.findViewById(R.id.add_btn);
        countView = flowBottomView.findViewById(R.id.product_count);
        countView.setText(String.valueOf(buyCount));
        // The picker's value goes through setBuyCount, so it gets the same step, stock and limit
        // checks as the plus button.
        countView.setOnClickListener(v -> QuantityPickerDialog.show(context, buyCount, newQuantity -> setBuyCount(newQuantity)));

        TextView limitBuyTextView = flowBottomView.findViewById(R.id.limit_buy);
        // The limit hint shows the per-user flash sale limit while a flash sale has begun,
        // otherwise the general purchase limit, and stays as inflated when neither applies.
        if (panicMode && product.getPanicCount() > 0
                && System.currentTimeMillis() > product.getPanicBegin()) {
            if (product.getSingleUserLimitCount() > 0) {
                limitBuyTextView.setText(String.format(context.getString(R.string.attr_limit_buy), product.getSingleUserLimitCount()));
                PriceUtils.setUnit(limitBuyTextView, product.getUnit());
            }
        } else {
            if (product.isLimitBuy() && product.getLimitBuyNumber() > 0) {
                limitBuyTextView.setText(String.format(context.getString(R.string.attr_limit_buy), product.getLimitBuyNumber()));
                PriceUtils.setUnit(limitBuyTextView, product.getUnit());
            }
        }

        // Decreasing skips setBuyCount because a lower count cannot exceed stock or limits; it
        // only clamps at the minimum. With min 2 and step 3, 5 becomes 2, and 2 would become -1 so
        // it is clamped to 2 with a toast.
        minusBtn.setOnClickListener(v -> {
            buyCount = buyCount - addNumber;
            if (buyCount < minBuyNumber) {
                buyCount = minBuyNumber;
                ToastUtil.showToast(context, String.format(context.getString(R.string.product_mini_buy_toast), minBuyNumber, addNumber));
            }
            countView.setText(String.valueOf(buyCount));
        });

        // Increasing goes through setBuyCount, which rejects the new count and keeps the old one
        // if a rule is broken.
        addBtn.setOnClickListener(v -> {
            int newCount = buyCount + addNumber;
            setBuyCount(newCount);
        });
        flowContainer.addView(flowBottomView);

        // Show dialog
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_style);
        Display defaultDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = defaultDisplay.getWidth();
        dialog.show();
        dialogWindow.setAttributes(layoutParams);
        // From here on a selected combination with no stock is rejected by checkBuyable.
        attrPending = false;
    }

    /**
     * Builds one chip row for an attribute group; index is the group's position in the selection
     * lists and in flowContainer.
     */
    private void addAttrGroup(CustomAttr customAttr, final int index) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        LinearLayout flowView = (LinearLayout) inflater.inflate(R.layout.mproduct_view_flow, null);
        TextView titleView = flowView.findViewById(R.id.flow_title);
        titleView.setText(customAttr.getText());
        final AutoNextLineLayout flowLayout = flowView.findViewById(R.id.flow_layout);

        // One chip per value, in the value list's order, so a chip's position equals its value
        // index.
        for (ProductAttrValue value : customAttr.getVal()) {
            TextView attrView = (TextView) inflater.inflate(R.layout.mproduct_view_attr, flowLayout, false);
            attrView.setText(value.getVal());
            attrView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected chip clears the group, marking it "noSelected" so
                    // buildAttrTip lists it and buildCustomAttrKey finds no match.
                    if (v.isSelected()) {
                        v.setSelected(false);
                        selectedAttrTexts.set(index, "noSelected");
                        selectedAttrContents.set(index, "");
                        selectedAttrIndexes.set(index, -1);
                    } else {
                        // Only one chip per group is selected: the others are cleared before the
                        // tapped one is marked.
                        for (int i = 0; i < flowLayout.getChildCount(); i++) {
                            flowLayout.getChildAt(i).setSelected(false);
                        }
                        v.setSelected(true);
                        selectedAttrTexts.set(index, ((TextView) v).getText().toString());
                        selectedAttrContents.set(index, customAttr.getText() + ":" + ((TextView) v).getText().toString());
                        // The stored index is the chip's position in its row, which later restores
                        // the selection when the row is rebuilt.
                        selectedAttrIndexes.set(index, flowLayout.indexOfChild(v));
                    }

                    // The key must be rebuilt first because it refreshes selectedAttrs, which the
                    // price, stock and enabled-state updates read.
                    buildCustomAttrKey();
                    updatePriceAndStock();
                    countView.setText(String.valueOf(buyCount));
                    updateAttrEnabled();
                }
            });
            flowLayout.addView(attrView);
        }

        // Restores the preselected chip; -1 or an index past the last chip leaves the row
        // unselected.
        if (selectedAttrIndexes.get(index) > -1 && flowLayout.getChildAt(selectedAttrIndexes.get(index)) != null) {
            flowLayout.getChildAt(selectedAttrIndexes.get(index)).setSelected(true);
        }
        flowContainer.addView(flowView);
    }

    /**
     * With a group unselected it returns the choose text followed by the missing group names, such
     * as "Choose Size"; otherwise the chosen text followed by each value in quotes, such as
     * "Chosen "Red" "XL"". Errors are printed and whatever was built so far is returned.
     */
    private String buildAttrTip() {
        String tip = "";
        if (selectedAttrTexts == null) {
            return "";
        }
        try {
            if (selectedAttrTexts.contains("noSelected")) {
                tip = context.getString(R.string.dialog_attr_tip_choose);
                for (int i = 0; i < selectedAttrTexts.size(); i++) {
                    if ("noSelected".equals(selectedAttrTexts.get(i))) {
                        tip += " " + product.getCustomAttr().get(i).getText();
                    }
                }
            } else {
                tip = context.getString(R.string.dialog_attr_tip_choosed);
                for (String s : selectedAttrTexts) {
                    tip += " \"" + s + "\"";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tip;
    }

    /**
     * Greys out chips whose combination has no stock, handling one or two attribute groups; with
     * none or more than two groups nothing changes. Chips are addressed by the running count of
     * matching combinations, so the combinations must be listed in the same order as the chips for
     * the right chip to change. Index errors are caught and printed.
     */
    private void updateAttrEnabled() {
        try {
            if (product.getCustomAttrs() == null || product.getCustomAttrs().isEmpty()) {
                return;
            }
            if ((product.getCustomAttr() == null) || product.getCustomAttr().isEmpty() || (product.getCustomAttr().size() > 2)) {
                return;
            }

            int size = product.getCustomAttr().size();
            // With one group, chip i follows combination i: stock above 0 enables it, 0 disables
            // it; the currently selected value is left as it is.
            if (size == 1) {
                String attr1 = selectedAttrTexts.get(0);
                View childAt = flowContainer.getChildAt(0);
                AutoNextLineLayout flow1 = childAt.findViewById(R.id.flow_layout);

                int indexAttr1 = 0;
                for (ProductAttrs attrs : product.getCustomAttrs()) {
                    if (!attr1.equals(attrs.getAttrs().get(0))) {
                        if (attrs.getStock() > 0) {
                            flow1.getChildAt(indexAttr1).setEnabled(true);
                        } else {
                            flow1.getChildAt(indexAttr1).setEnabled(false);
                        }
                    }
                    indexAttr1++;
                }
            } else if (product.getCustomAttr().size() == 2) {
                String attr1 = selectedAttrTexts.get(0);
                String attr2 = selectedAttrTexts.get(1);

                View childAt1 = flowContainer.getChildAt(0);
                AutoNextLineLayout flow1 = childAt1.findViewById(R.id.flow_layout);
                View childAt2 = flowContainer.getChildAt(1);
                AutoNextLineLayout flow2 = childAt2.findViewById(R.id.flow_layout);
                // Both selected: the second row is updated from combinations with the chosen first
                // value, and the first row from combinations with the chosen second value, each
                // skipping the currently chosen pair.
                if (!("noSelected".equals(attr1)) && !"noSelected".equals(attr2)) {
                    int indexAttr1 = 0;
                    int indexAttr2 = 0;
                    for (ProductAttrs attrs : product.getCustomAttrs()) {
                        if (attr1.equals(attrs.getAttrs().get(0))) {
                            if (!attr2.equals(attrs.getAttrs().get(1))) {
                                if (attrs.getStock() > 0) {
                                    flow2.getChildAt(indexAttr1).setEnabled(true);
                                } else {
                                    flow2.getChildAt(indexAttr1).setEnabled(false);
                                }
                            }
                            indexAttr1++;
                        }
                        if (attr2.equals(attrs.getAttrs().get(1))) {
                            if (!attr1.equals(attrs.getAttrs().get(0))) {
                                if (attrs.getStock() > 0) {
                                    flow1.getChildAt(indexAttr2).setEnabled(true);
                                } else {
                                    flow1.getChildAt(indexAttr2).setEnabled(false);
                                }
                            }
                            indexAttr2++;
                        }
                    }
                } else if (!("noSelected".equals(attr1)) && "noSelected".equals(attr2)) {
                    for (int i = 0; i < flow1.getChildCount(); i++) {
                        flow1.getChildAt(i).setEnabled(true);
                    }
                    int indexAttr2 = 0;
                    for (ProductAttrs attrs : product.getCustomAttrs()) {
                        if (attr1.equals(attrs.getAttrs().get(0))) {
                            if (attrs.getStock() > 0) {
                                flow2.getChildAt(indexAttr2).setEnabled(true);
                            } else {
                                flow2.getChildAt(indexAttr2).setEnabled(false);
                            }
                            indexAttr2++;
                        }
                    }
                } else if ("noSelected".equals(attr1) && !("noSelected".equals(attr2))) {
                    for (int i = 0; i < flow2.getChildCount(); i++) {
                        flow2.getChildAt(i).setEnabled(true);
                    }
                    int indexAttr1 = 0;
                    for (ProductAttrs attrs : product.getCustomAttrs()) {
                        if (attr2.equals(attrs.getAttrs().get(1))) {
                            if (attrs.getStock() > 0) {
                                flow1.getChildAt(indexAttr1).setEnabled(true);
                            } else {
                                flow1.getChildAt(indexAttr1).setEnabled(false);
                            }
                            indexAttr1++;
                        }
                    }
                } else {
                    for (int i = 0; i < flow1.getChildCount(); i++) {
                        flow1.getChildAt(i).setEnabled(true);
                    }
                    for (int i = 0; i < flow2.getChildCount(); i++) {
                        flow2.getChildAt(i).setEnabled(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Validation
    // ─────────────────────────────────────────────────────────────────────────

    // buyType 3 means buy now: the quantity already in the cart is not added.
    private boolean checkBuyable(int buyType) {
        // Not logged in: opens login and stops before any toast.
        if (UserCache.getInstance().isNotLoggedIn(context)) {
            LoginNavigator.navigateToLogin(context);
            return false;
        }

        // A separate helper starts a refresh of the cart mirror; the cached count read below comes
        // from the mirror as it is when that line runs.
        ProductCartHelper localCartHelper = new ProductCartHelper(context);
        localCartHelper.syncCartFromServer();

        // A product with attribute groups but no matching combination is refused with the tip
        // naming the unselected groups.
        if (selectedAttrs == null && product.getCustomAttr() != null && !product.getCustomAttr().isEmpty()) {
            ToastUtil.showToast(context, buildAttrTip());
            return false;
        }

        boolean isBuyable = true;
        long now = System.currentTimeMillis();
        // Recomputed here because time may have passed since bindProduct, so a flash sale that has
        // ended no longer applies.
        panicMode = product.isPanicSwitch() && product.getPromotionType() == 0
                && product.getPanicStatus() != 2 && product.getPanicCount() > 0 && now < product.getPanicEnd();

        // For an add the quantity already in the cart counts toward limits: 4 cached plus 2 chosen
        // gives 6, which fails against a stock of 5.
        CachedProduct cachedProduct = findCachedCurrentProduct();
        int currentBuyCount = buyCount;
        if (cachedProduct != null
                && (buyType != 3)) {
            currentBuyCount = cachedProduct.getCount() + buyCount;
        }

        boolean levelAllow;
        // Level restrictions apply only when the product has levels and the switch is on;
        // otherwise every user passes.
        if (product.hasLevels() && product.isLevelSwitch()) {
            levelAllow = userLevel != null && product.contain(userLevel);
        } else {
            levelAllow = true;
        }

        if (levelAllow) {
            // During a running flash sale that has begun, the combined count is checked against
            // flash sale stock and then the per-user limit; normal stock is not checked.
            if (panicMode && product.getPanicCount() > 0
                    && System.currentTimeMillis() > product.getPanicBegin()) {
                if (currentBuyCount > product.getPanicCount()) {
                    ToastUtil.showToast(context, R.string.activity_cart_no_more);
                    isBuyable = false;
                } else if (product.getSingleUserLimitCount() > 0 && currentBuyCount > product.getSingleUserLimitCount()) {
                    String toast = String.format(context.getString(R.string.toast_limit_buy), product.getSingleUserLimitCount());
                    toast = PriceUtils.formatUnitText(context, toast, product.getUnit());
                    ToastUtil.showToast(context, toast);
                    isBuyable = false;
                }
            } else if (product.getStockControl() == 1) {
                if (selectedAttrs != null) {
                    if (selectedAttrs.getStock() == 0) {
                        // A zero-stock combination is let through only while attrPending is set.
                        if (!attrPending) {
                            ToastUtil.showToast(context, R.string.product_no_stock);
                            isBuyable = false;
                        }
                    } else if (currentBuyCount > selectedAttrs.getStock()) {
                        ToastUtil.showToast(context, R.string.activity_cart_no_more);
                        isBuyable = false;
                    } else if (product.isLimitBuy() && currentBuyCount > product.getLimitBuyNumber()) {
                        String toast = String.format(context.getString(R.string.toast_limit_buy), product.getLimitBuyNumber());
                        toast = PriceUtils.formatUnitText(context, toast, product.getUnit());
                        ToastUtil.showToast(context, toast);
                        isBuyable = false;
                    }
                } else {
                    if (product.getStock() == 0) {
                        ToastUtil.showToast(context, R.string.product_no_stock);
                        isBuyable = false;
                    } else if (currentBuyCount > product.getStock()) {
                        ToastUtil.showToast(context, R.string.activity_cart_no_more);
                        isBuyable = false;
                    } else if (product.isLimitBuy() && currentBuyCount > product.getLimitBuyNumber()) {
                        String toast = String.format(context.getString(R.string.toast_limit_buy), product.getLimitBuyNumber());
                        toast = PriceUtils.formatUnitText(context, toast, product.getUnit());
                        ToastUtil.showToast(context, toast);
                        isBuyable = false;
                    }
                }
            } else {
                // Without stock control only the purchase limit is checked, and only when it is
                // turned on.
                if (product.isLimitBuy() && currentBuyCount > product.getLimitBuyNumber()) {
                    String toast = String.format(context.getString(R.string.toast_limit_buy), product.getLimitBuyNumber());
                    toast = PriceUtils.formatUnitText(context, toast, product.getUnit());
                    ToastUtil.showToast(context, toast);
                    isBuyable = false;
                }
            }
        } else {
            // A user below the required level gets a dialog; the integer resource decides whether
            // it offers an upgrade link or only a confirm button. Either way the check fails.
            int levelBuyAvailable = context.getResources().getInteger(R.integer.member_level_buy_available);
            if (levelBuyAvailable == 1) {
                final String dialogText = String.format(context.getResources().getString(R.string.product_level_limit_dialog_content), product.getLevelsText());
                new AlertDialog.Builder(context)
                        .setTitle(R.string.mcommon_level_limit_dialog_title)
                        .setMessage(dialogText)
                        .setPositiveButton(R.string.text_upper_level, (dialog, which) -> {
                            Intent intent = new Intent();
                            // The upgrade screen is opened by a URI built from the app id string
                            // and the app's custom goto action.
                            intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.levelbuy"));
                            intent.setAction("ixdelin.action.goto");
                            context.startActivity(intent);
                            dialog.dismiss();
                        })
                        .setNegativeButton(R.string.dialog_cancel, null)
                        .show();
            } else {
                final String dialogText = String.format(context.getString(R.string.mcommon_level_limit_dialog_content), product.getLevelsText());
                new AlertDialog.Builder(context)
                        .setTitle(R.string.mcommon_level_limit_dialog_title)
                        .setMessage(dialogText)
                        .setPositiveButton(R.string.mcommon_level_limit_dialog_confirm, null)
                        .show();
            }
            isBuyable = false;
        }

        // When both payment options are switched off in resources, only products that allow
        // integral exchange at scale 100 may be bought.
        int payOnLine = context.getResources().getInteger(R.integer.pay_on_line);
        int payOnDelivery = context.getResources().getInteger(R.integer.pay_on_delivery);
        if (isBuyable && payOnLine == 0 && payOnDelivery == 0
                && (!product.isIntegralExchangePermit() || product.getIntegralExchangeScale() != 100)) {
            ToastUtil.showToast(context, R.string.activity_cart_not_support_integral);
            isBuyable = false;
        }

        // The combined count may not exceed 9999, the same cap setBuyCount applies.
        if (isBuyable && currentBuyCount > 9999) {
            String toast = context.getString(R.string.limit_buy_max);
            toast = PriceUtils.formatUnitText(context, toast, product.getUnit());
            ToastUtil.showToast(context, toast);
            isBuyable = false;
        }

        return isBuyable;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Cart operations
    // ─────────────────────────────────────────────────────────────────────────

    private void addToCart() {
        // Validates with buyType 1, so the quantity already in the cart counts toward stock and
        // limits.
        if (!checkBuyable(1)) {
            return;
        }
        CachedProduct existingItem = findCachedCurrentProduct();
        // An existing line for this product and combination is updated to its cached count plus
        // buyCount, for example 3 plus 2 posts 5.
        if (existingItem != null) {
            // Item already in cart — increment quantity
            ProductApi.getInstance().updateCartCount(existingItem.getObjectId(),
                    existingItem.getCount() + buyCount, true, new ApiCallbacks.ApiCallback<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody val) {
                    refreshCartViews();
                    if (callback != null) {
                        callback.onPurchased();
                    }
                }

                @Override
                public void onFail(Throwable throwable) {
                    ToastUtil.showError(context, throwable);
                }
            });
        } else {
            // New item — add to cart
            ProductApi.getInstance().addToCart(buildPostedProducts(), new ApiCallbacks.ApiCallback<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody result) {
                    ToastUtil.showAddCartSuccess(context);
                    if (callback != null) {
                        callback.onPurchased();
                    }
                    refreshCartViews();
                }

                @Override
                public void onFail(Throwable throwable) {
                    ToastUtil.showError(context, throwable);
                }
            });
        }
    }

    private void changeCartItem() {
        // Replaces cartItemId with the current selection and quantity; no checkBuyable runs on
        // this path.
        ProductApi.getInstance().changeCartItem(cartItemId, buildPostedProducts(), new ApiCallbacks.ApiCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody result) {
                ToastUtil.debug(result.toString());
                if (callback != null) {
                    callback.onPurchased();
                }
                refreshCartViews();
            }

            @Override
            public void onFail(Throwable throwable) {
                ToastUtil.showError(context, throwable);
            }
        });
    }

    /**
     * Refreshes every cart-related screen that may be showing: fragments found by their tags and
     * the host activity when it is one of the listed product screens.
     */
    private void refreshCartViews() {
        if (context instanceof AppCompatActivity) {
            // cart
            AppCompatActivity compatActivity = (AppCompatActivity) context;
            Fragment cartFragment = compatActivity.getSupportFragmentManager().findFragmentByTag(context.getString(R.string.module_cart_name));
            // A fragment found under a tag is cast to the class for that tag, so the tag must
            // belong to that class.
            if (cartFragment != null) {
                ((CartFragment) cartFragment).refreshCart();
            }
            // product
            Fragment productFragment = compatActivity.getSupportFragmentManager().findFragmentByTag(context.getString(R.string.module_product_name));
            if (productFragment != null) {
                ((ProductFragment) productFragment).refreshData();
            }
            // category
            Fragment categoryFragment = compatActivity.getSupportFragmentManager().findFragmentByTag(context.getString(R.string.module_category_name));
            if (categoryFragment != null) {
                ((ProductCategoryFragment) categoryFragment).refreshData();
            }
            if (context instanceof FirstCategoryActivity) {
                ((FirstCategoryActivity) context).refreshCart();
            }
            if (context instanceof ProductListFromHomeActivity) {
                ((ProductListFromHomeActivity) context).refreshCart();
            }
            if (context instanceof ProductsActivity) {
                ((ProductsActivity) context).refreshCart();
            }
            if (context instanceof SearchActivity) {
                ((SearchActivity) context).refreshCart();
            }
            if (context instanceof SecondCategoryActivity) {
                ((SecondCategoryActivity) context).refreshCart();
            }
            if (context instanceof ProductPackageActivity) {
                ((ProductPackageActivity) context).refreshCart();
            }
            if (context instanceof ProductCategoryStyle4CategoryActivity) {
                ((ProductCategoryStyle4CategoryActivity) context).refreshCart();
            }
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Data builders
    // ─────────────────────────────────────────────────────────────────────────

    public ArrayList<PostedProduct> buildPostedProducts() {
        // Builds one posted line from the current selection. buildCustomAttrKey runs before
        // selectedAttrs is read, so the price, icon and integral fields match the key that is
        // sent.
        ArrayList<PostedProduct> postedProducts = new ArrayList<>();
        PostedProduct postedProduct = new PostedProduct();
        postedProduct.setProductId(Integer.valueOf(product.getId()));
        postedProduct.setCustomAttrKey(buildCustomAttrKey());
        String attrText = "";
        // Display strings are joined with a full-width comma and the trailing one is cut, for
        // example "Color:Red，Size:XL"; with no attributes the attr text is left unset.
        for (String content : selectedAttrContents) {
            attrText += content + "，";
        }
        if (attrText.length() > 0) {
            postedProduct.setAttrText(attrText.substring(0, attrText.length() - 1));
        }
        postedProduct.setCount(buyCount);
        postedProduct.setFreightId(product.getFreightId());
        if (selectedAttrs != null) {
            postedProduct.setPrice(MemberPriceUtil.getMemberPrice(context,
                    product.getMemberPriceMap(), selectedAttrs.getPrice()));
            if (!TextUtils.isEmpty(selectedAttrs.getImage())) {
                postedProduct.setProductIcon(selectedAttrs.getImage());
            } else {
                // Without a combination image the product's first icon is used, so the icons list
                // must not be empty.
                String cover = product.getIcons().get(0);
                postedProduct.setProductIcon(cover);
            }
            postedProduct.setIntegralShopPrice(selectedAttrs.getIntegralShopPrice());
            postedProduct.setIntegralShopAmount(selectedAttrs.getIntegralShopAmount());
        } else {
            postedProduct.setPrice(MemberPriceUtil.getMemberPrice(context,
                    product.getMemberPriceMap(), product.getPrice()));
            String cover = product.getIcons().get(0);
            postedProduct.setProductIcon(cover);
            postedProduct.setIntegralShopPrice(product.getIntegralShopPrice());
            postedProduct.setIntegralShopAmount(product.getIntegralShopAmount());
        }

        postedProduct.setTitle(product.getTitle());
        // Offer precedence: a promotion id gives type 3, else a member discount gives type 4 with
        // its id, else type 0 with the empty promotion id.
        postedProduct.setSpecialOfferType(0);
        if (!TextUtils.isEmpty(specialOfferId)) {
            postedProduct.setSpecialOfferId(specialOfferId);
            postedProduct.setSpecialOfferType(3);
        } else if (this.hasMemberDiscount) {
            postedProduct.setSpecialOfferType(4);
            postedProduct.setSpecialOfferId(memberDiscountId);
        } else {
            postedProduct.setSpecialOfferId(specialOfferId);
        }
        postedProducts.add(postedProduct);
        return postedProducts;
    }

    /**
     * Builds the item passed to order confirmation. Price is layered: member price first, then the
     * presale price if a presale is active, and a running flash sale overrides both last, also
     * setting stock to the flash sale count and stock control to 1. For example member price 900,
     * presale 800 and flash sale 700 ends at 700.
     */
    public ProductData buildProductData(int count) {
        ProductData productFromProduct = new ProductData();
        productFromProduct.setIntegralShopFlag(product.isIntegralShopFlag());
        productFromProduct.setIntegralShopAmount(product.getIntegralShopAmount());
        productFromProduct.setIntegralShopPrice(product.getIntegralShopPrice());
        productFromProduct.setPresell(product.getPresell());

        if (selectedAttrs != null) {
            productFromProduct.setPrice(MemberPriceUtil.getMemberPrice(context,
                    product.getMemberPriceMap(), selectedAttrs.getPrice()));
            // A combination's presale price is used only if it is above 0, while the product-level
            // branch uses the presale price whenever the presale is active.
            if ((selectedAttrs.getPresellPrice() > 0L) && presellActive) {
                productFromProduct.setPrice(selectedAttrs.getPresellPrice());
            }
            if (!TextUtils.isEmpty(selectedAttrs.getImage())) {
                productFromProduct.setImageUrl(selectedAttrs.getImage());
            } else {
                productFromProduct.setImageUrl(product.getIcons().get(0));
            }
        } else {
            productFromProduct.setPrice(MemberPriceUtil.getMemberPrice(context,
                    product.getMemberPriceMap(), product.getPrice()));
            if (presellActive) {
                productFromProduct.setPrice(product.getPresell().getPresellPrice());
            }
            productFromProduct.setImageUrl(product.getIcons().get(0));
        }
        productFromProduct.setId(product.getId());

        // Same full-width comma joining as buildPostedProducts; the title is set either way and
        // the attr content only when there is text.
        String attrText = "";
        for (String content : selectedAttrContents) {
            attrText += content + "，";
        }
        if (attrText.length() > 0) {
            attrText = attrText.substring(0, attrText.length() - 1);
            productFromProduct.setTitle(product.getTitle());
            productFromProduct.setAttrContent(attrText);
        } else {
            productFromProduct.setTitle(product.getTitle());
        }
        productFromProduct.setCount(count);
        productFromProduct.setUnit(product.getUnit());
        productFromProduct.setOriginalPrice(product.getOriginalPrice());
        productFromProduct.setValid(product.isValid());
        productFromProduct.setStock(product.getStock());
        productFromProduct.setStockControl(product.getStockControl());
        // Computing the key here also refreshes selectedAttrs, after the price and image above
        // have already been read from it.
        productFromProduct.setCustomAttrKey(buildCustomAttrKey());
        productFromProduct.setIntegralExchangePermit(product.isIntegralExchangePermit());
        productFromProduct.setIntegralExchangeScale(product.getIntegralExchangeScale());
        productFromProduct.setLabel(subscriptLabel);
        productFromProduct.setFreightId(product.getFreightId());
        productFromProduct.setChecked(true);
        productFromProduct.setNeedPost(product.isNeedPost());
        productFromProduct.setPanic(panicMode);
        productFromProduct.setHideBalancePay(product.isHideBalancePay());
        productFromProduct.setSupportPrepayCard(product.isSupportPrepayCard());
        productFromProduct.setLimitBuy(product.isLimitBuy());
        productFromProduct.setLimitBuyNumber(product.getLimitBuyNumber());
        productFromProduct.setSerialNumber(product.getSerialNumber());
        if (panicMode) {
            productFromProduct.setPrice(product.getPanicPrice());
            productFromProduct.setStock(product.getPanicCount());
            productFromProduct.setStockControl(1);
        }
        productFromProduct.setSpecialOfferType(0);

        // Same offer precedence as buildPostedProducts: promotion type 3, member discount type 4,
        // otherwise 0.
        if (!TextUtils.isEmpty(specialOfferId)) {
            productFromProduct.setSpecialOfferId(specialOfferId);
            productFromProduct.setSpecialOfferType(3);
        } else if (this.hasMemberDiscount) {
            productFromProduct.setSpecialOfferType(4);
            productFromProduct.setSpecialOfferId(memberDiscountId);
        } else {
            productFromProduct.setSpecialOfferId(specialOfferId);
        }

        // Category names become the type list; without categories the type is left unset.
        List<Product.Category> categories = product.getCategories();
        if (categories != null && categories.size() > 0) {
            ArrayList<String> mType = new ArrayList<>();
            for (Product.Category category : categories) {
                mType.add(category.getName());
            }
            productFromProduct.setType(mType);
        }

        // The raw value texts are joined with plain commas, for example "Red,XL"; no attributes
        // give "".
        String attrTexts = "";
        for (String text : selectedAttrTexts) {
            attrTexts += text + ",";
        }
        if (attrTexts.length() < 1) {
            productFromProduct.setAttrText("");
        } else {
            productFromProduct.setAttrText(attrTexts.substring(0, attrTexts.length() - 1));
        }
        return productFromProduct;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Dialog UI updates
    // ─────────────────────────────────────────────────────────────────────────

    private void updatePriceAndStock() {
        // Refreshes the dialog header from selectedAttrs: tip, thumbnail, price and stock.
        if (attrView != null) {
            attrView.setText(buildAttrTip());
        }

        if (priceView != null) {
            // Uses the combination's image, falling back to the product cover when there is no
            // combination or its image is empty.
            String imageUrl = selectedAttrs != null ? selectedAttrs.getImage() : "";
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = product.getCoverIcon();
            }
            // Both image views get the same 70 by 70 thumbnail with the default placeholder.
            ImageLoader.with(context)
                    .load(ImageUrlUtils.getThumbnailUrl(context, ImageUrlUtils.getFullUrl(imageUrl), 70, 70))
                    .placeholder(R.drawable.def_item)
                    .cacheOnDisk(true)
                    .into(productImageView);
            ImageLoader.with(context)
                    .load(ImageUrlUtils.getThumbnailUrl(context, ImageUrlUtils.getFullUrl(imageUrl), 70, 70))
                    .placeholder(R.drawable.def_item)
                    .cacheOnDisk(true)
                    .into(productImageView2);
        }

        if (stockView != null) {
            stockView.setVisibility(View.VISIBLE);
        }

        // The price text is overwritten in steps: member price first, then the presale price if
        // positive and a presale is active, then the integral price for integral shop products.
        if (selectedAttrs != null) {
            long mall_price = selectedAttrs.getPrice();
            priceView.setText(String.format(context.getString(R.string.activity_product_detail_price),
                    PriceUtils.formatPrice(MemberPriceUtil.getMemberPrice(context,
                            product.getMemberPriceMap(), mall_price))));
            if ((selectedAttrs.getPresellPrice() > 0L) && presellActive) {
                mall_price = selectedAttrs.getPresellPrice();
                priceView.setText(String.format(context.getString(R.string.pre_sell_all_price),
                        PriceUtils.formatPrice(mall_price)));
                PriceUtils.setTextScale(priceView, 0.7f, false);
            }
            if (product.isIntegralShopFlag()) {
                priceView.setText(String.format(context.getString(R.string.activity_product_detail_price),
                        PriceUtils.formatPrice(selectedAttrs.getIntegralShopPrice())));
            }
            // The styling gets the integral price for integral shop products, else mall_price,
            // which is the plain combination price or the presale price set just above.
            PriceUtils.applyIntegralStyle(priceView, product.isIntegralShopFlag(),
                    selectedAttrs.getIntegralShopAmount(),
                    product.isIntegralShopFlag() ? selectedAttrs.getIntegralShopPrice() : mall_price);
            PriceUtils.applyPriceStyle(priceView);

            // Stock text appears only under stock control 1: "no stock" at 0, otherwise the count
            // with the product unit; without stock control the view is hidden.
            if (product.getStockControl() == 1) {
                if (selectedAttrs.getStock() == 0) {
                    stockView.setText(R.string.product_no_stock);
                } else {
                    stockView.setText(String.format(context.getString(R.string.activity_product_detail_stock), selectedAttrs.getStock()));
                    PriceUtils.setUnit(stockView, product.getUnit());
                }
            } else {
                stockView.setVisibility(View.INVISIBLE);
            }
        } else {
            // Without a matching combination the same steps use the product's own price, presale
            // and stock.
            long mall_price = product.getPrice();
            priceView.setText(String.format(context.getString(R.string.activity_product_detail_price),
                    PriceUtils.formatPrice(MemberPriceUtil.getMemberPrice(context,
                            product.getMemberPriceMap(), mall_price))));
            if (presellActive) {
                mall_price = product.getPresell().getPresellPrice();
                priceView.setText(String.format(context.getString(R.string.pre_sell_all_price),
                        PriceUtils.formatPrice(mall_price)));
                PriceUtils.setTextScale(priceView, 0.7f, false);
            }
            PriceUtils.applyIntegralStyle(priceView, product.isIntegralShopFlag(),
                    product.getIntegralShopAmount(),
                    product.isIntegralShopFlag() ? product.getIntegralShopPrice() : mall_price);
            PriceUtils.applyPriceStyle(priceView);

            if (product.getStockControl() == 1) {
                if (product.getStock() == 0) {
                    stockView.setText(R.string.product_no_stock);
                } else {
                    stockView.setText(String.format(context.getString(R.string.activity_product_detail_stock), product.getStock()));
                    PriceUtils.setUnit(stockView, product.getUnit());
                }
            } else {
                stockView.setVisibility(View.INVISIBLE);
            }
            stockView.setVisibility(View.INVISIBLE);
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Static helpers
    // ─────────────────────────────────────────────────────────────────────────

    public static boolean isFastCartEnabled(Context context, int sourceType) {
        // The config string is searched by substring, so codes 1 to 5 are enabled when their digit
        // appears anywhere: "1,3" enables 1 and 3. An empty config or any other code gives false.
        String config = context.getResources().getString(R.string.show_fast_cart_detail);
        if (TextUtils.isEmpty(config)) {
            return false;
        }
        switch (sourceType) {
            case 1:
                return config.contains(String.valueOf(1));
            case 2:
                return config.contains(String.valueOf(2));
            case 3:
                return config.contains(String.valueOf(3));
            case 4:
                return config.contains(String.valueOf(4));
            case 5:
                return config.contains(String.valueOf(5));
        }
        return false;
    }

    /**
     * Turns an order's items into lines for re-posting to the cart. Gift items are skipped, a
     * missing attribute key becomes "", and non-master items carry the order's package fee. An
     * order without items gives an empty list.
     */
    public static ArrayList<PostedProduct> buildPostedProductsFromOrder(Order order) {
        ArrayList<PostedProduct> postedProducts = new ArrayList<>();
        if (order.getItems() == null) {
            return postedProducts;
        }
        for (Item item : order.getItems()) {
            if (item.isGift()) {
                continue;
            }
            PostedProduct postedProduct = new PostedProduct();
            postedProduct.setProductId(item.getProductId());
            if (item.getCustomAttrKey() != null && item.getCustomAttrKey().length() > 0) {
                postedProduct.setCustomAttrKey(item.getCustomAttrKey());
            } else {
                postedProduct.setCustomAttrKey("");
            }
            if (item.getCustomAttrInfo() != null && item.getCustomAttrInfo().length() > 0) {
                postedProduct.setAttrText(item.getCustomAttrInfo());
            }
            postedProduct.setCount(item.getCount());
            postedProduct.setPrice(item.getPrice());
            postedProduct.setTitle(item.getTitle());
            postedProduct.setProductIcon(item.getCoverIcon());
            postedProduct.setSpecialOfferType(item.getSpecialOfferType());
            postedProduct.setMasterProduct(item.isMasterProduct());
            postedProduct.setSpecialOfferId(item.getSpecialOfferId());
            postedProduct.setIntegralShopFlag(order.isIntegralShopFlag());
            postedProduct.setIntegralShopAmount(item.getIntegralShopAmount());
            if (!item.isMasterProduct()) {
                postedProduct.setActivityPackagePrice(order.getActivityPackageFee());
            }
            postedProducts.add(postedProduct);
        }
        return postedProducts;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Buy immediately
    // ─────────────────────────────────────────────────────────────────────────

    private void buyNow() {
        // buyType 3 leaves the cart's quantity out, so buying 2 is checked alone even with 4 of
        // the same in the cart.
        if (!checkBuyable(3)) {
            return;
        }
        ProductData productData = buildProductData(buyCount);
        Intent intent = new Intent(context, OrderConfirmActivity.class);
        intent.putExtra("intent_key_product_data", productData);
        context.startActivity(intent);
    }

    /**
     * The main product is inserted at position 0 ahead of the gifts, and the whole list goes to
     * order confirmation under its own extra key.
     */
    private void confirmOrder(ArrayList<ProductData> productData) {
        if (!checkBuyable(3)) {
            return;
        }
        productData.add(0, buildProductData(buyCount));
        Intent intent = new Intent(context, OrderConfirmActivity.class);
        intent.putExtra("product_data_list", productData);
        context.startActivity(intent);
    }

    /**
     * Lists the promotion's gifts in a bottom sheet with a running count of checked items;
     * confirming sends the main product plus checked gifts to order confirmation.
     */
    private void showGiftDialog(List<Gift> giftList, final String specialOfferId, final int totalPrice) {
        if (giftList == null || giftList.isEmpty()) {
            return;
        }
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.mproduct_bottom_sheet_gift, null);
        final TextView giftCountView = view.findViewById(R.id.fetched_num);
        TextView giftConfirmView = view.findViewById(R.id.confirm);
        TextView giftBuyNowView = view.findViewById(R.id.goto_buy);
        giftBuyNowView.setVisibility(View.GONE);
        final RecyclerView recyclerView = view.findViewById(R.id.group_recycler_view);
        // A negative total hides the bottom bar of the sheet.
        if (totalPrice < 0) {
            view.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
        }
        // The adapter's change callback recounts checked gifts across all promotions and updates
        // the count text.
        GiftAdapter giftsConfirmAdapter = new GiftAdapter(totalPrice, giftList, null,
                () -> giftCountView.setText(String.format(context.getString(R.string.active_gift_fetch_already), countCheckedGifts(giftList))));
        recyclerView.setAdapter(giftsConfirmAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        giftCountView.setText(String.format(context.getString(R.string.active_gift_fetch_already), countCheckedGifts(giftList)));
        // Only gift products marked checked are turned into order items, each tied to the
        // promotion id.
        giftConfirmView.setOnClickListener(v -> {
            ArrayList<ProductData> productDataList = new ArrayList<>();
            for (Gift gift : giftList) {
                if (gift.getGiftProducts() != null && !gift.getGiftProducts().isEmpty()) {
                    for (Gift.GiftProduct giftProduct : gift.getGiftProducts()) {
                        if (giftProduct.isChecked()) {
                            productDataList.add(buildGiftProductData(giftProduct, specialOfferId));
                        }
                    }
                }
            }
            confirmOrder(productDataList);
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Each gift becomes one order item with count 1, offer type 3 and the main product's freight
     * id, marked as a valid gift.
     */
    private ProductData buildGiftProductData(Gift.GiftProduct giftProduct, String specialOfferId) {
        ProductData productFromGift = new ProductData();
        productFromGift.setGift(true);
        productFromGift.setGiftId(giftProduct.getId());
        productFromGift.setSpecialOfferId(specialOfferId);
        productFromGift.setImageUrl(giftProduct.getProductCoverIcon());
        productFromGift.setCustomAttrKey(giftProduct.getProductSpec());
        productFromGift.setLimitBuyNumber(giftProduct.getLimit());
        productFromGift.setId(String.valueOf(giftProduct.getProductId()));
        productFromGift.setStock(giftProduct.getStock());
        productFromGift.setTitle(giftProduct.getProductTitle());
        productFromGift.setUnit(giftProduct.getUnit());
        productFromGift.setAttrContent(giftProduct.getProductSpecDesc());
        productFromGift.setFreightId(product.getFreightId());
        productFromGift.setValid(true);
        productFromGift.setCount(1);
        productFromGift.setSpecialOfferType(3);
        return productFromGift;
    }

    /**
     * Counts checked gift products across all promotions; promotions without products add nothing.
     */
    private int countCheckedGifts(List<Gift> giftList) {
        int count = 0;
        for (Gift gift : giftList) {
            if (gift.getGiftProducts() != null && !gift.getGiftProducts().isEmpty()) {
                for (Gift.GiftProduct giftProduct : gift.getGiftProducts()) {
                    if (giftProduct.isChecked()) count++;
                }
            }
        }
        return count;
    }

    /**
     * Applies a new quantity from the plus button or picker, keeping the old one when a rule
     * fails. The allowed counts are the minimum plus whole steps: with min 2 and step 3, 2, 5 and
     * 8 pass but 6 is rejected because (6 - 2) % 3 is 1. Counts above 9999 are refused first.
     */
    private void setBuyCount(int newCount) {
        if (newCount > 9999) {
            String toast = context.getString(R.string.limit_buy_max);
            toast = PriceUtils.formatUnitText(context, toast, product.getUnit());
            ToastUtil.showToast(context, toast);
            return;
        }
        if ((newCount < minBuyNumber) || ((newCount - minBuyNumber) % addNumber != 0)) {
            ToastUtil.showToast(context, String.format(context.getString(R.string.product_mini_buy_toast), minBuyNumber, addNumber));
            return;
        }
        // The old value is kept so any later rejection can restore it; the count view is only
        // updated when the new value is accepted.
        int heldCount = buyCount;
        buyCount = newCount;
        newCount = buyCount;
        // During a running flash sale that has begun, the limits are flash sale stock and the
        // per-user limit; otherwise stock of the selected combination or product, then the
        // purchase limit.
        if (panicMode && product.getPanicCount() > 0
                && System.currentTimeMillis() > product.getPanicBegin()) {
            if (newCount > product.getPanicCount()) {
                buyCount = heldCount;
                ToastUtil.showToast(context, R.string.activity_cart_no_more);
            } else {
                if (product.getSingleUserLimitCount() > 0 && newCount > product.getSingleUserLimitCount()) {
                    buyCount = heldCount;
                    String toast = String.format(context.getString(R.string.toast_limit_buy), product.getSingleUserLimitCount());
                    toast = PriceUtils.formatUnitText(context, toast, product.getUnit());
                    ToastUtil.showToast(context, toast);
                } else {
                    countView.setText(String.valueOf(buyCount));
                }
            }
        } else {
            // Stock is checked only under stock control 1, using the combination's stock when one
            // is selected, else the product's.
            if ((product.getStockControl() == 1) &&
                    (newCount > (selectedAttrs == null ? product.getStock() : selectedAttrs.getStock()))) {
                buyCount = heldCount;
                ToastUtil.showToast(context, R.string.activity_cart_no_more);
            } else if (product.isLimitBuy() && product.getLimitBuyNumber() > 0
                    && newCount > product.getLimitBuyNumber()) {
                buyCount = heldCount;
                String toast = String.format(context.getString(R.string.toast_limit_buy), product.getLimitBuyNumber());
                toast = PriceUtils.formatUnitText(context, toast, product.getUnit());
                ToastUtil.showToast(context, toast);
            } else {
                countView.setText(String.valueOf(buyCount));
            }
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Cart badge
    // ─────────────────────────────────────────────────────────────────────────

    public void loadCartBadge(Button badgeView) {
        // Logged-out users get no badge and no request.
        if (UserCache.getInstance().isNotLoggedIn(context)) {
            badgeView.setVisibility(View.GONE);
            return;
        }
        ProductApi.getInstance().getCartBadge(new ApiCallbacks.ApiCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody responseBody) {
                try {
                    // The body is read as text with the platform default charset and parsed as
                    // JSON; a missing "number" field reads as 0 and hides the badge.
                    String content = new String(responseBody.bytes());
                    JSONObject contentJson = new JSONObject(content);
                    int count = contentJson.optInt("number");
                    if (count == 0) {
                        badgeView.setVisibility(View.GONE);
                    } else {
                        badgeView.setVisibility(View.VISIBLE);
                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_bounce);
                        badgeView.startAnimation(animation);
                        // Counts above 99 show "99+"; the bounce animation runs each time a
                        // non-zero count is shown.
                        if (count > 99) {
                            badgeView.setText("99+");
                        } else {
                            badgeView.setText(String.valueOf(count));
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    badgeView.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    badgeView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(Throwable e) {
                badgeView.setVisibility(View.GONE);
            }
        });
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Product validation
    // ─────────────────────────────────────────────────────────────────────────

    public static void checkOrderProductsValid(Context context, Order order, ProductsValidListener listener) {
        // Checks that every product in an order still exists before re-adding it; nothing happens
        // when the order, its items or the listener is null.
        if (order != null && order.getItems() != null && listener != null) {
            ArrayList<Integer> productIds = new ArrayList<>();
            for (Item item : order.getItems()) {
                // Product ids are deduplicated so two items of one product are checked once.
                if (!productIds.contains(item.getProductId())) {
                    productIds.add(item.getProductId());
                }
            }
            ProductApi.getInstance().checkProducts(productIds, new ApiCallbacks.ApiCallback<MaxResponse<Product>>() {
                @Override
                public void onSuccess(MaxResponse<Product> result) {
                    if (result != null && result.getResults() != null) {
                        // Fewer results than unique ids means some products are gone: none back
                        // gives one toast, some back another, and onValid is only called when the
                        // counts match.
                        if (result.getResults().size() < productIds.size()) {
                            if (result.getResults().size() == 0) {
                                ToastUtil.showToast(context, R.string.add_cart_products_not_valid);
                            } else {
                                ToastUtil.showToast(context, R.string.add_cart_some_products_not_valid);
                            }
                        } else {
                            listener.onValid();
                        }
                    } else {
                        ToastUtil.showToast(context, R.string.add_cart_products_not_valid);
                    }
                }

                @Override
                public void onFail(Throwable throwable) {
                    ToastUtil.showError(context, throwable);
                }
            });
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Cart sync
    // ─────────────────────────────────────────────────────────────────────────

    private static int syncsStarted;
    /**
     * Static counters shared by every helper instance: syncsStarted numbers each request,
     * newestSyncSaved records the highest number whose answer was written to the mirror.
     */
    private static int newestSyncSaved;

    /**
     * Refresh without a completion callback; checkBuyable and addProductToCart start one from a
     * fresh helper.
     */
    public void syncCartFromServer() {
        syncCartFromServer(null);
    }

    public void syncCartFromServer(final CartChangeListener listener) {
        // Skipped for logged-out users and when the cart is disabled; the listener is then never
        // called.
        if (UserCache.getInstance().isNotLoggedIn(context)) {
            return;
        }
        if (CartCache.getInstance().isCartDisabled()) {
            return;
        }
        // Each request takes the next number before it is sent, so answers can be ordered later by
        // when they were started.
        final int sync = ++syncsStarted;
        ProductApi.getInstance().getCart(new ApiCallbacks.ApiCallback<List<CartBlock>>() {
            @Override
            public void onSuccess(List<CartBlock> result) {
                List<CartBlock> filteredCartBlocks = new ArrayList<>();
                if (result != null && !result.isEmpty()) {
                    for (CartBlock cartBlock : result) {
                        if (cartBlock.getProducts() != null && !cartBlock.getProducts().isEmpty()) {
                            // Empty blocks are dropped, and blocks of offer type 5 have their
                            // master product moved first.
                            if (cartBlock.getSpecialOfferType() == 5) {
                                moveMasterToFront(cartBlock);
                            }
                            filteredCartBlocks.add(cartBlock);
                        }
                    }
                }
                // a sync started earlier but answered later holds an older cart: the mirror keeps the newer one
                if (sync > newestSyncSaved) {
                    newestSyncSaved = sync;
                    saveCartBlocks(filteredCartBlocks);
                }
                // The listener is called after every successful answer, even when a stale one was
                // not saved.
                if (listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                // ignore server sync failure here
            }
        });
    }

    /**
     * Stamps offer type 5 on every product in the block and moves the master product to position
     * 0; if several are marked master, the last one is moved.
     */
    private void moveMasterToFront(CartBlock cartBlock) {
        CartProductItem masterProduct = null;
        for (CartProductItem product : cartBlock.getProducts()) {
            product.setSpecialOfferType(5);
            if (product.isMasterProduct()) {
                masterProduct = product;
            }
        }
        if (masterProduct != null) {
            cartBlock.getProducts().remove(masterProduct);
            cartBlock.getProducts().add(0, masterProduct);
        }
    }

    /**
     * Flattens all blocks into one list, merging lines with the same product and key by adding
     * counts: 2 in one block and 3 in another become one entry of 5. The result replaces the cart
     * mirror.
     */
    private void saveCartBlocks(List<CartBlock> cartBlocks) {
        ArrayList<CachedProduct> cachedProducts = new ArrayList<>();
        for (CartBlock cartBlock : cartBlocks) {
            for (CartProductItem product : cartBlock.getProducts()) {
                CachedProduct matchedCachedProduct = findCachedProduct(cachedProducts, product);
                if (matchedCachedProduct == null) {
                    cachedProducts.add(toCachedProduct(product));
                } else {
                    matchedCachedProduct.setCount(matchedCachedProduct.getCount() + product.getCount());
                }
            }
        }
        CartCache.getInstance().saveCachedProducts(cachedProducts);
    }

    /**
     * A line with a null key matches the first cached entry of the same product id, whatever that
     * entry's key.
     */
    private CachedProduct findCachedProduct(List<CachedProduct> cachedProducts, CartProductItem item) {
        for (CachedProduct product : cachedProducts) {
            if (product.getProductId() == item.getProductId()) {
                if (item.getCustomAttrKey() == null || item.getCustomAttrKey().equals(product.getCustomAttrKey())) {
                    return product;
                }
            }
        }
        return null;
    }

    /**
     * Finds the mirror entry for the current product and selection; an entry with a null key
     * matches any selection. The product id is parsed with Integer.valueOf, and buildCustomAttrKey
     * runs for each candidate, refreshing selectedAttrs as it goes.
     */
    private CachedProduct findCachedCurrentProduct() {
        List<CachedProduct> cachedProducts = CartCache.getInstance().getCachedProducts();
        for (CachedProduct product : cachedProducts) {
            if (product.getProductId() == Integer.valueOf(this.product.getId()).intValue()) {
                if (product.getCustomAttrKey() == null || product.getCustomAttrKey().equals(buildCustomAttrKey())) {
                    return product;
                }
            }
        }
        return null;
    }

    /**
     * Copies a server cart line into a mirror entry, keeping its object id for later count updates
     * and deletes.
     */
    public CachedProduct toCachedProduct(CartProductItem item) {
        CachedProduct cachedProduct = new CachedProduct();
        cachedProduct.setAttrText(item.getAttrText());
        cachedProduct.setConditionsAmount(item.getConditionsAmount());
        cachedProduct.setCount(item.getCount());
        cachedProduct.setCustomAttrKey(item.getCustomAttrKey());
        cachedProduct.setFreightId(item.getFreightId());
        cachedProduct.setGift(item.isGift());
        cachedProduct.setGiftId(item.getGiftId());
        cachedProduct.setMasterProduct(item.isMasterProduct());
        cachedProduct.setPrice(item.getPrice());
        cachedProduct.setProductIcon(item.getProductIcon());
        cachedProduct.setProductId(item.getProductId());
        cachedProduct.setSpecialOfferId(item.getSpecialOfferId());
        cachedProduct.setSpecialOfferType(item.getSpecialOfferType());
        cachedProduct.setTitle(item.getTitle());
        cachedProduct.setObjectId(item.getObjectId());
        cachedProduct.setIntegralShopFlag(item.isIntegralShopFlag());
        cachedProduct.setIntegralShopAmount(item.getIntegralShopAmount());
        cachedProduct.setIntegralShopPrice(item.getIntegralShopPrice());
        return cachedProduct;
    }

    /**
     * Same copy for a line built locally, with the object id supplied by the caller.
     */
    public CachedProduct postedToCachedProduct(PostedProduct postedProduct, String objectId) {
        CachedProduct cachedProduct = new CachedProduct();
        cachedProduct.setAttrText(postedProduct.getAttrText());
        cachedProduct.setConditionsAmount(postedProduct.getConditionsAmount());
        cachedProduct.setCount(postedProduct.getCount());
        cachedProduct.setCustomAttrKey(postedProduct.getCustomAttrKey());
        cachedProduct.setFreightId(postedProduct.getFreightId());
        cachedProduct.setGift(postedProduct.isGift());
        cachedProduct.setGiftId(postedProduct.getGiftId());
        cachedProduct.setMasterProduct(postedProduct.isMasterProduct());
        cachedProduct.setPrice(postedProduct.getPrice());
        cachedProduct.setProductIcon(postedProduct.getProductIcon());
        cachedProduct.setProductId(postedProduct.getProductId());
        cachedProduct.setSpecialOfferId(postedProduct.getSpecialOfferId());
        cachedProduct.setSpecialOfferType(postedProduct.getSpecialOfferType());
        cachedProduct.setTitle(postedProduct.getTitle());
        cachedProduct.setIntegralShopFlag(postedProduct.isIntegralShopFlag());
        cachedProduct.setIntegralShopAmount(postedProduct.getIntegralShopAmount());
        cachedProduct.setIntegralShopPrice(postedProduct.getIntegralShopPrice());
        cachedProduct.setObjectId(objectId);
        return cachedProduct;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Convenience entry points
    // ─────────────────────────────────────────────────────────────────────────

    public void bindProductWithCallback(Product product, PurchaseListener callback) {
        // The callback is stored before binding because the direct-add path inside bindProduct may
        // already report a purchase.
        this.callback = callback;
        this.bindProduct(product);
    }

    /**
     * Lowers a product's cart quantity by one step, deleting the line when it is at the minimum.
     * Products with several cart lines or in offer type 5 blocks only get a toast. Logged-out
     * users are sent to login.
     */
    public void addProductToCart(Product product, CartChangeListener callback) {
        if (UserCache.getInstance().isNotLoggedIn(context)) {
            LoginNavigator.navigateToLogin(context);
            return;
        }
        ProductCartHelper cartHelper = new ProductCartHelper(context);
        cartHelper.syncCartFromServer();
        this.product = product;
        if (this.product == null) {
            return;
        }
        // Local copies with the same clamping as bindProduct; the fields of the same names are not
        // changed.
        int minBuyNumber = this.product.getMinBuyNumber();
        int addNumber = this.product.getAddNumber();
        if (minBuyNumber < 1) minBuyNumber = 1;
        if (addNumber < 1) addNumber = 1;
        List<CachedProduct> cachedProducts = findCachedByProductId(Integer.valueOf(product.getId()));
        if (cachedProducts != null && !cachedProducts.isEmpty()) {
            if (cachedProducts.size() > 1) {
                ToastUtil.showToast(context, R.string.waimai_product_adapter_minus_attr_toast);
            } else if (cachedProducts.get(0).getSpecialOfferType() == 5) {
                ToastUtil.showToast(context, R.string.package_product_adapter_minus_toast);
            } else {
                CachedProduct item = cachedProducts.get(0);
                // At exactly the minimum the line is deleted instead of going below it.
                if (item.getCount() == minBuyNumber) {
                    ArrayList<String> itemIds = new ArrayList<>();
                    itemIds.add(item.getObjectId());
                    ProductApi.getInstance().deleteCartItems(itemIds, new ApiCallbacks.ApiCallback<ResponseBody>() {
                        @Override
                        public void onSuccess(ResponseBody result) {
                            refreshCartViews();
                            if (callback != null) {
                                callback.onComplete();
                            }
                        }

                        @Override
                        public void onFail(Throwable throwable) {
                            ToastUtil.showError(context, throwable);
                        }
                    });
                } else {
                    // Otherwise one step is taken off and clamped to the minimum: 7 with min 2 and
                    // step 3 becomes 4, and 4 would become 1 so 2 is posted with a toast. The
                    // cached entry is changed before the request is sent.
                    int count = item.getCount();
                    count = count - addNumber;
                    if (count < minBuyNumber) {
                        item.setCount(minBuyNumber);
                        ToastUtil.showToast(context, String.format(context.getString(R.string.product_mini_buy_toast), minBuyNumber, addNumber));
                    } else {
                        item.setCount(count);
                    }
                    ProductApi.getInstance().updateCartCount(item.getObjectId(), item.getCount(), false, new ApiCallbacks.ApiCallback<ResponseBody>() {
                        @Override
                        public void onSuccess(ResponseBody result) {
                            // After a successful update the mirror is refreshed from the server
                            // and the cart screens reload.
                            new ProductCartHelper(context).syncCartFromServer();
                            refreshCartViews();
                            if (callback != null) {
                                callback.onComplete();
                            }
                        }

                        @Override
                        public void onFail(Throwable throwable) {
                            ToastUtil.showError(context, throwable);
                        }
                    });
                }
            }
        }
    }

    /**
     * Total quantity of a product in the mirror across all its combinations: lines of 2 and 3 give
     * 5.
     */
    public int countCartQuantity(int productId) {
        int total = 0;
        for (CachedProduct product : CartCache.getInstance().getCachedProducts()) {
            if (product.getProductId() == productId) {
                total += product.getCount();
            }
        }
        return total;
    }

    /**
     * Every mirror entry for the product id, whatever its combination; addProductToCart uses the
     * size to tell whether several lines exist.
     */
    private List<CachedProduct> findCachedByProductId(int productId) {
        List<CachedProduct> result = new ArrayList<>();
        List<CachedProduct> cachedProducts = CartCache.getInstance().getCachedProducts();
        for (CachedProduct product : cachedProducts) {
            if (product.getProductId() == productId) {
                result.add(product);
            }
        }
        return result;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Callback interfaces
    // ─────────────────────────────────────────────────────────────────────────

    public interface PurchaseListener {
        /**
         * Called after a successful add, count increase or cart line change started by the dialog
         * or direct add.
         */
        void onPurchased();
    }

    public interface CartChangeListener {
        /**
         * Called after a successful cart sync answer, or after addProductToCart deleted or updated
         * a line.
         */
        void onComplete();
    }

    public interface ProductsValidListener {
        /**
         * Called by checkOrderProductsValid when every product in the order came back from the
         * check.
         */
        void onValid();
    }
}
