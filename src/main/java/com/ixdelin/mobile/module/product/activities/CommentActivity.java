package com.ixdelin.mobile.module.product.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ListView;

import androidx.collection.LruCache;

import com.ixdelin.mobile.module.product.adapter.CommentAdapter2;
import com.ixdelin.mobile.module.product.models.ProductData;

import java.util.ArrayList;

/**
 * Writing the reviews of an order: one row per ordered product ("products", a list of ProductData, of the order
 * "billNum"), each with a rating, a text and pictures picked from the device.
 */
public class CommentActivity extends BaseProductActivity {
    private static final int REQUEST_PICK_PICTURE = 1;

    private CommentAdapter2 commentAdapter;
    /**
     * Which row is picking a picture and the pictures it had. Both are saved, because the picker
     * may return to a recreated activity.
     */
    private int pickingPosition;
    private ArrayList<String> pickingPics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        // Restores the picking state after the activity is recreated, so a result that arrives
        // later still reaches the right row.
        if (savedInstanceState != null) {
            pickingPosition = savedInstanceState.getInt("pickingPosition");
            pickingPics = savedInstanceState.getStringArrayList("pickingPics");
        }
        @SuppressWarnings("unchecked")
        ArrayList<ProductData> products = (ArrayList<ProductData>) getIntent().getSerializableExtra("products");
        // At most 30 decoded bitmaps are cached, because LruCache counts entries unless sizeOf is
        // overridden.
        commentAdapter = new CommentAdapter2(this, products, getIntent().getStringExtra("billNum"), new LruCache<String, Bitmap>(30));
        listView.setAdapter(commentAdapter);
    }

    /** Lets the user pick a picture for the product's review at position; pics are the ones it has. */
    public void pickPictures(int position, ArrayList<String> pics) {
        pickingPosition = position;
        // This is a copy, so the row's own list stays unchanged until a picture comes back.
        pickingPics = new ArrayList<>(pics);
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK_PICTURE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("pickingPosition", pickingPosition);
        outState.putStringArrayList("pickingPics", pickingPics);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result with no data, leaves the row as it was.
        if (requestCode == REQUEST_PICK_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            pickingPics.add(data.getData().toString());
            // The whole list, with the new picture added at the end, goes back to the row.
            commentAdapter.setPics(pickingPosition, pickingPics);
        }
    }
}
