package com.ixdelin.mobile.module.product.models;

import java.util.List;

/** A channel tile: its title, subtitle and pictures, each opening its link; its style (0 hidden, 2 a half, 3 a third, 4 a quarter of the row). */
public class ChannelData {
    private int style;
    private String title;
    private String subTitle;
    private List<PicData> picsData;

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public List<PicData> getPicsData() {
        return picsData;
    }

    public static class PicData {
        private String picUrl;
        private String jumpUrl;

        public String getPicUrl() {
            return picUrl;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }
    }
}
