package com.ixdelin.mobile.module.product.models;

import com.ixdelin.mobile.module.common.models.Item;

import java.util.ArrayList;
import java.util.List;

public class Order {
    private int orderSplitType;
    private String expressCompanyCode;
    private String expressNum;
    private ArrayList<OrderSplit> memberOrderSplitLogisticsList;
    private List<Item> items;
    private boolean integralShopFlag;
    private long activityPackageFee;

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
}
