/*
 * Feeds a RecyclerView of products that ends with a footer, or in search mode shows only a search
 * header and that footer. Item layout and card width depend on columnMode. Product binding is
 * delegated to a presenter from the adapter3 package, which also receives the image width and the
 * cart-button setting. The footer holds an optional product-area view built by bindProductArea.
 * getItemViewType decides each position's type, which drives both createItemHolder and
 * bindViewHolder.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.utils.DeviceUtil;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.product.adapter3.ProductAreaSection;
import com.ixdelin.mobile.module.product.adapter3.ProductCartHelper;
import com.ixdelin.mobile.module.product.models.ProductArea;

import java.util.ArrayList;

public class ProductAdapter extends RecyclerView.Adapter {

    private ArrayList<Product> products;
    private Context context;
    /**
     * Binds each product row; it is built with the cart-button setting for argument 3, the same
     * argument updateSpanCount uses for two spans.
     */
    private com.ixdelin.mobile.module.product.adapter3.ProductAdapter presenter;

    private ProductArea productArea;
    /**
     * Single area view shared by footer binds; null leaves the footer empty.
     */
    private View areaView;

    /**
     * 商品列表展示方式
     * 0：单列
     * 1：两列
     */
    private int columnMode;
    /**
     * 判断是否是搜索页面
     */
    private boolean searchMode;

    private boolean showDetails;
    private int itemWidth;

    public ProductAdapter(Context context, ArrayList<Product> products, boolean showDetails) {
        this.context = context;
        this.products = products;
        this.showDetails = showDetails;
        presenter = new com.ixdelin.mobile.module.product.adapter3.ProductAdapter(this.context, this, ProductCartHelper.isFastCartEnabled(this.context, 3));
    }

    /**
     * Two spans query isFastCartEnabled with 3, otherwise with 5, and the result is passed to the
     * presenter.
     */
    public void updateSpanCount(boolean isTwoSpans) {
        boolean showCartButton = ProductCartHelper.isFastCartEnabled(this.context, isTwoSpans ? 3 : 5);
        presenter.setShowCartButton(showCartButton);
    }

    public boolean isHeader(int position) {
        return searchMode && position == 0;
    }

    public boolean isFooter(int position) {
        // In normal mode the footer sits one past the last product: with 4 products it is position
        // 4, and with a null list it is position 0, the only item.
        return (searchMode && position == 1) || (!searchMode && position == (products == null ? 0 : products.size()));
    }

    public void bindProductArea(ProductArea area) {
        productArea = area;
        areaView = LayoutInflater.from(context).inflate(com.ixdelin.mobile.module.product.R.layout.mproduct_item_product_area, null);
        new ProductAreaSection(ProductCartHelper.isFastCartEnabled(context, 5)).bind(areaView, area);
    }

    public void clearProductArea() {
        areaView = null;
    }

    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    public void setColumnMode(int columnMode) {
        this.columnMode = columnMode;
    }

    /**
     * All view types share FooterHolder. Each type except the footer also pushes its width into
     * the shared presenter, so the width it holds is that of the most recently created holder: 100
     * for one column, 160 for two, -1 for the header.
     */
    public FooterHolder createItemHolder(ViewGroup parent, int viewType) {
        View v = null;
        switch (viewType) {
            case -1:
                itemWidth = -1;
                presenter.setImageWidth(itemWidth);
                v = LayoutInflater.from(context).inflate(com.ixdelin.mobile.module.product.R.layout.mproduct_activity_search_head, parent, false);
                break;
            case 0:
                itemWidth = 100;
                presenter.setImageWidth(itemWidth);
                v = LayoutInflater.from(context).inflate(com.ixdelin.mobile.module.product.R.layout.mproduct_item_product_small_one, parent, false);
                DeviceUtil.styleCard(v.findViewById(com.ixdelin.mobile.module.product.R.id.card_view));
                break;
            case 1:
                itemWidth = 160;
                presenter.setImageWidth(itemWidth);
                v = LayoutInflater.from(context).inflate(com.ixdelin.mobile.module.product.R.layout.mproduct_item_product_two, parent, false);
                DeviceUtil.styleCard(v.findViewById(com.ixdelin.mobile.module.product.R.id.card_view));
                break;
            case 2:
                v = LayoutInflater.from(context).inflate(com.ixdelin.mobile.module.product.R.layout.mproduct_activity_search_foot, parent, false);
                break;
        }
        return new FooterHolder(v);
    }

    public void bindViewHolder(FooterHolder holder, int position) {
        // In search mode position 0 is the header and needs no data; position 1 is the footer.
        if (searchMode) {
            if (position != 0) {
                // Clearing first keeps a rebound footer from stacking area views, and leaves it
                // empty after clearProductArea.
                holder.footerContainer.removeAllViews();
                if (areaView != null) {
                    holder.footerContainer.addView(areaView);
                }
            }
        } else {
            if (getItemViewType(position) == 2) {
                holder.footerContainer.removeAllViews();
                if (areaView != null) {
                    holder.footerContainer.addView(areaView);
                }
            } else {
                Product product = products.get(position);
                presenter.bindItemLayout(holder, product, showDetails, position);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((FooterHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        if (searchMode && position == 0) {
            return -1;
        }
        if (isFooter(position)) {
            return 2;
        }
        if (columnMode == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        // Search mode always has exactly two items, header and footer; otherwise every product
        // plus one footer, so 4 products give 5.
        return searchMode ? 2 : (products == null ? 0 : products.size()) + 1;
    }

    public class FooterHolder extends com.ixdelin.mobile.module.product.adapter3.ProductAdapter.ProductViewHolder {
        public LinearLayout footerContainer;
        public FooterHolder(View itemView) {
            super(itemView);
            footerContainer = (LinearLayout) itemView.findViewById(com.ixdelin.mobile.module.product.R.id.ll_foot_view);
        }
    }

}
