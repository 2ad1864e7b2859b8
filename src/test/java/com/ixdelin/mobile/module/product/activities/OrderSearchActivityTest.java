/*
 * Robolectric tests that drive OrderSearchActivity through its search field, clear button and
 * history tags, then read the result the activity sets before it finishes. The start helper builds
 * a fully set-up activity and can add a "searchResult" extra; the search helper types text and
 * fires the IME search action as the keyboard would. Search history is written by one activity
 * instance and read by the next, so order matters: each search has to run before the following
 * start for its history to show.
 */
package com.ixdelin.mobile.module.product.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.widget.AutoNextLineLayout;
import com.ixdelin.mobile.module.product.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderSearchActivityTest {

    /**
     * Passing null leaves the extra out entirely, which gives a fresh search with nothing
     * prefilled.
     */
    private OrderSearchActivity start(String searchResult) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderSearchActivity.class);
        if (searchResult != null) {
            intent.putExtra("searchResult", searchResult);
        }
        // setup() runs create, start, resume and visible, so views exist and listeners are
        // attached before the test reads them.
        return Robolectric.buildActivity(OrderSearchActivity.class, intent).setup().get();
    }

    private void search(OrderSearchActivity activity, String text) {
        EditText search = activity.findViewById(R.id.search);
        search.setText(text);
        // Firing IME_ACTION_SEARCH on the field goes through its editor-action listener, the same
        // path as the keyboard's search key, not a direct call into activity code.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void prefillsTheFieldAndClearsIt() {
        OrderSearchActivity activity = start("202612");
        EditText search = activity.findViewById(R.id.search);
        View clear = activity.findViewById(R.id.iv_search_clear);
        assertEquals("202612", search.getText().toString());
        // The caret sits at 6, the length of "202612", so a prefilled query leaves the cursor at
        // its end.
        assertEquals(6, search.getSelectionStart());
        assertEquals(View.VISIBLE, clear.getVisibility());

        // Clear empties the field and hides itself, and typing shows it again, so its visibility
        // follows whether the field holds text.
        clear.performClick();
        assertEquals("", search.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        search.setText("a");
        assertEquals(View.VISIBLE, clear.getVisibility());
    }

    @Test
    public void searchReturnsTrimmedTextAndKeepsHistoryNewestFirst() {
        OrderSearchActivity first = start(null);
        assertEquals("", ((EditText) first.findViewById(R.id.search)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.iv_search_clear).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.search_history_layout).getVisibility());
        // Leading and trailing spaces are trimmed before the text becomes the result, so the
        // padded query comes back without them.
        search(first, "  手机  ");
        assertTrue(first.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
        assertEquals("手机", shadowOf(first).getResultIntent().getStringExtra("searchResult"));

        // Each of these activities finishes after its search; only what they add to history
        // matters here.
        search(start(null), "耳机");
        search(start(null), "手机");
        OrderSearchActivity empty = start(null);
        // An all-blank query still finishes, with an empty string as the result.
        search(empty, "   ");
        assertEquals("", shadowOf(empty).getResultIntent().getStringExtra("searchResult"));

        OrderSearchActivity activity = start(null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_history_layout).getVisibility());
        AutoNextLineLayout tags = activity.findViewById(R.id.anl_history_tag);
        // History after the searches "手机", "耳机", "手机" and a blank one holds 2 tags: the blank
        // query adds nothing, and a repeated query is stored once and moved to the front.
        assertEquals(2, tags.getChildCount());
        assertEquals("手机", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals("耳机", ((TextView) tags.getChildAt(1)).getText().toString());

        // Tapping a tag returns its text like a typed search, and the next activity lists that tag
        // first, so a tap also counts as a new search in history.
        tags.getChildAt(1).performClick();
        assertEquals("耳机", shadowOf(activity).getResultIntent().getStringExtra("searchResult"));
        assertEquals("耳机", ((TextView) ((AutoNextLineLayout) start(null).findViewById(R.id.anl_history_tag))
                .getChildAt(0)).getText().toString());
    }

    @Test
    public void clearHistoryHidesTheSectionForGood() {
        search(start(null), "订单");
        OrderSearchActivity activity = start(null);
        // Both this screen and a fresh one hide the section afterwards, so clearing empties the
        // stored history and not just the views.
        activity.findViewById(R.id.tv_clear_history).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.search_history_layout).getVisibility());
        assertEquals(0, ((AutoNextLineLayout) activity.findViewById(R.id.anl_history_tag)).getChildCount());
        assertEquals(View.GONE, start(null).findViewById(R.id.search_history_layout).getVisibility());
    }
}
