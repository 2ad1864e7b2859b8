package com.ixdelin.mobile.module.common.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.ShareContent;

import java.util.Map;
import java.util.TreeMap;

/** Shares a page through the phone's share sheet, and builds the shop's share links and mini program paths. */
public class ShareUtil {

    /** The mini program page that shows the scene, e.g. a product: "/pages/b2c/product/detail/index?scene=product/3". */
    public static String getMiniProgramPath(Context context, String page, String scene) {
        return page + "?scene=" + scene;
    }

    /** The mini program page of that key with the parameters, in a fixed order. */
    public static String getMiniProgramPathByParams(Context context, String pageKey, Map<String, String> params) {
        StringBuilder path = new StringBuilder("/pages/").append(pageKey.replace('_', '/'));
        char separator = '?';
        for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
            path.append(separator).append(param.getKey()).append('=').append(param.getValue());
            separator = '&';
        }
        return path.toString();
    }

    /** The address of the shop's web pages, without a trailing slash. */
    public static String getShareHost(Context context) {
        return context.getString(R.string.share_host);
    }

    public static void share(Context context, ShareContent content) {
        String text = TextUtils.isEmpty(content.getDesc()) ? content.getTitle() : content.getTitle() + "\n" + content.getDesc();
        text = text + "\n" + content.getShareUrl();
        if (content.isCopyToShare()) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(content.getTitle(), content.getShareUrl()));
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra("mini_program_path", content.getMiniProgramPath());
        context.startActivity(Intent.createChooser(intent, content.getTitle()));
    }
}
