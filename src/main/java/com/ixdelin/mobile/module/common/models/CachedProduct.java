/*
 * Holds one entry of the locally cached cart: the product, its attribute key and its count, plus
 * offer, gift, freight, price, title, icon and points-shop details. A caller fills these through
 * the setters. Only productId, customAttrKey, count, objectId and specialOfferType can be read
 * back here; the fields from attrText down have setters only.
 */
package com.ixdelin.mobile.module.common.models;

public class CachedProduct {
    private int productId;
    private String customAttrKey;
    /**
     * The quantity of this product and attribute combination in the cart. It can be overwritten
     * freely, because setCount does no range check.
     */
    private int count;
    private String objectId;
    private int specialOfferType;
    private String attrText;
    private int conditionsAmount;
    private String freightId;
    private boolean gift;
    private int giftId;
    private boolean masterProduct;
    /**
     * Price is kept as a long, like the other money fields of these models.
     */
    private long price;
    private String productIcon;
    private String specialOfferId;
    private String title;
    /**
     * The points-shop flag comes with its own amount and price, which are stored apart from the
     * plain price.
     */
    private boolean integralShopFlag;
    private int integralShopAmount;
    private long integralShopPrice;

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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public int getSpecialOfferType() {
        return specialOfferType;
    }

    public void setSpecialOfferType(int specialOfferType) {
        this.specialOfferType = specialOfferType;
    }

    public void setAttrText(String attrText) {
        this.attrText = attrText;
    }

    public void setConditionsAmount(int conditionsAmount) {
        this.conditionsAmount = conditionsAmount;
    }

    public void setFreightId(String freightId) {
        this.freightId = freightId;
    }

    public void setGift(boolean gift) {
        this.gift = gift;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public void setMasterProduct(boolean masterProduct) {
        this.masterProduct = masterProduct;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }

    public void setSpecialOfferId(String specialOfferId) {
        this.specialOfferId = specialOfferId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIntegralShopFlag(boolean integralShopFlag) {
        this.integralShopFlag = integralShopFlag;
    }

    public void setIntegralShopAmount(int integralShopAmount) {
        this.integralShopAmount = integralShopAmount;
    }

    public void setIntegralShopPrice(long integralShopPrice) {
        this.integralShopPrice = integralShopPrice;
    }
}
