/*
 * Static helpers that inspect an Order's shipping data, held either on the order itself or on its
 * list of split shipments. hasShipping reports whether any tracking can exist, and getExpressInfo
 * formats the first usable carrier and tracking number as "(name number)" for display.
 */
package com.ixdelin.mobile.module.product.adapter3;

import android.text.TextUtils;

import com.ixdelin.mobile.module.common.utils.ExpressUtils;
import com.ixdelin.mobile.module.product.models.Order;
import com.ixdelin.mobile.module.product.models.OrderSplit;

import java.util.ArrayList;

public class OrderUtils {

    public static boolean hasShipping(Order order) {
        ArrayList<OrderSplit> memberOrderSplitLogisticsList = order.getMemberOrderSplitLogisticsList();
        // Any split entry counts as shipped even when its own codes are empty; otherwise the order
        // needs both a carrier code and a tracking number.
        if (memberOrderSplitLogisticsList != null && memberOrderSplitLogisticsList.size() >= 1) return true;
        if (order.getOrderSplitType() == 1 && memberOrderSplitLogisticsList != null && !memberOrderSplitLogisticsList.isEmpty()) return true;
        if (!TextUtils.isEmpty(order.getExpressCompanyCode()) && !TextUtils.isEmpty(order.getExpressNum())) return true;
        return false;
    }
    public static String getExpressInfo(Order order) {
        String expressInfo = "";
        ArrayList<OrderSplit> memberOrderSplitLogisticsList = order.getMemberOrderSplitLogisticsList();
        // Split orders (type 1 with entries) use only the splits: the first entry with both a
        // carrier code and a number wins, and if none has both, the result stays empty even when
        // the order itself has tracking.
        if (order.getOrderSplitType() == 1 && memberOrderSplitLogisticsList != null && !memberOrderSplitLogisticsList.isEmpty()) {
            for (OrderSplit orderSplit : memberOrderSplitLogisticsList) {
                if (!TextUtils.isEmpty(orderSplit.getExpressCompanyCode()) && !TextUtils.isEmpty(orderSplit.getExpressNum())) {
                    expressInfo = "(" + ExpressUtils.getCompanyName(orderSplit.getExpressCompanyCode()) + " " +
                            orderSplit.getExpressNum() + ")";
                    break;
                }
            }
        } else if (!TextUtils.isEmpty(order.getExpressCompanyCode()) && !TextUtils.isEmpty(order.getExpressNum())) {
            expressInfo = "(" + ExpressUtils.getCompanyName(order.getExpressCompanyCode()) + " " +
                    order.getExpressNum() + ")";
        }
        // Returns an empty string, not null, when nothing qualifies, for example a split order
        // whose entries all lack numbers.
        return expressInfo;
    }
}
