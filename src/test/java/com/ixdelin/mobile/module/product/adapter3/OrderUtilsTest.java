/*
 * Checks how OrderUtils decides whether an order has shipped and formats its courier text in
 * parentheses. The orders are built from JSON and cover whole orders, split orders and orders not
 * yet shipped.
 */
package com.ixdelin.mobile.module.product.adapter3;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.product.models.Order;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderUtilsTest {

    private Order order(String json) {
        return new Gson().fromJson(json, Order.class);
    }

    @Test
    public void orderShippedWhole() {
        Order order = order("{\"expressCompanyCode\":\"SF\",\"expressNum\":\"SF1234\"}");
        assertTrue(OrderUtils.hasShipping(order));
        assertEquals("(顺丰速运 SF1234)", OrderUtils.getExpressInfo(order));
        // A known company code is replaced by its name, while an unknown one such as XYZ is shown
        // as the code itself.
        assertEquals("(XYZ 88)", OrderUtils.getExpressInfo(order("{\"expressCompanyCode\":\"XYZ\",\"expressNum\":\"88\"}")));
    }

    @Test
    public void splitOrderTakesTheFirstPackageWithBothFields() {
        // With orderSplitType 1 the package list is read. YTO lacks expressNum and is skipped, so
        // ZTO, the first package with both fields, wins over the later STO.
        Order order = order("{\"orderSplitType\":1,\"memberOrderSplitLogisticsList\":["
                + "{\"expressCompanyCode\":\"YTO\"},"
                + "{\"expressCompanyCode\":\"ZTO\",\"expressNum\":\"Z1\"},"
                + "{\"expressCompanyCode\":\"STO\",\"expressNum\":\"S2\"}]}");
        assertTrue(OrderUtils.hasShipping(order));
        assertEquals("(中通快递 Z1)", OrderUtils.getExpressInfo(order));
    }

    @Test
    public void orderNotShipped() {
        Order order = order("{\"expressCompanyCode\":\"SF\",\"memberOrderSplitLogisticsList\":[]}");
        assertFalse(OrderUtils.hasShipping(order));
        // With no express number and an empty package list the order counts as not shipped, and
        // the courier text is empty.
        assertEquals("", OrderUtils.getExpressInfo(order));
    }
}
