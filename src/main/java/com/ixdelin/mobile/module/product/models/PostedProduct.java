/*
 * A product line with setters for most fields. Most of its field names match CartProductItem, so
 * it can be filled field by field from a cart line. activityPackagePrice can be set but not read
 * here. conditionsAmount, gift and giftId can be read but not set, so they keep 0, false and 0
 * unless filled some other way than through a setter.
 */
package com.ixdelin.mobile.module.product.models;

public class PostedProduct {
    private int productId;
    private String customAttrKey;
    private String attrText;
    private int count;
    private String freightId;
    /**
     * The unit price as a long; count times price is not worked out here. For example, count 3 at
     * price 1999 gives 5997 only in the caller.
     */
    private long price;
    private String productIcon;
    /**
     * Points-shop price and amount are separate values, the price a long and the amount an int.
     */
    private long integralShopPrice;
    private int integralShopAmount;
    private String title;
    /**
     * specialOfferType and specialOfferId are set separately; nothing checks that they agree.
     */
    private int specialOfferType;
    private String specialOfferId;
    private boolean masterProduct;
    private boolean integralShopFlag;
    /**
     * Has a setter and no getter, so nothing in this class reads it back.
     */
    private long activityPackagePrice;
    /**
     * The three fields below have no setters. A PostedProduct built with new holds 0, false and 0
     * here.
     */
    private int conditionsAmount;
    private boolean gift;
    private int giftId;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getCustomAttrKey() {
        return customAttrKey;
    }

    public void setCustomAttrKey(String customAttrKey) {
        this.customAttrKey = customAttrKey;
    }

    public String getAttrText() {
        return attrText;
    }

    public void setAttrText(String attrText) {
        this.attrText = attrText;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getFreightId() {
        return freightId;
    }

    public void setFreightId(String freightId) {
        this.freightId = freightId;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }

    public long getIntegralShopPrice() {
        return integralShopPrice;
    }

    public void setIntegralShopPrice(long integralShopPrice) {
        this.integralShopPrice = integralShopPrice;
    }

    public int getIntegralShopAmount() {
        return integralShopAmount;
    }

    public void setIntegralShopAmount(int integralShopAmount) {
        this.integralShopAmount = integralShopAmount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSpecialOfferType() {
        return specialOfferType;
    }

    public void setSpecialOfferType(int specialOfferType) {
        this.specialOfferType = specialOfferType;
    }

    public String getSpecialOfferId() {
        return specialOfferId;
    }

    public void setSpecialOfferId(String specialOfferId) {
        this.specialOfferId = specialOfferId;
    }

    public boolean isMasterProduct() {
        return masterProduct;
    }

    public void setMasterProduct(boolean masterProduct) {
        this.masterProduct = masterProduct;
    }

    public boolean isIntegralShopFlag() {
        return integralShopFlag;
    }

    public void setIntegralShopFlag(boolean integralShopFlag) {
        this.integralShopFlag = integralShopFlag;
    }

    /**
     * The only setter whose field has no getter.
     */
    public void setActivityPackagePrice(long activityPackagePrice) {
        this.activityPackagePrice = activityPackagePrice;
    }

    public int getConditionsAmount() {
        return conditionsAmount;
    }

    public boolean isGift() {
        return gift;
    }

    public int getGiftId() {
        return giftId;
    }
}
