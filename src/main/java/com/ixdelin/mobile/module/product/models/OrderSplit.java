package com.ixdelin.mobile.module.product.models;

public class OrderSplit {
    private String expressCompanyCode;
    private String expressNum;

    public String getExpressCompanyCode() {
        return expressCompanyCode;
    }

    public String getExpressNum() {
        return expressNum;
    }
}
