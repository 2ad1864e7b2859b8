package com.ixdelin.mobile.module.common.utils;

import java.util.HashSet;
import java.util.Set;

/**
 * Orders whose buyer reported a payment made outside the app (a transfer) wait until the merchant confirms it. The
 * app's pay screen marks such an order; the order lists then show it as waiting and offer neither paying nor cancelling.
 */
public class PayConfirmUtils {
    private static final Set<String> waitingOrders = new HashSet<>();

    public static synchronized void markWaitingConfirm(String orderId) {
        waitingOrders.add(orderId);
    }

    public static synchronized boolean isWaitingConfirm(String orderId) {
        return waitingOrders.contains(orderId);
    }
}
