/*
 * Holds one line of an order: the product, its attribute key and text, count, price, title, cover,
 * offer and gift flags, presale terms, delivery status, the buyer's custom fields, a remark and
 * consumption counts. It is Serializable, so its nested PreSell must be Serializable as well,
 * which it is. Most values are read-only once loaded.
 */
package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;

public class Item implements Serializable {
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
    /**
     * id and groupId are longs, unlike productId, which is an int.
     */
    private long id;
    private long groupId;
    private PreSell presell;
    private int deliverStatus;
    private String productCustom;
    private String remark;
    /**
     * The consumption limit and the used count are stored as read; this class does not check one
     * against the other.
     */
    private int maxConsumeNum;
    private int consumeNum;
    private String consumeName;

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

    public long getId() {
        return id;
    }

    public long getGroupId() {
        return groupId;
    }

    public PreSell getPresell() {
        return presell;
    }

    /** 1 delivered, 2 partly delivered, otherwise not delivered yet. */
    public int getDeliverStatus() {
        return deliverStatus;
    }

    /** The buyer's custom order fields, a JSON object of key to value (a list is given as a JSON array text). */
    public String getProductCustom() {
        return productCustom;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Only the remark and the two offer fields have setters, so every other field keeps its loaded
     * value.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getMaxConsumeNum() {
        return maxConsumeNum;
    }

    public int getConsumeNum() {
        return consumeNum;
    }

    public String getConsumeName() {
        return consumeName;
    }

    /**
     * Lets a caller change the offer type and id of an item after it is loaded.
     */
    public void setSpecialOfferType(int specialOfferType) {
        this.specialOfferType = specialOfferType;
    }

    public void setSpecialOfferId(String specialOfferId) {
        this.specialOfferId = specialOfferId;
    }
}
