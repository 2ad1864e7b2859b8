package com.ixdelin.mobile.module.common.models;

import java.util.List;

/**
 * One row of a category page: 0 banners, 1 child categories, 2 a product, 3 a category header, 4 a header with
 * "more", 5 and 6 the end of the list, 7 a gap.
 */
public class MultiplyItem {
    private int itemType;
    private int itemTypeLevel;
    private List<NewBanner> bannerList;
    private List<SecondCategory> children;
    private Product product;
    private SecondCategory secondCategory;

    public int getItemType() {
        return itemType;
    }

    /** The level of the category whose children the row shows. */
    public int getItemTypeLevel() {
        return itemTypeLevel;
    }

    public List<NewBanner> getBannerList() {
        return bannerList;
    }

    public List<SecondCategory> getChildren() {
        return children;
    }

    public Product getProduct() {
        return product;
    }

    public SecondCategory getSecondCategory() {
        return secondCategory;
    }
}
