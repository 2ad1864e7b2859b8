/*
 * Renders one product area into an existing section view as a header plus a RecyclerView of its
 * products. bind must run first: it stores the context, view and area in fields that the other
 * methods read, hides the section when there are no products, then runs bindHeader and
 * setupRecyclerView. The area's show type, its recommend-area key and the theme's layout style
 * together choose the header form, layout manager, item spacing, divider drawing, adapter wrapping
 * and whether the list gets a fixed height. The same view can be bound again; the earlier item
 * decoration is removed before a new one is added.
 */
package com.ixdelin.mobile.module.product.adapter3;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.utils.AdapterUtils;
import com.ixdelin.mobile.module.common.utils.AreaTitleUtils;
import com.ixdelin.mobile.module.common.utils.PriceUtils;
import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.ImageUrlUtils;
import com.ixdelin.mobile.module.common.utils.ThemeUtils;
import com.ixdelin.mobile.module.common.utils.DeviceUtil;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.activities.ProductListFromHomeActivity;
import com.ixdelin.mobile.module.product.adapter.ProductAreaAdapter;
import com.ixdelin.mobile.module.product.models.ProductArea;

public class ProductAreaSection {

    private RecyclerView recyclerView;

    private Context context;
    private ProductArea productArea;
    private View rootView;

    /**
     * Recreated on every bind with the divider colour; read only by onDrawOver in the item
     * decoration.
     */
    private Paint dividerPaint;

    /**
     * Passed unchanged to ProductAreaAdapter.
     */
    private boolean compact;
    /**
     * Must be set before bind; when true, special areas other than search results get a computed
     * fixed height.
     */
    private boolean scrollOnBind;

    public ProductAreaSection(boolean compact) {
        this.compact = compact;
    }

    /**
     * Returns this so it can be chained after the constructor and before bind.
     */
    public ProductAreaSection setScrollOnBind(boolean scrollOnBind) {
        this.scrollOnBind = scrollOnBind;
        return this;
    }

    /**
     * Every later method reads context, rootView and productArea from the fields set here, so none
     * of them may run before this.
     */
    public void bind(View rootView, ProductArea productArea) {
        this.context = rootView.getContext();
        this.dividerPaint = new Paint();
        this.dividerPaint.setColor(context.getResources().getColor(R.color.r_color_divider_product));

        this.rootView = rootView;
        this.productArea = productArea;

        // A null or empty product list hides the section and skips header and list setup, leaving
        // the earlier adapter on the view as it was.
        if (this.productArea.getProducts() == null || this.productArea.getProducts().isEmpty()) {
            rootView.setVisibility(View.GONE);
            return;
        }
        rootView.setVisibility(View.VISIBLE);

        bindHeader();
        setupRecyclerView();
    }

    /**
     * The decoration reads show type, layout style and area key from productArea each time it
     * runs, so it follows the last bound area.
     */
    private RecyclerView.ItemDecoration createItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                // Draws a 1-pixel rule under every visible child. This happens only in cases where
                // getItemOffsets also gives show type 1 a 1-pixel bottom offset, so the rule fills
                // that gap.
                if ((ThemeUtils.getLayoutStyle() == 1 || isSpecialArea()) && productArea.getShowType() == 1) {
                    int childCount = parent.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View child = parent.getChildAt(i);
                        Rect r = new Rect(child.getLeft(),
                                child.getBottom(),
                                child.getRight(),
                                child.getBottom() + 1);
                        c.drawRect(r, dividerPaint);
                    }
                }
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every side starts at zero, so a show type not matched below adds no spacing.
                Rect r = outRect;
                // Base gap in pixels as returned by PriceUtils.dpToPx for 8; the other gaps are
                // integer fractions of it. For example, with spacing 16, spacing/3 is 5, spacing/5
                // is 3 and spacing*2/3 is 10.
                int spacing = PriceUtils.dpToPx(view.getContext(), 8);
                r.left = 0;
                r.right = 0;
                r.top = 0;
                r.bottom = 0;
                // Layout style 2 outside special areas spaces items apart; every other case uses 0
                // or 1-pixel gaps that act as hairline separators.
                if (ThemeUtils.getLayoutStyle() == 2 && !isSpecialArea()) {
                    int itemPosition = parent.getChildAdapterPosition(view);
                    switch (productArea.getShowType()) {
                        case 1:
                            // Single-column lists (show types 1 and 3) get equal side margins.
                            r.left = spacing;
                            r.right = spacing;
                            break;
                        case 3:
                            r.left = spacing;
                            r.right = spacing;
                            break;
                        case 4:
                            // Horizontal strips add a gap only after each item; the first item's
                            // left margin comes from the check after the switch.
                            r.right = spacing / 3;
                            break;
                        case 2:
                            // Panic and group areas with more than two products scroll
                            // horizontally (see setupRecyclerView), so they take strip spacing
                            // instead of grid spacing.
                            if ("home_area_panic".equals(productArea.getRecommendArea()) || "home_area_group".equals(productArea.getRecommendArea())) {
                                if (productArea.getProducts().size() <= 2) {
                                    // In the two-column grid, even positions are the left column
                                    // and odd positions the right. For example, with spacing 16,
                                    // item 0 gets left 16 and item 1 gets left 5 and right 16, so
                                    // the outer edges are 16 and the middle gap is 5.
                                    if (itemPosition % 2 == 0) {
                                        r.left = spacing;
                                    } else {
                                        r.left = spacing / 3;
                                        r.right = spacing;
                                    }
                                    r.bottom = spacing / 5;
                                } else {
                                    // 横向滑动
                                    r.right = spacing / 3;
                                }
                            } else {
                                if (itemPosition % 2 == 0) {
                                    r.left = spacing;
                                } else {
                                    r.left = spacing / 3;
                                    r.right = spacing;
                                }
                                r.bottom = spacing / 5;
                            }
                            break;
                        case 5:
                            if (itemPosition % 2 == 0) {
                                r.left = spacing;
                            } else {
                                r.left = spacing / 3;
                                r.right = spacing;
                            }
                            r.bottom = spacing / 5;
                            break;
                    }
                    // Position 0 always gets the full left margin, which for horizontal strips is
                    // the only left margin any item receives.
                    if (parent.getChildAdapterPosition(view) == 0) {
                        r.left = spacing;
                    }
                } else {
                    int itemPosition = parent.getChildAdapterPosition(view);
                    switch (productArea.getShowType()) {
                        case 1:
                            // Leaves 1 pixel under each row, which onDrawOver paints when its own
                            // condition holds.
                            r.bottom = 1;
                            break;
                        case 3:
                            break;
                        case 4:
                            // For example, spacing 16 gives a 10-pixel gap after each strip item.
                            r.right = spacing * 2 / 3;
                            break;
                        case 2:
                            if ("home_area_panic".equals(productArea.getRecommendArea()) || "home_area_group".equals(productArea.getRecommendArea())) {
                                if (productArea.getProducts().size() <= 2) {
                                    // Only the left column gets a 1-pixel right gap, giving one
                                    // hairline between the two columns, plus 1 pixel under every
                                    // item.
                                    if (itemPosition % 2 == 0) {
                                        r.left = 0;
                                        r.right = 1;
                                    } else {
                                        r.left = 0;
                                        r.right = 0;
                                    }
                                    r.bottom = 1;
                                } else {
                                    // 横向滑动
                                    r.right = spacing / 2;
                                }
                            } else {
                                if (itemPosition % 2 == 0) {
                                    r.left = 0;
                                    r.right = 1;
                                } else {
                                    r.left = 0;
                                    r.right = 0;
                                }
                                r.bottom = 1;
                            }
                            break;
                        case 5:
                            if (itemPosition % 2 == 0) {
                                r.left = 0;
                                r.right = 1;
                            } else {
                                r.left = 0;
                                r.right = 0;
                            }
                            r.bottom = 1;
                            break;
                    }
                }
            }
        };
    }

    /**
     * For show types outside 1 to 5 no layout manager is set here, so the view keeps whatever
     * manager it already had.
     */
    private void setupRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // This section always hides flex_card_view.
        rootView.findViewById(R.id.flex_card_view).setVisibility(View.GONE);

        if (isSpecialArea()) {
            recyclerView.setBackgroundResource(R.color.white);
        } else {
            if (ThemeUtils.hasCustomBackground()) {
                recyclerView.setBackgroundColor(ThemeUtils.getBackgroundColor());
            }
        }
        // With focus and nested scrolling off, the list does not grab focus on bind and leaves
        // vertical scrolling to its scrolling parent.
        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // Removing index 0 before adding keeps a view that is bound repeatedly at one decoration,
        // as long as the only decoration present is the one added here.
        if (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        recyclerView.addItemDecoration(createItemDecoration());

        // Show types 1 and 3 are vertical lists, 4 a horizontal strip and 5 a two-column grid.
        // Show type 2 is a two-column grid, except panic and group areas with more than two
        // products, which become a horizontal strip.
        switch (productArea.getShowType()) {
            case 1:
                recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
                break;
            case 3:
                recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
                break;
            case 2:
                if ("home_area_panic".equals(productArea.getRecommendArea()) ||
                        "home_area_group".equals(productArea.getRecommendArea())) {
                    if (productArea.getProducts().size() <= 2) {
                        // 一行2个，垂直方向的网格
                        recyclerView.setLayoutManager(new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false));
                    } else {
                        // Horizontal strips get a white background under layout style 1, replacing
                        // any theme background set above.
                        if (ThemeUtils.getLayoutStyle() == 1) {
                            recyclerView.setBackgroundResource(R.color.white);
                        }
                        LinearLayoutManager layoutManager = new LinearLayoutManager(
                                context, RecyclerView.HORIZONTAL, false);
                        recyclerView.setLayoutManager(layoutManager);
                    }
                } else {
                    recyclerView.setLayoutManager(new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false));
                }
                break;
            case 4:
                if (ThemeUtils.getLayoutStyle() == 1) {
                    recyclerView.setBackgroundResource(R.color.white);
                }
                LinearLayoutManager layoutManager = new LinearLayoutManager(
                        context, RecyclerView.HORIZONTAL, false);
                recyclerView.setLayoutManager(layoutManager);
                break;
            case 5:
                recyclerView.setLayoutManager(new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false));
                break;
        }
        // Special areas tell the adapter to hide its card view.
        ProductAreaAdapter adapter = new ProductAreaAdapter(productArea, compact);
        adapter.setHideCardView(isSpecialArea());
        // Special and home-bottom areas are wrapped by AdapterUtils.wrap, except search results,
        // which get the plain adapter like every other area.
        if (isSpecialArea() || isHomeBottomArea()) {
            if ("search_result".equals(productArea.getRecommendArea())) {
                recyclerView.setAdapter(adapter);
            } else {
                recyclerView.setAdapter(AdapterUtils.wrap(context, adapter));
                // Only special areas with scrollOnBind set get a computed fixed height.
                if (isSpecialArea() && scrollOnBind) {
                    // 自适应高度，不能滑动
                    adjustRecyclerHeight();
                }
            }
        } else {
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Gives the list a fixed height meant to show every row at once.
     */
    private void adjustRecyclerHeight() {
        // Runs 600 ms later so the first child can be measured; if no child exists yet, the height
        // is left unchanged.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
                View childView = recyclerView.getChildAt(0);
                if (childView == null) return;
                int childCount = 0;
                // Row count: a grid holds two per row, so odd counts round up. For example, 5
                // products give 5/2 + 1 = 3 rows, while a linear list has one row per product.
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    if (productArea.getProducts().size() % 2 == 0) {
                        childCount = productArea.getProducts().size() / 2;
                    } else {
                        childCount = productArea.getProducts().size() / 2 + 1;
                    }
                } else {
                    childCount = productArea.getProducts().size();
                }
                // Every row is taken to be as tall as the first child.
                int height = childView.getHeight();
                // In linear lists whose first child hides layout_custom, each row gets an extra 16
                // as converted by PriceUtils.dpToPx.
                if (childView.findViewById(R.id.layout_custom).getVisibility() == View.GONE && !(recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
                    height += PriceUtils.dpToPx(context, 16);
                }
                // For example, a 300-pixel child in a grid of 5 products gives 300 * 3 = 900 plus
                // the converted 50.
                params.height = height * childCount + PriceUtils.dpToPx(context, 50);
                recyclerView.setLayoutParams(params);
            }
        }, 600);
    }

    /**
     * These area keys get white backgrounds, a text header with no more control, hairline item
     * gaps and a hidden adapter card view.
     */
    private boolean isSpecialArea() {
        return "order_over".equals(productArea.getRecommendArea()) ||
                "order_submit".equals(productArea.getRecommendArea()) ||
                "group_detail".equals(productArea.getRecommendArea()) ||
                "search_result".equals(productArea.getRecommendArea()) ||
                "shop_cart".equals(productArea.getRecommendArea());
    }

    /**
     * The home-bottom key shares the text header without a more control and the wrapped adapter,
     * but keeps theme backgrounds and styled spacing.
     */
    private boolean isHomeBottomArea() {
        return "home_bottom".equals(productArea.getRecommendArea());
    }

    /**
     * Builds one of two headers: an image card when headType is 1 outside special and home-bottom
     * areas, otherwise a text header whose layout follows the area type.
     */
    private void bindHeader() {
        final View headLayout = rootView.findViewById(R.id.head_layout);
        View cardView = rootView.findViewById(R.id.card_view);

        TextView leftTextView = (TextView) rootView.findViewById(R.id.left);
        View middleLayout = rootView.findViewById(R.id.middle_layout);
        TextView middleTextView = (TextView) rootView.findViewById(R.id.middle);
        TextView rightTextView = (TextView) rootView.findViewById(R.id.right);
        ImageView rightImageView = (ImageView) rootView.findViewById(R.id.head_more_in_text);

        ImageView headImageView = (ImageView) rootView.findViewById(R.id.head_image);
        ImageView headMoreImageView = (ImageView) rootView.findViewById(R.id.head_more);
        final TextView rightInPicTextView = (TextView) rootView.findViewById(R.id.right_in_pic);
        ImageView bgImageView = (ImageView) rootView.findViewById(R.id.bg_image);
        View bgCardView = rootView.findViewById(R.id.bg_image_card);
        DeviceUtil.styleCard(bgCardView);
        bgImageView.setAdjustViewBounds(true);

        // Without a config, the header type comes from a resource integer and the more-button type
        // copies it; with a config, both come from the config.
        final int headType = productArea.getConfig() == null ? context.getResources().getInteger(R.integer.product_home_head_type) : productArea.getConfig().getHeadType();
        final int moreBtnType = productArea.getConfig() == null ? headType : productArea.getConfig().getMoreBtnType();
        // Title precedence: a config title always wins, even an empty one; otherwise a non-empty
        // alias; otherwise the title AreaTitleUtils gives for the area key.
        String title = AreaTitleUtils.getTitle(context, productArea.getRecommendArea());
        if (!TextUtils.isEmpty(productArea.getAlias())) {
            title = productArea.getAlias();
        }
        if (productArea.getConfig() != null) {
            title = productArea.getConfig().getTitleName();
        }
        // Without a config, the more text, head image and background fall back to a string
        // resource, the alias URL and the area background, and there is no more-button image.
        final String moreContent = productArea.getConfig() == null ? context.getString(R.string.product_home_head_more) : productArea.getConfig().getMoreBtnText();
        final String headImage = productArea.getConfig() == null ? productArea.getAliasUrl() : productArea.getConfig().getHeadImg();
        final String moreImage = productArea.getConfig() == null ? "" : productArea.getConfig().getMoreBtnImg();
        final String bgImage = productArea.getConfig() == null ? productArea.getBackground(): productArea.getConfig().getBrandImg();
        final String titleValue = title;
        // One listener opens the area's full list with its title, background URL and key; it is
        // attached to the background image and to whichever more control is shown.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ProductListFromHomeActivity.class);
                intent.putExtra("title", titleValue);
                intent.putExtra("bg_url", bgImage);
                intent.putExtra("area_key", productArea.getRecommendArea());
                context.startActivity(intent);
            }
        };
        bgImageView.setOnClickListener(onClickListener);

        if (headType == 1 && !(isSpecialArea() || isHomeBottomArea())) {
            headLayout.setVisibility(View.GONE);
            cardView.setVisibility(View.VISIBLE);
            DeviceUtil.styleCard(rootView.findViewById(R.id.card_view));

            ImageLoader.with(context).load(ImageUrlUtils.getThumbnailUrl(context, headImage, -1, 50)).centerCrop(true).placeholder(R.drawable.bg_home_module).into(headImageView);

            // More-button type 1 shows an image, the bundled default when no URL is set; any other
            // type shows the more text.
            if (moreBtnType == 1) {
                rightInPicTextView.setVisibility(View.GONE);
                headMoreImageView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(moreImage)) {
                    ImageLoader.with(context).placeholder(R.drawable.bg_home_more).error(R.drawable.bg_home_more).load(ImageUrlUtils.getThumbnailUrl(context, moreImage, 44, 26)).centerCrop(true).into(headMoreImageView);
                } else {
                    headMoreImageView.setImageResource(R.drawable.bg_home_more);
                }
                headMoreImageView.setOnClickListener(onClickListener);
            } else {
                rightInPicTextView.setVisibility(View.VISIBLE);
                headMoreImageView.setVisibility(View.GONE);
                rightInPicTextView.setText(moreContent);
                rightInPicTextView.setOnClickListener(onClickListener);
            }

            // Only area type 100 shows the background image card, and only when a background URL
            // exists; all other types hide it.
            switch (ProductAreaTypes.getAreaType(productArea.getRecommendArea())) {
                case 100:
                    if (TextUtils.isEmpty(bgImage)) {
                        bgCardView.setVisibility(View.GONE);
                    } else {
                        bgCardView.setVisibility(View.VISIBLE);
                        bgImageView.setVisibility(View.VISIBLE);
                        ImageLoader.with(context).load(ImageUrlUtils.getThumbnailUrl(context, bgImage, -1, 0)).placeholder(R.drawable.def_item_details).into(bgImageView);
                    }
                    break;
                case 101:
                    bgCardView.setVisibility(View.GONE);
                    break;
                case 102:
                    bgCardView.setVisibility(View.GONE);
                    break;
                default:
                    bgCardView.setVisibility(View.GONE);
                    break;
            }
        } else {
            headLayout.setVisibility(View.VISIBLE);
            // Under layout style 2, the text header gets a converted height of 34 and a top margin
            // of 4, but only when its params support margins.
            if (ThemeUtils.getLayoutStyle() == 2 && headLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) headLayout.getLayoutParams();
                params.height = PriceUtils.dpToPx(context, 34);
                params.topMargin = PriceUtils.dpToPx(context, 4);
                headLayout.setLayoutParams(params);
            }
            cardView.setVisibility(View.GONE);
            // The header background matches the list: white for special areas, the theme colour
            // when it is custom, otherwise transparent. Area types 101 and 102 later replace it
            // with white under layout style 1.
            if (isSpecialArea()) {
                headLayout.setBackgroundResource(R.color.white);
            } else {
                if (ThemeUtils.hasCustomBackground()) {
                    headLayout.setBackgroundColor(ThemeUtils.getBackgroundColor());
                } else {
                    headLayout.setBackgroundResource(R.color.transparents);
                }
            }
            // With no more control here, the background image, when shown, is the only click
            // target leading to the full list.
            if (isSpecialArea() || isHomeBottomArea()) {
                rightTextView.setVisibility(View.GONE);
                rightImageView.setVisibility(View.GONE);
            } else {
                // Unlike the card header, an empty more-button image here leaves the image view
                // without a loaded image.
                if (moreBtnType == 1) {
                    rightTextView.setVisibility(View.GONE);
                    rightImageView.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(moreImage)) {
                        ImageLoader.with(context).load(ImageUrlUtils.getThumbnailUrl(context, moreImage, 44, 26)).centerCrop(true).into(rightImageView);
                    }
                    rightImageView.setOnClickListener(onClickListener);
                } else {
                    rightTextView.setVisibility(View.VISIBLE);
                    rightImageView.setVisibility(View.GONE);
                    rightTextView.setText(moreContent);
                    rightTextView.setOnClickListener(onClickListener);
                }
            }

            // Type 100 and the default show the middle title; 101 and 102 show a left title with
            // their own colour and leading icon, and give the right text an arrow. Only type 100
            // can show the background image.
            switch (ProductAreaTypes.getAreaType(productArea.getRecommendArea())) {
                case 100:
                    leftTextView.setVisibility(View.GONE);
                    middleLayout.setVisibility(View.VISIBLE);
                    middleTextView.setText(title);
                    rightTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_home_more, 0);

                    if (TextUtils.isEmpty(bgImage)) {
                        bgCardView.setVisibility(View.GONE);
                    } else {
                        bgCardView.setVisibility(View.VISIBLE);
                        bgImageView.setVisibility(View.VISIBLE);
                        ImageLoader.with(context).load(ImageUrlUtils.getThumbnailUrl(context, bgImage, -1, 0)).centerCrop(true).placeholder(R.drawable.def_item_details).into(bgImageView);
                    }
                    break;
                case 101:
                    if (ThemeUtils.getLayoutStyle() == 1) {
                        headLayout.setBackgroundResource(R.color.white);
                    }
                    leftTextView.setVisibility(View.VISIBLE);
                    // Under layout style 2, the left title is centred in its parent; the cast
                    // requires that parent's params to be RelativeLayout.LayoutParams.
                    if (ThemeUtils.getLayoutStyle() == 2) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) leftTextView.getLayoutParams();
                        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        leftTextView.setLayoutParams(params);
                    }
                    middleLayout.setVisibility(View.GONE);
                    bgCardView.setVisibility(View.GONE);

                    leftTextView.setText(title);
                    leftTextView.setTextColor(context.getResources().getColor(R.color.color_product_area_panic));
                    leftTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_home_snap, 0, 0, 0);
                    rightTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow, 0);
                    break;
                case 102:
                    if (ThemeUtils.getLayoutStyle() == 1) {
                        headLayout.setBackgroundResource(R.color.white);
                    }
                    leftTextView.setVisibility(View.VISIBLE);

                    if (ThemeUtils.getLayoutStyle() == 2) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) leftTextView.getLayoutParams();
                        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        leftTextView.setLayoutParams(params);
                    }
                    middleLayout.setVisibility(View.GONE);
                    bgCardView.setVisibility(View.GONE);

                    leftTextView.setText(title);
                    leftTextView.setTextColor(context.getResources().getColor(R.color.color_product_area_group));
                    leftTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_home_spell, 0, 0, 0);
                    rightTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow, 0);
                    break;
                default:
                    leftTextView.setVisibility(View.GONE);
                    bgCardView.setVisibility(View.GONE);
                    middleLayout.setVisibility(View.VISIBLE);
                    middleTextView.setText(title);
                    break;
            }
        }
    }
}
