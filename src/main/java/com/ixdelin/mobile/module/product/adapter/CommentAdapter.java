/*
 * Builds a product's review preview list: a header with the review count, one row per comment, and
 * a footer button. getItemCount and getItemViewType define that shape: type 0 at position 0, type
 * 2 at the last position and type 1 in between, and with no comments only the header is shown. The
 * header and the footer both open ReviewActivity with reviewId; the header does so only while
 * commentCount is above zero. commentCount is kept apart from the comment list, so the title can
 * show a total larger than the rows loaded, and setCommentCount refreshes it.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.adapters.PicGridAdapter;
import com.ixdelin.mobile.module.common.utils.StringUtils;
import com.ixdelin.mobile.module.common.models.Comment;
import com.ixdelin.mobile.module.common.widget.NoScrollGridView;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.ReviewActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Comment> comments;
    /**
     * Passed as the "id" extra when the full review screen is opened from the header or the
     * footer.
     */
    private String         reviewId;
    /**
     * Total shown in the header title and checked before header taps navigate; it is independent
     * of comments.size().
     */
    private int commentCount;

    public CommentAdapter(List<Comment> comments, String reviewId, int commentCount, Context context) {
        this.comments = comments;
        this.reviewId = reviewId;
        this.commentCount = commentCount;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // These view types match getItemViewType: 0 is the header, 1 a review row and 2 the
        // footer.
        if (viewType == 0) {
            View view=LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mproduct_item_product_comment_header, parent, false);
            viewHolder = new HeaderViewHolder(view);
            view.setTag(viewHolder);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mproduct_item_review, parent, false);
            viewHolder = new ReviewViewHolder(view);
            view.setTag(viewHolder);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mproduct_item_product_comment_footer, parent, false);
            viewHolder = new FooterViewHolder(view);
            view.setTag(viewHolder);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == 0) {
            // The arrow follows the loaded comments, not commentCount, so a header over an empty
            // list shows no arrow even when the count is positive.
            if (comments.size() == 0){
                ((HeaderViewHolder)holder).arrowView.setVisibility(View.GONE);
            }else {
                ((HeaderViewHolder)holder).arrowView.setVisibility(View.VISIBLE);
            }

            ((HeaderViewHolder)holder).title.setText(String.format(context.getString(R.string.activity_detail_review_count), commentCount));

        } else if (type == 2) {
            ((FooterViewHolder)holder).moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the full review list for reviewId. The listener is set again on every
                    // bind of the footer.
                    Intent intent = new Intent(context, ReviewActivity.class);
                    intent.putExtra("id", reviewId);
                    context.startActivity(intent);
                }
            });
        } else {
            final ReviewViewHolder reviewHolder = ((ReviewViewHolder)holder);
            // Position 0 is the header, so comments start at position 1
            final Comment comment = comments.get(position - 1);
            reviewHolder.ratingBar.setRating(comment.getScore());
            if (comment.isAnonymous()) {
                // Anonymous reviewers have their name masked through StringUtils.maskName; other
                // names are shown as given.
                reviewHolder.userName.setText(StringUtils.maskName(comment.getUserName()));
            } else {
                reviewHolder.userName.setText(comment.getUserName());
            }
            reviewHolder.content.setText(comment.getContent());
            // Long review text is cut to two lines with an ellipsis at the end.
            reviewHolder.content.setMaxLines(2);
            reviewHolder.content.setEllipsize(TextUtils.TruncateAt.END);
            // createdAt is treated as milliseconds since the epoch and formatted in the device's
            // default time zone and locale.
            Date date = new Date(comment.getCreatedAt());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String dateFormat = simpleDateFormat.format(date);
            reviewHolder.reviewTime.setText(dateFormat);
            // TextUtils.isEmpty covers both null and empty, and either one hides the custom
            // attribute line.
            if (TextUtils.isEmpty(comment.getProCustomAttrInfo())){
                reviewHolder.customAttr.setVisibility(View.GONE);
            }else {
                reviewHolder.customAttr.setVisibility(View.VISIBLE);
                reviewHolder.customAttr.setText(comment.getProCustomAttrInfo());
            }

            // A null or empty picture list hides the grid, so a recycled row does not keep showing
            // the previous comment's pictures.
            if (comment.getPics() == null || comment.getPics().size() == 0) {
                reviewHolder.picsGrid.setVisibility(View.GONE);
            } else {
                reviewHolder.picsGrid.setVisibility(View.VISIBLE);
                // A new grid adapter is made on each bind. Tapping picture i opens the slide
                // viewer with the whole comment and the index i.
                reviewHolder.picsGrid.setAdapter(new PicGridAdapter(context, comment.getPics(), 3));
                reviewHolder.picsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        Intent intent = new Intent(context, ImageSlideViewerActivity.class);
                        intent.putExtra("comment", comment);
                        intent.putExtra("position", i);
                        context.startActivity(intent);
                    }
                });
            }

            // A null or empty reply hides the line; otherwise the reply is inserted into the
            // business-reply string resource.
            if (TextUtils.isEmpty(comment.getBusinessReply())){
                reviewHolder.businessReply.setVisibility(View.GONE);
            }else {
                reviewHolder.businessReply.setVisibility(View.VISIBLE);
                reviewHolder.businessReply.setText(String.format(context.getString(R.string.text_business_reply), comment.getBusinessReply()));
            }
        }
    }

    @Override
    public int getItemCount() {
        // With comments, a header and a footer surround them, e.g. 3 comments give 5 items. With
        // none, only the header remains and no footer button is shown.
        return comments.size() > 0 ? comments.size() + 2: 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is checked first, so when there is one item (no comments) it becomes the
        // header, although it is also the last position.
        if (position == 0) {
            return 0;
        } else if (position == getItemCount() - 1) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Updates the header total and rebinds every row; the comment list itself is not replaced
     * here.
     */
    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
        this.notifyDataSetChanged();
    }

    /**
     * Holds the views of one review row, looked up once when the row is inflated.
     */
    public static class ReviewViewHolder extends RecyclerView.ViewHolder {

        private RatingBar ratingBar;
        private TextView userName;
        private TextView content;
        private TextView reviewTime, customAttr;
        private NoScrollGridView picsGrid;
        private TextView businessReply;

        public ReviewViewHolder(View itemView) {
            super(itemView);
            ratingBar = itemView.findViewById(R.id.rating);
            userName = itemView.findViewById(R.id.username);
            content = itemView.findViewById(R.id.content);
            reviewTime = itemView.findViewById(R.id.review_time);
            customAttr = itemView.findViewById(R.id.custom_attr);
            picsGrid = itemView.findViewById(R.id.item_comment_pics);
            businessReply = itemView.findViewById(R.id.tv_business_comment);
        }
    }

    /**
     * Inner class so its click handler can read the adapter's context, commentCount and reviewId
     * at tap time.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        ImageView arrowView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.review_title);
            arrowView = itemView.findViewById(R.id.comment_arrow);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // commentCount is read when tapped, so a later setCommentCount(0) stops the
                    // header from navigating.
                    if (context != null && commentCount > 0) {
                        Intent intent = new Intent(context, ReviewActivity.class);
                        intent.putExtra("id", reviewId);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        private Button moreButton;

        public FooterViewHolder(View itemView) {
            super(itemView);
            moreButton = itemView.findViewById(R.id.review_more);
        }
    }
}
