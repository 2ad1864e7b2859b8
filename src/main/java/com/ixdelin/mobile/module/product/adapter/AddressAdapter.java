/*
 * Shows a list of addresses in a RecyclerView, each row as the zone address and street, and
 * highlights the row whose id equals the selected id with a tinted pin icon and highlight text
 * color. onCreateViewHolder captures the parent's Context and builds the tinted icon, which
 * onBindViewHolder then reuses, so binding relies on a holder having been created first. Tapping a
 * row hands its Address to the optional listener; the adapter itself never changes the selection.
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

import com.ixdelin.mobile.module.common.models.Address;
import com.ixdelin.mobile.module.product.R;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder>{

    private List<Address> addresses;

    /**
     * Compared against each row through the address id's equals, so a null value highlights no
     * row; it is set only by the constructor.
     */
    private String selectedId;

    private Context context;

    /**
     * One tinted icon shared by every highlighted row; it is rebuilt on each onCreateViewHolder
     * call.
     */
    private Drawable locateIcon;

    private AddressSelectListener listener;

    public AddressAdapter(List<Address> addresses, String selectedId, AddressSelectListener listener){
        this.addresses = addresses;
        this.selectedId = selectedId;
        this.listener = listener;
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();

        locateIcon = context.getResources().getDrawable(R.drawable.ic_self_locate);
        // mutate gives this drawable its own state, so the color filter below does not tint other
        // users of the same resource, such as unselected rows that load it by id.
        locateIcon.mutate();
        locateIcon.setColorFilter(context.getResources().getColor(R.color.text_color_high_light), PorterDuff.Mode.SRC_ATOP);

        View rootView = LayoutInflater.from(context).inflate(R.layout.mproduct_item_popup_address, parent, false);
        return new AddressViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, int position) {
        final Address address = addresses.get(position);

        holder.addressText.setText(address.getZoneAddress() + " " + address.getStreet());

        // Both branches set the text color and the icon, because a recycled holder keeps whatever
        // the previous binding set.
        if (address.getId().equals(selectedId)) {
            holder.pinIcon.setImageDrawable(locateIcon);
            holder.addressText.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
        } else {
            holder.addressText.setTextColor(context.getResources().getColor(R.color.r_color_major));
            holder.pinIcon.setImageResource(R.drawable.ic_self_locate);
        }

        // With a null listener the click does nothing.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddressSelected(address);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    public interface AddressSelectListener {
        void onAddressSelected(Address address);
    }

    public static class AddressViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView pinIcon;

        TextView addressText;

        public AddressViewHolder(View view) {
            super(view);
            this.rootView = view;
            pinIcon = (ImageView) view.findViewById(R.id.popup_map_pin);
            addressText = (TextView) view.findViewById(R.id.address);
        }
    }
}
