/*
 * Renders a home screen as a vertical list of configurable areas. AreaTypeHelper maps each Area to
 * an integer view type, and that type picks both the layout inflated in createHolder and the fill
 * method run in bindHolder. createHolder stores the Context, half the screen width and the
 * ticker's starting offsets in fields that the fill methods read, so a holder must be created
 * before any bind. The article ticker and the image banner each run on one java.util.Timer held in
 * a field shared by all holders of that type. The timer threads only post work to a Handler, and
 * the posted work updates the views. Attach listeners stop those timers when the views leave the
 * window and rebind to restart them, and setBackgroundView turns on tinting a host view with the
 * banner's dominant colour.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.flexbox.FlexboxLayout;
import com.ixdelin.mobile.module.cms.activities.CmsAreaContentActivity;
import com.ixdelin.mobile.module.cms.adapter.ArticleListAdapter;
import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.common.utils.BannerPageTransformer;
import com.ixdelin.mobile.module.common.utils.DeviceUtil;
import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.ImageUrlUtils;
import com.ixdelin.mobile.module.common.utils.PriceUtils;
import com.ixdelin.mobile.module.common.utils.ThemeUtils;
import com.ixdelin.mobile.module.common.utils.ToastUtil;
import com.ixdelin.mobile.module.common.utils.UrlRouter;
import com.ixdelin.mobile.module.common.models.NewBanner;
import com.ixdelin.mobile.module.common.widget.DividerDecoration;
import com.ixdelin.mobile.module.common.widget.Indicator;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter3.AreaTypeHelper;
import com.ixdelin.mobile.module.product.adapter3.ProductAreaSection;
import com.ixdelin.mobile.module.product.adapter3.ProductCartHelper;
import com.ixdelin.mobile.module.product.models.Area;
import com.ixdelin.mobile.module.product.models.ArticleArea;
import com.ixdelin.mobile.module.product.models.BannerArea;
import com.ixdelin.mobile.module.product.models.ChannelArea;
import com.ixdelin.mobile.module.product.models.ChannelData;
import com.ixdelin.mobile.module.product.models.ProductArea;
import com.ixdelin.mobile.module.product.models.Quick;
import com.ixdelin.mobile.module.product.models.QuickArea;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * RecyclerView adapter whose item positions index both areas and productViews; the view type of
 * each position is 2 through 9 and decides layout and filling.
 */
public class HomeAreaAdapter extends RecyclerView.Adapter<HomeAreaAdapter.AreaViewHolder> {

    /**
     * Backing list, kept by reference; fillBannerHead sorts and trims the banner lists inside it
     * in place.
     */
    private List<Area> areas;
    /**
     * Raw banner page index, shared across rebinds and advanced by the banner timer; it is reduced
     * modulo the banner count for the text indicator, the initial page and taps.
     */
    private int currentPage;
    /**
     * Static, so every instance shares it; fillQuickMenu sets it to 10 when the single-max setting
     * is 1 and nothing sets it back, and columnCount is then derived from it as 5.
     */
    private static int quickMenuPageSize = 8;
    /**
     * Set from the parent in createHolder and read by every fill method, including from Timer and
     * click callbacks.
     */
    private Context context;
    /**
     * Resting translationY of the ticker's two rows, read when the ticker layout is inflated; the
     * slide animations move each row relative to these values.
     */
    private float layout1OffsetY;
    private float layout2OffsetY;
    /**
     * One ticker timer for the whole adapter; it is cancelled on detach and before each ticker
     * rebind, and a null value lets the attach listener know the ticker needs restarting.
     */
    private Timer articleTimer;
    /**
     * Incremented on every ticker tick and never reset; taken modulo the article count to choose
     * the next article, so with 3 articles the ticks 1, 2, 3 show indexes 1, 2, 0.
     */
    private int articleTick;
    /**
     * Banner auto-advance timer and its task, both cancelled and replaced on each banner bind.
     */
    private Timer bannerTimer;
    private TimerTask bannerTimerTask;
    /**
     * Optional host view tinted with the dominant colour of the visible banner; while it is null
     * no Palette work is done.
     */
    private View backgroundView = null;
    /**
     * Created in the constructor with the calling thread's Looper; Timer threads post view updates
     * through it so they run on that thread.
     */
    private Handler handler;
    /**
     * One ProductAreaSection per adapter position, grown lazily in bindHolder; the entries at
     * non-product positions are created but never bound.
     */
    private ArrayList<ProductAreaSection> productViews;
    /**
     * Half the screen width in pixels, recomputed on each createHolder and used to size the
     * channel images and the ad-card row.
     */
    private int halfScreenWidth;

    /**
     * Holds only the inflated root; the fill methods look up the children by id on every bind.
     */
    public static class AreaViewHolder extends RecyclerView.ViewHolder {

        View rootView;

        public AreaViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
        }
    }

    /**
     * The list is stored as given, not copied; new Handler() binds to this thread's Looper, so the
     * adapter must be built on the main thread for the posted UI work to run there.
     */
    public HomeAreaAdapter(List<Area> areas) {
        this.areas = areas;
        handler = new Handler();
        if (productViews == null) {
            productViews = new ArrayList<>();
        }
    }

    /**
     * Wraps createHolder and, for the ticker (3) and banner (4) types, adds attach-state hooks
     * that pause and resume their timers.
     */
    @Override
    public AreaViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        final AreaViewHolder holder = createHolder(parent, viewType);
        if (viewType == 3 || viewType == 4) {
            // 头条和横幅离开屏幕（划出或关闭）时停下计时器，回到屏幕时重新绑定，再次滚动
            holder.rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // The shared timer for this type is null only after a detach cancelled it or
                    // before the first start, so a holder that reattaches with a valid position
                    // rebinds and a new timer starts.
                    if ((viewType == 3 ? articleTimer : bannerTimer) == null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        bindHolder(holder, holder.getAdapterPosition());
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Because the timers are fields and not per holder, detaching any holder of
                    // the type stops the one shared timer.
                    if (viewType == 3 && articleTimer != null) {
                        articleTimer.cancel();
                        articleTimer = null;
                    } else if (viewType == 4 && bannerTimer != null) {
                        bannerTimer.cancel();
                        bannerTimer = null;
                    }
                }
            });
        }
        return holder;
    }

    /**
     * Delegates so that the attach listener can reuse the same binding path.
     */
    @Override
    public void onBindViewHolder(AreaViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * Inflates the layout for a view type and styles its cards. Any type outside 2–9 leaves
     * rootView null, and RecyclerView.ViewHolder rejects a null item view with an exception.
     */
    public AreaViewHolder createHolder(ViewGroup parent, int viewType) {
        // Overwritten on every creation, so all fill methods use the most recent parent's Context
        // and screen width.
        context = parent.getContext();
        halfScreenWidth = PriceUtils.getScreenWidth(context) / 2;
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = null;
        switch (viewType) {
            // Types 2, 8 and 9 inflate the same product-area layout; the fill methods then show or
            // hide its background card, flex card and recycler.
            case 2:
                rootView = inflater.inflate(R.layout.mproduct_item_product_area, parent, false);

                View cardView = rootView.findViewById(R.id.card_view);
                DeviceUtil.styleCard(cardView);
                cardView = rootView.findViewById(R.id.bg_image_card);
                DeviceUtil.styleCard(cardView);
                cardView = rootView.findViewById(R.id.flex_card_view);
                DeviceUtil.styleCard(cardView);

                break;
            case 7:
                rootView = inflater.inflate(R.layout.mproduct_item_home_roll_advert, parent, false);
                break;
            case 4:
                rootView = inflater.inflate(R.layout.mproduct_item_home_banner, parent, false);
                break;

            case 5:
                rootView = inflater.inflate(R.layout.mproduct_item_home_quick, parent, false);
                cardView = rootView.findViewById(R.id.card_view);
                DeviceUtil.styleCard(cardView);
                break;

            case 6:
                rootView = inflater.inflate(R.layout.mproduct_item_home_ad, parent, false);

                cardView = rootView.findViewById(R.id.card_view_0);
                DeviceUtil.styleCard(cardView);
                cardView = rootView.findViewById(R.id.card_view_1);
                DeviceUtil.styleSubCard(cardView);
                cardView = rootView.findViewById(R.id.card_view_2);
                DeviceUtil.styleSubCard(cardView);
                cardView = rootView.findViewById(R.id.card_view_3);
                DeviceUtil.styleSubCard(cardView);
                cardView = rootView.findViewById(R.id.card_view_4);
                DeviceUtil.styleSubCard(cardView);
                break;

            case 3:
                rootView = inflater.inflate(R.layout.mproduct_item_home_articles, parent, false);
                cardView = rootView.findViewById(R.id.card_view);
                DeviceUtil.styleCard(cardView);

                // Read right after inflation, before any animation has moved the rows, so the
                // values are the rows' starting offsets.
                layout1OffsetY = rootView.findViewById(R.id.layout1).getTranslationY();
                layout2OffsetY = rootView.findViewById(R.id.layout2).getTranslationY();
                break;

            case 8:
                rootView = inflater.inflate(R.layout.mproduct_item_product_area, parent, false);
                cardView = rootView.findViewById(R.id.card_view);
                DeviceUtil.styleCard(cardView);
                cardView = rootView.findViewById(R.id.bg_image_card);
                DeviceUtil.styleCard(cardView);
                cardView = rootView.findViewById(R.id.flex_card_view);
                DeviceUtil.styleCard(cardView);
                break;
            case 9:
                rootView = inflater.inflate(R.layout.mproduct_item_product_area, parent, false);
                cardView = rootView.findViewById(R.id.card_view);
                DeviceUtil.styleCard(cardView);
                cardView = rootView.findViewById(R.id.bg_image_card);
                DeviceUtil.styleCard(cardView);
                cardView = rootView.findViewById(R.id.flex_card_view);
                DeviceUtil.styleCard(cardView);
                break;
        }
        return new AreaViewHolder(rootView);
    }

    /**
     * Dispatches to the fill method for the position's view type; it is called from
     * onBindViewHolder and from the attach listener.
     */
    public void bindHolder(AreaViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 4:
                fillBannerHead(holder, position);
                break;
            case 9:
                ToastUtil.debug("fillChannelArea before");

                fillChannelArea(holder, position);
                break;
            case 2:
                // Pads productViews up to position + 1 entries before indexing: with size 2 and
                // position 4 the loop adds 3 sections, giving size 5, and index 4 exists.
                int size = productViews.size();
                if (position >= size) {
                    for (int i = 0; i < position + 1 - size; i++) {
                        // Each section takes the fast-cart flag as read at the moment it is
                        // created, and the section is then reused for that position on later
                        // binds.
                        productViews.add(new ProductAreaSection(ProductCartHelper.isFastCartEnabled(context, 1)));
                    }
                    productViews.get(position).bind(holder.rootView, (ProductArea) areas.get(position));
                } else {
                    productViews.get(position).bind(holder.rootView, (ProductArea) areas.get(position));
                }
                break;
            case 7:
                fillRollBanner(holder, position);
                break;
            case 5:
                fillQuickMenu(holder, position);
                break;
            case 6:
                fillAdCards(holder, position);
                break;
            case 3:
                fillArticleRoll(holder, position);
                break;
            case 8:
                fillArticleArea(holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return areas.size();
    }

    /**
     * The values returned here must match the cases in createHolder and bindHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return AreaTypeHelper.getViewType(areas.get(position));
    }

    /**
     * 显示渠道分组
     */
    private void fillChannelArea(AreaViewHolder holder, int position) {
        // Channel areas use the product-area layout with only the flex card visible.
        View rootView = holder.rootView;

        View backgroundNormal = rootView.findViewById(R.id.bg_image_card);
        backgroundNormal.setVisibility(View.GONE);
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setVisibility(View.GONE);
        View backgroundFlex = rootView.findViewById(R.id.flex_card_view);
        backgroundFlex.setVisibility(View.VISIBLE);
        FlexboxLayout flexboxLayout = rootView.findViewById(R.id.flexbox);

        // A null listener makes fillAreaHead hide the "more" control.
        fillAreaHead(holder, position, null);
        ChannelArea channelArea = (ChannelArea) areas.get(position);
        // Styles must be assigned before the items are built, because createChannelItem and the
        // flex basis below both read them.
        applyChannelStyles(channelArea);
        // The holder is reused, so the old items are removed to keep rebinds from adding
        // duplicates.
        flexboxLayout.removeAllViews();
        for (ChannelData data : channelArea.getDataList()) {
            // Items with style 0 are left out; applyChannelStyles overwrites only the styles of
            // items its template reaches, and the rest keep their own style.
            if (data.getStyle() == 0) {
                continue;
            }
            View itemView = createChannelItem(data);
            flexboxLayout.addView(itemView);
            FlexboxLayout.LayoutParams layoutParams = (FlexboxLayout.LayoutParams) itemView.getLayoutParams();
            // Flex basis a little under 1/2, 1/3 and 1/4, so 2, 3 or 4 items fit on a row: 2 ×
            // 0.498 = 0.996 stays under the full width.
            switch (data.getStyle()) {
                case 2:
                    layoutParams.setFlexBasisPercent(0.498f);
                    break;
                case 3:
                    layoutParams.setFlexBasisPercent(0.328f);
                    break;
                case 4:
                    layoutParams.setFlexBasisPercent(0.248f);
                    break;
            }
        }
    }

    /**
     * 应用渠道分组模板
     */
    private void applyChannelStyles(ChannelArea channelArea) {
        // One iterator runs across the whole template, so each template entry uses the next 2 to 4
        // items in order. With template [1, 2] and 5 items, items 0 and 1 get style 2, items 2 and
        // 3 get style 4, and item 4 gets style 2. Entries other than 1 to 5 use no items, and
        // items beyond the template keep their style.
        Iterator<ChannelData> iterator = channelArea.getDataList().iterator();
        // Without a config or a template the data's own styles stay unchanged.
        if (channelArea.getConfig() == null || channelArea.getConfig().getChannelStyle() == null) {
            return;
        }
        for (int type : channelArea.getConfig().getChannelStyle()) {
            switch (type) {
                case 1:
                    if (iterator.hasNext()) iterator.next().setStyle(2);
                    if (iterator.hasNext()) iterator.next().setStyle(2);
                    break;
                case 2:
                    if (iterator.hasNext()) iterator.next().setStyle(4);
                    if (iterator.hasNext()) iterator.next().setStyle(4);
                    if (iterator.hasNext()) iterator.next().setStyle(2);
                    break;
                case 3:
                    if (iterator.hasNext()) iterator.next().setStyle(2);
                    if (iterator.hasNext()) iterator.next().setStyle(4);
                    if (iterator.hasNext()) iterator.next().setStyle(4);
                    break;
                case 4:
                    if (iterator.hasNext()) iterator.next().setStyle(3);
                    if (iterator.hasNext()) iterator.next().setStyle(3);
                    if (iterator.hasNext()) iterator.next().setStyle(3);
                    break;
                case 5:
                    if (iterator.hasNext()) iterator.next().setStyle(4);
                    if (iterator.hasNext()) iterator.next().setStyle(4);
                    if (iterator.hasNext()) iterator.next().setStyle(4);
                    if (iterator.hasNext()) iterator.next().setStyle(4);
                    break;
            }
        }
    }

    /**
     * 创建单个渠道视图
     */
    private View createChannelItem(final ChannelData data) {
        // Builds a new view on every bind. It is inflated with a null parent, so
        // FlexboxLayout.addView supplies the default FlexboxLayout.LayoutParams that the caller
        // casts.
        View conventView = LayoutInflater.from(context).inflate(R.layout.mproduct_item_product_channel, null);
        if (data == null) {
            return conventView;
        }

        TextView title = conventView.findViewById(R.id.product_title);
        TextView subTitle = conventView.findViewById(R.id.product_subtitle);
        ImageView image1 = conventView.findViewById(R.id.product_image_1);
        ImageView image2 = conventView.findViewById(R.id.product_image_2);
        // Square images sized from half the screen width: on a 1080 px screen, half is 540, which
        // gives 216 px, or 189 px when the layout style is 2.
        int height = (int) (halfScreenWidth * 0.4f);
        if (ThemeUtils.getLayoutStyle() == 2) {
            height = (int) (halfScreenWidth * 0.35f);
        }

        image1.getLayoutParams().height = height;
        image1.getLayoutParams().width = height;
        image2.getLayoutParams().height = height;
        image2.getLayoutParams().width = height;

        title.setText(data.getTitle());
        subTitle.setText(data.getSubTitle());
        // Empty strings are used when pictures are missing; the first picture always goes into
        // image1, and the second only matters for style 2.
        String imageUrl1 = "";
        String imageUrl2 = "";
        if (data.getPicsData() != null) {
            imageUrl1 = data.getPicsData().size() > 0 ? data.getPicsData().get(0).getPicUrl() : "";
            imageUrl2 = data.getPicsData().size() > 1 ? data.getPicsData().get(1).getPicUrl() : "";
        }

        ImageLoader.with(context)
                .load(ImageUrlUtils.getThumbnailUrl(context, imageUrl1, 60, 60))
                .centerCrop(true).into(image1);

        // A click handler is added only for a non-empty jump URL; the view is new on each bind, so
        // no stale handlers carry over.
        if (data.getPicsData() != null && data.getPicsData().size() > 0
                && !TextUtils.isEmpty(data.getPicsData().get(0).getJumpUrl())) {
            image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.open(context, data.getPicsData().get(0).getJumpUrl(), data.getTitle());
                }
            });
        }
        // Style 2 (half width) shows both images, style 3 hides the second and caps both titles to
        // the image width, and style 4 hides the second.
        switch (data.getStyle()) {
            case 2:
                image2.setVisibility(View.VISIBLE);
                ImageLoader.with(context)
                        .load(ImageUrlUtils.getThumbnailUrl(context, imageUrl2, 60, 60))
                        .centerCrop(true).into(image2);

                if (data.getPicsData() != null && data.getPicsData().size() > 1
                        && !TextUtils.isEmpty(data.getPicsData().get(1).getJumpUrl())) {
                    image2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UrlRouter.open(context, data.getPicsData().get(1).getJumpUrl(), data.getTitle());
                        }
                    });
                }
                break;
            case 3:
                image2.setVisibility(View.GONE);
                int width = (int) (halfScreenWidth * 0.4f);
                if (ThemeUtils.getLayoutStyle() == 2) {
                    width = (int) (halfScreenWidth * 0.35f);
                }
                title.setMaxWidth(width);
                subTitle.setMaxWidth(width);
                break;
            case 4:
                image2.setVisibility(View.GONE);
                break;
        }
        return conventView;
    }

    private void fillArticleArea(AreaViewHolder holder, int position) {
        // Article areas use the product-area layout with only the recycler showing; nested
        // scrolling is off so the list scrolls with the outer list.
        View rootView = holder.rootView;

        View backgroundNormal = rootView.findViewById(R.id.bg_image_card);
        backgroundNormal.setVisibility(View.GONE);
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        View backgroundFlex = rootView.findViewById(R.id.flex_card_view);
        backgroundFlex.setVisibility(View.GONE);

        final ArticleArea articleArea = (ArticleArea) areas.get(position);
        String title;
        // Title fallback is the config title, else the alias, else the default name, the same
        // order used in fillAreaHead.
        if (articleArea.getConfig() == null) {
            title = TextUtils.isEmpty(articleArea.getAlias()) ? articleArea.getDefaultName() : articleArea.getAlias();
        } else {
            title = articleArea.getConfig().getTitleName();
        }

        // The "more" control opens the article-list screen for this area with the resolved title.
        fillAreaHead(holder, position, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CmsAreaContentActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("where", "from_bc");
                intent.putExtra("area", articleArea.getRecommendArea());
                context.startActivity(intent);
            }
        });

        List<Cms> articles = articleArea.getArticles();
        // A new adapter is built on every bind; the last argument is true when the layout style is
        // 2.
        ArticleListAdapter articleAdapter = new ArticleListAdapter(context, articles, ThemeUtils.getLayoutStyle() == 2);
        recyclerView.setAdapter(articleAdapter);
        // The count check stops dividers from stacking on reused holders; dividers are added only
        // for layout style 1.
        if (recyclerView.getItemDecorationCount() == 0 && ThemeUtils.getLayoutStyle() == 1) {
            recyclerView.addItemDecoration(new DividerDecoration.Builder(context).orientation(RecyclerView.VERTICAL).build());
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * 头标栏参数设置
     */
    private void fillAreaHead(AreaViewHolder holder, int position, View.OnClickListener onClickListener) {
        // Fills either the picture header or the text header and wires the optional "more"
        // control. Every visibility is set again because holders are reused.
        View rootView = holder.rootView;

        View headLayout = rootView.findViewById(R.id.head_layout);
        TextView leftText = rootView.findViewById(R.id.left);
        leftText.setVisibility(View.GONE);
        TextView middleText = rootView.findViewById(R.id.middle);
        TextView rightText = rootView.findViewById(R.id.right);
        ImageView rightInText = rootView.findViewById(R.id.head_more_in_text);
        View headLayoutForPic = rootView.findViewById(R.id.head_layout_for_pic);
        ImageView headImage = rootView.findViewById(R.id.head_image);
        ImageView headMore = rootView.findViewById(R.id.head_more);
        TextView rightInPic = rootView.findViewById(R.id.right_in_pic);

        // Each of the six values comes from the area's config when there is one, and otherwise
        // from resources or the area's own fields.
        int headType;
        int moreBtnType;
        String title;
        String moreText;
        String headImg;
        String moreBtnImg;

        //兼容旧版数据
        Area area = areas.get(position);
        if (area.getConfig() == null) {
            headType = context.getResources().getInteger(R.integer.product_home_head_type) ;
        } else {
            headType = area.getConfig().getHeadType();
        }
        if (area.getConfig() == null) {
            // Without a config the "more" button takes the head type, so a picture head also gets
            // a picture button.
            moreBtnType = headType;
        } else {
            moreBtnType = area.getConfig().getMoreBtnType();
        }


        if (area.getConfig() == null) {
            title = TextUtils.isEmpty(area.getAlias()) ? area.getDefaultName() : area.getAlias();
        } else {
            title = area.getConfig().getTitleName();
        }

        if (area.getConfig() == null) {
            moreText = context.getString(R.string.product_home_head_more);
        } else {
            moreText = area.getConfig().getMoreBtnText();
        }

        if (area.getConfig() == null) {
            headImg = area.getAliasUrl();
        } else {
            headImg = area.getConfig().getHeadImg();
        }

        if (area.getConfig() == null) {
            moreBtnImg = "";
        } else {
            moreBtnImg = area.getConfig().getMoreBtnImg();
        }


        // Head type 1 shows an image banner as the header; any other value shows a text title.
        if (headType == 1) {
            headLayout.setVisibility(View.GONE);
            headLayoutForPic.setVisibility(View.VISIBLE);

            ImageLoader.with(context)
                    .load(ImageUrlUtils.getThumbnailUrl(context, headImg, -1, 50))
                    .centerCrop(true)
                    .placeholder(R.mipmap.bg_home_module)
                    .into(headImage);

            // moreBtnType 1 uses an image button, loaded from moreBtnImg or falling back to the
            // bundled drawable; other values use a text button.
            if (moreBtnType == 1) {
                rightInPic.setVisibility(View.GONE);
                headMore.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(moreBtnImg)) {
                    ImageLoader.with(context)
                            .placeholder(R.mipmap.bg_home_more)
                            .error(R.mipmap.bg_home_more)
                            .load(ImageUrlUtils.getThumbnailUrl(context, moreBtnImg, 44, 26))
                            .centerCrop(true)
                            .into(headMore);
                } else {
                    headMore.setImageResource(R.mipmap.bg_home_more);
                }

                headMore.setOnClickListener(onClickListener);
                // The listener is set first and the button is then hidden when it is null, so
                // areas without a target show no "more" control.
                if (onClickListener == null) {
                    headMore.setVisibility(View.GONE);
                }
            } else {
                rightInPic.setVisibility(View.VISIBLE);
                headMore.setVisibility(View.GONE);

                rightInPic.setText(moreText);
                rightInPic.setOnClickListener(onClickListener);
                if (onClickListener == null) {
                    rightInPic.setVisibility(View.GONE);
                }
            }
        } else {

            //平板上调整标题栏高度和上边距
            if (ThemeUtils.getLayoutStyle() == 2) {
                if (headLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)headLayout.getLayoutParams();
                    params.height = PriceUtils.dpToPx(context, 34);
                    params.topMargin = PriceUtils.dpToPx(context, 4);
                    headLayout.setLayoutParams(params);
                }
            }

            headLayout.setVisibility(View.VISIBLE);
            headLayoutForPic.setVisibility(View.GONE);
            middleText.setVisibility(View.VISIBLE);
            // Colour and drawables are reset because a reused holder may have been styled by a
            // different area.
            middleText.setTextColor(context.getResources().getColor(R.color.r_color_major));
            middleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            middleText.setText(title);

            if (moreBtnType == 1) {
                rightText.setVisibility(View.GONE);
                rightInText.setVisibility(View.VISIBLE);

                // When moreBtnImg is empty, the in-text image view keeps whatever image it already
                // had.
                if (!TextUtils.isEmpty(moreBtnImg)) {
                    ImageLoader.with(context)
                            .load(ImageUrlUtils.getThumbnailUrl(context, moreBtnImg, 44, 26))
                            .centerCrop(true)
                            .into(rightInText);
                }

                rightInText.setOnClickListener(onClickListener);
                if (onClickListener == null) {
                    rightInText.setVisibility(View.GONE);
                }
            } else {
                rightText.setVisibility(View.VISIBLE);
                rightInText.setVisibility(View.GONE);

                rightText.setText(moreText);
                rightText.setOnClickListener(onClickListener);
                if (onClickListener == null) {
                    rightText.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * A new pager adapter is built on every bind; the page transformer is set only when there is
     * more than one banner.
     */
    private void fillRollBanner(AreaViewHolder holder, int position) {
        ViewPager viewPager = holder.rootView.findViewById(R.id.view_pager);
        // Height is a third of the screen width minus an 8 dp margin on each side: on 1080 px at
        // density 3, (1080 − 48) / 3 = 344 px.
        viewPager.getLayoutParams().height = (PriceUtils.getScreenWidth(context) - PriceUtils.dpToPx(context, 8) * 2) / 3;
        List<NewBanner> banners = ((BannerArea) areas.get(position)).getBanners();
        BannerPagerAdapter bannerAdapter = new BannerPagerAdapter(context, banners);
        if (banners.size() > 1) {
            viewPager.setPageTransformer(false, new BannerPageTransformer());
        }
        viewPager.setAdapter(bannerAdapter);
    }

    /**
     * Loads one banner into iv and makes it clickable. A null list or an index beyond the list
     * size returns without touching iv.
     */
    private void loadBannerImage(final ImageView iv, List<NewBanner> banners, int index) {
        if (banners == null) {
            return;
        }

        NewBanner newBanner = null;
        if (banners.size() > index) {
            newBanner = banners.get(index);
        }

        if (null == newBanner) {
            return;
        }

        final NewBanner finalNewBanner = newBanner;
        ImageLoader.with(context)
                .load(ImageUrlUtils.getThumbnailUrl(context, newBanner.getBannerImageUrl(), 180, 0))
                .placeholder(R.mipmap.def_item)
                .centerCrop(true)
                .into(iv);

        // A click handler is set only for a non-empty jump URL.
        if (!TextUtils.isEmpty(newBanner.getJumpUrl())) {
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.open(context, finalNewBanner.getJumpUrl(), finalNewBanner.getBannerName());
                }
            });
        }
    }

    private void fillAdCards(AreaViewHolder holder, int position) {
        // Lays out up to four ad cards in a row 1.1 times half the screen width tall, so 540 px
        // gives 594 px.
        View rootView = holder.rootView;
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        layoutParams.height = (int) (1.1 * halfScreenWidth);

        CardView card1 = rootView.findViewById(R.id.card_view_1);
        CardView card2 = rootView.findViewById(R.id.card_view_2);
        CardView card3 = rootView.findViewById(R.id.card_view_3);
        CardView card4 = rootView.findViewById(R.id.card_view_4);
        ImageView pic1 = rootView.findViewById(R.id.pic1);
        ImageView pic2 = rootView.findViewById(R.id.pic2);
        ImageView pic3 = rootView.findViewById(R.id.pic3);
        ImageView pic4 = rootView.findViewById(R.id.pic4);

        BannerArea bannerArea = (BannerArea) areas.get(position);
        List<NewBanner> banners = bannerArea.getBanners();
        // No config, or advStyle 3, gives one full-height card beside two half-height cards; style
        // 2 gives two full-height cards; style 5 gives four half-height cards; style 4 gives two
        // half-height cards beside one full-height card. Any other style changes nothing and the
        // cards keep their earlier state.
        if (bannerArea.getConfig() == null || bannerArea.getConfig().getAdvStyle() == 3) {
            card1.setVisibility(View.VISIBLE);
            card4.setVisibility(View.GONE);
            card2.setVisibility(View.VISIBLE);
            card3.setVisibility(View.VISIBLE);

            ((ConstraintLayout.LayoutParams) card1.getLayoutParams()).matchConstraintPercentHeight = 1f;
            ((ConstraintLayout.LayoutParams) card2.getLayoutParams()).matchConstraintPercentHeight = 0.5f;
            ((ConstraintLayout.LayoutParams) card3.getLayoutParams()).matchConstraintPercentHeight = 0.5f;

            loadBannerImage(pic1, banners, 0);
            loadBannerImage(pic2, banners, 1);
            loadBannerImage(pic3, banners, 2);
        } else if (bannerArea.getConfig().getAdvStyle() == 2) {
            card1.setVisibility(View.VISIBLE);
            card4.setVisibility(View.GONE);
            card2.setVisibility(View.VISIBLE);
            card3.setVisibility(View.GONE);

            ((ConstraintLayout.LayoutParams) card1.getLayoutParams()).matchConstraintPercentHeight = 1f;
            ((ConstraintLayout.LayoutParams) card2.getLayoutParams()).matchConstraintPercentHeight = 1f;

            loadBannerImage(pic1, banners, 0);
            loadBannerImage(pic2, banners, 1);
        } else if (bannerArea.getConfig().getAdvStyle() == 5) {
            card1.setVisibility(View.VISIBLE);
            card4.setVisibility(View.VISIBLE);
            card2.setVisibility(View.VISIBLE);
            card3.setVisibility(View.VISIBLE);

            ((ConstraintLayout.LayoutParams) card1.getLayoutParams()).matchConstraintPercentHeight = 0.5f;
            ((ConstraintLayout.LayoutParams) card4.getLayoutParams()).matchConstraintPercentHeight = 0.5f;
            ((ConstraintLayout.LayoutParams) card2.getLayoutParams()).matchConstraintPercentHeight = 0.5f;
            ((ConstraintLayout.LayoutParams) card3.getLayoutParams()).matchConstraintPercentHeight = 0.5f;

            // The order is card1, card4, card2, card3, so banners 0 to 3 fill the cards in that
            // order rather than by card number.
            loadBannerImage(pic1, banners, 0);
            loadBannerImage(pic4, banners, 1);
            loadBannerImage(pic2, banners, 2);
            loadBannerImage(pic3, banners, 3);
        } else if (bannerArea.getConfig().getAdvStyle() == 4) {
            card1.setVisibility(View.VISIBLE);
            card4.setVisibility(View.VISIBLE);
            card2.setVisibility(View.VISIBLE);
            card3.setVisibility(View.GONE);

            ((ConstraintLayout.LayoutParams) card1.getLayoutParams()).matchConstraintPercentHeight = 0.5f;
            ((ConstraintLayout.LayoutParams) card4.getLayoutParams()).matchConstraintPercentHeight = 0.5f;
            ((ConstraintLayout.LayoutParams) card2.getLayoutParams()).matchConstraintPercentHeight = 1f;

            loadBannerImage(pic1, banners, 0);
            loadBannerImage(pic4, banners, 1);
            loadBannerImage(pic2, banners, 2);
        }
    }

    private void fillArticleRoll(AreaViewHolder holder, int position) {
        // Shows the area label and a two-row ticker that slides to the next article every 2 s.
        View rootView = holder.rootView;

        TextView labelView = rootView.findViewById(R.id.label);
        View layout1 = rootView.findViewById(R.id.layout1);
        ImageView pic1 = rootView.findViewById(R.id.pic1);
        TextView title1 = rootView.findViewById(R.id.title1);
        View layout2 = rootView.findViewById(R.id.layout2);
        ImageView pic2 = rootView.findViewById(R.id.pic2);
        TextView title2 = rootView.findViewById(R.id.title2);

        ArticleArea articleArea = (ArticleArea) areas.get(position);
        if (articleArea.getConfig() != null) {
            labelView.setText(articleArea.getConfig().getTitleName());
        } else {
            if (!TextUtils.isEmpty(articleArea.getAlias())) {
                labelView.setText(articleArea.getAlias());
            } else {
                labelView.setText(articleArea.getDefaultName());
            }
        }

        final List<Cms> articles = articleArea.getArticles();
        // With no articles the label is set and the method returns before any timer handling.
        if (articles == null || articles.isEmpty()) {
            return;
        }

        // The first article goes into the first row, and both rows open it until the first tick.
        Cms article1 = articles.get(0);
        ImageLoader.with(context)
                .load(ImageUrlUtils.getThumbnailUrl(context, article1.getImages() != null && !article1.getImages().isEmpty() ? article1.getImages().get(0) : null, 30, 30))
                .placeholder(R.mipmap.def_item)
                .centerCrop(true)
                .into(pic1);
        title1.setText(article1.getTitle());
        bindArticleClick(layout1, article1);
        bindArticleClick(layout2, article1);

        // Each row slides 60 dp while entering or leaving.
        final int distance = PriceUtils.dpToPx(context, 60);
        if (articleTimer != null) {
            articleTimer.cancel();
        }

        // A single article needs no rotation, so no new timer is started.
        if (articles.size() <= 1) {
            return;
        }

        // 两个布局交替滚动显示下一篇文章
        articleTimer = new Timer();
        articleTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread; only the counter changes there, and all view work is
                // posted to the handler.
                articleTick++;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // articleTick is read when the posted runnable runs, and taken modulo the
                        // current list size.
                        int index = articleTick % articles.size();
                        Cms article = articles.get(index);
                        // Whichever row is hidden slides up into place from 60 dp below while the
                        // other slides 60 dp up and is hidden when its animation ends. The 1500 ms
                        // animation finishes before the next 2000 ms tick.
                        if (layout1.getVisibility() == View.GONE) {
                            layout1.setVisibility(View.VISIBLE);
                            ImageLoader.with(context)
                                    .load(ImageUrlUtils.getThumbnailUrl(context, article.getImages() != null && !article.getImages().isEmpty() ? article.getImages().get(0) : null, 30, 30))
                                    .placeholder(R.mipmap.def_item)
                                    .centerCrop(true)
                                    .into(pic1);
                            title1.setText(article.getTitle());
                            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(layout1, "translationY", layout1OffsetY + distance, layout1OffsetY).setDuration(1500);
                            objectAnimator.start();
                            objectAnimator = ObjectAnimator.ofFloat(layout2, "translationY", layout2OffsetY, layout2OffsetY - distance).setDuration(1500);
                            objectAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    layout2.setVisibility(View.GONE);
                                }
                            });
                            objectAnimator.start();
                        } else {
                            layout2.setVisibility(View.VISIBLE);
                            ImageLoader.with(context)
                                    .load(ImageUrlUtils.getThumbnailUrl(context, article.getImages() != null && !article.getImages().isEmpty() ? article.getImages().get(0) : null, 30, 30))
                                    .placeholder(R.mipmap.def_item)
                                    .centerCrop(true)
                                    .into(pic2);
                            title2.setText(article.getTitle());
                            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(layout2, "translationY", layout2OffsetY + distance, layout2OffsetY).setDuration(1500);
                            objectAnimator.start();
                            objectAnimator = ObjectAnimator.ofFloat(layout1, "translationY", layout1OffsetY, layout1OffsetY - distance).setDuration(1500);
                            objectAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    layout1.setVisibility(View.GONE);
                                }
                            });
                            objectAnimator.start();
                        }
                        // Both rows are pointed at the incoming article, so a tap during the slide
                        // opens it.
                        bindArticleClick(layout1, article);
                        bindArticleClick(layout2, article);
                    }
                });
            }
        }, 2000, 2000);
    }

    /** Opens the article's detail screen, by its type, on a tap of v: the ticker's articles and the article list's rows. */
    public static void bindArticleClick(View v, final Cms article) {
        // Uses the view's Context at bind time; the detail route is chosen by type, with 3 for
        // video, 2 for pictures and anything else for the plain detail. An exception during the
        // start is printed and the tap does nothing.
        final Context context = v.getContext();
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("ixdelin.action.goto");
                    intent.putExtra("id", article.getId());
                    if (article.getType() == 3) {
                        intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.cms.video.detail"));
                        context.startActivity(intent);
                    } else if (article.getType() == 2) {
                        intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.cms.pic.detail"));
                        context.startActivity(intent);
                    } else {
                        intent.setData(Uri.parse(context.getString(R.string.app_id) + "://module.cms.detail"));
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void fillBannerHead(AreaViewHolder holder, int position) {
        // Shows the image carousel with an indicator, optional background tinting, tap routing and
        // a 5 s auto-advance.
        BannerArea bannerArea = (BannerArea) areas.get(position);
        final List<NewBanner> banners = bannerArea.getBanners();
        View rootView = holder.rootView;
        // Flat banners hide the card styling; other banners get the standard card look.
        if (!DeviceUtil.isFlatBanner(bannerArea.getConfig())) {
            View cardView = rootView.findViewById(R.id.card_view);
            DeviceUtil.styleCard(cardView);
        } else {
            View cardView = rootView.findViewById(R.id.card_view);
            DeviceUtil.hideCardView(cardView);
        }

        RelativeLayout layout = rootView.findViewById(R.id.banner_layout);
        if (banners.isEmpty()) {
            layout.setVisibility(View.GONE);
        } else {
            // Sorts the area's own list in place, ascending by sort value, before it is trimmed
            // and shown.
            Collections.sort(banners, new Comparator<NewBanner>() {
                @Override
                public int compare(NewBanner o1, NewBanner o2) {
                    return o1.getSort() - o2.getSort();
                }
            });
            // At most 10 banners are kept. The first 10 are copied before clear() because subList
            // is a view of the list being cleared.
            if (banners.size() > 10) {
                List<NewBanner> tempBanners = new ArrayList<>();
                tempBanners.addAll(banners.subList(0, 10));
                banners.clear();
                banners.addAll(tempBanners);
            }
            layout.setVisibility(View.VISIBLE);
            // Carousel height is half the screen width, a 2:1 frame.
            layout.getLayoutParams().height = PriceUtils.getScreenWidth(context) / 2;
            final ViewPager viewPager = rootView.findViewById(R.id.head_view_pager);
            final BitmapBannerPagerAdapter adapter = new BitmapBannerPagerAdapter(context, banners);
            viewPager.setAdapter(adapter);
            final Indicator indicator = rootView.findViewById(R.id.head_indicator_layout);
            final TextView textIndicator = rootView.findViewById(R.id.text_indicator);
            indicator.setVisibility(View.GONE);
            textIndicator.setVisibility(View.GONE);
            // With a config, banner style 1, 2 or 3 picks the dot, rectangle or number drawable,
            // and any other style uses the "n/total" text instead; without a config dots are used.
            if (bannerArea.getConfig() != null) {
                indicator.setVisibility(View.VISIBLE);
                if (bannerArea.getConfig().getBannerStyle() == 1) {
                    indicator.setBgDrawableId(R.drawable.ic_indicator_dot);
                } else if (bannerArea.getConfig().getBannerStyle() == 2) {
                    indicator.setBgDrawableId(R.drawable.ic_indicator_rect);
                } else if (bannerArea.getConfig().getBannerStyle() == 3) {
                    indicator.setBgDrawableId(R.drawable.ic_indicator_num);
                } else {
                    indicator.setVisibility(View.GONE);
                    textIndicator.setVisibility(View.VISIBLE);
                }
            } else {
                indicator.setBgDrawableId(R.drawable.ic_indicator_dot);
                indicator.setVisibility(View.VISIBLE);
            }

            // A single banner shows neither indicator.
            if (banners.size() <= 1) {
                indicator.setVisibility(View.GONE);
                textIndicator.setVisibility(View.GONE);
            }

            indicator.setCount(banners.size());
            indicator.setSelectedPosition(currentPage);
            // Restores the page from the shared currentPage: currentPage 13 with 5 banners gives
            // index 3, the text "4/5" and setCurrentItem(3).
            int textSelectPosition = 0;
            if (banners.size() > 0) {
                textSelectPosition = currentPage % banners.size();
            }
            textIndicator.setText(String.valueOf((textSelectPosition + 1) + "/" + banners.size()));
            viewPager.setCurrentItem(textSelectPosition);

            // After 400 ms, if the adapter's bitmap cache has the selected page, the host view is
            // tinted with its dominant colour; otherwise the tint is left as it was.
            if (backgroundView != null) {
                final int index = textSelectPosition;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final SparseArray<Bitmap> bitmapCache = adapter.getBitmapCache();
                        if (bitmapCache.get(index) != null) {
                            Palette.from(bitmapCache.get(index)).generate(new Palette.PaletteAsyncListener() {
                                @Override
                                public void onGenerated(Palette palette) {
                                    int color = palette.getDominantColor(0);
                                    backgroundView.setBackgroundColor(color);
                                }
                            });
                        }
                    }
                }, 400);
            }

            // Earlier binds' listeners are removed so page changes are not handled more than once.
            viewPager.clearOnPageChangeListeners();
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Stores the raw pager position, which the auto-advance then increments from.
                    currentPage = position;
                    indicator.setSelectedPosition(position);
                    int textSelectPosition = 0;
                    if (banners.size() > 0) {
                        textSelectPosition = currentPage % banners.size();
                    }
                    textIndicator.setText(String.valueOf((textSelectPosition + 1) + "/" + banners.size()));
                    if (backgroundView != null) {
                        SparseArray<Bitmap> bitmapCache = adapter.getBitmapCache();
                        if (bitmapCache.get(textSelectPosition) != null) {
                            Palette.from(bitmapCache.get(textSelectPosition)).generate(new Palette.PaletteAsyncListener() {
                                @Override
                                public void onGenerated(Palette palette) {
                                    int color = palette.getDominantColor(0);
                                    backgroundView.setBackgroundColor(color);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // Single taps are detected apart from swipes; the current item is taken modulo the
            // banner count to find the banner whose link opens.
            final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapConfirmed(MotionEvent event) {
                    int item = viewPager.getCurrentItem();
                    int realPosition = banners.size() > 0 ? item % banners.size() : item;
                    NewBanner newBanner = banners.get(realPosition);
                    UrlRouter.open(context, newBanner.getJumpUrl(), newBanner.getBannerName());
                    return true;
                }
            });

            viewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    detector.onTouchEvent(event);
                    // Returning false lets the ViewPager still receive the touch and handle
                    // swipes.
                    return false;
                }
            });

            // Any previous task and timer are cancelled before a new one is scheduled, so only one
            // auto-advance runs.
            if (bannerTimerTask != null) {
                bannerTimerTask.cancel();
                bannerTimerTask = null;
            }
            if (bannerTimer != null) {
                bannerTimer.cancel();
                bannerTimer = null;
            }
            if (banners.size() <= 1) {
                return;
            }
            bannerTimer = new Timer();
            bannerTimerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the handler's thread: currentPage 2 becomes 3 and the pager
                            // moves there, and onPageSelected then stores the same value.
                            currentPage++;
                            viewPager.setCurrentItem(currentPage);
                        }
                    });
                }
            };

            bannerTimer.schedule(bannerTimerTask, 5000, 5000);
        }
    }

    private void fillQuickMenu(AreaViewHolder holder, int position) {
        // Builds pages of quick-menu grids in a ViewPager, two rows per page, with a dot indicator
        // when there is more than one page.
        QuickArea quickArea = (QuickArea) areas.get(position);
        final List<Quick> quicks
            = quickArea.getQuicks();
        View rootView = holder.rootView;
        RelativeLayout layout = rootView.findViewById(R.id.product_type_layout);
        if (quicks.isEmpty()) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            final Indicator indicator = rootView.findViewById(R.id.product_type_indicator_layout);
            indicator.setBgDrawableId(R.drawable.ic_indicator_dot_primary_color);
            ViewPager viewPager = rootView.findViewById(R.id.product_type_view_pager);
            // The adapter is given the list while it is empty; the grids are added below and
            // notifyDataSetChanged publishes them.
            List<GridView> gridViews = new ArrayList<>();
            GridPagerAdapter gridPagerAdapter = new GridPagerAdapter(gridViews);
            viewPager.setAdapter(gridPagerAdapter);

            //兼容旧版数据
            int singleMax;
            int columnCount = 4;
            if (quickArea.getConfig() == null) {
                singleMax = context.getResources().getInteger(R.integer.quickMenuSingleMax);
            } else {
                singleMax = quickArea.getConfig().getQuickMenuSingleMax();
            }
            // A single-max of 1 switches to 10 entries per page in 5 columns; otherwise there are
            // 4 columns.
            if (singleMax == 1) {
                quickMenuPageSize = 10;
                columnCount = quickMenuPageSize / 2;
            }

            // More entries than one row holds gives a 180 dp two-row pager, otherwise 90 dp: with
            // 4 columns, 6 entries give 180 dp and 3 give 90 dp.
            if (quicks.size() > columnCount) {
                ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
                layoutParams.height = PriceUtils.dpToPx(context, 180);
                viewPager.setLayoutParams(layoutParams);
            } else if (quicks.size() > 0) {
                ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
                layoutParams.height = PriceUtils.dpToPx(context, 90);
                viewPager.setLayoutParams(layoutParams);
            }
            viewPager.clearOnPageChangeListeners();
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    indicator.setSelectedPosition(position);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // Pages hold two rows: with 4 columns, 9 entries give ceil(9 / 8) = 2 pages; with 5
            // columns, 9 entries give 1 page.
            int pageNum = (int) Math.ceil(quicks.size() / (float) (columnCount * 2));
            if (pageNum > 1) {
                indicator.setCount(pageNum);
                indicator.setSelectedPosition(0);
                indicator.setVisibility(View.VISIBLE);
            } else {
                indicator.setVisibility(View.GONE);
            }
            int style;
            if (quickArea.getConfig() == null) {
                // Without a config, menu style 1 is used.
                style = 1;
            } else {
                style = quickArea.getConfig().getQuickMenuStyle();
            }
            for (int i = 0; i < pageNum; i++) {
                GridView gridView = new GridView(context);
                // Each page's adapter receives the whole list, its page index, the style and the
                // single-max value.
                QuickAdapter quickAdapter = new QuickAdapter(context, quicks, i, style, singleMax);
                gridView.setAdapter(quickAdapter);
                gridView.setGravity(Gravity.CENTER);
                gridView.setClickable(true);
                gridView.setFocusable(true);
                gridView.setNumColumns(columnCount);
                gridView.setBackgroundColor(context.getResources().getColor(R.color.white));
                gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                gridViews.add(gridView);
            }
            gridPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * onPageSelected reads this field at the moment the page changes, so setting it takes effect
     * on the next page change; the initial tint after a bind needs it set before that bind.
     */
    public void setBackgroundView(View backgroundView) {
        this.backgroundView = backgroundView;
    }
}
