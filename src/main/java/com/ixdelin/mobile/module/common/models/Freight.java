package com.ixdelin.mobile.module.common.models;

import java.util.ArrayList;
import java.util.List;

/** A freight template: its ways of delivery, or, when it supports regions, the ways of delivery of each region. */
public class Freight {
    private boolean regionSupport;
    private boolean free;
    private List<FreightMode> freightModes;
    private List<Region> regions;

    public boolean isRegionSupport() {
        return regionSupport;
    }

    public boolean isFree() {
        return free;
    }

    public List<FreightMode> getFreightModes() {
        return freightModes;
    }

    /** The ways of delivery into the zone (the template's own when it does not support regions); empty when it does not deliver there. */
    public List<FreightMode> getModeList(String zoneCode) {
        // Without region support the template's own modes apply to every zone. With no modes of
        // its own, the template falls through to the region lookup.
        if (!regionSupport && freightModes != null) {
            return freightModes;
        }
        if (regions != null) {
            for (Region region : regions) {
                // The first region that lists the zone wins, so a zone listed in several regions
                // gets only that region's modes.
                if (region.zoneCodes != null && region.zoneCodes.contains(zoneCode)) {
                    // The region's list is returned as it is, so it may be null.
                    return region.modes;
                }
            }
        }
        // A new list is returned on each call, so callers can add to it without changing the
        // template.
        return new ArrayList<>();
    }

    private static class Region {
        private List<String> zoneCodes;
        private List<FreightMode> modes;
    }
}
