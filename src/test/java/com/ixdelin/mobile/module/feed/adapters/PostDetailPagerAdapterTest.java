/*
 * Checks under Robolectric that PostDetailPagerAdapter, in a real ViewPager, keeps two post
 * fragments alive and marks only the current one visible. Three posts are parsed from JSON with
 * Gson, and the pager starts on the first and then jumps to the third. After each step the visible
 * fragment's text must match that post.
 */
package com.ixdelin.mobile.module.feed.adapters;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.feed.models.PostDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostDetailPagerAdapterTest {

    /**
     * Returns the text of the one fragment with the user-visible hint, or null if none; a second
     * visible fragment fails the assertNull.
     */
    @SuppressWarnings("deprecation")
    private static String visiblePost(List<Fragment> fragments) {
        String shown = null;
        for (Fragment fragment : fragments) {
            if (fragment.getUserVisibleHint()) {
                assertNull(shown);
                shown = ((TextView) fragment.getView()).getText().toString();
            }
        }
        return shown;
    }

    @Test
    public void showsTheFragmentOfTheCurrentPost() {
        ArrayList<PostDetail> details = new ArrayList<>();
        for (String content : new String[]{"第一篇", "第二篇", "第三篇"}) {
            details.add(new Gson().fromJson("{\"content\":\"" + content + "\"}", PostDetail.class));
        }
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setId(android.R.id.list);
        activity.setContentView(pager);
        pager.setAdapter(new PostDetailPagerAdapter(activity.getSupportFragmentManager(), details));
        // Runs the queued fragment transactions so that the fragments exist before they are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();

        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        assertEquals(2, fragments.size());
        assertEquals("第一篇", visiblePost(fragments));

        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        fragments = activity.getSupportFragmentManager().getFragments();
        assertEquals(2, fragments.size());
        assertEquals("第三篇", visiblePost(fragments));
        // Two page views stay attached: the current post's and its neighbour's.
        assertEquals(2, pager.getChildCount());
    }
}
