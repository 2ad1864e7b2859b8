package com.ixdelin.mobile.module.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/** A row of dots under a carousel, the dot of the current page filled. */
public class Indicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int selectedPosition;
    private Drawable dotDrawable;

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    /** The carousel's page: it runs on past the count, and its dot is that of page modulo the count. */
    public void setSelectedPosition(int position) {
        selectedPosition = count == 0 ? 0 : position % count;
        invalidate();
    }

    /** Draws each page's mark with this drawable (dots, bars, ...), the current page's opaque and the others faded. */
    public void setBgDrawableId(int drawableId) {
        dotDrawable = getResources().getDrawable(drawableId).mutate();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        float step = radius * 4;
        float x = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            if (dotDrawable != null) {
                int width = Math.max(dotDrawable.getIntrinsicWidth(), getHeight());
                int left = Math.round(x + i * step - width / 2f);
                dotDrawable.setBounds(left, 0, left + width, getHeight());
                dotDrawable.setAlpha(i == selectedPosition ? 255 : 128);
                dotDrawable.draw(canvas);
                continue;
            }
            paint.setColor(i == selectedPosition ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(x + i * step, radius, radius, paint);
        }
    }
}
