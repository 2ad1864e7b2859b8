/*
 * A read-only record of one pickup point: its id, name, address, a server time kept as a string,
 * and its coordinates, all exposed through getters with no setters.
 */
package com.ixdelin.mobile.module.product.models;

/** A self-pickup point; its distance from the buyer is in kilometres. */
public class DeliveryPoint {
    private String objectId;
    private String name;
    private String address;
    private String serverTime;
    /**
     * An unset coordinate reads 0.0, which is a valid position rather than a marker of a missing
     * value.
     */
    private double latitude;
    private double longitude;
    private double distance;

    public String getObjectId() {
        return objectId;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getServerTime() {
        return serverTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getDistance() {
        return distance;
    }
}
