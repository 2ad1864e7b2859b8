/*
 * Lists the gift products of one group, chosen by giftGroupIndex, from a list of gift groups that
 * other code also uses. Each product is shown at price zero and quantity one with a selection
 * checkbox. The checked flag lives on each Gift.GiftProduct, so it survives view recycling: at
 * bind time an unchecked product becomes checked when a cart item matches it, and checkbox changes
 * update the flag. Checking is refused when the group's conditions amount exceeds maxAmount;
 * otherwise it clears the flags of every product in all other groups, so only one group holds a
 * selection. A negative maxAmount makes the list display-only, and the listener is told after each
 * accepted change.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.PriceUtils;
import com.ixdelin.mobile.module.common.utils.ImageUrlUtils;
import com.ixdelin.mobile.module.common.utils.ToastUtil;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.models.CartProductItem;
import com.ixdelin.mobile.module.product.models.Gift;

import java.util.List;

public class GiftListAdapter extends RecyclerView.Adapter<GiftListAdapter.GiftViewHolder> {

    private Context context;
    private OnSelectionChangedListener listener;
    /**
     * Index into gifts of the group this adapter shows; every product lookup and conditions-amount
     * lookup goes through it, so it must be a valid index into gifts.
     */
    private int giftGroupIndex;
    /**
     * Highest group conditions amount for which products may be checked; a value below zero hides
     * the checkbox icon and skips all selection handling.
     */
    private int maxAmount;
    private List<CartProductItem> cartItems;
    private Drawable selectedIcon;
    private List<Gift> gifts;

    public GiftListAdapter(Context context, int giftGroupIndex, List<CartProductItem> cartItems, int maxAmount, List<Gift> gifts, OnSelectionChangedListener listener) {
        this.context = context;
        this.listener = listener;
        this.giftGroupIndex = giftGroupIndex;
        this.gifts = gifts;
        this.cartItems = cartItems;
        this.maxAmount = maxAmount;
        selectedIcon = this.context.getResources().getDrawable(R.drawable.ic_pay_selected);
        // mutate gives this drawable its own state, so the tint set next does not change other
        // drawables loaded from the same resource.
        selectedIcon.mutate();
        selectedIcon.setColorFilter(this.context.getResources().getColor(R.color.text_color_high_light), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.mproduct_item_product_gift, parent, false);
        return new GiftViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final GiftViewHolder holder, int position) {
        final Gift.GiftProduct gift = gifts.get(giftGroupIndex).getGiftProducts().get(position);
        ImageLoader.with(context).load(ImageUrlUtils.getThumbnailUrl(context, gift.getProductCoverIcon(), 86, 86)).crossFade(true).placeholder(R.drawable.def_item).into(holder.productImage);
        holder.titleView.setText(gift.getProductTitle());
        holder.attrView.setText(gift.getProductSpecDesc());
        // Gifts are shown as free: the price text formats a price of zero.
        holder.priceView.setText(String.format(context.getString(R.string.product_price), PriceUtils.formatPrice(0L)));
        PriceUtils.applyPriceStyle(holder.priceView);
        holder.numberView.setText("x" + 1);
        if (maxAmount < 0) {
            holder.checkBox.setButtonDrawable(null);
        } else {
            holder.checkBox.setTag(position);
            // Drop the listener from this recycled holder's previous bind before setChecked below;
            // otherwise setting this position's state would fire the old listener and change
            // another product's flag.
            holder.checkBox.setOnCheckedChangeListener(null);
            // Only an unchecked product consults the cart, so a product already checked stays
            // checked; an unchecked one becomes checked when a cart item has its id and this
            // group's conditions amount.
            if (!gift.isChecked()) {
                if (isInCart(gift, gifts.get(giftGroupIndex).getConditionsAmount())) {
                    gift.setChecked(true);
                } else {
                    gift.setChecked(false);
                }
            }
            holder.checkBox.setChecked(gift.isChecked());
            if (gift.isChecked()) {
                holder.checkBox.setButtonDrawable(selectedIcon);
            } else {
                holder.checkBox.setButtonDrawable(R.drawable.ic_pay_normal);
            }

            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Example: with a group conditions amount of 200 and maxAmount 150, checking
                    // shows the toast, and setChecked(false) calls this listener again with false,
                    // which takes the else branch, clears the flag and notifies the listener.
                    if (isChecked && gifts.get(giftGroupIndex).getConditionsAmount() > maxAmount) {
                        ToastUtil.showToast(GiftListAdapter.this.context.getApplicationContext(), R.string.active_gift_toast_can_not_fetch);
                        buttonView.setChecked(false);
                    } else {
                        gift.setChecked(isChecked);
                        if (isChecked) {
                            holder.checkBox.setButtonDrawable(selectedIcon);
                        } else {
                            holder.checkBox.setButtonDrawable(R.drawable.ic_pay_normal);
                        }
                        /*选中时清除其他赠品组的选择*/
                        if (isChecked) {
                            // Only the model flags of other groups change here; this adapter
                            // refreshes no views, so other lists show the change only when they
                            // are rebound.
                            for (int i = 0; i < gifts.size(); i++) {
                                if (i != giftGroupIndex) {
                                    for (Gift.GiftProduct giftProduct : gifts.get(i).getGiftProducts()) {
                                        giftProduct.setChecked(false);
                                    }
                                }
                            }
                        }
                        // The callback carries no data, so receivers read the flags from the
                        // shared gift list; the listener may be null.
                        if (listener != null) {
                            listener.onSelectionChanged();
                        }
                    }
                }
            });
        }
    }

    private boolean isInCart(Gift.GiftProduct gift, int conditionsAmount) {
        // A null or empty cart means nothing is preselected. A match needs both the gift id and
        // the conditions amount, so the same gift under a different amount does not count.
        if (cartItems == null || cartItems.size() == 0) return false;
        for (CartProductItem item : cartItems) {
            if (item.getGiftId() == gift.getId() && item.getConditionsAmount() == conditionsAmount) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        // The count is the size of the selected group's product list, the same list that
        // onBindViewHolder indexes by position.
        return gifts.get(giftGroupIndex).getGiftProducts().size();
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged();
    }

    public static class GiftViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        ImageView productImage;
        TextView titleView;
        TextView attrView;
        TextView priceView;
        TextView numberView;
        CheckBox checkBox;

        public GiftViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            productImage = (ImageView) itemView.findViewById(R.id.product_image);
            titleView = (TextView) itemView.findViewById(R.id.product_title);
            priceView = (TextView) itemView.findViewById(R.id.product_price);
            numberView = (TextView) itemView.findViewById(R.id.product_number);
            attrView = (TextView) itemView.findViewById(R.id.product_attr);
        }
    }
}
