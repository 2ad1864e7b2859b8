package com.ixdelin.mobile.module.product.models;

import com.ixdelin.mobile.module.common.models.NewBanner;

import java.util.List;

/** Banners of the home page: the top carousel ("home_banner"), ad cards ("home_advert") or a rolling advert ("home_roll_advert"). */
public class BannerArea extends Area {
    private List<NewBanner> banners;

    public List<NewBanner> getBanners() {
        return banners;
    }
}
