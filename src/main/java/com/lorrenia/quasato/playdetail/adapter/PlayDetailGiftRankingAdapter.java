/*
 * Renders the gift ranking list. The constructor computes one fixed item width from the screen
 * width. buildViewHolder applies that width to both the item view and its gift_content_item
 * container. bindViewHolder fills each row from the GiftRankBean at that position in the inherited
 * items list. Entries flagged default, or lacking a UserModel, show a placeholder with "- -",
 * while real entries show the avatar badge and starlight value. Positions 0 to 2 get a rank icon
 * in both cases, and taps report the whole list and position to the listener.
 */
package com.lorrenia.quasato.playdetail.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ScreenUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.adapter.BaseListAdapter;
import com.lorrenia.quasato.playdetail.bean.GiftRankBean;
import com.lorrenia.quasato.user.model.UserModel;

public class PlayDetailGiftRankingAdapter extends BaseListAdapter {
    private Context context;
    private OnItemClickListener listener;
    /**
     * Pixel width given to every item. It is computed once in the constructor and is not
     * recomputed afterwards.
     */
    private int itemWidth;

    /**
     * The fields are filled by the generated _ViewBinding class when ButterKnife.bind runs in the
     * constructor.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.civ_avatar_item_giftranking_playdetail)
        BadgeAvatarView civAvatar;
        @BindView(R.id.iv_avatar_item_giftranking)
        ImageView ivItemRanking;
        @BindView(R.id.iv_default_rank)
        ImageView ivDefaultRank;
        @BindView(R.id.tv_starnum_item_giftranking_playdetail)
        TextView tvStarNum;
        @BindView(R.id.gift_content_item)
        View gitContentItem;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public PlayDetailGiftRankingAdapter(Context context, OnItemClickListener listener) {
        super(context, listener);
        this.context = context;
        this.listener = listener;

        // Width left after the rank column and both side margins, shared by the visible items
        int rightPadding = context.getResources().getDimensionPixelOffset(R.dimen.play_rank_gift_width);
        rightPadding += context.getResources().getDimensionPixelOffset(R.dimen.margin_normal_16) * 2;
        int itemNum = 5;
        // The divisor is itemNum - 1, which is 4. With a 1080 px screen and 200 px of padding,
        // each item is (1080 - 200) / 4 = 220 px, and integer division drops any remainder.
        itemWidth = (ScreenUtils.getScreenWidth() - rightPadding) / (itemNum - 1);
    }

    @Override
    protected RecyclerView.ViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_giftranking_playdetail, parent, false);
        // Inflating with the parent normally yields params generated by the RecyclerView, and the
        // cast assumes that type. The null branch builds full-height params instead, and either
        // way the width becomes itemWidth.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) v.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RecyclerView.LayoutParams(itemWidth, RecyclerView.LayoutParams.MATCH_PARENT);
        }
        layoutParams.width = itemWidth;
        v.setLayoutParams(layoutParams);
        ViewHolder viewHolder = new ViewHolder(v);
        // The inner container is forced to the same width. Its existing params are cast to
        // RecyclerView.LayoutParams, so they must be of that type or a subclass.
        ViewGroup.LayoutParams itemContainerLp = viewHolder.gitContentItem.getLayoutParams();
        RecyclerView.LayoutParams params;
        if (itemContainerLp == null) {
            params = new RecyclerView.LayoutParams(itemWidth, RecyclerView.LayoutParams.MATCH_PARENT);
        } else {
            params = (RecyclerView.LayoutParams) itemContainerLp;
        }
        params.width = itemWidth;
        viewHolder.gitContentItem.setLayoutParams(params);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    /**
     * The click listener captures the position given at bind time and passes it, together with the
     * whole items list, to the listener.
     */
    public void bindViewHolder(ViewHolder holder, final int position) {
        final Context context = holder.itemView.getContext();
        if (context == null) {
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onItemClick(items, position);
                }
            }
        });

        // The cast requires every entry in items to be a GiftRankBean.
        GiftRankBean model = (GiftRankBean) items.get(position);
        // This is the empty-slot case. It shows a rank icon only for the first three positions, "-
        // -" instead of a count, and the default rank image in place of the avatar.
        if (model.isDefault() || model.getUserModel() == null) {
            if (position <= 2) {
                int rankDrawableRes;
                if (position == 0) {
                    rankDrawableRes = R.drawable.icon_play_gift_rank1;
                } else if (position == 1) {
                    rankDrawableRes = R.drawable.icon_play_gift_rank2;
                } else {
                    rankDrawableRes = R.drawable.icon_play_gift_rank3;
                }
                holder.ivItemRanking.setBackgroundResource(rankDrawableRes);
                holder.ivItemRanking.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE hides the icon but still reserves its space in the layout.
                holder.ivItemRanking.setVisibility(View.INVISIBLE);
            }
            holder.tvStarNum.setText("- -");
            holder.civAvatar.setVisibility(View.GONE);
            holder.ivDefaultRank.setVisibility(View.VISIBLE);
        } else {
            UserModel userModel = model.getUserModel();
            holder.civAvatar.setVisibility(View.VISIBLE);
            holder.ivDefaultRank.setVisibility(View.GONE);

            if (position <= 2) {
                // The drawable name is built from the position and looked up by name. For example,
                // position 1 gives "icon_play_gift_rank2", the same resource the placeholder
                // branch picks directly.
                String resString = "icon_play_gift_rank" + (position + 1);
                holder.ivItemRanking.setBackgroundResource(ResourceUtils
                        .getDrawableResourceId(resString));
                holder.ivItemRanking.setVisibility(View.VISIBLE);
            } else {
                holder.ivItemRanking.setVisibility(View.INVISIBLE);
            }
            // Avatar loading is skipped when the context is an Activity that ActivityUtils reports
            // as finishing. A context that is not an Activity always loads.
            if (context instanceof Activity) {
                if (!ActivityUtils.isFinishing((Activity) context)) {
                    loadAvatar(context, holder, userModel);
                }
            } else {
                loadAvatar(context, holder, userModel);
            }
            // starlight is shown in its plain String.valueOf form, without compact formatting.
            holder.tvStarNum.setText(String.valueOf(userModel.starlight));
        }
    }

    /**
     * Hands the user's avatar value to the badge view, which does the actual display.
     */
    private void loadAvatar(Context context, ViewHolder holder, UserModel model) {
        holder.civAvatar.setBadgeData(model.avatar);
    }

}
