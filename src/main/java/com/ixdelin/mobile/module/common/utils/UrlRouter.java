package com.ixdelin.mobile.module.common.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens a link of the shop (a category page, a banner's page) in the screen that claims it: the app's web screen the
 * shop's links that it claims, a browser the others; a link that nothing claims opens nothing.
 */
public class UrlRouter {

    public static void open(Context context, String url) {
        open(context, url, null);
    }

    public static void open(Context context, String url, String title) {
        // A null or empty URL opens nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The title extra is sent even when null, so a screen reading it may see null.
        intent.putExtra("title", title);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
