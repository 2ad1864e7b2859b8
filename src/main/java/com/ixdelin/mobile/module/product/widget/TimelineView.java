/*
 * Draws one timeline step. It is a square marker, centred horizontally and placed just below the
 * top padding, with connector lines on the same vertical axis. One line runs from the view's top
 * edge down to the marker, and the other from the marker's bottom edge to the view's bottom edge.
 * getViewType picks which connectors to show from a row's place in a list, and applyViewType
 * stores that choice and redraws. The marker is 12 dp square, and the line is one pixel wide or as
 * wide as the display density, whichever is larger.
 */
package com.ixdelin.mobile.module.product.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ixdelin.mobile.module.product.R;

/**
 * One step of a vertical timeline: a marker with the line above and below it. The first step has no line above,
 * the last none below.
 */
public class TimelineView extends View {
    public static final int NORMAL = 0;
    public static final int BEGIN = 1;
    public static final int END = 2;
    public static final int ONLY_ONE = 3;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int markerSize;
    private Drawable marker;
    private int viewType = NORMAL;

    public TimelineView(Context context) {
        this(context, null);
    }

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // 12 dp in pixels; for example, 36 px at density 3.0. The same value sets both the
        // measured size and the marker bounds.
        markerSize = Math.round(12 * density);
        linePaint.setColor(ContextCompat.getColor(context, R.color.normal_hint_color));
        linePaint.setStrokeWidth(Math.max(1, density));
    }

    /**
     * Order matters: a one-item list must become ONLY_ONE before position 0 can make it BEGIN. For
     * 4 rows, positions 0, 1, 2 and 3 give BEGIN, NORMAL, NORMAL and END. Positions outside 0 to
     * totalSize-1 fall through to NORMAL.
     */
    public static int getViewType(int position, int totalSize) {
        if (totalSize == 1) {
            return ONLY_ONE;
        } else if (position == 0) {
            return BEGIN;
        } else if (position == totalSize - 1) {
            return END;
        }
        return NORMAL;
    }

    public void applyViewType(int viewType) {
        this.viewType = viewType;
        invalidate();
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for the marker size plus padding on each axis. resolveSize lets an exact parent
        // size, or a smaller at-most limit, override that request.
        setMeasuredDimension(resolveSize(markerSize + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(markerSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f;
        int top = getPaddingTop();
        // The upper connector ends at the top padding, where the marker starts. BEGIN and ONLY_ONE
        // skip it.
        if (viewType == NORMAL || viewType == END) {
            canvas.drawLine(x, 0, x, top, linePaint);
        }
        // END and ONLY_ONE skip the lower connector, so ONLY_ONE shows the marker alone.
        if (viewType == NORMAL || viewType == BEGIN) {
            canvas.drawLine(x, top + markerSize, x, getHeight(), linePaint);
        }
        if (marker != null) {
            // Rounds to whole pixels. With a width of 48 and a 36 px marker, x is 24 and left is
            // 6.
            int left = Math.round(x - markerSize / 2f);
            marker.setBounds(left, top, left + markerSize, top + markerSize);
            marker.draw(canvas);
        }
    }
}
