/*
 * Checks how the member voucher list draws and selects vouchers. show builds a fresh list of two
 * vouchers, one worth a set amount and one giving a percentage discount, puts it on the activity's
 * screen with multi-select on or off, and checks the drawn values. tap clicks checkboxes row by
 * row and reports both vouchers' checked flags. Each round starts with nothing checked because
 * show replaces the vouchers field.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.ShopServerRule;
import com.ixdelin.mobile.module.product.activities.OrderVoucherListActivity;
import com.ixdelin.mobile.module.product.models.MemberVoucher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VoucherAdapter2Test {
    private final OrderVoucherListActivity activity = Robolectric.buildActivity(OrderVoucherListActivity.class).setup().get();

    private List<MemberVoucher> vouchers;
    private RecyclerView list;

    /** Shows the member's two vouchers. */
    private void show(boolean multiSelect) {
        // voucherFaceValue is in cents, so 2000 is drawn as ¥20. The second voucher's discountStr
        // becomes its 折 text, and the epoch milliseconds of its first effective period are
        // formatted into the expiry range asserted below.
        vouchers = Arrays.asList(new Gson().fromJson("[{\"voucherName\":\"满100减20\",\"voucherType\":0,"
                + "\"voucherFaceValue\":2000,\"voucherUseType\":1},{\"voucherName\":\"保温杯8.5折\",\"voucherType\":1,\"discountStr\":\"8.5\","
                + "\"voucherEffectiveTimes\":[{\"begin\":1704110400000,\"end\":1893499200000}]}]", MemberVoucher[].class));
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        VoucherAdapter2 adapter = new VoucherAdapter2(activity, vouchers);
        adapter.setMultiSelect(multiSelect);
        list.setAdapter(adapter);
        ShopServerRule.layout(list);
        assertEquals("¥20", ((TextView) list.getChildAt(0).findViewById(R.id.voucher_value)).getText().toString());
        assertEquals("8.5折", ((TextView) list.getChildAt(1).findViewById(R.id.voucher_value)).getText().toString());
        assertEquals("有效期  24/01/01 - 30/01/01", ((TextView) list.getChildAt(1).findViewById(R.id.voucher_expire)).getText().toString());
    }

    /** Taps the vouchers of these rows in turn; answers what is chosen then. */
    private String tap(int... rows) {
        for (int row : rows) {
            list.getChildAt(row).findViewById(R.id.checkbox).performClick();
            // The list is laid out again after each click so the rows show the new checked state
            // before the next tap.
            ShopServerRule.layout(list);
        }
        return vouchers.get(0).isChecked() + "," + vouchers.get(1).isChecked();
    }

    @Test
    public void oneVoucherIsChosenOrSeveralWhenSet() {
        show(false);
        // With single choice, taps on 0, then 1, then 0 move the one selection each time, leaving
        // only the first voucher checked.
        assertEquals("true,false", tap(0, 1, 0));
        assertEquals("false,true", tap(1));
        show(true);
        assertEquals("true,true", tap(0, 1));
    }
}
