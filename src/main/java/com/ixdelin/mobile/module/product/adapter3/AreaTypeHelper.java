package com.ixdelin.mobile.module.product.adapter3;

import com.ixdelin.mobile.module.product.models.Area;
import com.ixdelin.mobile.module.product.models.ArticleArea;
import com.ixdelin.mobile.module.product.models.BannerArea;
import com.ixdelin.mobile.module.product.models.ChannelArea;
import com.ixdelin.mobile.module.product.models.QuickArea;

/**
 * The row type the home page draws an area with: 2 products, 3 the article ticker, 4 the top banner, 5 the quick
 * menu, 6 ad cards, 7 the rolling advert, 8 an article list, 9 channels. Banners and articles tell their kind by
 * their area key.
 */
public class AreaTypeHelper {

    public static int getViewType(Area area) {
        if (area instanceof BannerArea) {
            if ("home_advert".equals(area.getRecommendArea())) {
                return 6;
            }
            if ("home_roll_advert".equals(area.getRecommendArea())) {
                return 7;
            }
            return 4;
        }
        if (area instanceof ArticleArea) {
            return "home_article_roll".equals(area.getRecommendArea()) ? 3 : 8;
        }
        if (area instanceof QuickArea) {
            return 5;
        }
        if (area instanceof ChannelArea) {
            return 9;
        }
        return 2;
    }
}
