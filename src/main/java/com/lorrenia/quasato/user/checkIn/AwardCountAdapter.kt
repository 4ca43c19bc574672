/*
 * Shows one award row: an image loaded through GlideSdk and a MultiScrollNumView count that either
 * shows the current value directly or is given both the current and total counts to scroll. The
 * holder is inflated from user_item_award_count, and the bind override casts the generic holder
 * and item back to this adapter's own types before filling them.
 */
package com.lorrenia.quasato.user.checkIn

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.BounceInterpolator
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.common.view.MultiScrollNumView
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.user.R

/**
 * 奖励数量
 */
class AwardCountAdapter : e<RecyclerView.ViewHolder, AwardCountAdapter.AwardCountModel>() {

    override fun f(group: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(group)
    }

    /**
     * The cast to AwardCountViewHolder holds only for holders created by the f(group) override
     * above.
     */
    override fun f(holder: RecyclerView.ViewHolder, item: AwardCountModel) {
        bindAwardCount(holder as AwardCountViewHolder, item as AwardCountModel)
    }

    fun bindAwardCount(holder: AwardCountViewHolder, model: AwardCountModel) {
        GlideSdk.getRequestManager(holder.imgAward.context).load(model.imageUrl).into(holder.imgAward)
        // Font, size and interpolator are set again on every bind, because a holder can be reused.
        holder.viewAwardCount.setTextFont(Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC))
        holder.viewAwardCount.setTextSize(40)
        holder.viewAwardCount.setInterpolator(BounceInterpolator())
        // When the current count has reached or passed the total, for example 5 of 5, the number
        // is set with no scroll. Otherwise, for example 2 of 5, scrollNumber receives 2 and 5.
        if (model.currentCount >= model.totalCount) {
            holder.viewAwardCount.setNumber(model.currentCount, false)
        } else {
            holder.viewAwardCount.scrollNumber(model.currentCount, model.totalCount)
        }
        holder.viewAwardCount.setTextColors(intArrayOf(R.color.common_base_color))
    }

    fun createViewHolder(viewGroup: ViewGroup): AwardCountViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.user_item_award_count, viewGroup, false)
        return AwardCountViewHolder(view)
    }


    /**
     * user_item_award_count
     */
    class AwardCountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val viewAwardCount: MultiScrollNumView by bindView(R.id.view_award_count)
        val imgAward: ImageView by bindView(R.id.img_award)
    }


    /**
     * A plain mutable model. With its defaults of 0 and 0, the row takes the direct setNumber
     * path, because 0 >= 0.
     */
    class AwardCountModel{
        @JvmField var currentCount: Int = 0
        @JvmField var totalCount: Int = 0
        @JvmField var imageUrl: String? = null
    }
}
