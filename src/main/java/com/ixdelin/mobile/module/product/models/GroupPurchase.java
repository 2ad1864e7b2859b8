/*
 * A group buy of one product: its group price, the people it needs and has, its status and rule,
 * the members who joined, and three timing values. status is the one field with a setter, so it is
 * the only value changed on the object; nothing here derives time left or people missing.
 */
package com.ixdelin.mobile.module.product.models;

import com.ixdelin.mobile.module.common.models.GroupRule;

import java.util.List;

public class GroupPurchase {
    private int productId;
    private String productIcon;
    private String productTitle;
    private long groupPrice;
    /**
     * groupPerson and currentPerson are stored apart, and the gap between them is not kept. For
     * example, 5 and 3 leave 2 places to be worked out by the caller.
     */
    private int groupPerson;
    private int currentPerson;
    private int status;
    private GroupRule rule;
    private List<Partaker> partakers;
    /**
     * createdAt and currentSystemTime are longs and groupTimeInterval is a double. Nothing in this
     * class relates them, so any remaining time is computed outside it.
     */
    private long createdAt;
    private double groupTimeInterval;
    private long currentSystemTime;

    public int getProductId() {
        return productId;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public long getGroupPrice() {
        return groupPrice;
    }

    public int getGroupPerson() {
        return groupPerson;
    }

    public int getCurrentPerson() {
        return currentPerson;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public GroupRule getRule() {
        return rule;
    }

    public List<Partaker> getPartakers() {
        return partakers;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public double getGroupTimeInterval() {
        return groupTimeInterval;
    }

    public long getCurrentSystemTime() {
        return currentSystemTime;
    }

    /**
     * One member who joined: picture, nickname and a long createdAt.
     */
    public static class Partaker {
        private String memberIcon;
        private String memberNick;
        private long createdAt;

        public String getMemberIcon() {
            return memberIcon;
        }

        public String getMemberNick() {
            return memberNick;
        }

        public long getCreatedAt() {
            return createdAt;
        }
    }
}
