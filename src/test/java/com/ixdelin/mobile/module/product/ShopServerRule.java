package com.ixdelin.mobile.module.product;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.ixdelin.mobile.module.common.CartCache;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.utils.ImageUrlUtils;
import com.ixdelin.mobile.module.common.utils.UserCache;
import com.ixdelin.stub.shop.ShopServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in shop server with stubs/shop-data.json on a free port, points the app at it and signs in. */
public class ShopServerRule extends ExternalResource {
    private ShopServer server;

    @Override
    protected void before() throws Throwable {
        // Port 0 asks for any free port; getUrl reports the port that was chosen.
        server = new ShopServer("stubs/shop-data.json", 0);
        server.start();
        System.setProperty(ImageUrlUtils.SERVER_URL_PROPERTY, server.getUrl());
        // Empties the local cart cache so that one test's items are not seen by the next.
        CartCache.getInstance().saveCachedProducts(new ArrayList<>());
        signIn("{\"id\":3,\"name\":\"金卡\"}");
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Signs in as the app's login does, with the member level given as its JSON settings group. */
    public void signIn(String level) {
        // Uses commit rather than apply, so the sign-in is written before the test continues.
        RuntimeEnvironment.getApplication().getSharedPreferences(UserCache.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(UserCache.KEY_USER_ID, "u1").putString("level", level).commit();
    }

    /** Runs the main looper until the condition holds (answers from the server arrive on it). */
    public static void waitUntil(BooleanSupplier condition) {
        // The wait fails the test after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives the server threads time to post their answers to the
                // looper.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A final idle runs whatever the last answer posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the answers of calls already sent arrive. */
    public static void settle() {
        long end = System.currentTimeMillis() + 300;
        // Waits a fixed 300 ms while draining the looper.
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** Lays a list out, as a screen would, so that it binds its rows. */
    public static void layout(View view) {
        // Exactly 1080 wide and at most 1920 high, so the list binds only the rows that fit in
        // that height.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    /** Makes one ProductApi call and waits for its answer. */
    public static <T> T call(Consumer<ApiCallbacks.ApiCallback<T>> request) {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicBoolean done = new AtomicBoolean();
        request.accept(new ApiCallbacks.ApiCallback<T>() {
            @Override
            public void onSuccess(T value) {
                result.set(value);
                done.set(true);
            }

            @Override
            public void onFail(Throwable error) {
                // A failed call fails the test.
                throw new AssertionError(error);
            }
        });
        waitUntil(done::get);
        // The result may be null if the server answered with null.
        return result.get();
    }
}
