/*
 * Holds a product as loaded: prices, stock and buy limits, the panic fields, presale, attribute
 * combinations, member levels, points-shop values, freight and payment flags, sales counts and
 * group-buy data. Nearly every member is a getter. hasLevels, contain and getLevelsText all work
 * on the private levels list, and each treats a null list as no levels. setPanicStatus and
 * setServerTime are the only setters, so they are the only way to change a product after loading.
 */
package com.ixdelin.mobile.module.common.models;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Product {
    private String id;
    private String title;
    private String serialNumber;
    private String coverIcon;
    private List<String> icons;
    private String unit;
    private int subscript;
    private long price;
    private long originalPrice;
    /**
     * Maps a text key to a long price; this class does not read it.
     */
    private Map<String, Long> memberPriceMap;
    private int minBuyNumber;
    private int addNumber;
    private int stockControl;
    private int stock;
    private boolean limitBuy;
    private int limitBuyNumber;
    private boolean valid;
    private boolean panicSwitch;
    private long panicPrice;
    private int panicCount;
    private long panicBegin;
    private long panicEnd;
    private int panicStatus;
    private int promotionType;
    private int singleUserLimitCount;
    private PreSell presell;
    /**
     * customAttrs (plural) holds the ProductAttrs combinations with price and stock. customAttr
     * (singular) is a separate CustomAttr list, so the two names must not be swapped.
     */
    private ArrayList<ProductAttrs> customAttrs;
    private List<CustomAttr> customAttr;
    /**
     * levelSwitch is a separate flag; hasLevels and contain look only at the levels list, never at
     * this switch.
     */
    private boolean levelSwitch;
    /**
     * No getter exposes this list; it is reached only through hasLevels, contain and
     * getLevelsText.
     */
    private List<Level> levels;
    private boolean integralExchangePermit;
    private int integralExchangeScale;
    private boolean integralShopFlag;
    private long integralShopPrice;
    private int integralShopAmount;
    private String freightId;
    private boolean needPost;
    private boolean hideBalancePay;
    private boolean supportPrepayCard;
    private List<Category> categories;
    private String customAttrKey;
    private String attrText;
    private String widePic;
    private String description;
    private List<String> tag;
    private int baseSaleCount;
    private int saleCount;
    private long savedMoney;
    private long distributionBenefits;
    private int marketingType;
    private int alreadyPanicCount;
    private long serverTime;
    private long groupBegin;
    private long groupEnd;
    /**
     * groupPrice is a double, while the other prices here are longs.
     */
    private double groupPrice;
    private List<GroupMember> groupMems;
    private float goodScale;
    private int commentNum;
    private int productType;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getCoverIcon() {
        return coverIcon;
    }

    public List<String> getIcons() {
        return icons;
    }

    public String getUnit() {
        return unit;
    }

    public int getSubscript() {
        return subscript;
    }

    public long getPrice() {
        return price;
    }

    public long getOriginalPrice() {
        return originalPrice;
    }

    public Map<String, Long> getMemberPriceMap() {
        return memberPriceMap;
    }

    public int getMinBuyNumber() {
        return minBuyNumber;
    }

    public int getAddNumber() {
        return addNumber;
    }

    public int getStockControl() {
        return stockControl;
    }

    public int getStock() {
        return stock;
    }

    public boolean isLimitBuy() {
        return limitBuy;
    }

    public int getLimitBuyNumber() {
        return limitBuyNumber;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isPanicSwitch() {
        return panicSwitch;
    }

    public long getPanicPrice() {
        return panicPrice;
    }

    public int getPanicCount() {
        return panicCount;
    }

    public long getPanicBegin() {
        return panicBegin;
    }

    public long getPanicEnd() {
        return panicEnd;
    }

    public int getPanicStatus() {
        return panicStatus;
    }

    public int getPromotionType() {
        return promotionType;
    }

    public int getSingleUserLimitCount() {
        return singleUserLimitCount;
    }

    public PreSell getPresell() {
        return presell;
    }

    public ArrayList<ProductAttrs> getCustomAttrs() {
        return customAttrs;
    }

    public List<CustomAttr> getCustomAttr() {
        return customAttr;
    }

    public boolean isLevelSwitch() {
        return levelSwitch;
    }

    public boolean isIntegralExchangePermit() {
        return integralExchangePermit;
    }

    public int getIntegralExchangeScale() {
        return integralExchangeScale;
    }

    public boolean isIntegralShopFlag() {
        return integralShopFlag;
    }

    public long getIntegralShopPrice() {
        return integralShopPrice;
    }

    public int getIntegralShopAmount() {
        return integralShopAmount;
    }

    public String getFreightId() {
        return freightId;
    }

    public boolean isNeedPost() {
        return needPost;
    }

    public boolean isHideBalancePay() {
        return hideBalancePay;
    }

    public boolean isSupportPrepayCard() {
        return supportPrepayCard;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public String getCustomAttrKey() {
        return customAttrKey;
    }

    public String getAttrText() {
        return attrText;
    }

    public boolean hasLevels() {
        // True only for a non-null, non-empty list; an empty list counts the same as none.
        return levels != null && !levels.isEmpty();
    }

    /** Whether members of this level may buy the product. */
    public boolean contain(Level level) {
        // Linear search by id. A null levels list gives false. A null level argument throws
        // NullPointerException only when the list has entries.
        if (levels != null) {
            for (Level l : levels) {
                if (l.getId() == level.getId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The names of the levels that may buy the product, for the restriction dialog. */
    public String getLevelsText() {
        // Example: levels named A and B give "A、B"; a null or empty list gives an empty string.
        StringBuilder builder = new StringBuilder();
        if (levels != null) {
            for (Level l : levels) {
                // The separator goes before every name except the first, which is found by
                // checking whether the builder is still empty.
                if (builder.length() > 0) {
                    builder.append("、");
                }
                // A null name is appended as the text "null" by StringBuilder.
                builder.append(l.getName());
            }
        }
        return builder.toString();
    }

    public String getWidePic() {
        return widePic;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getTag() {
        return tag;
    }

    public int getBaseSaleCount() {
        return baseSaleCount;
    }

    public int getSaleCount() {
        return saleCount;
    }

    public long getSavedMoney() {
        return savedMoney;
    }

    /** What a distributor earns for a sale, in cents. */
    public long getDistributionBenefits() {
        return distributionBenefits;
    }

    /** The promotions on the product as bits: full reduction, discount, voucher, gift. */
    public int getMarketingType() {
        return marketingType;
    }

    public int getAlreadyPanicCount() {
        return alreadyPanicCount;
    }

    /**
     * Replaces the loaded panic status; nothing else here changes when it is set.
     */
    public void setPanicStatus(int panicStatus) {
        this.panicStatus = panicStatus;
    }

    public long getServerTime() {
        return serverTime;
    }

    /**
     * Replaces the loaded server time.
     */
    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public long getGroupBegin() {
        return groupBegin;
    }

    public long getGroupEnd() {
        return groupEnd;
    }

    public double getGroupPrice() {
        return groupPrice;
    }

    public List<GroupMember> getGroupMems() {
        return groupMems;
    }

    /** The share of good comments, 0 to 1. */
    public float getGoodScale() {
        return goodScale;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public int getProductType() {
        return productType;
    }

    /**
     * Product's own category, holding only a name; separate from the Category nested in NewBanner.
     */
    public static class Category {
        private String name;

        public String getName() {
            return name;
        }
    }

    /**
     * A video's source and cover URLs, read-only.
     */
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

    /** A member who joined the product's group buy. */
    public static class GroupMember {
        /**
         * The member's picture URL.
         */
        private String icon;

        public String getIcon() {
            return icon;
        }
    }
}
