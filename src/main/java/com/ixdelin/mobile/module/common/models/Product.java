package com.ixdelin.mobile.module.common.models;

public class Product {

    public static class ProductVideo {
        private String sourceUrl;
        private String coverUrl;

        public String getSourceUrl() {
            return sourceUrl;
        }

        public String getCoverUrl() {
            return coverUrl;
        }
    }
}
