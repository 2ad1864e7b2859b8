/*
 * Lists packages in compact form, each row showing the package name above a horizontal thumbnail
 * strip built by ProductImageAdapter. The clickToDetail value given at construction is passed to
 * every strip, so it decides whether a tapped image opens that product's detail or the package
 * screen. There is no expanded state, pricing or cart action here.
 */
package com.ixdelin.mobile.module.product.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.models.PackageProducts;

import java.util.List;

public class SimplePackageAdapter extends RecyclerView.Adapter<SimplePackageAdapter.SimplePackageViewHolder> {

    private List<PackageProducts> packages;
    private Context context;
    /**
     * Passed unchanged to each row's ProductImageAdapter.
     */
    private boolean clickToDetail;

    public SimplePackageAdapter(List<PackageProducts> packages, boolean clickToDetail) {
        this.packages = packages;
        this.clickToDetail = clickToDetail;
    }

    public SimplePackageViewHolder createSimplePackageHolder(ViewGroup parent, int i) {
        // Keeps the parent's context, needed to build each row's horizontal layout manager.
        context = parent.getContext();
        return new SimplePackageViewHolder(LayoutInflater.from(context).inflate(R.layout.mproduct_item_package_simple_wrap, parent, false));
    }

    public void bindPackage(SimplePackageViewHolder holder, int position) {
        PackageProducts packageProducts = packages.get(position);
        holder.nameView.setText(packageProducts.getName());
        // A new inner adapter and layout manager are created on every bind, so a recycled row
        // always shows the current package's products.
        holder.productsView.setAdapter(new ProductImageAdapter(packageProducts.getProducts(), clickToDetail));
        holder.productsView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public SimplePackageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSimplePackageHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SimplePackageViewHolder holder, int position) {
        bindPackage(holder, position);
    }

    @Override
    public int getItemCount() {
        return packages.size();
    }

    public static class SimplePackageViewHolder extends RecyclerView.ViewHolder {

        View root;
        TextView nameView;
        RecyclerView productsView;

        public SimplePackageViewHolder(View root) {
            super(root);
            this.root = root;
            nameView = (TextView) root.findViewById(R.id.name);
            productsView = (RecyclerView) root.findViewById(R.id.recycler_view);
        }
    }
}
