/*
 * Wraps any RecyclerView adapter so that one extra footer row, saying the bottom has been reached,
 * follows its rows. The wrapper passes view types, view holder creation and binding to the inner
 * adapter for every position before the last. It listens to the inner adapter and repeats each
 * change notice to itself with the same positions. This works because the footer always comes
 * after the inner rows.
 */
package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.R;

public class AdapterUtils {

    /** The adapter's rows followed by a row that tells the end of the list is reached. */
    public static RecyclerView.Adapter wrap(Context context, RecyclerView.Adapter adapter) {
        return new FooterAdapter(context, adapter);
    }

    private static class FooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The footer's view type. The wrapped adapter must never return Integer.MIN_VALUE as a
         * view type, or its rows would be built as footers.
         */
        private static final int TYPE_FOOTER = Integer.MIN_VALUE;
        private final Context context;
        private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

        @SuppressWarnings("unchecked")
        FooterAdapter(Context context, RecyclerView.Adapter adapter) {
            this.context = context;
            this.adapter = adapter;
            // Without this observer, the RecyclerView would never learn of changes made through
            // the inner adapter. The positions match one to one because the footer is last, so
            // inserting 2 rows at position 5 inside gives the same notice outside.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            // With 3 inner rows, positions 0 to 2 go to the inner adapter and position 3, equal to
            // its count, is the footer.
            return position == adapter.getItemCount() ? TYPE_FOOTER : adapter.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                // The footer's text is set once, here, which is why binding skips the footer
                // position.
                View view = LayoutInflater.from(context).inflate(R.layout.mcommon_recyclerview_footer, parent, false);
                ((TextView) view.findViewById(R.id.load_more_footer)).setText(R.string.all_already_reach_bottom);
                return new RecyclerView.ViewHolder(view) {
                };
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The footer position, equal to the inner count, is not passed on, so the inner
            // adapter is never asked to bind a position past its range.
            if (position < adapter.getItemCount()) {
                adapter.onBindViewHolder(holder, position);
            }
        }

        @Override
        public int getItemCount() {
            // There is always one row more than the inner adapter has, so an empty list still
            // shows the footer.
            return adapter.getItemCount() + 1;
        }
    }
}
