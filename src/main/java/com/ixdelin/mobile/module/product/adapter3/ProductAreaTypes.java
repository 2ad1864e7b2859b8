package com.ixdelin.mobile.module.product.adapter3;

/** How a product area's header looks by its key: 101 the panic sale, 102 the group buy, 100 the other home areas. */
public class ProductAreaTypes {

    public static int getAreaType(String recommendArea) {
        if ("home_area_panic".equals(recommendArea)) {
            return 101;
        }
        if ("home_area_group".equals(recommendArea)) {
            return 102;
        }
        if (recommendArea != null && recommendArea.startsWith("home_area")) {
            return 100;
        }
        return 0;
    }
}
