/*
 * Lists gift groups, one row per Gift, each with a title built from the gift's condition amount
 * and a nested vertical list driven by GiftListAdapter. A selection change inside any nested list
 * is forwarded to the outer listener. After that, cartItems is dropped and every row is rebound,
 * so each row's new nested adapter receives null cart items.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.models.CartProductItem;
import com.ixdelin.mobile.module.product.models.Gift;

import java.util.List;

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftViewHolder> {

    private List<Gift> gifts;
    private int maxAmount;
    private GiftListAdapter.OnSelectionChangedListener listener;
    private List<CartProductItem> cartItems;
    /**
     * Taken from the parent in onCreateViewHolder, which RecyclerView runs before any bind of that
     * holder, so onBindViewHolder can use it.
     */
    private Context context;

    public GiftAdapter(int maxAmount, List<Gift> gifts, List<CartProductItem> cartItems, GiftListAdapter.OnSelectionChangedListener listener) {
        this.gifts = gifts;
        this.maxAmount = maxAmount;
        this.listener = listener;
        this.cartItems = cartItems;
    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context)
                .inflate(R.layout.mproduct_item_gift_container, parent, false);
        return new GiftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GiftViewHolder holder, int position) {
        final Gift gift = gifts.get(position);
        // The amount is divided by 100 in integer arithmetic, e.g. 5000 becomes 50 and 5050 also
        // becomes 50.
        holder.title.setText(String.format(context.getString(R.string.active_item_content_giveaway), gift.getConditionsAmount() / 100));

        // Each bind creates a fresh nested adapter and gives it this row's position and the whole
        // gift list, not just this gift.
        holder.recyclerView.setAdapter(new GiftListAdapter(context, position, cartItems, maxAmount, gifts, new GiftListAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged() {
                if (listener != null) {
                    listener.onSelectionChanged();
                }
                // Cleared so that rows rebound by notifyDataSetChanged pass null instead of the
                // cart items given at construction.
                cartItems = null;
                notifyDataSetChanged();
            }
        }));
        holder.recyclerView.setNestedScrollingEnabled(false);
        // Each bind also sets a new vertical LinearLayoutManager for the inner list.
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    public static class GiftViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        TextView title;
        RecyclerView recyclerView;

        public GiftViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            title = itemView.findViewById(R.id.group_title);
            recyclerView = itemView.findViewById(R.id.recycler_view);
        }

    }
}
