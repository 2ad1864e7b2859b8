package com.ixdelin.mobile.module.product.listener;

/**
 * Handed in by the order screen: an order's button was tapped. Actions: 0 delete, 1 pay, 2 cancel, 3 review,
 * 4 buy again, 5 confirm receipt, 6 group detail, 7 invite to the group, 8 express, 10 pay the rest.
 */
public interface OrderActionListener {
    void onOrderAction(int position, int action);
}
