/*
 * Reserves one pixel after each list item and paints that strip in the divider colour. The pixel
 * sits below the item in a vertical list and to its right otherwise. Instances come only from
 * Builder, which defaults to vertical.
 */
package com.ixdelin.mobile.module.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.R;

/** A one-pixel line between the rows of a list (under each row of a vertical list, after each of a horizontal one). */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int orientation;

    private DividerDecoration(Context context, int orientation) {
        this.orientation = orientation;
        paint.setColor(context.getResources().getColor(R.color.r_color_divider_product));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation other than VERTICAL is treated as horizontal. Every item, the last
        // included, gets the extra pixel.
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, 1);
        } else {
            outRect.set(0, 0, 1, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are walked. Each line is drawn just outside the child's bounds,
        // inside the pixel reserved by getItemOffsets, and beneath the items because this is
        // onDraw.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == RecyclerView.VERTICAL) {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + 1, paint);
            } else {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + 1, child.getBottom(), paint);
            }
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * Must match the list's layout orientation, or the lines fall on the wrong side.
         */
        private int orientation = RecyclerView.VERTICAL;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder orientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public DividerDecoration build() {
            return new DividerDecoration(context, orientation);
        }
    }
}
