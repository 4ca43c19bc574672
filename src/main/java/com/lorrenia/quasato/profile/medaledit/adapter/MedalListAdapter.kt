/*
 * Binds MedalDataEntity items into a grid of medal cards, each a third of the screen wide. A card
 * shows the image, the name in upper case, an expiry or permanent badge, an equipped overlay for
 * the current user and an optional wobble animation. The highlight flag and the listener are set
 * from outside and read at bind time and click time, so a change to highlight reaches the
 * animations only after items are bound again.
 */
package com.lorrenia.quasato.profile.medaledit.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.date.DateFormat2
import com.lorrenia.framework.utils.date.DateFormatUtils
import com.lorrenia.framework.utils.extensions.find
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.MedalDataEntity
import com.lorrenia.quasato.user.UserManager

/**
 * userId decides whether the equipped overlay can appear on any card.
 */
class MedalListAdapter(private var userId: String?) : e<MedalListAdapter.MedalViewHolder, MedalDataEntity>() {

    /**
     * When true, medals whose isHight is true wobble, and clicks report isHighlight as true.
     */
    var highlight = false
    //大于50年的勋章为永久勋章
    private val permanentThreshold = 50 * 365 * 24 * 60 * 60L
    var listener: MedalItemListener? = null

    override fun f(viewGroup: ViewGroup): MedalViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_profile_medal_list_all, viewGroup, false)

        return MedalViewHolder(view)
    }

    override fun f(holder: MedalViewHolder, model: MedalDataEntity) {
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Three columns share the screen width minus 4 dp. For example, if the screen is 1080 px
        // wide and dpToPx(4) returns 12, each card is (1080 − 12) / 3 = 356 px wide and 156 dp
        // tall.
        layoutParams.width = (ScreenUtils.getScreenWidth() - ResourceUtils.dpToPx(4)) / 3
        layoutParams.height = ResourceUtils.dpToPx(156)
        holder.medalLayout.layoutParams = layoutParams
        // The overlay gets the same size object, so it matches the card's size.
        holder.medalImageTop.layoutParams = layoutParams
        GlideSdk.with(holder.itemView.context).load(model.imgUrl).into(holder.medalImage)
        holder.medalName.text = model.name?.toUpperCase()
        // An entity with no endTime gets no badge at all.
        if (StringUtils.isEmpty(model.endTime)) {
            holder.medalTimeLayout.visibility = View.GONE
        } else {
            holder.medalTimeLayout.visibility = View.VISIBLE
            // Both sides are in seconds, since the current millis are divided by 1000, so the
            // result is the seconds left. For example, an end 100 days ahead gives 8,640,000. A
            // non-numeric endTime makes toLong throw.
            val millisTime = model.endTime?.toLong()?.minus(System.currentTimeMillis() / 1000)
            // Above the threshold the medal counts as permanent and gets a black badge with white
            // text. A past endTime gives a negative value and falls through to the dated pink
            // badge.
            if (millisTime != null && millisTime > permanentThreshold) {
                holder.medalTimeLayout.setBackgroundResource(R.drawable.bg_big_circle_round_corner_black_item)
                holder.medalTime.setTextColor(ResourceUtils.getColor2(R.color.white))
                holder.medalTime.text = holder.itemView.context.getString(R.string.medal_permanent)
            } else {
                holder.medalTimeLayout.setBackgroundResource(R.drawable.bg_big_circle_round_corner_pink_item)
                holder.medalTime.setTextColor(ResourceUtils.getColor2(R.color.c_FF4572))
                // endTime is multiplied by 1000 to give the formatter milliseconds.
                holder.medalTime.text = DateFormatUtils.format(model.endTime?.toLong()?.times(1000), DateFormat2.YYYY_MM_DD_EN)
            }
        }
        // The overlay shows only when hasEquip is true and UserManager reports userId as the
        // current user. A null hasEquip counts as false.
        holder.medalImageTop.visibility = if (model.hasEquip == true && UserManager.instance.isCurrentUser(userId)) {
            View.VISIBLE
        } else {
            View.GONE
        }
        holder.medalLayout.setOnClickListener {
            // Passes the holder rather than the model, plus highlight as it stands at click time,
            // so the listener must look up the item itself.
            listener?.onItemClick(holder, highlight)
        }

        //勋章是否要高亮
        if (highlight && model.isHight == true) {
            // Swings the image between −1.5° and 1.5° around its center, 100 ms per sweep,
            // reversing on each repeat and repeating Int.MAX_VALUE times.
            val rotateAnimation = RotateAnimation(-1.5f, 1.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            rotateAnimation.interpolator = LinearInterpolator()
            rotateAnimation.duration = 100
            rotateAnimation.repeatCount = Int.MAX_VALUE
            rotateAnimation.repeatMode = Animation.REVERSE
            holder.medalImage.startAnimation(rotateAnimation)
        } else {
            // Holders are reused, so a card that should stay still may still carry the wobble from
            // an earlier item unless it is cleared here.
            holder.medalImage.clearAnimation()
        }
    }

    class MedalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val medalImage by find<AppCompatImageView>(R.id.iv_profile_medal_image)
        val medalTimeImage by find<AppCompatImageView>(R.id.iv_profile_medal_time)
        val medalImageTop by find<FrameLayout>(R.id.fl_medal_top)
        val medalName by find<AppCompatTextView>(R.id.tv_profile_medal_name)
        val medalTime by find<AppCompatTextView>(R.id.tv_profile_medal_time)
        val medalLayout by find<LinearLayout>(R.id.profile_medal_layout)
        val medalTimeLayout by find<LinearLayout>(R.id.medal_time_layout)
    }

    interface MedalItemListener {
        fun onItemClick(holder: MedalViewHolder, isHighlight: Boolean)
    }
}
