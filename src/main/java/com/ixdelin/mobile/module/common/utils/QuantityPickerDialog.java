/*
 * Shows a modal dialog with a digits-only field prefilled with the current quantity. The listener
 * is called only when the user confirms a non-empty field. Cancelling, or confirming an empty
 * field, calls nothing.
 */
package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.ixdelin.mobile.module.common.R;

/** Lets the user type a quantity; the listener gets the number typed. */
public class QuantityPickerDialog {

    public static void show(Context context, int currentQuantity, final QuantityChangeListener listener) {
        final EditText input = new EditText(context);
        input.setId(R.id.quantity_input);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Nine digits cap the entry at 999,999,999, which is below Integer.MAX_VALUE, so the
        // parseInt below cannot overflow.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        input.setText(String.valueOf(currentQuantity));
        // Puts the cursor after the prefilled digits, so typing appends to them.
        input.setSelection(input.getText().length());
        new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_quantity_title)
                .setView(input)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    // trim lets a field holding only spaces count as empty.
                    String text = input.getText().toString().trim();
                    if (!TextUtils.isEmpty(text)) {
                        listener.onQuantityChanged(Integer.parseInt(text));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public interface QuantityChangeListener {
        void onQuantityChanged(int newNumber);
    }
}
