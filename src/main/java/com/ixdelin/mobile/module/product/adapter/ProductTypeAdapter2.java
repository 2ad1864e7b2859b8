/*
 * Shows a list of product types in which one row is selected, starting at position 0. Tapping a
 * different row records its position, redraws every row through notifyDataSetChanged, and then
 * reports the tap to the OnTypeSelectedListener if one is set. Tapping the already-selected row
 * does nothing. mode chooses how selection is drawn: 0 colours a side tag and the row background,
 * while 1 hides the tag and changes text colour and weight.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.models.ProductType;
import com.ixdelin.mobile.module.product.R;

import java.util.List;

public class ProductTypeAdapter2 extends RecyclerView.Adapter<ProductTypeAdapter2.TypeViewHolder> {

    private Context context;
    private List<ProductType> types;
    /**
     * Index of the highlighted row; only a row tap in TypeViewHolder changes it.
     */
    private int selectedPosition = 0;
    /**
     * Only 0 and 1 pick a selection style in onBindViewHolder; any other value leaves just the
     * name set.
     */
    private int mode = 0;
    OnTypeSelectedListener listener;

    public ProductTypeAdapter2(Context context, List<ProductType> types) {
        this(context, types, 0);
    }

    public ProductTypeAdapter2(Context context, List<ProductType> types, int mode) {
        this.context = context;
        this.types = types;
        this.mode = mode;
    }

    public interface OnTypeSelectedListener {
        void onTypeSelected(View v, int position);
    }

    public void setOnTypeSelectedListener(OnTypeSelectedListener l) {
        listener = l;
    }

    @Override
    public TypeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new TypeViewHolder(LayoutInflater.from(context).inflate(R.layout.mproduct_item_category_first, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(TypeViewHolder typeViewHolder, int i) {
        ProductType type = types.get(i);
        typeViewHolder.typeName.setText(type.getName());
        // Each branch sets every style it touches in both the selected and unselected case, so a
        // recycled row never keeps an earlier highlight.
        if(mode == 0) {
            if(i == selectedPosition) {
                typeViewHolder.selectTag.setBackgroundColor(context.getResources().getColor(R.color.text_color_high_light));
                typeViewHolder.typeName.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
                typeViewHolder.typeName.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else {
                typeViewHolder.selectTag.setBackgroundColor(context.getResources().getColor(R.color.bg_main));
                typeViewHolder.typeName.setTextColor(context.getResources().getColor(R.color.r_color_major));
                typeViewHolder.typeName.setBackgroundColor(context.getResources().getColor(R.color.bg_main));
            }
        } else if(mode == 1) {
            // In mode 1 the tag is hidden and selection shows only through text colour and bold
            // weight.
            typeViewHolder.selectTag.setVisibility(View.GONE);
            if(i == selectedPosition) {
                typeViewHolder.typeName.setTextColor(context.getResources().getColor(R.color.r_color_major));
                typeViewHolder.typeName.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            } else {
                typeViewHolder.typeName.setTextColor(context.getResources().getColor(R.color.r_color_minor));
                typeViewHolder.typeName.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            }
        }


    }

    @Override
    public long getItemId(int position) {
        // The adapter position doubles as the item id.
        return position;
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    public class TypeViewHolder extends RecyclerView.ViewHolder {
        View selectTag;
        TextView typeName;
        public TypeViewHolder(final View itemView) {
            super(itemView);
            selectTag = itemView.findViewById(R.id.type_model_select_tag);
            typeName = itemView.findViewById(R.id.type_model_type_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time. The listener gets the tapped row view and
                    // the new position only after the redraw has been requested.
                    int position = getLayoutPosition();
                    if (selectedPosition != position) {
                        selectedPosition = position;
                        notifyDataSetChanged();
                        if (listener != null) {
                            listener.onTypeSelected(itemView, selectedPosition);
                        }
                    }
                }
            });
        }
    }
}
