/*
 * Holds a delivery address read-only: an id, a zone code with its address text, the street, and a
 * map position as latitude and longitude.
 */
package com.ixdelin.mobile.module.common.models;

public class Address {
    private String id;
    private int zoneCode;
    private String zoneAddress;
    private String street;
    private double latitude;
    private double longitude;

    public String getId() {
        return id;
    }

    public int getZoneCode() {
        return zoneCode;
    }

    public String getZoneAddress() {
        return zoneAddress;
    }

    public String getStreet() {
        return street;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
