/*
 * Lists each partaker of a group purchase as a row with a 27x27 circular avatar, a nickname and
 * the join time. The entry at position 0 is styled as the group's leader, with the main background
 * and the leader and start-group strings, while the others get the normal background and the
 * attend-group text. A null list is replaced with an empty one, so counting and binding never see
 * null. The Context comes from the parent in createItemViewHolder, so a holder has to be created
 * before anything is bound.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.utils.DateFormatUtils;
import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.ImageUrlUtils;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.models.GroupPurchase;

import java.util.ArrayList;
import java.util.List;

public class PartakerAdapter extends RecyclerView.Adapter<PartakerAdapter.PartakerViewHolder>
{
    /**
     * Keeps the list reference it was given, not a copy, so changes to that list show on the next
     * bind.
     */
    private List<GroupPurchase.Partaker> partakers;
    private Context context;

    @Override
    public void onBindViewHolder(PartakerViewHolder holder, int position) {
        bindPartaker(holder, position);
    }

    @Override
    public PartakerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    public PartakerAdapter(List<GroupPurchase.Partaker> partakers) {
        this.partakers = partakers;
        if (this.partakers == null) {
            this.partakers = new ArrayList<>();
        }
    }

    public PartakerViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View convertView = inflater.inflate(R.layout.mproduct_item_group_purchase_people_detail, parent, false);
        return new PartakerViewHolder(convertView);
    }

    public void bindPartaker(PartakerViewHolder holder, final int position) {
        GroupPurchase.Partaker partaker = partakers.get(position);
        ImageLoader.with(context).
                load(ImageUrlUtils.getThumbnailUrl(context,partaker.getMemberIcon(),27,27)).asBitmap().circle(true).
                placeholder(R.drawable.ic_user).into(holder.avatarImage);
        // The order of the list decides the leader: whoever is first gets the leader styling.
        if (position == 0){
            // Both branches set the background, the name and the time, so a recycled row never
            // keeps the other branch's style.
            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.partaker_bg_color_main));
            holder.nameText.setText(String.format(context.getString(R.string.pro_group_purchase_adapter_leader), partaker.getMemberNick()));
            holder.timeText.setText(String.format(context.getString(R.string.pro_group_purchase_adapter_start_group), DateFormatUtils.format(partaker.getCreatedAt(),"yyyy-MM-dd HH:mm:ss")));
        } else {
            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.partaker_bg_color_normal));
            holder.nameText.setText(partaker.getMemberNick());
            holder.timeText.setText(String.format(context.getString(R.string.pro_group_purchase_adapter_attend_group), DateFormatUtils.format(partaker.getCreatedAt(),"yyyy-MM-dd HH:mm:ss")));
        }
    }

    @Override
    public int getItemCount() {
        return partakers.size();
    }

    public static class PartakerViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView avatarImage;
        TextView nameText;
        TextView timeText;
        RelativeLayout itemLayout;

        public PartakerViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            avatarImage = (ImageView) itemView.findViewById(R.id.people_detail_avatar);
            nameText = (TextView) itemView.findViewById(R.id.people_detail_name);
            timeText = (TextView) itemView.findViewById(R.id.people_detail_time);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.people_detail_layout);
        }
    }
}
