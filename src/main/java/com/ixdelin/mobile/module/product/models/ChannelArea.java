package com.ixdelin.mobile.module.product.models;

import java.util.List;

/** Channel tiles of the home page, laid out by the editor's template. */
public class ChannelArea extends Area {
    private List<ChannelData> dataList;

    public List<ChannelData> getDataList() {
        return dataList;
    }
}
