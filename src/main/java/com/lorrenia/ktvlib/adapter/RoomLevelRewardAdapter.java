/*
 * RecyclerView adapter for a room level's reward list. Each row loads an icon through Glide,
 * renders the reward text as HTML and shows a divider above every row except the first. An
 * optional expected-reward note appears only under the last row. Rewards come in through
 * setRewards, which redraws all rows; the note text is set separately.
 */
package com.lorrenia.ktvlib.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.ktvlib.R;
import com.lorrenia.quasato.ktv.bean.RoomLevelRewardBean;

import java.util.ArrayList;
import java.util.List;

public class RoomLevelRewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts as an empty list; setRewards(null) is accepted and getItemCount then reports 0.
     */
    private List<RoomLevelRewardBean> rewards;
    private Context context;
    private String expectedContent;

    public RoomLevelRewardAdapter(Context context) {
        this.context = context;
        rewards = new ArrayList<>();
    }

    public void setRewards(List<RoomLevelRewardBean> rewards) {
        this.rewards = rewards;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter, so the new note appears only when rows are next bound, for
     * example after setRewards.
     */
    public void setExpectedContent(String content) {
        this.expectedContent = content;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_ktv_room_level_reward, parent, false);
        return new RewardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RewardViewHolder rewardViewHolder = (RewardViewHolder) holder;
        // Stores the bean on the holder so the code below, and any later reader of the holder,
        // uses the same reward.
        rewardViewHolder.reward = rewards.get(position);
        // Example: with three rewards, the rows at positions 1 and 2 show a divider above them and
        // the row at position 0 does not.
        rewardViewHolder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        // A null reward loads a null model, so Glide falls back to the unknown-reward drawable,
        // which is also the placeholder and the error image.
        GlideSdk.getRequestManager(context).load(rewardViewHolder.reward != null ? rewardViewHolder.reward.icon : null)
                .placeholder(R.drawable.icon_level_reward_unknow)
                .error(R.drawable.icon_level_reward_unknow)
                .dontAnimate()
                .into(rewardViewHolder.icon);
        if (rewardViewHolder.reward == null || StringUtils.isEmpty(rewardViewHolder.reward.content)) {
            rewardViewHolder.rewardContent.setText("");
        } else {
            // The content is parsed as HTML, so tags in it are applied as formatting rather than
            // shown as text.
            rewardViewHolder.rewardContent.setText(Html.fromHtml(rewardViewHolder.reward.content));
        }

        // Example: with three rewards and a non-empty note, only position 2 shows the note; with
        // an empty or null note, no row does.
        if (rewards.size() - 1 == position && !TextUtils.isEmpty(expectedContent)) {
            rewardViewHolder.rewardExpectedLayout.setVisibility(View.VISIBLE);
            rewardViewHolder.rewardExpectedContent.setText(expectedContent);
        } else {
            rewardViewHolder.rewardExpectedLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return rewards != null ? rewards.size() : 0;
    }

    static class RewardViewHolder extends RecyclerView.ViewHolder {

        /**
         * Filled in on each bind by onBindViewHolder; may be null when the list contains a null
         * entry.
         */
        public RoomLevelRewardBean reward;
        @BindView(R.id.txv_divider)
        TextView divider;
        @BindView(R.id.igv_level_reward_icon)
        ImageView icon;
        @BindView(R.id.txv_level_reward_content)
        TextView rewardContent;
        @BindView(R.id.llyt_level_reward_expected)
        LinearLayout rewardExpectedLayout;
        @BindView(R.id.txv_level_reward_expected)
        TextView rewardExpectedContent;

        public RewardViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
