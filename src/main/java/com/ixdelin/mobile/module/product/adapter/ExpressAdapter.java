/*
 * Shows a list of delivery-tracking items as rows in a RecyclerView, each with a timeline marker,
 * a status line and a time. The view type of a row comes from TimelineView.getViewType using the
 * row's position and the total item count. That type is passed into the holder's constructor, so
 * the timeline shape is fixed when the holder is created, and binding only sets the marker
 * drawable and the texts. Row 0 gets the highlighted marker and text color, and every other row
 * gets the normal marker.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.models.ExpressInfo;
import com.ixdelin.mobile.module.product.widget.TimelineView;

import java.util.List;

public class ExpressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ExpressInfo.ExpressItem> items;
    private Context context;

    public ExpressAdapter(List<ExpressInfo.ExpressItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Returns the concrete holder type so that the cast in onBindViewHolder always holds.
     */
    public ExpressViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.morder_item_express, parent, false);
        ExpressViewHolder holder = new ExpressViewHolder(v, viewType);
        // Keeps the holder on the row view, so code that only has the view can get the holder
        // back.
        v.setTag(holder);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Because the type depends on both the position and the count, RecyclerView only reuses a
        // holder for rows whose timeline shape matches.
        return TimelineView.getViewType(position, getItemCount());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ExpressViewHolder) holder, position);
    }

    public void bindItem(ExpressViewHolder holder, int position) {
        ExpressInfo.ExpressItem item = items.get(position);
        // Only the first item gets the highlight color, and the else branch changes only the
        // marker.
        if (position == 0) {
            holder.statusText.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            holder.timeline.setMarker(context.getResources().getDrawable(R.drawable.marker_highlight));
        } else {
            holder.timeline.setMarker(context.getResources().getDrawable(R.drawable.marker_normal));
        }
        holder.statusText.setText(item.getContext());
        holder.timeText.setText(item.getTime());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Private fields are still reachable from bindItem because this is a nested class of the
     * adapter.
     */
    public static class ExpressViewHolder extends RecyclerView.ViewHolder {
        private TimelineView timeline;
        private TextView statusText;
        private TextView timeText;


        public ExpressViewHolder(View itemView, int viewType) {
            super(itemView);
            timeline = (TimelineView) itemView.findViewById(R.id.express_icon);
            // The view type from getItemViewType is applied once here, not on each bind.
            timeline.applyViewType(viewType);
            timeText = (TextView)itemView.findViewById(R.id.express_time);
            statusText = (TextView)itemView.findViewById(R.id.express_status);
        }
    }
}
