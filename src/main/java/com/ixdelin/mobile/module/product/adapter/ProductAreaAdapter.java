/*
 * Shows the products of one ProductArea in the layout chosen by its show type. onCreateViewHolder
 * picks a layout and image width for each show type, styles or hides the card views, and builds a
 * ProductAdapter helper that onBindViewHolder then uses to fill the rows. The helper field is
 * replaced on every holder creation, so binding uses the helper made last. Show type 4 packs two
 * products per row, type 5 uses a compact bind, and the others bind one product per row with its
 * index.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.utils.DeviceUtil;
import com.ixdelin.mobile.module.common.utils.PriceUtils;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter3.ProductAdapter;
import com.ixdelin.mobile.module.product.models.ProductArea;

import java.util.List;

public class ProductAreaAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {

    private List<Product> products;
    /**
     * Recreated in each onCreateViewHolder with the current context and the expandable flag.
     */
    private ProductAdapter productHelper;

    private Context context;

    private ProductArea productArea;
    /**
     * Set for each show type and handed to the helper as its image width.
     */
    private int itemWidth;
    private boolean expandable;
    /**
     * Read only when holders are created, so it must be set before the list builds its first rows.
     */
    private boolean hideCardView;

    public ProductAreaAdapter(ProductArea productArea, boolean expandable) {
        this.productArea = productArea;
        this.products = this.productArea.getProducts();
        this.expandable = expandable;
    }

    public void setHideCardView(boolean hideCardView) {
        this.hideCardView = hideCardView;
    }

    @Override
    public ProductAdapter.ProductViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        context = parent.getContext();
        productHelper = new ProductAdapter(context, this, expandable);
        View view = null;

        LayoutInflater inflater = LayoutInflater.from(context);

        switch (productArea.getShowType()) {
            case 1:
                view = inflater.inflate(R.layout.mproduct_item_product_small_one, parent, false);
                itemWidth = 100;
                break;
            case 2:
                view = inflater.inflate(R.layout.mproduct_item_product_two, parent, false);
                // Only the "home_area_panic" and "home_area_group" recommend areas get the width
                // handling below; other type 2 areas always use 160.
                if (!"home_area_panic".equals(productArea.getRecommendArea())
                        && !"home_area_group".equals(productArea.getRecommendArea())) {
                    itemWidth = 160;
                } else {
                    // For those two areas, more than two products fixes each item at 160dp, while
                    // two or fewer sets itemWidth to -1.
                    if (productArea.getProducts().size() > 2) {
                        view.getLayoutParams().width = PriceUtils.dpToPx(context, 160);
                        itemWidth = 160;
                    } else itemWidth = -1;
                }
                break;
            case 3:
                view = inflater.inflate(R.layout.mproduct_item_product_big_one, parent, false);
                itemWidth = -1;
                // The big single layout also switches the helper to wide pictures.
                productHelper.setShowWidePic(true);
                break;
            case 4:
                view = inflater.inflate(R.layout.mproduct_item_product_tile, parent, false);
                itemWidth = 80;
                break;
            case 5:
                view = inflater.inflate(R.layout.mproduct_item_product_two_column_small, parent, false);
                itemWidth = 60;
        }

        // view stays null for a show type outside 1 to 5, and card styling is then skipped.
        if (view != null) {
            if (hideCardView) {
                DeviceUtil.hideCardView(view.findViewById(R.id.card_view));
                // All three card ids are passed to DeviceUtil, whichever layout was inflated.
                DeviceUtil.hideCardView(view.findViewById(R.id.card_view_1));
                DeviceUtil.hideCardView(view.findViewById(R.id.card_view_2));
            } else {
                DeviceUtil.styleCard(view.findViewById(R.id.card_view));
                DeviceUtil.styleCard(view.findViewById(R.id.card_view_1));
                DeviceUtil.styleCard(view.findViewById(R.id.card_view_2));
            }
        }

        productHelper.setImageWidth(itemWidth);

        return new ProductAdapter.ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductAdapter.ProductViewHolder viewHolder, int i) {
        if (productArea.getShowType() == 4) {
            // Tile rows hold two products each; the second half may be empty
            productHelper.bindTopHalf(viewHolder, products.get(i * 2));
            // With an odd count the last row has no second product, so its bottom half gets null,
            // e.g. 5 products give rows (0,1), (2,3) and (4, null).
            if ((i * 2) + 1 < products.size()) {
                productHelper.bindBottomHalf(viewHolder, products.get(i * 2 + 1));
            } else {
                productHelper.bindBottomHalf(viewHolder, null);
            }
        } else if (productArea.getShowType() == 5) {
            productHelper.bindCompactItem(viewHolder, products.get(i));
        } else {
            productHelper.bindItem(viewHolder, products.get(i), i);
        }
    }

    @Override
    public int getItemCount() {
        if (productArea.getShowType() == 4) {
            // Tile rows round up, e.g. 5 products give (5-1)/2+1 = 3 rows and 4 products give 2.
            return products.size() % 2 == 1 ? (products.size() - 1) / 2 + 1 : products.size() / 2;
        } else {
            return products.size();
        }
    }

}
