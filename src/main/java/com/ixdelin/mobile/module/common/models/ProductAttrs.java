/*
 * Holds one attribute combination of a product: attribute ids and texts, a picture, price, presale
 * price, stock, and the points-shop price and amount. equals and hashCode compare by ids, or by
 * texts when ids are null. A list search can therefore find a combination from a probe that has
 * only one of the two set.
 */
package com.ixdelin.mobile.module.common.models;

import java.util.List;

public class ProductAttrs {
    private List<String> ids;
    private List<String> attrs;
    private String image;
    private long price;
    private long presellPrice;
    private int stock;
    private long integralShopPrice;
    private int integralShopAmount;

    public List<String> getIds() {
        return ids;
    }

    /**
     * Only ids and attrs have setters, and these two are all a probe needs.
     */
    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public List<String> getAttrs() {
        return attrs;
    }

    public void setAttrs(List<String> attrs) {
        this.attrs = attrs;
    }

    public String getImage() {
        return image;
    }

    public long getPrice() {
        return price;
    }

    public long getPresellPrice() {
        return presellPrice;
    }

    public int getStock() {
        return stock;
    }

    public long getIntegralShopPrice() {
        return integralShopPrice;
    }

    public int getIntegralShopAmount() {
        return integralShopAmount;
    }

    /** A probe with only ids (or only attribute texts) set finds the combination that has them. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ProductAttrs)) {
            return false;
        }
        ProductAttrs other = (ProductAttrs) o;
        // When this.ids is set, the ids decide even if the texts differ. When it is null, the
        // texts decide, and if both are null the result is false. Order matters: a probe without
        // ids equals an entry with the same texts, but entry.equals(probe) compares the entry's
        // ids with null and is false. List.indexOf calls equals on its argument, so passing the
        // probe works.
        return ids != null ? ids.equals(other.ids) : attrs != null && attrs.equals(other.attrs);
    }

    @Override
    public int hashCode() {
        // Hashes whichever field equals checks first, so two combinations equal by ids get the
        // same hash. With both fields null the hash is 0.
        return ids != null ? ids.hashCode() : attrs != null ? attrs.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Shows only ids, texts, price and stock.
        return "ProductAttrs{ids=" + ids + ", attrs=" + attrs + ", price=" + price + ", stock=" + stock + "}";
    }
}
