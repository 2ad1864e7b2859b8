package com.ixdelin.mobile.module.product.models;

/** The tracking of a parcel. */
public class ExpressInfo {

    /** One tracking step: what happened, and when. */
    public static class ExpressItem {
        private String context;
        private String time;

        public String getContext() {
            return context;
        }

        public String getTime() {
            return time;
        }
    }
}
