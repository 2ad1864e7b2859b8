/*
 * Drives a review form for every product of an order: each row shows one product with a rating
 * bar, a text box and a grid of attached pictures. What the user enters is kept in the adapter's
 * own position-indexed arrays and lists, not in the recycled row views. getView binds that state
 * into whatever row view it is given and wires listeners that write changes back into it. setPics
 * lets the host push picked pictures into a row's picture adapter, and buildComments turns the
 * stored state into Comment objects for the whole order. The arrays are sized once from the
 * product list, so positions are only valid while that list keeps its size.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.collection.LruCache;

import com.ixdelin.mobile.module.common.utils.ToastUtil;
import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.ImageUrlUtils;
import com.ixdelin.mobile.module.common.utils.PriceUtils;
import com.ixdelin.mobile.module.common.utils.UserCache;
import com.ixdelin.mobile.module.common.models.Comment;
import com.ixdelin.mobile.module.common.widget.NoScrollGridView;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.models.ProductData;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter2 extends BaseAdapter {
    private List<ProductData> products;
    private Context context;
    private String billNum;
    private List<Comment> comments;
    /**
     * Star rating per product position. A value of 0 means the product is not rated yet, which
     * buildComments checks for.
     */
    private int[] ratings;
    /**
     * Typed text per position. It stays null until the row is first bound or typed into, and
     * buildComments sends null as an empty string.
     */
    private String[] contents;
    /**
     * The count label currently showing each position. It is re-pointed on every bind so that the
     * watcher updates the visible row.
     */
    private TextView[] editCountTexts;
    /**
     * One picture adapter per position, created lazily by getView or setPics. It is kept here so
     * attached pictures survive row recycling.
     */
    private List<CommentImageAdapter> picAdapters;
    /**
     * One text watcher per position, matched by index to the slot it writes into.
     */
    private List<TextWatcher> watchers;
    private LruCache<String, Bitmap> bitmapCache;
    /**
     * The last comment box that gained focus, handed out by getFocusedView.
     */
    private View focusedView;

    public CommentAdapter2(Context context, List<ProductData> dataList, String billNum, LruCache<String, Bitmap> bitmapCache) {
        this.context = context;
        products = dataList;
        // These arrays hold the form state and outlive any row view, so their size is fixed by the
        // product count at construction.
        ratings = new int[products.size()];
        contents = new String[products.size()];
        editCountTexts = new TextView[products.size()];
        this.billNum = billNum;
        this.bitmapCache = bitmapCache;
        picAdapters = new ArrayList<>();
        watchers = new ArrayList<>();
    }

    public View getFocusedView() {
        return focusedView;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int i) {
        return products.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ToastUtil.debug("getView position : " + position);
        CommentViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.mproduct_item_comment, viewGroup, false);
            holder = new CommentViewHolder();
            holder.productImage = (ImageView) view.findViewById(R.id.item_comment_product).findViewById(R.id.item_order_product_icon);
            holder.titleText = (TextView) view.findViewById(R.id.item_comment_product).findViewById(R.id.item_order_product_title);
            holder.attrText = (TextView) view.findViewById(R.id.item_comment_product).findViewById(R.id.item_order_product_attr);
            holder.labelText = (TextView) view.findViewById(R.id.item_comment_product).findViewById(R.id.product_label);
            holder.priceText = (TextView) view.findViewById(R.id.item_comment_product).findViewById(R.id.item_order_product_price);
            holder.countText = (TextView) view.findViewById(R.id.item_comment_product).findViewById(R.id.item_order_product_no);
            holder.ratingBar = (RatingBar) view.findViewById(R.id.item_comment_rate);
            holder.commentEdit = (EditText) view.findViewById(R.id.item_comment_edit);
            holder.editCountText = (TextView) view.findViewById(R.id.item_comment_edit_count);
            holder.picsGrid = (NoScrollGridView) view.findViewById(R.id.item_comment_pics);
            view.setTag(holder);
        } else {
            holder = (CommentViewHolder) view.getTag();
        }
        final ProductData product = products.get(position);
        ImageLoader.with(context).load(ImageUrlUtils.getThumbnailUrl(context, product.getImageUrl(), 86, 86)).placeholder(R.drawable.def_item).centerCrop(true).into(holder.productImage);
        holder.titleText.setText(product.getTitle());
        holder.countText.setText(String.format(context.getString(R.string.activity_my_order_product_no), product.getCount()));
        // Detaches the old listener before setRating. Otherwise, restoring the stored value on a
        // recycled row would fire the previous position's listener and overwrite that position's
        // rating.
        holder.ratingBar.setOnRatingBarChangeListener(null);
        holder.ratingBar.setRating(ratings[position]);
        holder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean b) {
                ToastUtil.debug("position / rating : " + position + " / " + rating);
                // The bar reports a float, and the cast keeps only the whole part, so 3.0 is
                // stored as 3.
                ratings[position] = (int) rating;
            }
        });

        holder.labelText.setVisibility(View.GONE);
        holder.attrText.setText(product.getAttrContent());
        holder.priceText.setText(String.format(context.getString(R.string.activity_my_order_total), PriceUtils.formatPrice(product.getPrice())));
        // Restyles the price text already set above. Integral-shop items pass their integral
        // price; other items pass the plain price.
        PriceUtils.applyIntegralStyle(holder.priceText, R.color.r_color_major,
                product.isIntegralShopFlag(), product.getIntegralShopAmount(),
                product.isIntegralShopFlag() ? product.getIntegralShopPrice(): product.getPrice());

        final int finalPosition = position;
        // one watcher per position, reused when the row view is recycled
        TextWatcher watcher;
        // If watchers already has more entries than this position, a watcher exists for it and is
        // reused. That lets the removal loop below find and detach it later.
        if (watchers.size() > finalPosition) {
            watcher = watchers.get(finalPosition);
        } else {
            watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    ToastUtil.debug("position / s : " + finalPosition + "  / " + s);
                    contents[finalPosition] = s.toString();
                    // Writes to the label registered for this position, for example "12/140" after
                    // twelve characters.
                    editCountTexts[finalPosition].setText(s.toString().length() + "/140");
                }
            };
            watchers.add(watcher);
        }

        // A recycled EditText may still carry the watcher of the position it showed before.
        // Removing every known watcher leaves only this position's watcher attached, so typing
        // never writes into another position's slot.
        for (TextWatcher textWatcher : watchers) {
            holder.commentEdit.removeTextChangedListener(textWatcher);
        }
        // The label is registered before setText so that the watcher fired by setText updates this
        // row's label.
        editCountTexts[finalPosition] = holder.editCountText;
        holder.commentEdit.addTextChangedListener(watcher);
        // setText runs after the watcher is attached, so afterTextChanged fires and writes the
        // same text back and refreshes the count. With null content the box is cleared and the
        // slot becomes an empty string.
        holder.commentEdit.setText(contents[finalPosition]);
        holder.commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // Only gaining focus is recorded, so focusedView still holds the last focused
                    // box after it loses focus.
                    focusedView = view;
                }
            }
        });

        CommentImageAdapter adapter;
        // Creates the picture adapter lazily, as with watchers. The adapter is given the row
        // position so its add button can report which product it belongs to.
        if (picAdapters.size() <= position) {
            adapter = new CommentImageAdapter(context, bitmapCache, position);
            picAdapters.add(adapter);
        } else {
            adapter = picAdapters.get(position);
        }
        holder.picsGrid.setAdapter(adapter);
        return view;
    }

    /**
     * Returns null when any product has not been rated yet.
     */
    public List<Comment> buildComments() {
        // The same list instance is reused on each call and cleared before refilling.
        if (comments == null) {
            comments = new ArrayList<>();
        }

        comments.clear();

        for (int i = 0; i < products.size(); i++) {
            // Stops at the first unrated product and returns null, even though comments for
            // earlier products were already added to the list.
            if (ratings[i] == 0) {
                return null;
            }

            Comment comment = new Comment();
            comment.setBillNum(billNum);
            comment.setScore(ratings[i]);
            comment.setContent(contents[i] == null ? "" : contents[i]);
            // The product id and member id are strings, and parseInt throws NumberFormatException
            // if either is not numeric.
            comment.setProductId(Integer.parseInt(products.get(i).getId()));
            String memId = UserCache.getInstance().getMemberId(context);
            comment.setUserName(UserCache.getInstance().getUserName(context));
            comment.setMemId(Integer.parseInt(memId));
            // Needs a picture adapter for every position. One exists only once that row was bound
            // or setPics was called for it.
            comment.addPics(picAdapters.get(i).getPics());
            comments.add(comment);
        }

        return comments;
    }

    static class CommentViewHolder {
        ImageView productImage;
        TextView titleText;
        TextView countText;
        RatingBar ratingBar;
        EditText commentEdit;
        TextView editCountText;
        TextView attrText;
        TextView priceText;
        TextView labelText;
        NoScrollGridView picsGrid;
    }

    public void setPics(int position, ArrayList<String> pics) {
        // Pads the list with an adapter for each missing position, each created with its own
        // index. For example, setPics(3, ...) on an empty list creates adapters 0 through 3.
        while (picAdapters.size() <= position) {
            picAdapters.add(new CommentImageAdapter(context, bitmapCache, picAdapters.size()));
        }
        // Replaces the contents of the adapter's own list in place, then redraws its grid.
        picAdapters.get(position).getPics().clear();
        picAdapters.get(position).getPics().addAll(pics);
        picAdapters.get(position).notifyDataSetChanged();
    }
}
