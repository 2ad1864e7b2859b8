package com.ixdelin.mobile.module.product.models;

/**
 * An area of the home page under its key ("home_banner", "home_area_panic", ...): its title as the shop named it
 * (the alias, else the default name), its picture title and, from newer data, the editor's settings.
 */
public class Area {
    private String recommendArea;
    private String alias;
    private String defaultName;
    private String aliasUrl;
    private AreaConfig config;

    public String getRecommendArea() {
        return recommendArea;
    }

    public String getAlias() {
        return alias;
    }

    public String getDefaultName() {
        return defaultName;
    }

    public String getAliasUrl() {
        return aliasUrl;
    }

    public AreaConfig getConfig() {
        return config;
    }
}
