package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

public class ImageUrlUtils {
    /** The shop server's address; runs and tests point it at the server on this machine. */
    public static final String SERVER_URL_PROPERTY = "ixdelin.server.url";

    public static String getServerUrl() {
        String url = System.getProperty(SERVER_URL_PROPERTY, "http://127.0.0.1:8080/");
        return url.endsWith("/") ? url : url + "/";
    }

    /** A path that the server gives as relative becomes an absolute URL on the server. */
    public static String getFullUrl(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return getServerUrl() + (url.startsWith("/") ? url.substring(1) : url);
    }

    /**
     * The URL of the picture scaled to width x height dp: a width of -1 is the screen's width, a size of 0 keeps
     * the picture's proportions.
     */
    public static String getThumbnailUrl(Context context, String url, int width, int height) {
        String fullUrl = getFullUrl(url);
        if (TextUtils.isEmpty(fullUrl)) {
            return fullUrl;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int widthPx = width < 0 ? metrics.widthPixels : Math.round(width * metrics.density);
        int heightPx = height < 0 ? metrics.heightPixels : Math.round(height * metrics.density);
        StringBuilder builder = new StringBuilder(fullUrl).append(fullUrl.contains("?") ? '&' : '?');
        builder.append("w=").append(widthPx);
        if (heightPx > 0) {
            builder.append("&h=").append(heightPx);
        }
        return builder.toString();
    }
}
