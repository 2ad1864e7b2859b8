package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.ProductOrderCustomAttr;

import java.util.List;

/**
 * Draws a product's custom order fields (a label and a text field each) into a container: on the order
 * confirmation (mode 0) for the buyer to fill in, on a placed order (mode 1) with the values given, where fields
 * left empty are not shown.
 */
public class CustomFieldHelper {
    private final Context context;

    public CustomFieldHelper(Context context) {
        this.context = context;
    }

    public void bindFields(LinearLayout container, List<ProductOrderCustomAttr> attrs, int mode, boolean readOnly, boolean showTitle) {
        container.removeAllViews();
        for (ProductOrderCustomAttr attr : attrs) {
            String value = attr.getValue() == null ? "" : TextUtils.join("，", attr.getValue());
            if (mode == 1 && TextUtils.isEmpty(value)) {
                continue;
            }
            View field = LayoutInflater.from(context).inflate(R.layout.mcommon_item_custom_field, container, false);
            TextView title = field.findViewById(R.id.custom_field_title);
            title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
            title.setText(attr.isRequired() && mode == 0 ? "*" + attr.getText() : attr.getText());
            EditText input = field.findViewById(R.id.custom_field_value);
            input.setText(value);
            input.setEnabled(!readOnly);
            if (attr.getOptions() != null && !attr.getOptions().isEmpty()) {
                input.setHint(TextUtils.join("/", attr.getOptions()));
            }
            container.addView(field);
        }
    }
}
