/*
 * Colours one range of a string by wrapping it in a SpannableString with a single
 * foreground-colour span.
 */
package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

public class SpanUtil {

    /** The text with [start, end) drawn in the colour resource. */
    public static CharSequence highlight(Context context, String text, int colorResId, int start, int end) {
        SpannableString spannable = new SpannableString(text);
        // start and end must lie within text. SPAN_EXCLUSIVE_EXCLUSIVE keeps characters inserted
        // later at either edge uncoloured.
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorResId)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
