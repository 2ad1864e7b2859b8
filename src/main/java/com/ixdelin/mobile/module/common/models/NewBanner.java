package com.ixdelin.mobile.module.common.models;

/** A banner: its picture, and what a tap opens by its type (1 a category, 2 a product, 3 a link, 4 a shop). */
public class NewBanner {
    private int bannerTypes;
    private String bannerName;
    private String bannerImageUrl;
    private Category category;
    private Target product;
    private Custom custom;
    private Target shop;
    private String jumpUrl;
    private int sort;

    public int getBannerTypes() {
        return bannerTypes;
    }

    public String getBannerName() {
        return bannerName;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public Category getCategory() {
        return category;
    }

    public Target getProduct() {
        return product;
    }

    public Custom getCustom() {
        return custom;
    }

    public Target getShop() {
        return shop;
    }

    /** The link a home page banner opens. */
    public String getJumpUrl() {
        return jumpUrl;
    }

    public int getSort() {
        return sort;
    }

    public static class Category {
        private int id;
        private int jump;

        public int getId() {
            return id;
        }

        /** 1: the list of all categories, otherwise the category's own page. */
        public int getJump() {
            return jump;
        }
    }

    /** The product or shop a banner opens. */
    public static class Target {
        private String id;

        public String getId() {
            return id;
        }
    }

    public static class Custom {
        private String urlStr;

        public String getUrlStr() {
            return urlStr;
        }
    }
}
