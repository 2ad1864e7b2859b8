package com.ixdelin.mobile.module.product.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import androidx.core.content.ContextCompat;

import com.ixdelin.mobile.module.product.R;

/** A clickable part of a text, drawn as a link without underline; the subclass says what a tap does. */
public abstract class ClickableTextSpan extends ClickableSpan {
    private final int color;

    public ClickableTextSpan(Context context) {
        color = ContextCompat.getColor(context, R.color.text_color_blue);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(color);
        paint.setUnderlineText(false);
    }
}
