package com.ixdelin.mobile.module.common.utils;

import android.view.View;

import androidx.cardview.widget.CardView;

import com.ixdelin.mobile.module.product.models.AreaConfig;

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

    /** A card inside a card (the home page's ad pictures): rounded in the card style but not raised, flat otherwise. */
    public static void styleSubCard(View view) {
        if (!(view instanceof CardView)) {
            return;
        }
        CardView cardView = (CardView) view;
        cardView.setRadius(ThemeUtils.getLayoutStyle() == 2 ? PriceUtils.dpToPx(view.getContext(), 4) : 0);
        cardView.setCardElevation(0);
    }

    /** The top banner is drawn flat when the editor chose so; older data has no settings and keeps the card. */
    public static boolean isFlatBanner(AreaConfig config) {
        return config != null && config.isFlatBanner();
    }
}
