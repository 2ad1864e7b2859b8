package com.ixdelin.mobile.module.common.models;

/** A way of delivery of a freight template: its express code (0 express, 5 self pickup, …) and its name. */
public class FreightMode {
    private int express;
    private String alias;

    public int getExpress() {
        return express;
    }

    public void setExpress(int express) {
        this.express = express;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
