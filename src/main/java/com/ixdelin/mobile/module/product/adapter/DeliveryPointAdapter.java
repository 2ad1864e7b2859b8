/*
 * Lists self-pickup delivery points for the user to choose from. Each row shows the name, address,
 * service hours and, when the point has coordinates, a distance. The point whose id matches
 * selectedId gets a tinted check icon and highlighted name. Tapping a row reports the point to the
 * listener, and tapping the distance area opens a map screen for it. setSelectedId does not
 * refresh the list, so the host must also notify the adapter for the checkmark to move.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.activities.StoreMapActivity;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.models.DeliveryPoint;

import java.util.List;

public class DeliveryPointAdapter extends RecyclerView.Adapter<DeliveryPointAdapter.DeliveryPointViewHolder> {

    private List<DeliveryPoint> points;
    /**
     * A tinted checkmark built in onCreateViewHolder. The same drawable instance is set on every
     * selected row.
     */
    private Drawable checkedIcon;
    /**
     * Taken from the parent in onCreateViewHolder, which RecyclerView always calls before binding
     * a newly created holder.
     */
    private Context context;
    /**
     * Null until set. equals then returns false for every point, so no row is checked.
     */
    private String selectedId;
    private OnPointSelectedListener listener;

    public DeliveryPointAdapter(List<DeliveryPoint> points, OnPointSelectedListener listener) {
        this.points = points;
        this.listener = listener;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    public static class DeliveryPointViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        ImageView checkBox;
        ImageView iconImage;
        View distanceArea;
        TextView distanceText;
        TextView nameText;
        TextView addressText;
        TextView timeText;

        public DeliveryPointViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            checkBox = (ImageView) itemView.findViewById(R.id.promotion_checkbox);
            iconImage = (ImageView) itemView.findViewById(R.id.image);
            distanceArea = itemView.findViewById(R.id.distance_area);
            distanceText = (TextView) itemView.findViewById(R.id.distance);
            nameText = (TextView) itemView.findViewById(R.id.title);
            addressText = (TextView) itemView.findViewById(R.id.address);
            timeText = (TextView) itemView.findViewById(R.id.time);
        }
    }

    public interface OnPointSelectedListener {
        void onPointSelected(DeliveryPoint point);
    }

    @Override
    public DeliveryPointViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.mproduct_item_self_fetch_point, parent, false);

        // Rebuilt for each new view holder. mutate gives this drawable its own state, so the color
        // filter does not tint other uses of the same resource.
        checkedIcon = context.getResources().getDrawable(R.drawable.ic_pay_selected);
        checkedIcon.mutate();
        checkedIcon.setColorFilter(context.getResources().getColor(R.color.text_color_high_light), PorterDuff.Mode.SRC_ATOP);

        return new DeliveryPointViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DeliveryPointViewHolder holder, int position) {
        final DeliveryPoint point = points.get(position);
        holder.nameText.setText(point.getName());

        // Every occurrence of "_0" is stripped from the formatted address before display.
        String fullAddress = String.format(context.getString(R.string.activity_delivery_point_address), point.getAddress()).replace("_0", "");
        String time = String.format(context.getString(R.string.activity_delivery_point_time), point.getServerTime());

        holder.addressText.setText(fullAddress);
        holder.timeText.setText(time);

        // getObjectId must not be null, because equals is called on it.
        if (point.getObjectId().equals(selectedId)) {
            holder.checkBox.setImageDrawable(checkedIcon);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
        } else {
            holder.checkBox.setImageResource(R.drawable.ic_pay_normal);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.r_color_major));
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPointSelected(point);
                }
            }
        });

        holder.distanceArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // no coordinates, nothing to show on the map
                if (point.getLatitude() == 0 && point.getLongitude() == 0) {
                    return;
                }
                // The address sent to the map screen is read from the bound TextView, so it
                // matches the displayed text, including the "_0" removal.
                Intent intent = new Intent(context, StoreMapActivity.class);
                intent.putExtra("intent_key_not_need_guide", true);
                intent.putExtra("intent_key_name", point.getName());
                intent.putExtra("intent_key_address", holder.addressText.getText().toString());
                intent.putExtra("intent_key_latitude", point.getLatitude());
                intent.putExtra("intent_key_longitude", point.getLongitude());
                context.startActivity(intent);
            }
        });

        // A point at latitude 0 and longitude 0 is treated as having no location, which matches
        // the guard in the distance click handler. Such points hide both the icon and the
        // distance.
        if (point.getLatitude() == 0 && point.getLongitude() == 0) {
            holder.iconImage.setVisibility(View.GONE);
            holder.distanceText.setVisibility(View.GONE);
        } else {
            holder.iconImage.setVisibility(View.VISIBLE);
            // A point with coordinates but a distance of 0 shows the icon and hides only the
            // distance label.
            if (point.getDistance() != 0) {
                holder.distanceText.setVisibility(View.VISIBLE);
                holder.distanceText.setText(String.format(context.getString(R.string.bbc_main_page_mall_item_distance), point.getDistance()));
            } else {
                holder.distanceText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return points.size();
    }
}
