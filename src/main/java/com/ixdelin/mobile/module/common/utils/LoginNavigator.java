package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixdelin.mobile.module.common.R;

/** Opens the app's login screen, the way the app opens its other modules. */
public class LoginNavigator {

    public static void navigateToLogin(Context context) {
        Intent intent = new Intent("ixdelin.action.goto");
        intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.account.login"));
        context.startActivity(intent);
    }
}
