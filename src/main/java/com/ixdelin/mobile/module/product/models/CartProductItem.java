/*
 * One line of the cart: the product and its chosen attributes, count, price and stock, buying
 * limits, flags for valid, checked and gift, the special offer it belongs to, presale and
 * points-shop values, and a freight id. Only count, checked and specialOfferType have setters, so
 * these three are the values changed on the object; every other field keeps the value it was built
 * with.
 */
package com.ixdelin.mobile.module.product.models;

public class CartProductItem {
    /**
     * A String id, held apart from the int productId below.
     */
    private String objectId;
    private int productId;
    private String title;
    private String productIcon;
    private String attrText;
    private String customAttrKey;
    /**
     * setCount changes this on the object itself, so every list holding this item sees the new
     * count.
     */
    private int count;
    private long price;
    private int stock;
    private String unit;
    private boolean limitBuy;
    /**
     * limitBuyNumber, minBuyNumber and addNumber are plain ints. setCount checks none of them, nor
     * stock, so any bound on count must be applied before it is called.
     */
    private int limitBuyNumber;
    private int minBuyNumber;
    private int addNumber;
    private boolean valid;
    private boolean checked;
    /**
     * gift, giftId and conditionsAmount are read-only here, as they are on PostedProduct.
     */
    private boolean gift;
    private int giftId;
    private int conditionsAmount;
    private boolean masterProduct;
    /**
     * Same names as the fields of CartBlock. Only the type has a setter, so the id stays as built
     * even when the type is changed.
     */
    private String specialOfferId;
    private int specialOfferType;
    /**
     * The presale values: a flag, a type, an end time and a price, all read-only.
     */
    private boolean presell;
    private int presellType;
    private long presellEndAt;
    private long presellPrice;
    /**
     * The points-shop values: a flag, an int amount and a long price.
     */
    private boolean integralShopFlag;
    private int integralShopAmount;
    private long integralShopPrice;
    private String freightId;

    public String getObjectId() {
        return objectId;
    }

    public int getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public String getAttrText() {
        return attrText;
    }

    public String getCustomAttrKey() {
        return customAttrKey;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getPrice() {
        return price;
    }

    public int getStock() {
        return stock;
    }

    public String getUnit() {
        return unit;
    }

    public boolean isLimitBuy() {
        return limitBuy;
    }

    public int getLimitBuyNumber() {
        return limitBuyNumber;
    }

    public int getMinBuyNumber() {
        return minBuyNumber;
    }

    public int getAddNumber() {
        return addNumber;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isGift() {
        return gift;
    }

    public int getGiftId() {
        return giftId;
    }

    public int getConditionsAmount() {
        return conditionsAmount;
    }

    public boolean isMasterProduct() {
        return masterProduct;
    }

    public String getSpecialOfferId() {
        return specialOfferId;
    }

    public int getSpecialOfferType() {
        return specialOfferType;
    }

    public void setSpecialOfferType(int specialOfferType) {
        this.specialOfferType = specialOfferType;
    }

    public boolean isPresell() {
        return presell;
    }

    public int getPresellType() {
        return presellType;
    }

    public long getPresellEndAt() {
        return presellEndAt;
    }

    public long getPresellPrice() {
        return presellPrice;
    }

    public boolean isIntegralShopFlag() {
        return integralShopFlag;
    }

    public int getIntegralShopAmount() {
        return integralShopAmount;
    }

    public long getIntegralShopPrice() {
        return integralShopPrice;
    }

    public String getFreightId() {
        return freightId;
    }
}
