/*
 * Binds one day's reward card in the check-in strip: the day number, the icon, a description
 * styled by type, and a look chosen by whether the day is claimed, is today's pending claim, or is
 * the final slot. Each bind first restores the background captured when the holder was created.
 * Any card other than the last gets back its original width. This keeps a reused holder from
 * carrying over the highlight or wide layout of an earlier position. Icons load through GlideSdk;
 * no load is started for a destroyed Activity.
 */
package com.lorrenia.quasato.user.checkIn

import android.app.Activity
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.setHeight
import com.lorrenia.framework.utils.extensions.setSelfRotate
import com.lorrenia.framework.utils.extensions.setWidth
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.user.R

class CheckInAwardAdapter : e<RecyclerView.ViewHolder, CheckInAwardAdapter.AwardModel>() {

    /**
     * Zero-based index of the final card. Position 6 is shown as day 7.
     */
    private val lastAwardPosition = 6

    override fun f(group: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(group)
    }

    override fun f(holder: RecyclerView.ViewHolder, item: AwardModel) {
        bindAwardItem(holder as AwardViewHolder, item as AwardModel)
    }

    fun bindAwardItem(holder: AwardViewHolder, model: AwardModel) {
        // Positions are zero-based, so position 0 is shown as "1".
        holder.imgPosition.text = (model.position + 1).toString()
        val context = holder.imgAward.context
        // For a destroyed Activity no image is requested, so the ImageView keeps whatever it
        // showed before.
        if (context is Activity) {
            if (!ActivityUtils.isActivityDestroyed(context)) {
                GlideSdk.with(context).load(model.awardIconUrl).into(holder.imgAward)
            }
        } else {
            GlideSdk.getRequestManager(context).load(model.awardIconUrl).into(holder.imgAward)
        }
        // Type 1 gets bold italic text wrapped in user_text_italic_space, and type 2 gets bold
        // plain text. Any other type leaves the typeface and text as the reused holder last had
        // them.
        when (model.type) {
            1 -> {
                holder.tvDescription.setTypeface(holder.tvDescription.typeface, Typeface.BOLD_ITALIC)
                holder.tvDescription.text = ResourceUtils.wrapIfRtlStart(ResourceUtils.getFormattedString(R.string.user_text_italic_space, model.awardDescription))
            }
            2 -> {
                holder.tvDescription.setTypeface(holder.tvDescription.typeface, Typeface.BOLD)
                holder.tvDescription.text = ResourceUtils.wrapIfRtlStart(model.awardDescription)
            }
        }
        // The default is restored first; only the today-pending branch below replaces it.
        holder.container.background = holder.defaultContainerBackground
        // A claimed day is dimmed to 0.3, with the cover and tick shown and a 45dp icon, at any
        // position.
        if (model.awardHaveCheckedIn) {
            holder.cardContainer.alpha = 0.3f

            holder.viewCover.visibility = View.VISIBLE
            holder.imgChecked.visibility = View.VISIBLE
            holder.viewSunshine.visibility = View.GONE

            holder.imgAward.setWidth(ResourceUtils.dpToPx(45f))
            holder.imgAward.setHeight(ResourceUtils.dpToPx(45f))
        } else {
            // This is today's pending card: its position equals the count of days already checked
            // in, and today is not yet checked. For example, checkInCount 3 with haveChecked false
            // highlights position 3, the fourth card, at 60dp with the rotating sunshine.
            if (model.position == model.checkInCount && !model.haveChecked) {
                holder.cardContainer.alpha = 1.0f
                holder.container.setBackgroundResource(R.drawable.user_background_award_check_in)
                holder.imgAward.setWidth(ResourceUtils.dpToPx(60f))
                holder.imgAward.setHeight(ResourceUtils.dpToPx(60f))
                holder.viewCover.visibility = View.GONE
                holder.imgChecked.visibility = View.GONE
                holder.viewSunshine.visibility = View.VISIBLE
                holder.viewSunshine.setSelfRotate(8000)
            } else {
                // The unclaimed final card is enlarged to 64dp while checkInCount is not 6.
                if (model.position == 6 && model.checkInCount != 6) {
                    holder.cardContainer.alpha = 1.0f
                    holder.viewCover.visibility = View.GONE
                    holder.imgChecked.visibility = View.GONE
                    holder.viewSunshine.visibility = View.GONE
                    holder.imgAward.setWidth(ResourceUtils.dpToPx(64f))
                    holder.imgAward.setHeight(ResourceUtils.dpToPx(64f))
                } else if (model.position == 6 && model.checkInCount == 6) {
                    holder.cardContainer.alpha = 1.0f
                    holder.viewCover.visibility = View.GONE
                    holder.imgChecked.visibility = View.GONE
                    holder.viewSunshine.visibility = View.GONE
                    holder.imgAward.setWidth(ResourceUtils.dpToPx(70f))
                    holder.imgAward.setHeight(ResourceUtils.dpToPx(70f))
                } else {
                    // Any other unclaimed card is shown at full opacity with a 45dp icon.
                    holder.cardContainer.alpha = 1.0f
                    holder.viewCover.visibility = View.GONE
                    holder.imgChecked.visibility = View.GONE
                    holder.viewSunshine.visibility = View.GONE
                    holder.imgAward.setWidth(ResourceUtils.dpToPx(45f))
                    holder.imgAward.setHeight(ResourceUtils.dpToPx(45f))
                }

            }
        }
        // The final card takes largestAwardWidth, converted from dp. Other cards get back the
        // width read when the holder was created, and layoutParams are reassigned only when the
        // width differs.
        if (model.position == lastAwardPosition) {
            val params = holder.container.layoutParams
            params.width = ResourceUtils.dpToPx(model.largestAwardWidth)
            holder.container.layoutParams = params
        } else if (holder.container.layoutParams.width != holder.defaultContainerWidth) {
            val params = holder.container.layoutParams
            params.width = holder.defaultContainerWidth
            holder.container.layoutParams = params
        }
    }

    /**
     * The view is inflated without being attached. The holder reads its default background and
     * width from this fresh view.
     */
    fun createViewHolder(viewGroup: ViewGroup): AwardViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.user_item_check_in_award, viewGroup, false)
        return AwardViewHolder(view)
    }

    /**
     * item_check_in_award
     */
    class AwardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: RelativeLayout by bindView(R.id.container)
        val cardContainer: RelativeLayout by bindView(R.id.card_container)
        val imgAward: ImageView by bindView(R.id.img_award)
        val tvDescription: TextView by bindView(R.id.tv_description)
        val imgChecked: ImageView by bindView(R.id.img_checked)
        val imgPosition: TextView by bindView(R.id.img_position)
        val viewCover: View by bindView(R.id.view_cover)
        val viewSunshine: ImageView by bindView(R.id.view_sunshine)
        /**
         * These are captured once from the inflated layout, before any bind changes it, and the
         * bind code restores them.
         */
        val defaultContainerBackground = container.background
        val defaultContainerWidth = container.layoutParams.width
    }

    /**
     * item_check_in_award
     */
    data class AwardModel(
            @JvmField var position: Int,
            @JvmField var type: Int,
            @JvmField var haveChecked: Boolean, // 今天有没有签到
            @JvmField var checkInCount: Int,  // 签到天数
            @JvmField var awardIconUrl: String,
            @JvmField var awardDescription: String,
            @JvmField var awardHaveCheckedIn: Boolean,
            @JvmField var largestAwardWidth: Float
    ) 
}
