/*
 * An order: its ids, status and remarks, its items, its prices and fees, presale deposit and
 * final-payment values, and shipping. Shipping is held two ways, as one express code and number or
 * as a list of OrderSplit parcels, with orderSplitType kept beside both. Only items has a setter,
 * so every other field keeps the value it was built with.
 */
package com.ixdelin.mobile.module.product.models;

import com.ixdelin.mobile.module.common.models.Item;

import java.util.ArrayList;
import java.util.List;

public class Order {
    private int orderSplitType;
    private String expressCompanyCode;
    private String expressNum;
    /**
     * Declared as ArrayList, not List, so the getter hands callers the concrete type.
     */
    private ArrayList<OrderSplit> memberOrderSplitLogisticsList;
    private List<Item> items;
    private boolean integralShopFlag;
    private long activityPackageFee;
    /**
     * The order id is a String, while OrderSplit uses a long id.
     */
    private String id;
    private String billNum;
    private String buyerRemarks;
    private int orderStatus;
    /**
     * The region-agent flag and its RegionOrder are kept as separate fields.
     */
    private boolean regionAgentOrder;
    private RegionOrder regionOrder;
    /**
     * presellType, depositPayTime, depositPrice, offsetFinalPaymentAt and finalPaymentPrice form
     * the presale values. None is derived from realPrice or payPrice here.
     */
    private int presellType;
    /**
     * realPrice, payPrice and freightFee are stored as given; nothing here adds or checks them
     * against each other.
     */
    private long realPrice;
    private long payPrice;
    private long freightFee;
    private long depositPayTime;
    private long depositPrice;
    private long offsetFinalPaymentAt;
    private long finalPaymentPrice;
    private long createdAt;

    public int getOrderSplitType() {
        return orderSplitType;
    }

    public String getExpressCompanyCode() {
        return expressCompanyCode;
    }

    public String getExpressNum() {
        return expressNum;
    }

    public ArrayList<OrderSplit> getMemberOrderSplitLogisticsList() {
        return memberOrderSplitLogisticsList;
    }

    public List<Item> getItems() {
        return items;
    }

    public boolean isIntegralShopFlag() {
        return integralShopFlag;
    }

    public long getActivityPackageFee() {
        return activityPackageFee;
    }

    public String getId() {
        return id;
    }

    public String getBillNum() {
        return billNum;
    }

    public String getBuyerRemarks() {
        return buyerRemarks;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public boolean isRegionAgentOrder() {
        return regionAgentOrder;
    }

    public RegionOrder getRegionOrder() {
        return regionOrder;
    }

    public int getPresellType() {
        return presellType;
    }

    public long getRealPrice() {
        return realPrice;
    }

    public long getPayPrice() {
        return payPrice;
    }

    public long getFreightFee() {
        return freightFee;
    }

    public long getDepositPayTime() {
        return depositPayTime;
    }

    public long getDepositPrice() {
        return depositPrice;
    }

    public long getOffsetFinalPaymentAt() {
        return offsetFinalPaymentAt;
    }

    public long getFinalPaymentPrice() {
        return finalPaymentPrice;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    /**
     * Replaces the item list with the given reference, not a copy.
     */
    public void setItems(List<Item> items) {
        this.items = items;
    }
}
