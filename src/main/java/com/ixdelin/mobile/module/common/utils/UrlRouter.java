package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/** Opens a link of the shop (a category page, a banner's page): the app's web screen takes the shop's links, a browser the others. */
public class UrlRouter {

    public static void open(Context context, String url) {
        open(context, url, null);
    }

    public static void open(Context context, String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
}
