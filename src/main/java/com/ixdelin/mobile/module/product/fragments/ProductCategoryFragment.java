/*
 * Reloads its data by having a new ProductCartHelper, built on this fragment's context, sync the
 * cart from the server.
 */
package com.ixdelin.mobile.module.product.fragments;

import androidx.fragment.app.Fragment;

import com.ixdelin.mobile.module.product.adapter3.ProductCartHelper;

public class ProductCategoryFragment extends Fragment {

    public void refreshData() {
        // requireContext throws IllegalStateException when the fragment is not attached.
        new ProductCartHelper(requireContext()).syncCartFromServer();
    }
}
