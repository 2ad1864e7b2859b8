/*
 * Lists service terms in a bottom sheet by binding each TermsInfo's title and text into a row.
 * Each row's icon is tinted with the highlight color once, when its holder is created, so binding
 * only has to set the two texts.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.models.TermsInfo;

import java.util.List;

public class TermsAdapter extends RecyclerView.Adapter<TermsAdapter.TermsViewHolder> {

    private Context context;
    private List<TermsInfo> terms;

    public TermsAdapter(Context context, List<TermsInfo> terms) {
        this.context = context;
        this.terms = terms;
    }

    @Override
    public TermsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mproduct_item_service_bottom_sheet, parent, false);
        return new TermsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TermsViewHolder holder, int position) {
        // Rows map one-to-one to entries of terms; the list is read as given, and the adapter does
        // not copy it.
        TermsInfo item = terms.get(position);
        holder.titleText.setText(item.getTitle());
        holder.subtitleText.setText(item.getText());
    }

    @Override
    public int getItemCount() {
        return terms.size();
    }

    public static class TermsViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private TextView subtitleText;

        public TermsViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.service_title);
            subtitleText = (TextView) itemView.findViewById(R.id.subtitle);

            ImageView iconImage = (ImageView) itemView.findViewById(R.id.service_icon);
            // This relies on the layout giving the icon a drawable; otherwise getDrawable returns
            // null.
            Drawable drawable = iconImage.getDrawable();
            // mutate gives this drawable its own state, so the tint does not change other uses of
            // the same resource.
            drawable.mutate();
            drawable.setColorFilter(itemView.getContext().getResources().getColor(R.color.text_color_high_light), PorterDuff.Mode.SRC_ATOP);
            iconImage.setImageDrawable(drawable);
        }
    }
}
