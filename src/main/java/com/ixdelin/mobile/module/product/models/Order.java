package com.ixdelin.mobile.module.product.models;

import java.util.ArrayList;

public class Order {
    private int orderSplitType;
    private String expressCompanyCode;
    private String expressNum;
    private ArrayList<OrderSplit> memberOrderSplitLogisticsList;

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
}
