package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Toast;

/** A toast that shows a layout of its own in the middle of the screen. */
public class CustomToast {

    public static Toast create(Context context, int layoutRes) {
        Toast toast = new Toast(context);
        toast.setView(LayoutInflater.from(context).inflate(layoutRes, null));
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        return toast;
    }
}
