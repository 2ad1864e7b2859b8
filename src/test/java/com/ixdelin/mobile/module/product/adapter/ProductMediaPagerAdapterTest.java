/*
 * Checks ProductMediaPagerAdapter, a pager of product pictures with an optional video page in
 * front. The video's cover is inserted at the front of the caller's picture list, cover taps open
 * the image viewer, and the play button starts an in-page player. A local HttpServer answers the
 * video request for the playing case, while port 1 gives the failure case. The progress bar and
 * the toast change only after work outside the test's own steps, so waitFor sleeps and drains the
 * main looper in a loop until a condition holds. The last test shows that without a video only the
 * pictures are paged.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.common.activities.ExoVideoPlayerActivity;
import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.utils.player.VideoPlayState;
import com.ixdelin.mobile.module.product.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductMediaPagerAdapterTest {
    /**
     * Both pictures point at port 1 on localhost, so they never load. The list must be mutable
     * because the adapter inserts the cover at index 0.
     */
    private final ArrayList<String> pics = new ArrayList<>(Arrays.asList("http://127.0.0.1:1/a.jpg", "http://127.0.0.1:1/b.jpg"));
    private AppCompatActivity activity;
    private ViewPager pager;

    private ProductMediaPagerAdapter show(String videoUrl) {
        // A null videoUrl means no video list; otherwise there is one video with that source and a
        // cover URL.
        List<Product.ProductVideo> videos = videoUrl == null ? null : Collections.singletonList(new Gson().fromJson(
                "{\"sourceUrl\":\"" + videoUrl + "\",\"coverUrl\":\"http://127.0.0.1:1/cover.jpg\"}", Product.ProductVideo.class));
        // Each call builds a fresh activity and pager, so the fields always refer to the current
        // test's views.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        pager = new ViewPager(activity);
        activity.setContentView(pager);
        ProductMediaPagerAdapter adapter = new ProductMediaPagerAdapter(activity, pics, videos);
        pager.setAdapter(adapter);
        // Draining the main looper lets the pager create its first pages before the test reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        return adapter;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 tries of 10 ms each, about two seconds, idling the main looper after each
        // sleep so posted UI updates run.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the time runs out, this fails the test with an assertion error instead of continuing
        // on stale state.
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void showsTheVideoCoverFirstAndPlaysTheVideo() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v.mp4", exchange -> {
            // Answers 200 and closes without writing any body.
            exchange.sendResponseHeaders(200, 0);
            exchange.close();
        });
        server.start();
        String videoUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/v.mp4";
        try {
            ProductMediaPagerAdapter adapter = show(videoUrl);
            // Two pictures plus the video page make 3.
            assertEquals(3, adapter.getCount());
            // The adapter put the cover URL at index 0 of the caller's list, so pics now holds
            // three entries.
            assertEquals("http://127.0.0.1:1/cover.jpg", pics.get(0));
            View page = pager.getChildAt(0);
            // The cover tap opens the viewer with the full picture list, the video URL under
            // "videos", and position 0.
            page.findViewById(R.id.cover).performClick();
            Intent viewer = shadowOf(activity).getNextStartedActivity();
            assertEquals(ImageSlideViewerActivity.class.getName(), viewer.getComponent().getClassName());
            assertEquals(pics, viewer.getStringArrayListExtra("pics"));
            assertEquals(videoUrl, viewer.getStringExtra("videos"));
            assertEquals(0, viewer.getIntExtra("position", -1));

            // Playing hides the cover, shows the video area, and unpauses the player. The progress
            // bar shows until loading ends, which waitFor waits for.
            page.findViewById(R.id.cover_play).performClick();
            assertEquals(View.GONE, page.findViewById(R.id.video_cover).getVisibility());
            assertEquals(View.VISIBLE, page.findViewById(R.id.video_area).getVisibility());
            assertFalse(adapter.playerManager.isPaused());
            View progressBar = page.findViewById(R.id.video_progress_bar);
            assertEquals(View.VISIBLE, progressBar.getVisibility());
            waitFor(() -> progressBar.getVisibility() == View.GONE);

            // Advances the main looper clock by 3 seconds, after which the zoom-out intent is
            // expected to carry a position of at least 3000 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // Zoom-out opens the full-screen player with the URL, the current position as
            // back_point in milliseconds, and rotation 0.
            page.findViewById(R.id.mlive_playback_zoomOut).performClick();
            Intent player = shadowOf(activity).getNextStartedActivity();
            assertEquals(ExoVideoPlayerActivity.class.getName(), player.getComponent().getClassName());
            assertEquals(videoUrl, player.getStringExtra("video_url"));
            assertTrue(player.getLongExtra("back_point", -1) >= 3000L);
            assertEquals(0, player.getIntExtra("video_rotation", -1));

            // pausePlayer pauses both the adapter's playerManager and the shared VideoPlayState
            // instance; resumePlayer unpauses the manager, and releasePlayer runs last.
            adapter.pausePlayer();
            assertTrue(adapter.playerManager.isPaused());
            assertTrue(VideoPlayState.getInstance().isPaused());
            adapter.resumePlayer();
            assertFalse(adapter.playerManager.isPaused());
            adapter.releasePlayer();
        } finally {
            // In finally so the port is freed even when an assertion fails; 0 means stop without
            // waiting.
            server.stop(0);
        }
    }

    @Test
    public void aVideoThatCannotLoadShowsAToast() throws Exception {
        // Nothing answers on port 1, so loading fails: the toast appears and the progress bar is
        // hidden again.
        show("http://127.0.0.1:1/v.mp4");
        View page = pager.getChildAt(0);
        page.findViewById(R.id.cover_play).performClick();
        waitFor(() -> ShadowToast.showedToast("视频加载失败！"));
        assertEquals(View.GONE, page.findViewById(R.id.video_progress_bar).getVisibility());
    }

    @Test
    public void withoutAVideoShowsOnlyThePictures() {
        ProductMediaPagerAdapter adapter = show(null);
        assertEquals(2, adapter.getCount());
        // Jumps to the second page without animation, then idles so it is laid out.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        // With no video, the viewer's position equals the picture index (1 here), and no "videos"
        // extra is sent.
        pager.getChildAt(1).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(pics, viewer.getStringArrayListExtra("pics"));
        assertNull(viewer.getStringExtra("videos"));
        assertEquals(1, viewer.getIntExtra("position", -1));
    }
}
