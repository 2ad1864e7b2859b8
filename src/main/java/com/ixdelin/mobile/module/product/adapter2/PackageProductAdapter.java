/*
 * Renders a list of package deals, each row showing the package name, a combined price, the amount
 * saved, and either an expanded vertical list of its products with an add-to-cart button or a
 * collapsed horizontal strip of thumbnails. Tapping a row's title flips the expanded flag stored
 * on the package model and redraws the list. Add-to-cart first runs canAddToCart on every product,
 * then sends one request built by buildPostedProducts and, on success, asks the hosting activity
 * to refresh its cart. The context field is set when a holder is created and is read by binding,
 * validation and every click handler, so holders must be created before any bind.
 */
package com.ixdelin.mobile.module.product.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.utils.ToastUtil;
import com.ixdelin.mobile.module.common.utils.LoginNavigator;
import com.ixdelin.mobile.module.common.utils.MemberPriceUtil;
import com.ixdelin.mobile.module.common.utils.PriceUtils;
import com.ixdelin.mobile.module.common.utils.UserCache;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.ProductPackageActivity;
import com.ixdelin.mobile.module.product.api.ProductApi;
import com.ixdelin.mobile.module.product.models.PackageProducts;
import com.ixdelin.mobile.module.product.models.PostedProduct;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class PackageProductAdapter extends RecyclerView.Adapter<PackageProductAdapter.PackageViewHolder> {

    /**
     * Backing list shared with the caller; row count and per-row expanded state come straight from
     * these models.
     */
    private List<PackageProducts> packages;
    private Context context;

    public PackageProductAdapter(List<PackageProducts> packages) {
        this.packages = packages;
    }

    /**
     * Keeps the parent's context for bindPackage, canAddToCart and the click handlers.
     */
    public PackageViewHolder createPackageHolder(ViewGroup parent, int i) {
        context = parent.getContext();
        return new PackageViewHolder(LayoutInflater.from(context).inflate(R.layout.mproduct_item_package_complex_wrap, parent, false));
    }

    public void bindPackage(PackageViewHolder holder, int position) {
        final PackageProducts packageProducts = packages.get(position);
        holder.nameView.setText(packageProducts.getName());
        // The first product is treated as the main product, so each package must hold at least one
        // product or get(0) throws.
        Product product0 = packageProducts.getProducts().get(0);
        long memberPrice = MemberPriceUtil.getMemberPrice(context, product0.getMemberPriceMap(), product0.getPrice());
        // Shown price is the main product's member price plus the package price, e.g. member price
        // 5000 plus package price 3000 shows 8000; savings are original minus package price, e.g.
        // 4000 minus 3000 shows 1000.
        long priceSum = memberPrice + packageProducts.getPrice();
        long priceSave = packageProducts.getOriginalPrice() - packageProducts.getPrice();
        holder.priceView.setText(String.format(context.getString(R.string.product_price), PriceUtils.formatPrice(priceSum)));
        holder.priceSaveView.setText(String.format(context.getString(R.string.pro_package_save_price), PriceUtils.formatPrice(priceSave)));
        PriceUtils.applyPriceStyle(holder.priceView);
        PriceUtils.applyPriceStyle(holder.priceSaveView);
        // Both branches set the arrow, button visibility, layout manager and a fresh inner
        // adapter, because a recycled holder may still carry the other state.
        if (packageProducts.isExpanded()) {
            holder.arrowView.setImageResource(R.drawable.ic_v_up);
            holder.addCartView.setVisibility(View.VISIBLE);
            holder.complexRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            holder.complexRecyclerView.setAdapter(new PackageProductListAdapter(packageProducts.getProducts()));
        } else {
            holder.arrowView.setImageResource(R.drawable.ic_v_down);
            holder.addCartView.setVisibility(View.GONE);
            holder.complexRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            // Collapsed rows reuse the thumbnail strip with clickToDetail true, so a tapped image
            // opens that product's detail screen.
            holder.complexRecyclerView.setAdapter(new ProductImageAdapter(packageProducts.getProducts(), true));
        }

        // The expanded state lives on the model rather than the holder, so it survives recycling;
        // notifyDataSetChanged rebinds every row so the arrow, button and inner list follow the
        // new value.
        holder.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (packageProducts.isExpanded()) {
                    packageProducts.setExpanded(false);
                } else {
                    packageProducts.setExpanded(true);
                }
                notifyDataSetChanged();
            }
        });

        holder.addCartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Product> products = packageProducts.getProducts();
                // Products are checked in order and the first failure stops the whole add, so no
                // request is sent and only that product's message appears.
                for (Product product : products) {
                    if (!canAddToCart(product)) return;
                }
                ProductApi.getInstance().addToCart(buildPostedProducts(packageProducts), new ApiCallbacks.ApiCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody responseBody) {
                        // The cast below requires the adapter to be hosted by
                        // ProductPackageActivity; any other context would throw on success.
                        ToastUtil.showAddCartSuccess(context);
                        ((ProductPackageActivity) context).refreshCart();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        ToastUtil.showError(context, e);
                    }
                });
            }
        });
    }

    @Override
    public PackageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPackageHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(PackageViewHolder holder, int position) {
        bindPackage(holder, position);
    }

    @Override
    public int getItemCount() {
        return packages.size();
    }

    /**
     * Caches the row's child views once per inflated layout so binding avoids repeated lookups.
     */
    public static class PackageViewHolder extends RecyclerView.ViewHolder {

        View root;
        TextView nameView;
        TextView priceView;
        TextView priceSaveView;
        ImageView arrowView;
        View titleLayout;
        RecyclerView complexRecyclerView;
        TextView addCartView;

        public PackageViewHolder(View root) {
            super(root);
            this.root = root;
            nameView = (TextView) root.findViewById(R.id.name);
            priceView = (TextView) root.findViewById(R.id.price);
            priceSaveView = (TextView) root.findViewById(R.id.price_save);
            arrowView = (ImageView) root.findViewById(R.id.arrow);
            titleLayout = root.findViewById(R.id.title_layout);
            complexRecyclerView = (RecyclerView) root.findViewById(R.id.complex_recycler_view);
            addCartView = (TextView) root.findViewById(R.id.add_cart);
        }
    }

    /**
     * Builds one cart entry per package product, each with count 1 and tagged with the package's
     * object id and the same special-offer type so the entries are tied to this package.
     */
    private ArrayList<PostedProduct> buildPostedProducts(PackageProducts packageProducts) {
        ArrayList<PostedProduct> postedProducts = new ArrayList<>();
        for (Product product : packageProducts.getProducts()) {
            PostedProduct postedProduct = new PostedProduct();
            postedProduct.setProductId(Integer.valueOf(product.getId()));
            postedProduct.setCustomAttrKey(product.getCustomAttrKey());
            postedProduct.setAttrText(product.getAttrText());
            postedProduct.setCount(1);
            postedProduct.setFreightId(product.getFreightId());
            postedProduct.setPrice(product.getPrice());
            postedProduct.setProductIcon(product.getCoverIcon());
            postedProduct.setTitle(product.getTitle());
            postedProduct.setSpecialOfferId(packageProducts.getObjectId());
            postedProduct.setSpecialOfferType(5);
            // The first entry added becomes the master product; every later entry is non-master
            // and carries the package price, e.g. a three-product package gives entry 0 as master
            // and entries 1 and 2 with the package price.
            if (postedProducts.isEmpty()) {
                postedProduct.setMasterProduct(true);
            } else {
                postedProduct.setMasterProduct(false);
                postedProduct.setActivityPackagePrice(packageProducts.getPrice());
            }
            postedProducts.add(postedProduct);
        }
        return postedProducts;
    }

    /**
     * Returns whether one unit of the product can be added, showing a toast or opening login for
     * the first reason it cannot; the login check comes before the null check, so a logged-out
     * user is sent to login even for a null product.
     */
    private boolean canAddToCart(Product product) {
        if (UserCache.getInstance().isNotLoggedIn(context)) {
            LoginNavigator.navigateToLogin(context);
            return false;
        }
        if (product == null) {
            return false;
        } else if (!product.isValid()) {
            ToastUtil.showToast(context, R.string.activity_cart_not_valid);
            return false;
        }
        // Each failing branch below clears this flag and shows exactly one toast, and the payment
        // check at the end runs only when nothing earlier failed.
        boolean canBuy = true;

        if (product.getStockControl() == 1) {
            // 判断库存
            if (product.getStock() == 0) {
                ToastUtil.showToast(context, R.string.product_no_stock);
                canBuy = false;
            } else if (1 > product.getStock()) {
                ToastUtil.showToast(context, R.string.activity_cart_no_more);
                canBuy = false;
            } else if (product.isLimitBuy() && 1 > product.getLimitBuyNumber()) {
                String limitCount = String.format(context.getString(R.string.toast_limit_buy),
                        product.getLimitBuyNumber());
                ToastUtil.showToast(context, PriceUtils.formatUnitText(context, limitCount, product.getUnit()));
                canBuy = false;
            }
        } else {
            // Without stock control only the purchase limit is checked.
            if (product.isLimitBuy() && 1 > product.getLimitBuyNumber()) {
                String limitCount = String.format(context.getString(R.string.toast_limit_buy),
                        product.getLimitBuyNumber());
                ToastUtil.showToast(context, PriceUtils.formatUnitText(context, limitCount, product.getUnit()));
                canBuy = false;
            }
        }

        // Without online or on-delivery payment only products fully exchangeable for integral can be bought
        if (canBuy && context.getResources().getInteger(R.integer.pay_on_line) == 0
                && context.getResources().getInteger(R.integer.pay_on_delivery) == 0
                && (!product.isIntegralExchangePermit() || product.getIntegralExchangeScale() != 100)) {
            ToastUtil.showToast(context, R.string.activity_cart_not_support_integral);
            canBuy = false;
        }
        return canBuy;
    }
}
