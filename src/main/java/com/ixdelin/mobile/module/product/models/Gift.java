/*
 * A gift offer: an int conditionsAmount, also carried by cart lines, and the products that can be
 * picked as gifts. Each GiftProduct has its own ids, picture, title, spec, limit, stock and unit,
 * and a checked flag that is its only writable field. Picking a gift therefore flips that flag on
 * the shared object.
 */
package com.ixdelin.mobile.module.product.models;

import java.util.List;

public class Gift {
    private int conditionsAmount;
    private List<GiftProduct> giftProducts;

    public int getConditionsAmount() {
        return conditionsAmount;
    }

    public List<GiftProduct> getGiftProducts() {
        return giftProducts;
    }

    /**
     * One product that can be picked as a gift. id and productId are separate ints.
     */
    public static class GiftProduct {
        private int id;
        private int productId;
        private String productCoverIcon;
        private String productTitle;
        private String productSpec;
        private String productSpecDesc;
        /**
         * limit and stock are plain ints; nothing here caps a selection by either.
         */
        private int limit;
        private int stock;
        private String unit;
        private boolean checked;

        public int getId() {
            return id;
        }

        public int getProductId() {
            return productId;
        }

        public String getProductCoverIcon() {
            return productCoverIcon;
        }

        public String getProductTitle() {
            return productTitle;
        }

        public String getProductSpec() {
            return productSpec;
        }

        public String getProductSpecDesc() {
            return productSpecDesc;
        }

        public int getLimit() {
            return limit;
        }

        public int getStock() {
            return stock;
        }

        public String getUnit() {
            return unit;
        }

        public boolean isChecked() {
            return checked;
        }

        /**
         * Changes the flag on this object, so every list sharing this GiftProduct sees it.
         */
        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
