/*
 * Holds one product as a plain mutable bean: identity and display text, price and stock figures,
 * purchase limits, integral-shop settings, presale data and line flags such as count, checked,
 * gift and group. It has no logic. Every accessor reads or writes exactly one field, with no
 * checks and no defaults beyond Java's (null, 0, false). Because it implements Serializable, a
 * whole instance travels by Java serialization, including the referenced PreSell and the type
 * list. Many of its fields share name and type with ReqOrderFee.Item.
 */
package com.ixdelin.mobile.module.product.models;

import com.ixdelin.mobile.module.common.models.PreSell;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class's shape. Adding, removing
 * or retyping a field changes that value, and instances serialized before the change then fail to
 * deserialize with InvalidClassException.
 */
public class ProductData implements Serializable {
    /**
     * The id is text here, while ReqOrderFee.Item keeps productId as an int, so putting it there
     * needs parsing. For example, Integer.parseInt("105") gives 105, while text such as "A7"
     * throws NumberFormatException.
     */
    private String id;
    private String title;
    private String attrContent;
    private String attrText;
    private String imageUrl;
    private String label;
    private String unit;
    /**
     * Declared as the concrete ArrayList, which is itself Serializable, so the list is written
     * along with the product.
     */
    private ArrayList<String> type;
    private String serialNumber;
    private long price;
    private long originalPrice;
    private int count;
    private int stock;
    private int stockControl;
    private boolean limitBuy;
    private int limitBuyNumber;
    private boolean integralShopFlag;
    private int integralShopAmount;
    private long integralShopPrice;
    private boolean integralExchangePermit;
    private int integralExchangeScale;
    /**
     * Java serialization writes this referenced object too. PreSell must therefore be
     * Serializable, or writing a ProductData whose presell is non-null throws
     * NotSerializableException. A null presell is simply written as null.
     */
    private PreSell presell;
    private String customAttrKey;
    private String freightId;
    private boolean valid;
    private boolean checked;
    private boolean needPost;
    private boolean panic;
    private boolean hideBalancePay;
    private boolean supportPrepayCard;
    private int specialOfferType;
    private String specialOfferId;
    private boolean gift;
    private int giftId;
    private int groupId;
    private boolean masterProduct;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAttrContent() {
        return attrContent;
    }

    public void setAttrContent(String attrContent) {
        this.attrContent = attrContent;
    }

    public String getAttrText() {
        return attrText;
    }

    public void setAttrText(String attrText) {
        this.attrText = attrText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up in this
     * product.
     */
    public void setType(ArrayList<String> type) {
        this.type = type;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setOriginalPrice(long originalPrice) {
        this.originalPrice = originalPrice;
    }

    public int getCount() {
        return count;
    }

    /**
     * Stored unchecked: zero, negative or very large counts are accepted, and no bound against
     * stock or limitBuyNumber is applied here.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public void setStockControl(int stockControl) {
        this.stockControl = stockControl;
    }

    public boolean isLimitBuy() {
        return limitBuy;
    }

    public void setLimitBuy(boolean limitBuy) {
        this.limitBuy = limitBuy;
    }

    public int getLimitBuyNumber() {
        return limitBuyNumber;
    }

    /**
     * The number and the limitBuy flag are set separately, and neither setter changes the other. A
     * number set while limitBuy is false is still returned by getLimitBuyNumber.
     */
    public void setLimitBuyNumber(int limitBuyNumber) {
        this.limitBuyNumber = limitBuyNumber;
    }

    public boolean isIntegralShopFlag() {
        return integralShopFlag;
    }

    /**
     * As with limitBuy, this flag does not change integralShopAmount or integralShopPrice. Each of
     * the three is set on its own.
     */
    public void setIntegralShopFlag(boolean integralShopFlag) {
        this.integralShopFlag = integralShopFlag;
    }

    public int getIntegralShopAmount() {
        return integralShopAmount;
    }

    public void setIntegralShopAmount(int integralShopAmount) {
        this.integralShopAmount = integralShopAmount;
    }

    public long getIntegralShopPrice() {
        return integralShopPrice;
    }

    public void setIntegralShopPrice(long integralShopPrice) {
        this.integralShopPrice = integralShopPrice;
    }

    public boolean isIntegralExchangePermit() {
        return integralExchangePermit;
    }

    public void setIntegralExchangePermit(boolean integralExchangePermit) {
        this.integralExchangePermit = integralExchangePermit;
    }

    public void setIntegralExchangeScale(int integralExchangeScale) {
        this.integralExchangeScale = integralExchangeScale;
    }

    public PreSell getPresell() {
        return presell;
    }

    /**
     * Keeps the given PreSell reference, so getPresell returns the same object and any change made
     * to it is seen by every holder.
     */
    public void setPresell(PreSell presell) {
        this.presell = presell;
    }

    public String getCustomAttrKey() {
        return customAttrKey;
    }

    public void setCustomAttrKey(String customAttrKey) {
        this.customAttrKey = customAttrKey;
    }

    public String getFreightId() {
        return freightId;
    }

    public void setFreightId(String freightId) {
        this.freightId = freightId;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isNeedPost() {
        return needPost;
    }

    public void setNeedPost(boolean needPost) {
        this.needPost = needPost;
    }

    public boolean isPanic() {
        return panic;
    }

    public void setPanic(boolean panic) {
        this.panic = panic;
    }

    public boolean isHideBalancePay() {
        return hideBalancePay;
    }

    public void setHideBalancePay(boolean hideBalancePay) {
        this.hideBalancePay = hideBalancePay;
    }

    public boolean isSupportPrepayCard() {
        return supportPrepayCard;
    }

    public void setSupportPrepayCard(boolean supportPrepayCard) {
        this.supportPrepayCard = supportPrepayCard;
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

    public boolean isGift() {
        return gift;
    }

    public void setGift(boolean gift) {
        this.gift = gift;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public int getGroupId() {
        return groupId;
    }

    public boolean isMasterProduct() {
        return masterProduct;
    }
}
