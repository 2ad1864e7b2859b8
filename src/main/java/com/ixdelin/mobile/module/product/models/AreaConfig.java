package com.ixdelin.mobile.module.product.models;

/** How the home page's editor set an area's header up: a picture header (1) or a text one, and its "more" button. */
public class AreaConfig {
    private int headType;
    private int moreBtnType;
    private String titleName;
    private String moreBtnText;
    private String headImg;
    private String moreBtnImg;
    private String brandImg;

    public int getHeadType() {
        return headType;
    }

    public int getMoreBtnType() {
        return moreBtnType;
    }

    public String getTitleName() {
        return titleName;
    }

    public String getMoreBtnText() {
        return moreBtnText;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getMoreBtnImg() {
        return moreBtnImg;
    }

    public String getBrandImg() {
        return brandImg;
    }
}
