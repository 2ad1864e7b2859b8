/*
 * Shows one group purchase as a RecyclerView of two or three rows: row 0 is the product, row 1 is
 * the group's progress, and an optional row 2 renders a product area through ProductAreaSection
 * once setArea has supplied one. Row 1 holds the partaker avatars, a countdown and a list of
 * partakers that can be expanded. getItemViewType maps positions 0, 1 and the rest to view types
 * 1, 2 and 3, createItemViewHolder inflates a layout for each, and bindItem chooses a binder by
 * position. The Context is captured when a holder is created, so binding depends on creation
 * having happened first. When the countdown runs out, the group's status becomes 3, the listener
 * is told and every row is rebound.
 */
package com.ixdelin.mobile.module.product.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.ixdelin.mobile.module.common.utils.ImageLoader;
import com.ixdelin.mobile.module.common.utils.IntentUtils;
import com.ixdelin.mobile.module.common.utils.PriceUtils;
import com.ixdelin.mobile.module.common.utils.ImageUrlUtils;
import com.ixdelin.mobile.module.common.models.GroupRule;
import com.ixdelin.mobile.module.product.R;
import com.ixdelin.mobile.module.product.adapter3.ProductAreaSection;
import com.ixdelin.mobile.module.product.adapter3.ProductCartHelper;
import com.ixdelin.mobile.module.product.models.GroupPurchase;
import com.ixdelin.mobile.module.product.models.ProductArea;

public class GroupPurchaseAdapter extends RecyclerView.Adapter<GroupPurchaseAdapter.GroupViewHolder> {
    /**
     * The one group shown by every row; its status is changed to 3 in place when the countdown
     * ends.
     */
    private GroupPurchase groupPurchase;
    private GroupEndListener listener;
    /**
     * Built once from the group's partakers and reused by every expansion of the partaker list.
     */
    private PartakerAdapter partakerAdapter;
    /**
     * Whether the partaker list is open; toggled by clicks on the control row and read again on
     * every bind of row 1, so the state survives a rebind.
     */
    private boolean expanded;
    /**
     * Taken from the parent in createItemViewHolder; it stays null until the first holder has been
     * created.
     */
    private Context context;
    /**
     * A non-null area adds a third row; setArea does not notify the adapter, so a change takes
     * effect only on the next refresh.
     */
    private ProductArea area;
    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        bindItem(holder,position);
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    public GroupPurchaseAdapter(GroupPurchase groupPurchase, GroupEndListener listener) {
        this.groupPurchase = groupPurchase;
        this.listener = listener;
        // getPartakers may return null here; PartakerAdapter replaces null with an empty list.
        partakerAdapter = new PartakerAdapter(groupPurchase.getPartakers());
    }

    public interface GroupEndListener{
        void onGroupEnd();
    }

    public void setArea(ProductArea area) {
        this.area = area;
    }

    public GroupViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View convertView = null;
        // viewType comes from getItemViewType: 1 inflates the product row, 2 the people row, and
        // any other value the product area row.
        if (viewType == 1) {
            convertView = inflater.inflate(R.layout.mproduct_item_group_purchase_product, parent, false);
        } else if (viewType == 2) {
            convertView = inflater.inflate(R.layout.mproduct_item_group_purchase_people, parent, false);
        } else {
            convertView = inflater.inflate(R.layout.mproduct_item_product_area, parent, false);
        }
        return new GroupViewHolder(convertView);
    }

    public void bindItem(final GroupViewHolder holder, int position) {
        // Positions select the binder and match the view types from getItemViewType, so each
        // holder always has the layout its binder expects.
        if (position == 0){
            bindProduct(holder);
        } else if (position == 1){
            bindGroupDetail(holder);
            // With no area row following, hotRecommendText is hidden.
            if(area == null){
                holder.hotRecommendText.setVisibility(View.GONE);
            }
        } else {
            // Only reached when area is non-null, because getItemCount returns 3 only then; a new
            // section object is built on every bind.
            new ProductAreaSection(ProductCartHelper.isFastCartEnabled(context, 5)).bind(holder.rootView,area);
        }
    }

    /**
     * Fills the product row: a 60x60 circular thumbnail, the title, the member total, the
     * struck-through group price and a badge for the result.
     */
    private void bindProduct(final GroupViewHolder holder){
        ImageLoader.with(context).
                load(ImageUrlUtils.getThumbnailUrl(context,groupPurchase.getProductIcon(),60,60)).
                placeholder(R.drawable.def_item).circle(true).into(holder.productImage);
        holder.productTitle.setText(groupPurchase.getProductTitle());
        holder.groupCountText.setText(String.format(context.getString(R.string.pro_group_purchase_adapter_group_total_person),groupPurchase.getCurrentPerson()));
        holder.productPriceText.setText(String.format(context.getString(R.string.pro_group_purchase_adapter_product_price),PriceUtils.formatPrice(groupPurchase.getGroupPrice())));
        PriceUtils.setStrikeThrough(holder.productPriceText);
        // Status 2 shows the success drawable and status 3 the fail drawable; any other status
        // sets the badge to GONE, so a rebound row never keeps an old badge.
        if(groupPurchase.getStatus() == 2){
            holder.resultImage.setVisibility(View.VISIBLE);
            holder.resultImage.setImageResource(R.drawable.ic_group_purchase_success);
        } else if (groupPurchase.getStatus() == 3){
            holder.resultImage.setVisibility(View.VISIBLE);
            holder.resultImage.setImageResource(R.drawable.ic_group_purchase_fail);
        } else {
            holder.resultImage.setVisibility(View.GONE);
        }
        holder.productLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from building or starting the detail intent is printed and
                // swallowed, so the click cannot crash the screen.
                try {
                    context.startActivity(IntentUtils.getProductDetailIntent(
                            context,String.valueOf(groupPurchase.getProductId())));
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Status 1 is the only state with a live countdown, status 2 shows the member total with no
     * timer, and status 3 shows a grey timer stopped at zero; other statuses leave the state views
     * untouched but still apply the expand state.
     */
    private void bindGroupDetail(final GroupViewHolder holder){
        if(groupPurchase.getStatus() == 1){
            bindPartakers(holder,true);
            // The number of partakers minus the rule floor: with floor 3 and 4 partakers this
            // gives 1, so the count-and-refund text is used; with 2 partakers it gives -1 and the
            // text for the people still needed is used.
            int interval = groupPurchase.getPartakers().size() - groupPurchase.getRule().getFloor();
            if(interval >= 0){
                String returnMoney = "";
                // Takes the first price tier whose range [floor, ceil) holds the current count,
                // where ceil -1 means no upper bound; with tiers 2–5 and 5–(-1) and a count of 6,
                // the second tier matches. Its price is compared with the group price, any
                // difference is appended as refund text, and the loop stops at the first match.
                for(int i = 0; i < groupPurchase.getRule().getPriceRules().size(); i++){
                    GroupRule.PriceRule priceRule = groupPurchase.getRule().getPriceRules().get(i);
                    if(groupPurchase.getCurrentPerson() >= priceRule.getFloor() && (groupPurchase.getCurrentPerson() < priceRule.getCeil() || priceRule.getCeil() == -1)){
                        if(groupPurchase.getGroupPrice() != priceRule.getPrice()){
                            returnMoney = String.format(
                                    context.getString(R.string.product_group_purchase_reserve_return),PriceUtils.formatPrice(groupPurchase.getGroupPrice()-priceRule.getPrice()));
                        }
                        break;
                    }
                }
                String content = String.format(context.getString(R.string.pro_group_purchase_adapter_person_count),
                        groupPurchase.getCurrentPerson()).concat(returnMoney);
                SpannableString spannableString = new SpannableString(content);
                // Orange is applied to the first N characters, N being the digit count of the
                // current person count (12 gives characters 0–1); this covers the number only when
                // the formatted text begins with it.
                spannableString.setSpan(new ForegroundColorSpan(0xffff7700),0,String.valueOf(groupPurchase.getCurrentPerson()).length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.picDescText.setText(spannableString);
            } else {
                int leftPerson = groupPurchase.getGroupPerson() - groupPurchase.getPartakers().size();
                String content = String.format(context.getString(R.string.pro_group_purchase_adapter_left_person_count),leftPerson);
                SpannableString spannableString = new SpannableString(content);
                // indexOf finds the first place the number appears in the text; for 3 people left,
                // the first "3" in the string is coloured.
                int firstIndex = content.indexOf(leftPerson+"");
                spannableString.setSpan(new ForegroundColorSpan(0xffff7700),firstIndex,firstIndex+String.valueOf(leftPerson).length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.picDescText.setText(spannableString);
            }

            holder.timerLayout.setVisibility(View.VISIBLE);
            // Orange style for the running timer; the failed branch uses the same setup with grey.
            DynamicConfig.Builder configBuilder = new DynamicConfig.Builder();
            DynamicConfig.BackgroundInfo style = new DynamicConfig.BackgroundInfo();
            style.setColor(0xffff7700);
            configBuilder.setSuffixTextColor(0xffff7700).setBackgroundInfo(style);
            holder.countdownView.dynamicShow(configBuilder.build());
            // The time left is the creation time plus the interval in minutes times 60000, minus
            // the model's current system time, not the device clock; for example created 1,000,000
            // with a 30-minute interval gives a deadline of 2,800,000, and at 2,000,000 that
            // leaves 800,000 ms, or 13 min 20 s.
            if(groupPurchase.getCreatedAt() + (long)(groupPurchase.getGroupTimeInterval()*60*1000) - groupPurchase.getCurrentSystemTime() > 0){
                holder.countdownView.start(groupPurchase.getCreatedAt() + (long)(groupPurchase.getGroupTimeInterval()*60*1000) - groupPurchase.getCurrentSystemTime());
                // When the timer ends, the group is marked failed and the listener is called, then
                // a full rebind sends row 1 into the status 3 branch.
                holder.countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                    @Override
                    public void onEnd(CountdownView cv) {
                        groupPurchase.setStatus(3);
                        if (listener != null) listener.onGroupEnd();
                        notifyDataSetChanged();
                    }
                });
            } else {
                // The deadline has already passed, so the same change to failed is posted to the
                // view's queue rather than run inline, which keeps notifyDataSetChanged from
                // running while RecyclerView is still binding.
                holder.countdownView.post(new Runnable() {
                    @Override
                    public void run() {
                        groupPurchase.setStatus(3);
                        if (listener != null) listener.onGroupEnd();
                        notifyDataSetChanged();
                    }
                });
            }

            // getDay is read once, right after start, so the separate day text appears only when
            // at least a full day remains and does not change as the timer counts down.
            if(holder.countdownView.getDay() > 0){
                holder.timerDayText.setVisibility(View.VISIBLE);
                holder.timerDayText.setText(String.format(context.getString(R.string.time_days),holder.countdownView.getDay()));
            } else {
                holder.timerDayText.setVisibility(View.GONE);
            }

        } else if (groupPurchase.getStatus() == 2){
            bindPartakers(holder, false);
            holder.picDescText.setText(String.format(context.getString(R.string.pro_group_purchase_adapter_person_count), groupPurchase.getCurrentPerson()));
            holder.timerLayout.setVisibility(View.GONE);
            holder.timerDayText.setVisibility(View.GONE);
        } else if(groupPurchase.getStatus() == 3){
            // Failed groups still get the extra placeholder slot, and their timer is frozen at
            // zero in grey.
            bindPartakers(holder, true);
            holder.picDescText.setText(R.string.pro_group_purchase_adapter_fail);
            holder.timerLayout.setVisibility(View.VISIBLE);
            holder.timerDayText.setVisibility(View.GONE);
            holder.countdownView.start(0L);
            DynamicConfig.Builder configBuilder = new DynamicConfig.Builder();
            DynamicConfig.BackgroundInfo style = new DynamicConfig.BackgroundInfo();
            style.setColor(0xFF9B9B9B);
            configBuilder.setSuffixTextColor(0xFF9B9B9B).setBackgroundInfo(style);
            holder.countdownView.dynamicShow(configBuilder.build());
        }

        // Brings back the saved expand state, for example after the countdown's
        // notifyDataSetChanged has rebound this row.
        if (expanded) {
            holder.arrowImage.setImageResource(R.drawable.ic_little_arrow_up);
            showPartakerList(holder);
        } else {
            holder.arrowImage.setImageResource(R.drawable.ic_little_arrow_down);
            holder.partakerRecycler.setVisibility(View.GONE);
        }

        // The click flips the adapter-wide flag and updates this holder directly, with no notify
        // call.
        holder.controlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                if (expanded) {
                    holder.arrowImage.setImageResource(R.drawable.ic_little_arrow_up);
                    showPartakerList(holder);
                } else {
                    holder.arrowImage.setImageResource(R.drawable.ic_little_arrow_down);
                    holder.partakerRecycler.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * At most 5 avatars are shown when a placeholder slot follows, and at most 6 otherwise, so the
     * row never holds more than six slots; 8 partakers in a running group give 5 avatars plus the
     * placeholder. With a null or empty list the container is left as it was.
     */
    private void bindPartakers(final GroupViewHolder holder, boolean showWhoAvatar){
        if(groupPurchase.getPartakers() != null && groupPurchase.getPartakers().size() > 0){
            int size = groupPurchase.getPartakers().size();
            if(showWhoAvatar){
                if(size > 5){
                    size = 5;
                }
            } else {
                if(size > 6){
                    size = 6;
                }
            }
            // The container is cleared first so that rebinding does not add avatars twice.
            holder.partakerContainer.removeAllViews();
            for (int i = 0; i < size; i++){
                View convertView = createAvatarView(
                        groupPurchase.getPartakers().get(i).getMemberIcon(), (i == 0), 0);//加入拼团信息的第一项
                // Each slot is added at 50x60 dp, converted to pixels.
                holder.partakerContainer.addView(convertView, PriceUtils.dpToPx(context,50), PriceUtils.dpToPx(context,60));
            }
            if (showWhoAvatar) {
                holder.partakerContainer.addView(createAvatarView(null, false, R.drawable.ic_group_purchase_who), PriceUtils.dpToPx(context,50), PriceUtils.dpToPx(context,60));
            }
        }
    }

    /**
     * Sets the adapter and a new layout manager on each expansion and fixes the height at 40 dp
     * per partaker, so 4 partakers give 160 dp.
     */
    private void showPartakerList(final GroupViewHolder holder) {
        holder.partakerRecycler.setVisibility(View.VISIBLE);
        holder.partakerRecycler.setAdapter(partakerAdapter);
        holder.partakerRecycler.setLayoutManager(new LinearLayoutManager(context));
        holder.partakerRecycler.getLayoutParams().height = PriceUtils.dpToPx(context,groupPurchase.getPartakers().size()*40);
    }

    /**
     * A non-zero resId shows that local drawable, as the placeholder slot does; otherwise a 38x38
     * circular thumbnail of imgUrl is loaded.
     */
    private View createAvatarView(String imgUrl,boolean isFirstPerson,int resId) {
        // Inflated with no parent; the slot's size comes from the layout parameters passed to
        // addView.
        View itemView = LayoutInflater.from(context).inflate(R.layout.mproduct_item_group_purchase_people_avatar, null);
        View titleView = itemView.findViewById(R.id.group_people_title);
        ImageView avatarImage = (ImageView) itemView.findViewById(R.id.group_people_avatar);

        if (resId != 0){
            avatarImage.setImageResource(resId);
        } else {
            ImageLoader.with(context).
                    load(ImageUrlUtils.getThumbnailUrl(context,imgUrl,38,38)).asBitmap()
                    .circle(true).placeholder(R.drawable.ic_user).into(avatarImage);
        }

        // INVISIBLE rather than GONE keeps the title's space, so every slot has the same height as
        // the first one.
        if (isFirstPerson) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.INVISIBLE);
        }
        return itemView;
    }

    @Override
    public int getItemCount() {
        // The third, area row exists only after setArea has been given a non-null area.
        if(area != null)
            return 3;
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0){
            return 1;
        } else if (position == 1){
            return 2;
        } else {
            return 3;
        }
    }

    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        View productLayout;
        ImageView productImage;
        TextView productTitle;
        TextView groupCountText;
        TextView productPriceText;
        ImageView resultImage;
        LinearLayout partakerContainer;
        TextView picDescText;
        LinearLayout timerLayout;
        CountdownView countdownView;
        TextView timerDayText;
        LinearLayout controlLayout;
        ImageView arrowImage;
        RecyclerView partakerRecycler;
        TextView hotRecommendText;


        public GroupViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            productLayout = itemView.findViewById(R.id.product_layout);
            productImage = (ImageView) itemView.findViewById(R.id.top_product_pic);
            productTitle = (TextView) itemView.findViewById(R.id.top_product_title);
            groupCountText = (TextView) itemView.findViewById(R.id.group_count);
            productPriceText = (TextView) itemView.findViewById(R.id.top_product_price);
            resultImage = (ImageView) itemView.findViewById(R.id.group_result_pic);
            partakerContainer = (LinearLayout) itemView.findViewById(R.id.group_pic_container);
            picDescText = (TextView) itemView.findViewById(R.id.group_pic_desc);
            timerLayout = (LinearLayout) itemView.findViewById(R.id.group_timer_layout);
            timerDayText = (TextView) itemView.findViewById(R.id.group_timer_day);
            countdownView = (CountdownView) itemView.findViewById(R.id.group_timer_countdown);
            controlLayout = (LinearLayout) itemView.findViewById(R.id.group_control_layout);
            arrowImage = (ImageView) itemView.findViewById(R.id.group_control_arrow);
            partakerRecycler = (RecyclerView) itemView.findViewById(R.id.group_recycler_view);
            hotRecommendText = (TextView) itemView.findViewById(R.id.group_hot_recommend);
        }
    }
}
