/*
 * Holds a floor and a list of price bands. Each band gives a price between its own floor and ceil.
 */
package com.ixdelin.mobile.module.common.models;

import java.util.List;

public class GroupRule {
    private int floor;
    private List<PriceRule> priceRules;

    public int getFloor() {
        return floor;
    }

    public List<PriceRule> getPriceRules() {
        return priceRules;
    }

    /**
     * One price band: floor, ceil and a long price, read-only; no check here keeps floor at or
     * below ceil.
     */
    public static class PriceRule {
        private int floor;
        private int ceil;
        private long price;

        public int getFloor() {
            return floor;
        }

        public int getCeil() {
            return ceil;
        }

        public long getPrice() {
            return price;
        }
    }
}
