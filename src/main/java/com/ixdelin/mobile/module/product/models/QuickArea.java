package com.ixdelin.mobile.module.product.models;

import java.util.List;

/** The home page's quick menu. */
public class QuickArea extends Area {
    private List<Quick> quicks;

    public List<Quick> getQuicks() {
        return quicks;
    }
}
