package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.Product;

import java.util.Locale;

/** Prices are in cents (fen); texts carry the default unit word, which a product's own unit replaces. */
public class PriceUtils {

    public static String formatPrice(long price) {
        return String.format(Locale.CHINA, "%.2f", price / 100.0);
    }

    public static String formatUnitText(Context context, String text, String unit) {
        String defaultUnit = context.getString(R.string.productUnit);
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(unit) || defaultUnit.equals(unit)) {
            return text;
        }
        return text.replace(defaultUnit, unit);
    }

    public static void setUnit(TextView textView, String unit) {
        String text = textView.getText().toString();
        String unitText = formatUnitText(textView.getContext(), text, unit);
        // set only on a change, so that a styled text keeps its spans
        if (!unitText.equals(text)) {
            textView.setText(unitText);
        }
    }

    /** Points products show their price as cash plus points. */
    public static void applyIntegralStyle(TextView textView, boolean integralShop, int integralAmount, long price) {
        if (!integralShop) {
            return;
        }
        Context context = textView.getContext();
        if (price > 0) {
            textView.setText(context.getString(R.string.price_with_integral, formatPrice(price), integralAmount));
        } else {
            textView.setText(context.getString(R.string.integral_only, integralAmount));
        }
    }

    /** The currency sign and the cents are drawn smaller than the yuan. */
    public static void applyPriceStyle(TextView textView) {
        String text = textView.getText().toString();
        int sign = text.indexOf('¥');
        if (sign < 0) {
            return;
        }
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new RelativeSizeSpan(0.7f), sign, sign + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int point = text.indexOf('.', sign);
        if (point > 0) {
            int end = point + 1;
            while (end < text.length() && Character.isDigit(text.charAt(end))) {
                end++;
            }
            spannable.setSpan(new RelativeSizeSpan(0.7f), point, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
    }

    /** Scales the label in front of the price (and the currency sign with it when scaleSign is set). */
    public static void setTextScale(TextView textView, float scale, boolean scaleSign) {
        String text = textView.getText().toString();
        int sign = text.indexOf('¥');
        int end = sign < 0 ? 0 : (scaleSign ? sign + 1 : sign);
        if (end == 0) {
            return;
        }
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new RelativeSizeSpan(scale), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }

    public static void setStrikeThrough(TextView textView) {
        textView.getPaint().setFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** As applyIntegralStyle, in the colour given. */
    public static void applyIntegralStyle(TextView textView, int colorRes, boolean integralShop, int integralAmount, long price) {
        textView.setTextColor(textView.getResources().getColor(colorRes));
        applyIntegralStyle(textView, integralShop, integralAmount, price);
    }

    /** The price of a points product as cash plus points, of the others with the currency sign and cents smaller. */
    public static void setProductPriceStyle(TextView textView, Product product) {
        applyIntegralStyle(textView, product.isIntegralShopFlag(), product.getIntegralShopAmount(), product.getIntegralShopPrice());
        applyPriceStyle(textView);
    }

    /** Keeps a long price on one line: past 9 characters the text is drawn narrower. */
    public static void adjustPriceText(TextView textView) {
        int length = textView.getText().length();
        textView.setTextScaleX(length > 9 ? 9f / length : 1f);
    }

    /** What a distributor earns, shown only when the shop shows earnings and there is some. */
    public static void showEarning(TextView textView, long earning) {
        Context context = textView.getContext();
        if (earning > 0 && context.getResources().getInteger(R.integer.show_distribution_profits) == 1) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(context.getString(R.string.product_earning, formatPrice(earning)));
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    public static void showSavedMoney(TextView textView, long savedMoney) {
        if (savedMoney > 0) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(textView.getContext().getString(R.string.product_saved_money, formatPrice(savedMoney)));
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /** A count as a list shows it: from ten thousand on in units of ten thousand ("1.2万"). */
    public static String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return String.format(Locale.CHINA, "%.1f万", count / 10000.0);
    }

    public static void setOriginalPriceStyle(TextView textView) {
        textView.setTextColor(textView.getResources().getColor(R.color.r_color_minor));
    }

    /** A deduction ("-¥5.00") is a price drawn in the highlight colour. */
    public static void formatDeductionView(TextView textView) {
        textView.setTextColor(textView.getResources().getColor(R.color.text_color_high_light));
        applyPriceStyle(textView);
    }

    /** The text with the currency sign written as the app's money unit. */
    public static String replaceMoneyUnit(Context context, String text) {
        return text.replace("¥", context.getString(R.string.money_unit));
    }

    /** As applyPriceStyle, on a text that keeps the spans it has. */
    public static void applyPriceSpan(TextView textView, SpannableString spannable) {
        String text = spannable.toString();
        int sign = text.indexOf('¥');
        if (sign >= 0) {
            spannable.setSpan(new RelativeSizeSpan(0.7f), sign, sign + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            int point = text.indexOf('.', sign);
            if (point > 0) {
                spannable.setSpan(new RelativeSizeSpan(0.7f), point, Math.min(point + 3, text.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(spannable);
    }
}
