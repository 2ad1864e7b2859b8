package com.ixdelin.mobile.module.product.adapter;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.product.ShopServerRule;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Shows an adapter's rows in a list on the activity's screen, laid out as the screen would lay them out. */
public class ListScreen {

    /**
     * A null layout manager falls back to a vertical LinearLayoutManager. The list becomes the
     * content view before it is laid out, so the rows are measured inside the activity.
     */
    public static RecyclerView show(Activity activity, RecyclerView.Adapter<?> adapter, RecyclerView.LayoutManager layoutManager) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(layoutManager == null ? new LinearLayoutManager(activity) : layoutManager);
        list.setAdapter(adapter);
        activity.setContentView(list);
        ShopServerRule.layout(list);
        return list;
    }

    /**
     * This throws if the view has no child with this id, or if that child is not a TextView.
     */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A finger's tap, waited out until it can no longer become a double tap. */
    public static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The finger lifts 50 ms later at the same point, so the pair reads as one tap rather than
        // a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Main-looper time moves 400 ms forward so delayed tap callbacks run before the method
        // returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }
}
