/*
 * Renders a style-4 category page as one mixed list, using the same MultiplyItem data and
 * item-type codes as ProductMultiplyAdapter, with product rows bound by a shared ProductAdapter.
 * Type codes flow from getItemViewType to onCreateViewHolder, which builds a Style4ViewHolder
 * holding only the views for that type, and onBindViewHolder switches on the same code to fill
 * them. It differs in its layouts, a five-column child-category grid with smaller icons, and the
 * handling of a child-category tap. The row's level, passed down through setCategories, decides
 * whether that tap opens FirstCategoryActivity, ProductCategoryStyle4CategoryActivity or a
 * category page URL.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.UrlRouter;
import com.ixdelin.mobile.module.common.utils.PriceUtils;
import com.ixdelin.mobile.module.common.utils.ImageUrlUtils;
import com.ixdelin.mobile.module.common.models.MultiplyItem;
import com.ixdelin.mobile.module.common.models.NewBanner;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.models.SecondCategory;
import com.ixdelin.mobile.module.common.widget.Indicator;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.ProductCategoryStyle4CategoryActivity;
import com.ixdelin.mobile.module.product.activities.FirstCategoryActivity;
import com.ixdelin.mobile.module.product.adapter3.BannerCarousel;
import com.ixdelin.mobile.module.product.adapter3.ProductAdapter;
import com.ixdelin.mobile.module.product.adapter3.ProductCartHelper;

import java.util.List;

public class Style4ProductAdapter extends RecyclerView.Adapter<Style4ProductAdapter.Style4ViewHolder> {

    private Context context;
    private List<MultiplyItem> items;
    private ProductAdapter itemBinder;
    /**
     * Pixel size for child-category icon thumbnails; product rows use a fixed width of 100
     * instead.
     */
    private int imageSize = 40;

    public Style4ProductAdapter(Context context, List<MultiplyItem> items) {
        this.context = context;
        this.items = items;
        // The binder gets this adapter and the fast-cart flag from ProductCartHelper.
        // Style4ViewHolder extends its ProductViewHolder so bindItem can fill these holders.
        itemBinder = new ProductAdapter(this.context, this, ProductCartHelper.isFastCartEnabled(context,2));
    }

    @Override
    public Style4ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case 0: // banner
                view = inflater.inflate(R.layout.mproduct_item_prodcut_category_banner, parent, false);
                break;
            case 1: // child categories
                view = inflater.inflate(R.layout.mproduct_item_style4_category_view, parent, false);
                break;
            case 2: // product
                view = inflater.inflate(R.layout.mproduct_item_product_small_one_for_type, parent, false);
                // Product image width is fixed at 100 here rather than taken from imageSize, and
                // it is set before any product row is bound.
                itemBinder.setImageWidth(100);
                break;
            case 3: // header
            case 4: // header with "more"
                view = inflater.inflate(R.layout.mproduct_item_product_style4_category_header, parent, false);
                break;
            case 5: // footer
            case 6:
                view = inflater.inflate(R.layout.mcommon_recyclerview_footer, parent, false);
                break;
            case 7: // gap
                view = inflater.inflate(R.layout.mcommon_view_gap, parent, false);
                break;
        }
        return new Style4ViewHolder(view, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // The stored item type is used directly as the view type and has to be a code
        // onCreateViewHolder inflates.
        return items.get(position).getItemType();
    }

    @Override
    public void onBindViewHolder(Style4ViewHolder holder, int position) {
        MultiplyItem item = items.get(position);
        switch (item.getItemType()) {
            case 0:
                List<NewBanner> banners = item.getBannerList();
                // Reuses the carousel stored as the pager's tag by the holder constructor and
                // hands it the new banners.
                BannerCarousel carousel = (BannerCarousel) holder.viewPager.getTag();
                carousel.setBanners(banners);
                break;
            case 1:
                List<SecondCategory> children = item.getChildren();
                // The level only reaches an adapter through setCategories, so an adapter created
                // in the null branch keeps level 0.
                int level = item.getItemTypeLevel();
                // The holder constructor already installs an empty Style4CategoryAdapter, so the
                // else branch normally updates it with children and level.
                RecyclerView.Adapter adapter =  holder.recyclerView.getAdapter();
                if (adapter == null){
                    Style4CategoryAdapter categoryChildAdapter = new Style4CategoryAdapter(context, children);
                    holder.recyclerView.setAdapter(categoryChildAdapter);
                }else {
                    ((Style4CategoryAdapter)adapter).setCategories(children,level);
                }
                break;
            case 2:
                Product product = item.getProduct();
                // Works because Style4ViewHolder is a ProductAdapter.ProductViewHolder.
                itemBinder.bindItem(holder,product,position);
                break;
            case 3:
                SecondCategory secondCategory = item.getSecondCategory();
                holder.titleText.setText(secondCategory.getName());
                holder.moreButton.setVisibility(View.GONE);
                break;
            case 4:
                SecondCategory category = item.getSecondCategory();
                holder.titleText.setText(category.getName());
                // More than 3 products shows the button: a count of 4 shows it, 3 hides it. Both
                // branches set visibility because holders are recycled.
                if(category.getProdCount() > 3)
                    holder.moreButton.setVisibility(View.VISIBLE);
                else
                    holder.moreButton.setVisibility(View.GONE);
                break;
            case 5:
            case 6:
                // Both footer types show the same end-of-list text resource.
                holder.loadMoreText.setText(R.string.all_already_reach_bottom);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * 多布局视图
     */
    class Style4ViewHolder extends ProductAdapter.ProductViewHolder {
        /**
         * Only the fields for the holder's type are assigned; the rest stay null and must not be
         * read by other bind cases.
         */
        public View itemView;
        public TextView loadMoreText;
        public ViewPager viewPager;
        public Indicator indicator;
        public RecyclerView recyclerView;
        public TextView moreButton;
        public TextView titleText;

        /**
         * Unlike ProductMultiplyAdapter, the banner height is computed here for each banner holder
         * and always subtracts the 26dp margin.
         */
        public Style4ViewHolder(View itemView, int type) {
            super(itemView);
            this.itemView = itemView;
            switch (type) {
                case 0:
                    viewPager = itemView.findViewById(R.id.head_view_pager);
                    indicator = itemView.findViewById(R.id.head_indicator_layout);
                    // The cast needs the ViewPager's parent to be a RelativeLayout. Example: on a
                    // 1080px screen where 26dp is 78px, the height is (1080 − 78) × 0.45 = 450.9,
                    // stored as 450.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
                    // banner height is 45% of the width left after the side margins
                    layoutParams.height = (int) ((PriceUtils.getScreenWidth(context) - PriceUtils.dpToPx(context, 26)) * 0.45f);
                    viewPager.setLayoutParams(layoutParams);
                    // The carousel is bound to this pager and indicator and kept as the pager's
                    // tag for onBindViewHolder.
                    BannerCarousel carousel = new BannerCarousel(context, viewPager, indicator);
                    viewPager.setTag(carousel);
                    break;
                case 1:
                    recyclerView = itemView.findViewById(R.id.recycler_view);
                    // Nested scrolling is turned off so this inner grid does not join nested
                    // scrolling with the outer list.
                    recyclerView.setNestedScrollingEnabled(false);
                    recyclerView.setLayoutManager(new GridLayoutManager(context, 5, RecyclerView.VERTICAL, false));
                    // 8dp is converted to pixels once and captured by the decoration. Every cell
                    // gets it on both sides, so neighbouring icons sit 16dp apart and outer cells
                    // keep an 8dp inset. If dpToPx gives 24px, each cell loses 48px of width.
                    final int spacing = PriceUtils.dpToPx(context, 8);
                    recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                            outRect.left = spacing;
                            outRect.right = spacing;
                            outRect.top = 0;
                            outRect.bottom = 0;
                        }
                    });
                    // Created with null categories, which getItemCount treats as empty, so binding
                    // can reuse it through setCategories.
                    Style4CategoryAdapter childAdapter = new Style4CategoryAdapter(context, null);
                    recyclerView.setAdapter(childAdapter);
                    break;
                case 3:
                case 4:
                    titleText = itemView.findViewById(R.id.head_name);
                    moreButton = itemView.findViewById(R.id.head_more);
                    moreButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read at tap time, so the header is looked up in
                            // items as currently laid out.
                            MultiplyItem item = items.get(getLayoutPosition());
                            SecondCategory category = item.getSecondCategory();
                            // Builds the category page URL by appending the category id to a fixed
                            // path, then hands it to UrlRouter.
                            String url = "https://".concat("www.mall.example").concat("/product/category/").concat(String.valueOf(category.getId()));
                            UrlRouter.open(context, url);
                        }
                    });
                    break;
                case 5:
                case 6:
                    loadMoreText = itemView.findViewById(R.id.load_more_footer);
                    break;
            }
        }
    }

    /**
     * Nested grid adapter for child categories. Besides the list it keeps the row's level, which
     * only decides where a tap leads.
     */
    public class Style4CategoryAdapter extends RecyclerView.Adapter<Style4CategoryAdapter.Style4CategoryChildHolder>{

        private Context context;
        private List<SecondCategory> categories;
        /**
         * Starts at 0 and changes only through setCategories.
         */
        private int level;

        public Style4CategoryAdapter(Context context, List<SecondCategory> categories) {
            this.categories = categories;
            this.context = context;
        }

        /**
         * Stores the list and the level together, then redraws the whole grid.
         */
        public void setCategories(List<SecondCategory> categories,int level) {
            this.categories = categories;
            this.level = level;
            notifyDataSetChanged();
        }

        @Override
        public Style4CategoryChildHolder onCreateViewHolder(ViewGroup parent, int i) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mproduct_item_third_category_child_view, parent, false);
            return new Style4CategoryChildHolder(view);
        }

        @Override
        public void onBindViewHolder(Style4CategoryChildHolder holder, int position) {
            SecondCategory category = categories.get(position);
            // Uses the outer imageSize of 40, so icons are requested as 40 × 40 thumbnails,
            // center-cropped, with def_item as the placeholder.
            ImageLoader.with(context).load(ImageUrlUtils.getThumbnailUrl(context,category.getIcon(),imageSize,imageSize)).centerCrop(true).placeholder(R.drawable.def_item).into(holder.icon);
            holder.name.setText(category.getName());
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, which covers the empty adapter the holder creates.
            return categories==null?0:categories.size();
        }

        public class Style4CategoryChildHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public TextView name;

            public Style4CategoryChildHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.category_icon);
                name = itemView.findViewById(R.id.category_name);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Level 1 opens FirstCategoryActivity. Otherwise, a category with a
                        // positive children count and a non-null, non-empty children list opens
                        // ProductCategoryStyle4CategoryActivity. Every other case, including a
                        // positive count with a null or empty list, opens the category page URL.
                        // For example, childrenCount 3 with an empty list falls through to the
                        // URL.
                        SecondCategory category = categories.get(getLayoutPosition());
                        if(level == 1){
                            // Style4CategoryAdapter.this.context is the nested adapter's own
                            // context field, the same one the URL branches use.
                            FirstCategoryActivity.start(Style4CategoryAdapter.this.context, category.getId(), category.getName());
                        }else {
                            if(category.getChildrenCount() > 0) {
                                if(category.getChildren() != null && category.getChildren().size() > 0) {
                                    ProductCategoryStyle4CategoryActivity.start(Style4CategoryAdapter.this.context, category.getId(), category.getName());
                                } else {
                                    String url = "https://".concat("www.mall.example").concat("/product/category/").concat(String.valueOf(category.getId()));
                                    UrlRouter.open(context, url);
                                }
                            }else {
                                String url = "https://".concat("www.mall.example").concat("/product/category/").concat(String.valueOf(category.getId()));
                                UrlRouter.open(context, url);
                            }
                        }
                    }
                });
            }
        }
    }
}
