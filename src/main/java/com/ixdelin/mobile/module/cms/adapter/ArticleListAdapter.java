/*
 * Shows a list of Cms articles in a RecyclerView, one row per article, all from the same item
 * layout. onCreateViewHolder inflates a row and either applies the card style or hides the card,
 * depending on a flag fixed at construction. The holder looks up the title and image views once.
 * onBindViewHolder fills the title, loads a 100 by 75 thumbnail of the first picture and hands the
 * row to HomeAreaAdapter.bindArticleClick for its tap. The list is kept by reference, so an owner
 * that changes it must notify the adapter.
 */
package com.ixdelin.mobile.module.cms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.utils.DeviceUtil;
import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.ImageUrlUtils;
import com.ixdelin.mobile.module.product.adapter.HomeAreaAdapter;

import java.util.List;

/** The content module's list of articles: each row its title and first picture, a card of its own in the card style (style 2); a tap opens it. */
public class ArticleListAdapter extends RecyclerView.Adapter<ArticleListAdapter.ArticleViewHolder> {
    private final Context context;
    private final List<Cms> articles;
    /**
     * Final and read only when a row is created, so every row of one adapter looks the same.
     */
    private final boolean isStyle2;

    public ArticleListAdapter(Context context, List<Cms> articles, boolean isStyle2) {
        this.context = context;
        this.articles = articles;
        this.isStyle2 = isStyle2;
    }

    @Override
    public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.mcms_item_article, parent, false);
        // Styling happens at inflation, not at binding, because a recycled row keeps its look.
        if (isStyle2) {
            DeviceUtil.styleCard(view);
        } else {
            DeviceUtil.hideCardView(view);
        }
        return new ArticleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ArticleViewHolder holder, int position) {
        Cms article = articles.get(position);
        holder.title.setText(article.getTitle());
        // Takes the first picture only when the list exists and is non-empty; otherwise null goes
        // to the thumbnail builder.
        String image = article.getImages() != null && !article.getImages().isEmpty() ? article.getImages().get(0) : null;
        ImageLoader.with(context)
                .load(ImageUrlUtils.getThumbnailUrl(context, image, 100, 75))
                .placeholder(R.mipmap.def_item)
                .centerCrop(true)
                .into(holder.image);
        // The click is bound again on every bind, because a recycled row now shows another
        // article.
        HomeAreaAdapter.bindArticleClick(holder.itemView, article);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder never reads it.
        return articles == null ? 0 : articles.size();
    }

    static class ArticleViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView image;

        ArticleViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.article_title);
            image = itemView.findViewById(R.id.article_image);
        }
    }
}
