/*
 * Backs the picture grid under one product row. Each attached picture path is shown as a thumbnail
 * with a delete badge, followed by one trailing cell that asks the hosting CommentActivity to pick
 * more pictures. Thumbnails are decoded once and stored by path in an LruCache that is passed in
 * and shared with the other rows. getPics returns the live list, so the comment adapter reads and
 * replaces it directly.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.collection.LruCache;

import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.utils.BitmapUtils;
import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.PriceUtils;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.CommentActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class CommentImageAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> pics;
    private LruCache<String, Bitmap> bitmapCache;
    /**
     * Index of the product row this grid belongs to. It is separate from the cell position passed
     * to getView.
     */
    private int position;

    public CommentImageAdapter(Context context, LruCache<String, Bitmap> bitmapCache, int position) {
        this.context = context;
        pics = new ArrayList<>();
        this.bitmapCache = bitmapCache;
        this.position = position;
    }

    // the last cell is the "add picture" button
    @Override
    public int getCount() {
        return pics.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        // The index equal to pics.size() is the trailing add cell, which maps to the add icon's
        // resource id.
        if (pics != null && pics.size() != i) {
            return pics.get(i);
        }

        return R.drawable.ic_single_add;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public ArrayList<String> getPics() {
        return pics;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        CommentImageViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.mproduct_item_comment_img, viewGroup, false);
            holder = new CommentImageViewHolder();
            holder.image = (ImageView) view.findViewById(R.id.send_comment_src);
            holder.deleteButton = (ImageView) view.findViewById(R.id.send_comment_del);
            view.setTag(holder);
        } else {
            holder = (CommentImageViewHolder) view.getTag();
        }

        // The cell position equals pics.size() only for the trailing add cell; every lower index
        // is a picture.
        if (pics != null && pics.size() != position) {
            final String path = pics.get(position);
            if (bitmapCache.get(path) == null) {
                // Paths ending in ".ixdelin" are read as files. Anything else is parsed as a
                // content Uri and loaded through MediaStore.
                if (pics.get(position).endsWith(".ixdelin")) {
                    bitmapCache.put(path, BitmapUtils.getThumbnail(new File(path).getAbsolutePath(), PriceUtils.dpToPx(context, 60), PriceUtils.dpToPx(context, 60)));
                } else {
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(path));
                        bitmapCache.put(path, BitmapUtils.getThumbnailFromUri(context, Uri.parse(path), bitmap, PriceUtils.dpToPx(context, 60), PriceUtils.dpToPx(context, 60)));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ImageSlideViewerActivity.class);
                    // Opens the viewer on the whole picture list, starting at this cell's index.
                    intent.putExtra("pics", pics);
                    intent.putExtra("position", position);
                    context.startActivity(intent);
                }
            });
            holder.image.setImageBitmap(bitmapCache.get(pics.get(position)));
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the cell index captured at bind time. notifyDataSetChanged below
                    // rebinds the cells, so later pictures shift down by one index.
                    pics.remove(position);

                    // The same path can be attached more than once. Its cached bitmap is recycled
                    // and evicted only when no remaining entry uses it.
                    if (!pics.contains(path) && bitmapCache.get(path) != null) {
                        bitmapCache.get(path).recycle();
                        bitmapCache.remove(path);
                    }
                    notifyDataSetChanged();
                }
            });
        } else {
            ImageLoader.with(context).error(R.drawable.ic_single_add).into(holder.image);
            holder.deleteButton.setVisibility(View.GONE);
            // Passes the row index, not the cell index, together with the live list, so the picked
            // result can be routed back to this row.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((CommentActivity) context).pickPictures(CommentImageAdapter.this.position, pics);
                }
            });
        }
        return view;
    }

    static class CommentImageViewHolder {
        ImageView image;
        ImageView deleteButton;
    }
}
