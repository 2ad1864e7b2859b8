/*
 * Tests the two review adapters on a plain Activity, using two comments parsed with Gson.
 * CommentAdapter, used on the product page, shows a header with the total count, one row per
 * comment and a last row that opens the full review list. ReviewAdapter shows only the comment
 * rows. ListScreen.show lays each list out, and text reads a view's text.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.models.Comment;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.ReviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentAdapterTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The first comment is anonymous, with two pictures and a business reply; the second has only
     * a name, score and content.
     */
    private final List<Comment> comments = new Gson().fromJson("["
            + "{\"userName\":\"张小三\",\"anonymous\":true,\"score\":4,\"content\":\"很好\",\"pics\":[\"p/1.jpg\",\"p/2.jpg\"],"
            + "\"businessReply\":\"谢谢\"},"
            + "{\"userName\":\"李四\",\"score\":5,\"content\":\"不错\"}]", new TypeToken<List<Comment>>() {
    }.getType());

    private RecyclerView show(RecyclerView.Adapter<?> adapter) {
        return ListScreen.show(activity, adapter, null);
    }

    private static String text(RecyclerView list, int row, int id) {
        return ListScreen.text(list.getChildAt(row), id);
    }

    @Test
    public void productPageShowsTheCountReviewsAndMore() {
        // Two comments give four rows: the header, two reviews and the more row. The header shows
        // the count 12 passed in, not the list size.
        RecyclerView list = show(new CommentAdapter(comments, "9", 12, activity));
        assertEquals(4, list.getChildCount());
        assertEquals("商品评价(12)", text(list, 0, R.id.review_title));
        // An anonymous name keeps its first and last characters with "***" between them.
        assertEquals("张***三", text(list, 1, R.id.username));
        assertEquals("商家回复：谢谢", text(list, 1, R.id.tv_business_comment));
        assertEquals("李四", text(list, 2, R.id.username));

        GridView pics = list.getChildAt(1).findViewById(R.id.item_comment_pics);
        shadowOf(pics).populateItems();
        // Clicking the second picture opens ImageSlideViewerActivity at position 1, with the whole
        // Comment passed as a serializable extra.
        pics.performItemClick(pics.getChildAt(1), 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageSlideViewerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("position", -1));
        assertEquals("很好", ((Comment) intent.getSerializableExtra("comment")).getContent());

        // The more row opens ReviewActivity with the product id "9" that was given to the adapter.
        list.getChildAt(3).findViewById(R.id.review_more).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("9", intent.getStringExtra("id"));
    }

    @Test
    public void reviewListShowsEveryReview() {
        RecyclerView list = show(new ReviewAdapter(activity, comments));
        assertEquals(2, list.getChildCount());
        assertEquals("张***三", text(list, 0, R.id.username));
        assertEquals("不错", text(list, 1, R.id.content));
        // The first review's picture grid has one cell for each of its 2 pictures.
        assertEquals(2, ((GridView) list.getChildAt(0).findViewById(R.id.item_comment_pics)).getAdapter().getCount());
    }
}
