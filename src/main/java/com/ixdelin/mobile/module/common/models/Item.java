package com.ixdelin.mobile.module.common.models;

public class Item {
    private int productId;
    private boolean gift;
    private String customAttrKey;
    private String customAttrInfo;
    private int count;
    private long price;
    private String title;
    private String coverIcon;
    private int specialOfferType;
    private boolean masterProduct;
    private String specialOfferId;
    private int integralShopAmount;

    public int getProductId() {
        return productId;
    }

    public boolean isGift() {
        return gift;
    }

    public String getCustomAttrKey() {
        return customAttrKey;
    }

    public String getCustomAttrInfo() {
        return customAttrInfo;
    }

    public int getCount() {
        return count;
    }

    public long getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverIcon() {
        return coverIcon;
    }

    public int getSpecialOfferType() {
        return specialOfferType;
    }

    public boolean isMasterProduct() {
        return masterProduct;
    }

    public String getSpecialOfferId() {
        return specialOfferId;
    }

    public int getIntegralShopAmount() {
        return integralShopAmount;
    }
}
