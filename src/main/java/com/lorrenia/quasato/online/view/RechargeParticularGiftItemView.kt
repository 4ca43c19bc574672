/*
 * Shows one Reward as a vertical, centred item: an optional name line, the num text and an icon
 * loaded through GlideSdk into the inflated layout.
 */
package com.lorrenia.quasato.online.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.online.bean.Reward
import com.lorrenia.quasato.onlinelib.R

class RechargeParticularGiftItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.recharge_particular_gift_item_view, this, true)
    }

    /**
     * Every call rewrites all three child views, so a recycled item keeps nothing from its
     * previous reward.
     */
    fun bindReward(data: Reward) {
        val rewardName = data.name
        // TextUtils.isEmpty counts null and "" as empty. The summary then becomes GONE rather than
        // INVISIBLE, so it takes no space and the views below it move up.
        if (TextUtils.isEmpty(rewardName)) {
            findViewById<TextView>(R.id.gift_summary).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.gift_summary).visibility = View.VISIBLE
            findViewById<TextView>(R.id.gift_summary).text = rewardName
        }

        findViewById<TextView>(R.id.gift_effective_time).text = data.num
        GlideSdk.with(this).load(data.icon).into(findViewById<ImageView>(R.id.gift_icon))
    }

}
