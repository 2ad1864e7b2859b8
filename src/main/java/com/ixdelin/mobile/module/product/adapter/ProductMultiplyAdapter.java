/*
 * Renders one category page as a single vertical list that mixes banners, a grid of child
 * categories, section headers, products, footers and gaps. Each MultiplyItem's item type (0 to 7)
 * decides both the layout and the binding. The type code is read three times: getItemViewType
 * hands it to onCreateViewHolder, which inflates the matching layout and lets MultiplyViewHolder
 * look up only that layout's views, and onBindViewHolder switches on it again to fill them.
 * Product rows are passed to a shared ProductAdapter that acts only as a binder, and child
 * categories go to the nested CategoryChildAdapter. Taps on headers and on child categories open a
 * category page through UrlRouter.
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
import com.ixdelin.mobile.module.product.adapter3.BannerCarousel;
import com.ixdelin.mobile.module.product.adapter3.ProductAdapter;
import com.ixdelin.mobile.module.product.adapter3.ProductCartHelper;

import java.util.List;

public class ProductMultiplyAdapter extends RecyclerView.Adapter<ProductMultiplyAdapter.MultiplyViewHolder> {

    private Context context;
    private List<MultiplyItem> items;
    /**
     * Binds product rows into MultiplyViewHolder, which extends its ProductViewHolder. It is built
     * with this adapter and the fast-cart flag from ProductCartHelper.
     */
    private ProductAdapter itemBinder;
    /**
     * Pixel height for every banner ViewPager. It is fixed once in the constructor and read by
     * each banner holder as it is created.
     */
    private int bannerHeight;
    /**
     * Pixel size used in two places: itemBinder.setImageWidth for product rows, and the square
     * thumbnail requested for child-category icons.
     */
    private int imageSize = 100;

    /**
     * isNotFirstLevel picks the margin subtracted before taking 45%: 26dp when true, 106dp when
     * false. Example: on a 1080px screen where dpToPx gives 78px and 318px, true gives (1080 − 78)
     * × 0.45 = 450.9, truncated to 450px, and false gives (1080 − 318) × 0.45 = 342.9, truncated
     * to 342px.
     */
    public ProductMultiplyAdapter(Context context, List<MultiplyItem> items, boolean isNotFirstLevel) {
        this.context = context;
        this.items = items;
        itemBinder = new ProductAdapter(this.context, this, ProductCartHelper.isFastCartEnabled(context,2));

        // banner height is 45% of the width left after the side margins
        if(isNotFirstLevel)
            bannerHeight = (int) ((PriceUtils.getScreenWidth(context)  - PriceUtils.dpToPx(context, 26))  * 0.45f);
        else
            bannerHeight = (int) ((PriceUtils.getScreenWidth(context)  - PriceUtils.dpToPx(context, 106))  * 0.45f);
    }

    /**
     * Defaults isNotFirstLevel to false, so the 106dp margin and the shorter banner apply.
     */
    public ProductMultiplyAdapter(Context context, List<MultiplyItem> items) {
        this(context, items, false);
    }

    @Override
    public MultiplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case 0: // banner
                view = inflater.inflate(R.layout.mproduct_item_prodcut_category_banner, parent, false);
                break;
            case 1: // child categories
                view = inflater.inflate(R.layout.mproduct_item_third_category_view, parent, false);
                break;
            case 2: // product
                view = inflater.inflate(R.layout.mproduct_item_product_small_one_for_type, parent, false);
                // Set while creating a product holder, so the binder already has its image width
                // before bindItem runs for that holder.
                itemBinder.setImageWidth(imageSize);
                break;
            case 3: // header
            case 4: // header with "more"
                view = inflater.inflate(R.layout.mproduct_item_product_category_header, parent, false);
                break;
            case 5: // footer
            // Type 6 shares the footer layout, holder setup and binding with type 5.
            case 6:
                view = inflater.inflate(R.layout.mcommon_recyclerview_footer, parent, false);
                break;
            case 7: // gap
                // Gap rows get no holder fields, and onBindViewHolder binds nothing to them.
                view = inflater.inflate(R.layout.mcommon_view_gap, parent, false);
                break;
        }
        return new MultiplyViewHolder(view, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // The stored item type is used directly as the view type, so it has to be one of the codes
        // onCreateViewHolder inflates.
        return items.get(position).getItemType();
    }

    @Override
    public void onBindViewHolder(MultiplyViewHolder holder, int position) {
        MultiplyItem item = items.get(position);
        switch (item.getItemType()) {
            case 0:
                List<NewBanner> banners = item.getBannerList();
                // The BannerCarousel was stored as the ViewPager's tag when the holder was built.
                // A recycled banner holder therefore keeps its carousel and only receives the new
                // banner list.
                BannerCarousel carousel = (BannerCarousel) holder.viewPager.getTag();
                carousel.setBanners(banners);
                break;
            case 1:
                List<SecondCategory> children = item.getChildren();
                // The holder constructor already installs an empty CategoryChildAdapter, so the
                // else branch normally swaps in this row's children and refreshes. The null branch
                // builds an adapter with the children directly.
                RecyclerView.Adapter adapter =  holder.recyclerView.getAdapter();
                if (adapter == null){
                    CategoryChildAdapter categoryChildAdapter = new CategoryChildAdapter(context, children);
                    holder.recyclerView.setAdapter(categoryChildAdapter);
                }else {
                    ((CategoryChildAdapter)adapter).setCategories(children);
                }
                break;
            case 2:
                Product product = item.getProduct();
                // Works without a cast because MultiplyViewHolder is a
                // ProductAdapter.ProductViewHolder.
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
                // The more button shows only when the category has more than 3 products: a count
                // of 4 shows it, 3 hides it. Both branches set visibility because type 4 holders
                // are recycled between rows.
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
   class MultiplyViewHolder extends ProductAdapter.ProductViewHolder {
        /**
         * Only the fields that match the holder's type are assigned; the rest stay null. Each case
         * in onBindViewHolder reads only the fields its own type sets.
         */
        public View itemView;
        public TextView loadMoreText;
        public ViewPager viewPager;
        public Indicator indicator;
        public RecyclerView recyclerView;
        public TextView moreButton;
        public TextView titleText;

       /**
        * super runs for every type. Types 2 and 7 assign nothing here, so product rows rely
        * entirely on what ProductAdapter.ProductViewHolder provides.
        */
       public MultiplyViewHolder(View itemView, int type) {
            super(itemView);
            this.itemView = itemView;
            switch (type) {
                case 0:
                    viewPager = itemView.findViewById(R.id.head_view_pager);
                    indicator = itemView.findViewById(R.id.head_indicator_layout);
                    // The cast needs the banner layout's ViewPager to sit in a RelativeLayout. The
                    // height is applied once per holder from bannerHeight.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
                    layoutParams.height = bannerHeight;
                    viewPager.setLayoutParams(layoutParams);
                    // The carousel is bound to this pager and indicator and kept as the pager's
                    // tag, where onBindViewHolder retrieves it.
                    BannerCarousel carousel = new BannerCarousel(context, viewPager, indicator);
                    viewPager.setTag(carousel);
                    break;
                case 1:
                    recyclerView = itemView.findViewById(R.id.recycler_view);
                    recyclerView.setLayoutManager(new GridLayoutManager(context, 3, RecyclerView.VERTICAL, false));
                    recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                            // spread the horizontal gap over the three columns
                            int currentPosition = (parent.getChildAdapterPosition(view) + 1) % 3;
                            // Adding 1 before mod 3 maps position 0 to 1 (left 0, right 10),
                            // position 1 to 2 (5 and 5) and position 2 to 0 (left 10, right 0).
                            // Every cell thus gives up 10px in total, and the outer edges of the
                            // grid get no inset. The values are raw pixels, not dp.
                            if (currentPosition == 0) {
                                outRect.left = 10;
                                outRect.right = 0;
                            } else if (currentPosition == 1) {
                                outRect.left = 0;
                                outRect.right = 10;
                            } else {
                                outRect.left = 5;
                                outRect.right = 5;
                            }
                            outRect.top = 0;
                            outRect.bottom = 0;
                        }
                    });
                    // Created with null categories, which getItemCount treats as zero rows, so
                    // binding can reuse this adapter through setCategories.
                    CategoryChildAdapter childAdapter = new CategoryChildAdapter(context, null);
                    recyclerView.setAdapter(childAdapter);
                    break;
                case 3:
                case 4:
                    titleText = itemView.findViewById(R.id.head_name);
                    moreButton = itemView.findViewById(R.id.head_more);
                    moreButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read at tap time with getLayoutPosition, so the
                            // header is looked up in items as currently laid out.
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
     * Nested grid adapter for one row of child categories. As an inner class it reads the outer
     * imageSize for its icon thumbnails.
     */
    public class CategoryChildAdapter extends RecyclerView.Adapter<CategoryChildAdapter.CategoryChildHolder>{

        private Context context;
        private List<SecondCategory> categories;

        public CategoryChildAdapter(Context context, List<SecondCategory> categories) {
            this.categories = categories;
            this.context = context;
        }

        /**
         * Replaces the list reference as passed and redraws the whole grid.
         */
        public void setCategories(List<SecondCategory> categories) {
            this.categories = categories;
            notifyDataSetChanged();
        }

        @Override
        public CategoryChildHolder onCreateViewHolder(ViewGroup parent, int i) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mproduct_item_third_category_child_view, parent, false);
            return new CategoryChildHolder(view);
        }

        @Override
        public void onBindViewHolder(CategoryChildHolder categoryChildHolder, int position) {
            SecondCategory category = categories.get(position);
            // Requests a 100 × 100 thumbnail (the outer imageSize), center-cropped, with def_item
            // shown until it loads.
            ImageLoader.with(context).load(ImageUrlUtils.getThumbnailUrl(context,category.getIcon(),imageSize,imageSize)).centerCrop(true).placeholder(R.drawable.def_item).into(categoryChildHolder.icon);
            categoryChildHolder.name.setText(category.getName());
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, which covers the empty adapter the holder creates.
            return categories==null?0:categories.size();
        }

        public class CategoryChildHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public TextView name;

            public CategoryChildHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.category_icon);
                name = itemView.findViewById(R.id.category_name);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looks up the tapped category at click time and opens its page the same
                        // way the header's more button does.
                        SecondCategory category = categories.get(getLayoutPosition());
                        String url = "https://".concat("www.mall.example").concat("/product/category/").concat(String.valueOf(category.getId()));
                        UrlRouter.open(context, url);
                    }
                });
            }
        }
    }
}
