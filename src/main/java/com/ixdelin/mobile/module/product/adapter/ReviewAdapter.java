/*
 * Binds product reviews into RecyclerView rows: the rating, the user name (masked when the review
 * is anonymous), the content and the creation time. Each row also has optional custom attribute
 * text, an optional grid of pictures and an optional business reply. onCreateViewHolder and
 * onBindViewHolder only cast and forward to createReviewHolder and bindReview, and ReviewHolder
 * looks up the row's views once when it is created.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity;
import com.ixdelin.mobile.module.common.adapters.PicGridAdapter;
import com.ixdelin.mobile.module.common.utils.StringUtils;
import com.ixdelin.mobile.module.common.models.Comment;
import com.ixdelin.mobile.module.common.widget.NoScrollGridView;
import com.ixdelin.mobile.module.product.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ReviewAdapter extends RecyclerView.Adapter {

    private List<Comment> comments;

    private Context context;

    public ReviewAdapter(Context context, List<Comment> comments) {

        this.context = context;
        this.comments = comments;
    }

    public ReviewHolder createReviewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mproduct_item_review, parent, false);
        return new ReviewHolder(view);
    }

    public void bindReview(ReviewHolder holder, int position) {
        final Comment comment = comments.get(position);
        holder.ratingBar.setRating(comment.getScore());
        if(comment.isAnonymous()) {
            holder.userNameView.setText(StringUtils.maskName(comment.getUserName()));
        } else {
            holder.userNameView.setText(comment.getUserName());
        }
        holder.contentView.setText(comment.getContent());
        // getCreatedAt is read by Date as epoch milliseconds; the pattern gives minute precision
        // in the device's default time zone.
        Date commentDate = new Date(comment.getCreatedAt());
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        holder.reviewTimeView.setText(df.format(commentDate));

        // Each optional section is shown or hidden on every bind because recycled rows may still
        // carry the previous review's visibility.
        if (TextUtils.isEmpty(comment.getProCustomAttrInfo())) {
            holder.customAttrView.setVisibility(View.GONE);
        } else {
            holder.customAttrView.setVisibility(View.VISIBLE);
            holder.customAttrView.setText(comment.getProCustomAttrInfo());
        }

        // A null or empty picture list hides the grid; otherwise a new PicGridAdapter is set with
        // this comment's pictures and the value 3.
        if (comment.getPics() != null && comment.getPics().size()!=0) {
            holder.picsView.setVisibility(View.VISIBLE);
            holder.picsView.setAdapter(new PicGridAdapter(context, comment.getPics(), 3));
            holder.picsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent mIntent=new Intent(context, ImageSlideViewerActivity.class);

                    mIntent.putExtra("comment",comment);
                    mIntent.putExtra("position",position);

                    context.startActivity(mIntent);
                }
            });
        } else {
            holder.picsView.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(comment.getBusinessReply())) {
            holder.businessReplyView.setVisibility(View.GONE);
        } else {
            holder.businessReplyView.setVisibility(View.VISIBLE);
            // The reply is inserted into the text_business_reply template rather than shown as raw
            // text.
            holder.businessReplyView.setText(String.format(context.getString(R.string.text_business_reply), comment.getBusinessReply()));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createReviewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindReview((ReviewHolder)holder, position);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * Its fields are private, but bindReview can reach them because the holder is nested in the
     * adapter.
     */
    public static class ReviewHolder extends RecyclerView.ViewHolder {

        private RatingBar ratingBar;
        private TextView userNameView, contentView, reviewTimeView, customAttrView, businessReplyView;
        private NoScrollGridView picsView;

        public ReviewHolder(View itemView) {
            super(itemView);
            ratingBar = (RatingBar) itemView.findViewById(R.id.rating);
            userNameView = (TextView) itemView.findViewById(R.id.username);
            contentView = (TextView) itemView.findViewById(R.id.content);
            reviewTimeView = (TextView) itemView.findViewById(R.id.review_time);
            customAttrView = (TextView) itemView.findViewById(R.id.custom_attr);
            picsView = (NoScrollGridView) itemView.findViewById(R.id.item_comment_pics);
            businessReplyView = (TextView) itemView.findViewById(R.id.tv_business_comment);
        }
    }
}
