/*
 * Points values for the whole order sit at the top level, while each ItemsResult carries its own
 * caps on points, balance, prepay and vouchers, its discounts, its real price and its freight.
 * Nothing here is summed or derived. setItemsResult swaps the whole list.
 */
package com.ixdelin.mobile.module.product.models;

import java.util.List;

/** The server's reckoning of an order: one ItemsResult per freight group, amounts in cents. */
public class OrderFee {
    /**
     * Points are ints, while money fields are longs.
     */
    private int totalIntegral;
    private int integralForOneYuan;
    /**
     * The only writable field in this file; the list reference is stored as given.
     */
    private List<ItemsResult> itemsResult;

    public int getTotalIntegral() {
        return totalIntegral;
    }

    public int getIntegralForOneYuan() {
        return integralForOneYuan;
    }

    public List<ItemsResult> getItemsResult() {
        return itemsResult;
    }

    public void setItemsResult(List<ItemsResult> itemsResult) {
        this.itemsResult = itemsResult;
    }

    public static class ItemsResult {
        private int integralShopAmount;
        /**
         * maxIntegral and availableIntegral are kept apart; nothing here picks the smaller of
         * them.
         */
        private int maxIntegral;
        private int availableIntegral;
        /**
         * Upper bounds for balance, prepay and voucher use, alongside the count of vouchers that
         * can be used.
         */
        private long maxBalance;
        private long maxPrepay;
        private int availableVoucherCount;
        private long maxVoucherFee;
        /**
         * Four separate discount amounts, each stored as given and none totalled here.
         */
        private long specialOfferFee;
        private long activityPackageFee;
        private long memberDiscountFee;
        private long levelDiscountFee;
        /**
         * realPrice and freightFee are read as given; whether one includes the other is not
         * decided in this class.
         */
        private long realPrice;
        private long freightFee;

        public int getIntegralShopAmount() {
            return integralShopAmount;
        }

        public int getMaxIntegral() {
            return maxIntegral;
        }

        public int getAvailableIntegral() {
            return availableIntegral;
        }

        public long getMaxBalance() {
            return maxBalance;
        }

        public long getMaxPrepay() {
            return maxPrepay;
        }

        public int getAvailableVoucherCount() {
            return availableVoucherCount;
        }

        public long getMaxVoucherFee() {
            return maxVoucherFee;
        }

        public long getSpecialOfferFee() {
            return specialOfferFee;
        }

        public long getActivityPackageFee() {
            return activityPackageFee;
        }

        public long getMemberDiscountFee() {
            return memberDiscountFee;
        }

        public long getLevelDiscountFee() {
            return levelDiscountFee;
        }

        public long getRealPrice() {
            return realPrice;
        }

        public long getFreightFee() {
            return freightFee;
        }
    }
}
