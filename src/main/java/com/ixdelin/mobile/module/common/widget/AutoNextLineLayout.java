/*
 * Measures and places visible children in wrapping rows, with an 8 dp gap between children and
 * between rows. GONE children take no space. onMeasure and onLayout apply the same wrap rule, so
 * rows break at the same children. Measuring uses the width offered by the spec, and layout uses
 * the width finally given.
 */
package com.ixdelin.mobile.module.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows, left to right, starting a new row when the next child does not fit.
 */
public class AutoNextLineLayout extends ViewGroup {
    private final int spacing;

    public AutoNextLineLayout(Context context) {
        this(context, null);
    }

    public AutoNextLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 8 dp to pixels, so a density of 2.0 gives a 16 px gap.
        spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An unspecified width never wraps, so every child lands in one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            // The lineWidth > 0 test puts a child wider than the row alone on its own row, never
            // an empty row. With maxWidth 300, spacing 16 and children 120, 120, 100, the second
            // child makes 256 and the third would make 372, so it starts row two.
            if (lineWidth > 0 && lineWidth + spacing + childWidth > maxWidth) {
                height += lineHeight + spacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? spacing : 0) + childWidth;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // Adds the last row's height, with no gap after it.
        height += lineHeight;
        // resolveSize keeps the wanted size within the spec's limits.
        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed in this view's own coordinates, so the right limit is measured from
        // its left edge.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // x already includes the trailing gap, so x + childWidth equals onMeasure's lineWidth
            // + spacing + childWidth and the rows break identically.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + childHeight);
            x += childWidth + spacing;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }
}
