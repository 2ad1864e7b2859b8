/*
 * Lets the user type or pick an order search term, hands it back to the calling activity as the
 * "searchResult" extra with RESULT_OK, and closes. The screen opens pre-filled with the term the
 * caller passed under that same extra key, and a clear button shows only while the field holds
 * text. Past terms come from SearchHistory and are drawn as tappable tags. Tapping a tag and
 * pressing the keyboard's search action both go through submitSearch, which records non-empty
 * terms before returning.
 */
package com.ixdelin.mobile.module.product.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ixdelin.mobile.module.common.utils.ToastUtil;
import com.ixdelin.mobile.module.common.widget.AutoNextLineLayout;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter3.SearchHistory;

import java.util.ArrayList;

public class OrderSearchActivity extends BaseProductActivity {
    /**
     * Term passed in by the caller; it may be null or empty, in which case the field starts blank.
     */
    private String searchResult;
    private EditText searchEditText;
    private ImageView clearButton;
    private LinearLayout searchHistoryLayout;
    private AutoNextLineLayout historyTagLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mproduct_activity_order_search);

        // Read before initViews, which uses it to fill the field, place the cursor and set the
        // clear button's first visibility.
        searchResult = getIntent().getStringExtra("searchResult");

        initToolbar();
        initViews();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The up arrow closes the screen without setting a result, unlike submitSearch.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initViews() {
        searchEditText = (EditText) findViewById(R.id.search);
        clearButton = (ImageView) findViewById(R.id.iv_search_clear);
        searchHistoryLayout = (LinearLayout) findViewById(R.id.search_history_layout);
        historyTagLayout = (AutoNextLineLayout) findViewById(R.id.anl_history_tag);

        // Tints the left compound drawable with the hint colour; the layout must define a drawable
        // at index 0 or the call on the next line fails with a null pointer.
        Drawable drawable = searchEditText.getCompoundDrawables()[0];
        drawable.setColorFilter(searchEditText.getResources().getColor(R.color.normal_hint_color), PorterDuff.Mode.SRC_ATOP);
        searchEditText.setCompoundDrawables(drawable, null, null, null);

        searchEditText.setText(TextUtils.isEmpty(searchResult) ? "" : searchResult);
        // Puts the cursor at the end of the pre-filled term, so "shoes" places it at 5; it goes to
        // 0 when there is no term.
        searchEditText.setSelection(TextUtils.isEmpty(searchResult) ? 0 : searchResult.length());

        // Sets the initial state by hand because the text watcher is attached only after the
        // setText above, so it never saw that text.
        clearButton.setVisibility(TextUtils.isEmpty(searchResult) ? View.GONE : View.VISIBLE);

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action submits; returning false for other actions lets the
                // editor handle them normally.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The text is trimmed, so a blank query is submitted as empty: it is not saved
                    // to history but is still returned to the caller.
                    String textContent = OrderSearchActivity.this.searchEditText.getText().toString().trim();
                    submitSearch(textContent);
                    return true;
                }
                return false;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including the setText calls made by the clear button and the
                // history tags.
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text already fires the watcher, which hides the button.
                OrderSearchActivity.this.searchEditText.setText("");
                clearButton.setVisibility(View.GONE);
            }
        });

        // Built once when the screen is created; after that only clearSearchHistory changes the
        // shown tags.
        refreshHistory();
    }

    /**
     * Shared exit for the search key and tag taps: it stores non-empty terms, returns the term
     * (possibly empty) under "searchResult" and closes.
     */
    private void submitSearch(String textContent) {
        if (!TextUtils.isEmpty(textContent)) {
            SearchHistory.add(OrderSearchActivity.this, textContent);
        }
        setResult(RESULT_OK, new Intent().putExtra("searchResult", textContent));
        finish();
    }

    private void refreshHistory() {
        ArrayList<String> searchHistoryList = SearchHistory.getList(OrderSearchActivity.this);
        // With no saved terms the whole history section is hidden and no tags are built.
        if (searchHistoryList.isEmpty()) {
            searchHistoryLayout.setVisibility(View.GONE);
            return;
        }
        searchHistoryLayout.setVisibility(View.VISIBLE);
        historyTagLayout.setVisibility(View.VISIBLE);
        // Cleared first so that rebuilding never duplicates tags.
        historyTagLayout.removeAllViews();
        for (String tag : searchHistoryList) {
            // One tag per saved term, in list order; declared final so the click handler can read
            // its text.
            final TextView tagView = new TextView(this);
            tagView.setText(tag);
            tagView.setTextSize(14);
            tagView.setBackgroundResource(R.drawable.bg_search_tag);
            tagView.setTextColor(getResources().getColor(R.color.r_color_major));
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text is read from the tag itself, so it is not trimmed; it goes into the
                    // field with the cursor at the end before being submitted.
                    String textContent = tagView.getText().toString();
                    OrderSearchActivity.this.searchEditText.setText(textContent);
                    OrderSearchActivity.this.searchEditText.setSelection(textContent.length());
                    submitSearch(textContent);
                }
            });
            historyTagLayout.addView(tagView);
        }
    }

    /**
     * Empties the stored history, hides both the tag container and the section, and drops the tag
     * views.
     */
    public void clearSearchHistory(View view) {
        ToastUtil.debug("clearSearchHistory ");
        SearchHistory.clear(OrderSearchActivity.this);
        historyTagLayout.setVisibility(View.GONE);
        searchHistoryLayout.setVisibility(View.GONE);
        historyTagLayout.removeAllViews();
    }
}
