/*
 * Tests CommentAdapter2, the ListView adapter of CommentActivity that collects a rating, text and
 * pictures for each ordered product. The first test fills in rows and calls buildComments, which
 * returns null while a product is unrated and otherwise one Comment per product, carrying the user
 * name saved in UserCache preferences. The other tests check that per-row state follows the
 * position bound to a recycled view, and that a picture picked while the activity is destroyed and
 * rebuilt still reaches its row.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.models.Comment;
import com.ixdelin.mobile.module.common.utils.UserCache;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.ShopServerRule;
import com.ixdelin.mobile.module.product.activities.CommentActivity;
import com.ixdelin.mobile.module.product.models.ProductData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.ixdelin.mobile.module.product.adapter.ListScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentAdapter2Test {

    private static ProductData product(String id, String title) {
        ProductData data = new ProductData();
        data.setId(id);
        data.setTitle(title);
        data.setCount(1);
        data.setPrice(9900);
        return data;
    }

    @Test
    public void commentsNeedEveryProductRatedAndCarryTextAndPictures() {
        // The user's ids and name go into UserCache's preferences first, so the built comments can
        // carry the user name.
        RuntimeEnvironment.getApplication().getSharedPreferences(UserCache.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(UserCache.KEY_USER_ID, "u1").putString(UserCache.KEY_MEMBER_ID, "7")
                .putString(UserCache.KEY_USER_NAME, "张三").commit();
        ArrayList<ProductData> products = new ArrayList<>();
        products.add(product("1", "纯棉T恤"));
        products.add(product("2", "保温杯"));
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class,
                new Intent().putExtra("products", products).putExtra("billNum", "B100")).setup().get();
        // The ListView is the content frame's first child, which is where the activity places it.
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        CommentAdapter2 adapter = (CommentAdapter2) list.getAdapter();
        ShopServerRule.layout(list);
        View first = list.getChildAt(0);
        assertEquals("纯棉T恤", ((TextView) first.findViewById(R.id.item_order_product_title)).getText().toString());

        ((RatingBar) first.findViewById(R.id.item_comment_rate)).setRating(4);
        ((EditText) first.findViewById(R.id.item_comment_edit)).setText("合身");
        // The counter shows the text length against a limit of 140: "合身" has 2 characters.
        assertEquals("2/140", ((TextView) first.findViewById(R.id.item_comment_edit_count)).getText().toString());
        // Only the first product is rated, so buildComments returns null.
        assertNull(adapter.buildComments());

        Uri picture = Uri.parse("content://media/external/images/media/5");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 200×200 PNG is registered under the content URI so the picked picture can be
        // opened and decoded.
        Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(activity.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        GridView pics = first.findViewById(R.id.item_comment_pics);
        // populateItems makes the grid build its child views from its adapter so they can be
        // clicked.
        shadowOf(pics).populateItems();
        // The first cell is the add button; tapping it starts an ACTION_GET_CONTENT pick for a
        // result.
        pics.getChildAt(0).findViewById(R.id.send_comment_src).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        // After the result the grid grows from 1 to 2 cells, with the picture first and showing
        // its delete control.
        assertEquals(2, pics.getAdapter().getCount());
        shadowOf(pics).populateItems();
        assertEquals(View.VISIBLE, pics.getChildAt(0).findViewById(R.id.send_comment_del).getVisibility());

        ((RatingBar) list.getChildAt(1).findViewById(R.id.item_comment_rate)).setRating(5);
        // With both products rated, each yields a Comment; the first keeps its text, score 4 and
        // the picture URI as a string.
        List<Comment> comments = adapter.buildComments();
        assertEquals(2, comments.size());
        assertEquals("合身", comments.get(0).getContent());
        assertEquals(4, comments.get(0).getScore());
        assertEquals(picture.toString(), comments.get(0).getPics().get(0));
        // The second comment takes the user name that was written to the preferences at the start.
        assertEquals("张三", comments.get(1).getUserName());

        GridView pics2 = list.getChildAt(1).findViewById(R.id.item_comment_pics);
        shadowOf(pics2).populateItems();
        pics2.getChildAt(0).findViewById(R.id.send_comment_src).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picture));
        shadowOf(pics2).populateItems();
        // Each grid holds one picture, and each delete returns only its own grid to 1 cell, so
        // pictures are kept per row.
        pics.getChildAt(0).findViewById(R.id.send_comment_del).performClick();
        assertEquals(1, pics.getAdapter().getCount());
        pics2.getChildAt(0).findViewById(R.id.send_comment_del).performClick();
        assertEquals(1, pics2.getAdapter().getCount());
    }

    @Test
    public void theCountFollowsTheRowShownInARecycledView() {
        ArrayList<ProductData> products = new ArrayList<>(Arrays.asList(product("1", "纯棉T恤"), product("2", "保温杯")));
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, new Intent().putExtra("products", products)).setup().get();
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        CommentAdapter2 adapter = (CommentAdapter2) list.getAdapter();
        // Views a and b are built for rows 0 and 1 and then swapped, the way a ListView recycles
        // views.
        View a = adapter.getView(0, null, list);
        View b = adapter.getView(1, null, list);
        ((EditText) a.findViewById(R.id.item_comment_edit)).setText("合身");
        adapter.getView(1, a, list);
        // Rebinding a to the untyped row 1 resets its counter to 0/140, so the counter reflects
        // the bound row and not text left in the view.
        assertEquals("0/140", text(a, R.id.item_comment_edit_count));
        adapter.getView(0, b, list);
        ((EditText) b.findViewById(R.id.item_comment_edit)).setText("很合身");
        // Typing "很合身" in b, now row 0, gives 3/140 there while a stays at 0/140, so no watcher
        // left from an earlier binding updates the wrong counter.
        assertEquals("3/140", text(b, R.id.item_comment_edit_count));
        assertEquals("0/140", text(a, R.id.item_comment_edit_count));
    }

    @Test
    public void aPicturePickedWhileTheScreenIsRebuiltReachesItsRow() {
        Intent intent = new Intent().putExtra("products", new ArrayList<>(Arrays.asList(product("1", "纯棉T恤"))));
        ActivityController<CommentActivity> controller = Robolectric.buildActivity(CommentActivity.class, intent).setup();
        // A pick starts for row 0 with no pictures yet, and the activity is saved and destroyed
        // before the result comes back.
        controller.get().pickPictures(0, new ArrayList<String>());
        Bundle state = new Bundle();
        controller.saveInstanceState(state).pause().stop().destroy();
        // The new activity is rebuilt from the saved state and gets the result with request code 1
        // before it resumes, so the target row has to come back from the bundle.
        controller = Robolectric.buildActivity(CommentActivity.class, intent).create(state).start().restoreInstanceState(state);
        shadowOf(controller.get()).callOnActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/6")));
        controller.resume().visible();
        ListView list = (ListView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        ShopServerRule.layout(list);
        GridView pics = list.getChildAt(0).findViewById(R.id.item_comment_pics);
        // The row shows 2 cells, the picture plus one more, so the picture reached row 0 after the
        // rebuild.
        assertEquals(2, pics.getAdapter().getCount());
    }
}
