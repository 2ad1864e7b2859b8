package com.ixdelin.mobile.module.common.utils;

import android.view.View;

import androidx.cardview.widget.CardView;

/** Gives a product card the look of the app's list style: rounded and raised in the card style, flat otherwise. */
public class DeviceUtil {

    public static void styleCard(View view) {
        if (!(view instanceof CardView)) {
            return;
        }
        CardView cardView = (CardView) view;
        if (ThemeUtils.getLayoutStyle() == 2) {
            cardView.setRadius(PriceUtils.dpToPx(view.getContext(), 6));
            cardView.setCardElevation(PriceUtils.dpToPx(view.getContext(), 1));
        } else {
            hideCardView(view);
        }
    }

    /** A card that sits flat in its list, as rows on a white page do. */
    public static void hideCardView(View view) {
        if (!(view instanceof CardView)) {
            return;
        }
        CardView cardView = (CardView) view;
        cardView.setRadius(0);
        cardView.setCardElevation(0);
    }
}
