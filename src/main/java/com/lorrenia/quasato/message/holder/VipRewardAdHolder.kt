/*
 * Holds a VIP rewarded-ad row for a RecyclerView: title, content, a go button with its label, the
 * ad layout and a VIP tip, each resolved by id on every read.
 */
package com.lorrenia.quasato.message.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.rewarded.RewardedAdProvider

/**
 * vip 激励看广告单元格
 */
class VipRewardAdHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * This is the holder's only stored state. It starts null and keeps the last provider assigned,
     * so a recycled holder retains it until it is reassigned.
     */
    var rewardedAd: RewardedAdProvider? = null

    val rewardAdTitle: TextView get() = itemView.findViewById(R.id.tv_reward_ad_title)
    val rewardAdContent: TextView get() = itemView.findViewById(R.id.tv_reward_ad_content)
    val buttonGo: View get() = itemView.findViewById(R.id.cv_guide_btn)
    val buttonGoText: TextView get() = itemView.findViewById(R.id.tv_guide_btn)
    val rewardAdLayout: View get() = itemView.findViewById(R.id.ly_reward_ad)
    val vipTips: TextView get() = itemView.findViewById(R.id.tv_vip_tips)
}
