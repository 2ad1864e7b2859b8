/*
 * Gathers the settings of an order-fee request and its product lines, the latter as Item objects.
 * The outer object is copied with clone(), which is shallow. Item instead is flattened into an
 * Android Parcel and rebuilt from one, which needs writeToParcel and the Parcel constructor to
 * agree field for field. setItems copies the list it is given, but the Item objects stay shared
 * between the caller, this request and any clone.
 */
package com.ixdelin.mobile.module.product.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** What the order confirmation asks the server to reckon for one freight group. */
public class ReqOrderFee implements Cloneable {
    private boolean balanceSwitch;
    private boolean prepayCardSwitch;
    private boolean integralSwitch;
    private String voucherId;
    private int zoneCode;
    private String deliveryPointName;
    private String deliveryPointId;
    private int express;
    private int presellType;
    private boolean integralShopFlag;
    private String addressId;
    private double latitude;
    private double longitude;
    /**
     * Null until setItems is called. getItems returns this internal list itself, so adding or
     * removing through the returned list changes the request.
     */
    private ArrayList<Item> items;

    public boolean isBalanceSwitch() {
        return balanceSwitch;
    }

    public void setBalanceSwitch(boolean balanceSwitch) {
        this.balanceSwitch = balanceSwitch;
    }

    public boolean isPrepayCardSwitch() {
        return prepayCardSwitch;
    }

    public void setPrepayCardSwitch(boolean prepayCardSwitch) {
        this.prepayCardSwitch = prepayCardSwitch;
    }

    public boolean isIntegralSwitch() {
        return integralSwitch;
    }

    public void setIntegralSwitch(boolean integralSwitch) {
        this.integralSwitch = integralSwitch;
    }

    public String getVoucherId() {
        return voucherId;
    }

    public void setVoucherId(String voucherId) {
        this.voucherId = voucherId;
    }

    public void setZoneCode(int zoneCode) {
        this.zoneCode = zoneCode;
    }

    public String getDeliveryPointName() {
        return deliveryPointName;
    }

    public void setDeliveryPointName(String deliveryPointName) {
        this.deliveryPointName = deliveryPointName;
    }

    public String getDeliveryPointId() {
        return deliveryPointId;
    }

    public void setDeliveryPointId(String deliveryPointId) {
        this.deliveryPointId = deliveryPointId;
    }

    public int getExpress() {
        return express;
    }

    public void setExpress(int express) {
        this.express = express;
    }

    public void setPresellType(int presellType) {
        this.presellType = presellType;
    }

    public void setIntegralShopFlag(boolean integralShopFlag) {
        this.integralShopFlag = integralShopFlag;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    /**
     * Copies the list, so later changes to the caller's list don't reach this request, but the
     * Item objects themselves are not copied. A null argument throws NullPointerException from the
     * ArrayList constructor.
     */
    public void setItems(List<Item> items) {
        this.items = new ArrayList<>(items);
    }

    /**
     * super.clone() copies fields one by one, so the clone shares the items list and its Items
     * with the original. For example, clone().getItems().add(x) also adds x to the original.
     * Calling setItems on the clone with its own list detaches the list, though not the Items.
     */
    @Override
    public ReqOrderFee clone() {
        try {
            return (ReqOrderFee) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so Object.clone does not throw here. Wrapping the
            // checked exception keeps clone() free of a throws clause.
            throw new AssertionError(e);
        }
    }

    /** One product line of the group; handed to the voucher list, so Parcelable. */
    public static class Item implements Parcelable {
        private int count;
        private String customAttrKey;
        private int productId;
        private boolean panic;
        private int groupId;
        private String specialOfferId;
        private int presellType;
        private String presellId;
        private boolean gift;
        private int giftId;
        private int specialOfferType;
        private boolean masterProduct;

        /**
         * For building a line with the setters. Every field starts at 0, false or null.
         */
        public Item() {
        }

        /**
         * Reads the values back in exactly the order writeToParcel wrote them. A Parcel carries no
         * field names, so changing the order or a type in one method but not the other shifts
         * every later value. Any non-zero byte reads as true.
         */
        protected Item(Parcel in) {
            count = in.readInt();
            customAttrKey = in.readString();
            productId = in.readInt();
            panic = in.readByte() != 0;
            groupId = in.readInt();
            specialOfferId = in.readString();
            presellType = in.readInt();
            presellId = in.readString();
            gift = in.readByte() != 0;
            giftId = in.readInt();
            specialOfferType = in.readInt();
            masterProduct = in.readByte() != 0;
        }

        /**
         * Android's Parcelable machinery finds this public static field by its name CREATOR when
         * it rebuilds Items from a Parcel, so the field must keep that name and stay static.
         */
        public static final Creator<Item> CREATOR = new Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel in) {
                return new Item(in);
            }

            @Override
            public Item[] newArray(int size) {
                // Returns an array of nulls of the requested size, which the Parcel code then
                // fills when it reads an array of Items.
                return new Item[size];
            }
        };

        @Override
        public int describeContents() {
            // 0, because no field of Item holds a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes twelve values in a fixed order that the Parcel constructor mirrors. Each
            // boolean goes as one byte, 1 for true and 0 for false. The flags argument is not
            // consulted.
            dest.writeInt(count);
            // writeString accepts null and readString returns it as null, so unset string fields
            // survive the round trip.
            dest.writeString(customAttrKey);
            dest.writeInt(productId);
            dest.writeByte((byte) (panic ? 1 : 0));
            dest.writeInt(groupId);
            dest.writeString(specialOfferId);
            dest.writeInt(presellType);
            dest.writeString(presellId);
            dest.writeByte((byte) (gift ? 1 : 0));
            dest.writeInt(giftId);
            dest.writeInt(specialOfferType);
            dest.writeByte((byte) (masterProduct ? 1 : 0));
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setCustomAttrKey(String customAttrKey) {
            this.customAttrKey = customAttrKey;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public void setPanic(boolean panic) {
            this.panic = panic;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public void setSpecialOfferId(String specialOfferId) {
            this.specialOfferId = specialOfferId;
        }

        public void setPresellType(int presellType) {
            this.presellType = presellType;
        }

        public void setPresellId(String presellId) {
            this.presellId = presellId;
        }

        public void setGift(boolean gift) {
            this.gift = gift;
        }

        public void setGiftId(int giftId) {
            this.giftId = giftId;
        }

        public int getSpecialOfferType() {
            return specialOfferType;
        }

        public void setSpecialOfferType(int specialOfferType) {
            this.specialOfferType = specialOfferType;
        }

        public void setMasterProduct(boolean masterProduct) {
            this.masterProduct = masterProduct;
        }
    }
}
