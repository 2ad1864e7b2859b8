package com.ixdelin.mobile.module.product.models;

import java.util.List;

/** How the home page's editor set an area's header up: a picture header (1) or a text one, and its "more" button. */
public class AreaConfig {
    private int headType;
    private int moreBtnType;
    private String titleName;
    private String moreBtnText;
    private String headImg;
    private String moreBtnImg;
    private String brandImg;
    private int advStyle;
    private int bannerStyle;
    private boolean flatBanner;
    private List<Integer> channelStyle;
    private int quickMenuSingleMax;
    private int quickMenuStyle;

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

    /** Ad cards: 2 two side by side, 3 (or none) one large and two halves, 4 two halves and one large, 5 four halves. */
    public int getAdvStyle() {
        return advStyle;
    }

    /** The top banner's page indicator: 1 dots, 2 bars, 3 numbered dots, otherwise the text "i/n". */
    public int getBannerStyle() {
        return bannerStyle;
    }

    /** The top banner drawn flat across the page rather than as a card. */
    public boolean isFlatBanner() {
        return flatBanner;
    }

    /** The channel area's template, row by row (1 two halves, 2 two quarters and a half, 3 a half and two quarters, 4 three thirds, 5 four quarters). */
    public List<Integer> getChannelStyle() {
        return channelStyle;
    }

    /** 1: the quick menu shows five entries a row, otherwise four. */
    public int getQuickMenuSingleMax() {
        return quickMenuSingleMax;
    }

    /** 1: the quick menu's entries on white. */
    public int getQuickMenuStyle() {
        return quickMenuStyle;
    }
}
