/*
 * Shows short toasts and writes debug logs under one tag. showError logs the full stack trace
 * first. It then shows the server's "message" field when the throwable's message is a JSON object,
 * the raw message otherwise, and a generic request-failed text when nothing is left.
 */
package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixdelin.mobile.module.common.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ToastUtil {
    private static final String TAG = "ToastUtil";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void showError(Context context, Throwable throwable) {
        debug(Log.getStackTraceString(throwable));
        String message = throwable.getMessage();
        if (message != null) {
            try {
                // optString falls back to the raw text when the key is absent, so
                // '{"errorCode":5}' is shown unchanged.
                message = new JSONObject(message).optString("message", message);
            } catch (JSONException e) {
                // not the server's error body: shown as it is
            }
        }
        // An empty "message" value also falls back to the generic text.
        showToast(context, TextUtils.isEmpty(message) ? context.getString(R.string.toast_request_failed) : message);
    }

    public static void showAddCartSuccess(Context context) {
        showToast(context, R.string.toast_add_cart_success);
    }
}
