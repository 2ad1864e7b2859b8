/*
 * Refreshes the cart by having a new ProductCartHelper, built on this fragment's context, sync the
 * cart from the server.
 */
package com.ixdelin.mobile.module.product.fragments;

import androidx.fragment.app.Fragment;

import com.ixdelin.mobile.module.product.adapter3.ProductCartHelper;

public class CartFragment extends Fragment {

    public void refreshCart() {
        // requireContext throws IllegalStateException when the fragment is not attached, so call
        // this only while it is attached.
        new ProductCartHelper(requireContext()).syncCartFromServer();
    }
}
