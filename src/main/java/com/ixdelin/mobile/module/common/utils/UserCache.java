package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user, as the app's login keeps it in the module's SharedPreferences: "user_id", "member_id", "user_name" and, for each group of
 * settings such as "level", a JSON object ({"id": 3, "name": "金卡"}).
 */
public class UserCache {
    public static final String PREFS_NAME = "ixdelin_user";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_MEMBER_ID = "member_id";
    public static final String KEY_USER_NAME = "user_name";
    private static final UserCache INSTANCE = new UserCache();

    public static UserCache getInstance() {
        return INSTANCE;
    }

    public String getUserId(Context context) {
        return getPreferences(context).getString(KEY_USER_ID, null);
    }

    public String getMemberId(Context context) {
        return getPreferences(context).getString(KEY_MEMBER_ID, null);
    }

    public String getUserName(Context context) {
        return getPreferences(context).getString(KEY_USER_NAME, null);
    }

    public boolean isNotLoggedIn(Context context) {
        return TextUtils.isEmpty(getUserId(context));
    }

    /** The value of key in the settings group, or null. */
    public Object getValue(Context context, String group, String key) {
        String json = getPreferences(context).getString(group, null);
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json).opt(key);
        } catch (JSONException e) {
            return null;
        }
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
