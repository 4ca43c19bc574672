/*
 * Renders gift items as RecyclerView rows. f(parent) inflates a BaggageViewHolder, and f(holder,
 * model) casts its arguments and passes them to bindItem, which fills the icon, owned count, a
 * countdown and one of three info styles: props value, marquee name or starlight. Each holder
 * keeps the marquee runnable it last posted, and bindItem cancels it first on every bind so a
 * recycled row never starts scrolling with stale timing. Taps on unselected rows go to callback
 * with the row position.
 */
package com.lorrenia.live.module.gift.item

import android.text.Html
import android.text.TextUtils
import android.text.TextUtils.TruncateAt
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.live.R
import com.lorrenia.live.model.GiftInfoModel
import com.lorrenia.live.module.gift.callback.GiftItemClickListener
import com.lorrenia.live.module.gift.model.BaseGiftComponentModel
import com.lorrenia.live.module.gift.view.select.GiftIconView

class BaggageGiftAdapter(
    private var showGiftName: Boolean
) : e<RecyclerView.ViewHolder, Any>() {

    /**
     * 30 days in milliseconds (30 × 86,400,000); gifts with more time than this left hide the
     * countdown.
     */
    private val monthMillis = 2592000000L
    private val dayMillis = 86400000L
    private val minuteMillis = 60000L
    private val hourMillis = 60 * minuteMillis
    /**
     * Left null, row taps do nothing.
     */
    var callback: GiftItemClickListener? = null

    /**
     * Adds no members; bindItem's cast requires every model to be this type.
     */
    class BaggageItemModel (position: Int, gift: GiftInfoModel, selected: Boolean)
        : BaseGiftComponentModel(position, gift, selected)

    override fun f(parent: ViewGroup): RecyclerView.ViewHolder {
        return inflateViewHolder(parent)
    }

    /**
     * A holder or model of another type makes these casts throw ClassCastException.
     */
    override fun f(holder: RecyclerView.ViewHolder, model: Any) {
        bindItem(holder as BaggageViewHolder, model as BaggageItemModel)
    }

    fun bindItem(viewHolder: BaggageViewHolder, model: BaggageItemModel) {
        val gift: GiftInfoModel = model.gift
        viewHolder.giftName.removeCallbacks(viewHolder.marqueeTask)

        // remaining_time is in seconds
        if (gift.remaining_time * 1000 > monthMillis) {
            // Example: 31 days is 2,678,400 s, or 2,678,400,000 ms, which exceeds 2,592,000,000,
            // so the countdown is hidden; exactly 30 days keeps it visible.
            viewHolder.countDownTime.visibility = View.GONE
        } else {
            viewHolder.countDownTime.visibility = View.VISIBLE
            viewHolder.countDownTime.text = formatRemainingTime(gift.remaining_time)
        }
        if (gift.isDesbrisGift()) {
            // gift_num and debrisMergeNumber are joined into a single string argument such as
            // "3/10".
            viewHolder.ownNum.text = ResourceUtils.getFormattedString(R.string.stgift_own_gift_number,(gift.gift_num.toString() + "/" + gift.debrisMergeNumber))
        } else {
            viewHolder.ownNum.text = ResourceUtils.getFormattedString(R.string.stgift_own_gift_number,gift.gift_num)
        }
        // Backpack items show the star layout with props info; the name and use time are hidden.
        if (gift.isBackPack())  {
            viewHolder.giftName.visibility = View.GONE
            viewHolder.giftStarLay.visibility = View.VISIBLE
            viewHolder.useTime.visibility = View.GONE

            // Without props data the star text is cleared.
            if (null != gift.propsFormat) {
                // Exp cards show value_exp through an HTML-formatted string; other props show
                // value_time / 24 with integer division, so 72 gives "3d" and 47 gives "1d".
                if (gift.isKtvRoomExpCard()) {
                    val str: String = ResourceUtils.getFormattedString(R.string.stgift_exp_card_value, gift.propsFormat!!.value_exp.toString() + "")
                    viewHolder.starTv.text = Html.fromHtml(str)
                } else viewHolder.starTv.text = String.format("%dd", gift.propsFormat!!.value_time / 24)
            } else {
                viewHolder.starTv.text = ""
            }
        } else {
            if (gift.isDesbrisGift()) {
                // INVISIBLE hides the star layout but keeps its space, unlike GONE.
                viewHolder.giftStarLay.visibility = View.INVISIBLE
                viewHolder.giftName.visibility = View.GONE
            } else {
                // showGiftName picks between the scrolling name and the "+N star" display for
                // ordinary gifts.
                if (showGiftName) {
                    viewHolder.giftStarLay.visibility = View.GONE
                    val giftName = gift.giftName
                    if (!TextUtils.isEmpty(giftName)) {
                        viewHolder.giftName.apply {
                            text = giftName
                            // Keeps the name on one line so the marquee has text to scroll.
                            setHorizontallyScrolling(true)
                            visibility = View.VISIBLE

                            // A selected row already set to MARQUEE posts nothing, which avoids
                            // restarting the scroll on every rebind.
                            if (model.isSelected && ellipsize != TruncateAt.MARQUEE) {
                                // The 200 ms delay lets the view lay out first; rebinding the
                                // holder before then cancels the runnable.
                                val task = object : Runnable {
                                    override fun run() {
                                        // A limit of -1 repeats the marquee forever, and the
                                        // TextView must be selected for it to run.
                                        marqueeRepeatLimit = -1
                                        isSelected = true
                                        ellipsize = TruncateAt.MARQUEE
                                    }
                                }
                                viewHolder.marqueeTask = task
                                postDelayed(task, 200L)
                            } else if (!model.isSelected) {
                                // Unselected rows stop scrolling and fall back to a trailing
                                // ellipsis.
                                isSelected = false
                                ellipsize = TruncateAt.END
                            }
                        }
                    } else {
                        // An empty name clears the text and scrolling so no earlier gift's name
                        // shows in a recycled row.
                        viewHolder.giftName.text = ""
                        viewHolder.giftName.setHorizontallyScrolling(false)
                        viewHolder.giftName.visibility = View.GONE
                    }
                } else {
                    // Starlight mode shows "+N" in useTime and a star label in starTv.
                    viewHolder.giftName.visibility = View.GONE
                    viewHolder.giftStarLay.visibility = View.VISIBLE
                    viewHolder.useTime.visibility = View.VISIBLE
                    viewHolder.useTime.text = String.format("+%d", gift.starlight)
                    // Only values above 1 take the plural string, so 0 and 1 both use the
                    // singular.
                    if (gift.starlight > 1) {
                        viewHolder.starTv.text = String.format("%s", ResourceUtils.getString(R.string.stgift_stars))
                    } else {
                        viewHolder.starTv.text = String.format("%s", ResourceUtils.getString(R.string.stgift_star))
                    }
                }
            }
        }
        // The selected flag goes to the icon view together with the URL.
        viewHolder.gift.loadUrl(gift.iconUrl, model.isSelected)
        if (model.isSelected) {
            viewHolder.iconSelected.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the row layout the same size whether or not it is selected.
            viewHolder.iconSelected.visibility = View.INVISIBLE
        }
        // A fresh listener each bind captures the current model, so taps on a selected row are
        // ignored.
        viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!model.isSelected) {
                    // The position is read at tap time and can be RecyclerView.NO_POSITION while
                    // the row is being removed.
                    callback?.onItemClick(gift,viewHolder.adapterPosition)
                }
            }
        })

    }

    fun inflateViewHolder(viewGroup: ViewGroup) : BaggageViewHolder{
        val inflate = LayoutInflater.from(viewGroup.context).inflate(R.layout.room_baggage_item, viewGroup, false)
        val baggageViewHolder =
            BaggageViewHolder(
                inflate
            )
        return baggageViewHolder
    }

    /**
     * Each property runs findViewById on every read; nothing is cached.
     */
    class BaggageViewHolder(itemView: View)  : RecyclerView.ViewHolder(itemView) {
        val giftName: TextView
            get() = itemView.findViewById(R.id.gift_name)
        val iconSelected: View
            get() = itemView.findViewById(R.id.gift_selected)
        val countDownTime: TextView
            get() = itemView.findViewById(R.id.stgift_count_down_tv)
        val gift: GiftIconView
            get() = itemView.findViewById(R.id.img_gift_icon)
        val ownNum: TextView
            get() = itemView.findViewById(R.id.stgift_own_nub_tv)
        val giftStarLay: View
            get() = itemView.findViewById(R.id.gift_star_lay)
        val starTv: TextView
            get() = itemView.findViewById(R.id.txt_star)
        val useTime: TextView
            get() = itemView.findViewById(R.id.stgift_use_time_tv)
        /**
         * Set only when a marquee start is posted; bindItem removes it from the name view before
         * rebinding.
         */
        var marqueeTask: Runnable? = null

    }

    // Formats remaining seconds as minutes, hours or days.
    private fun formatRemainingTime(remainingTime: Long): String {
        // Converts seconds to milliseconds and picks the largest unit that applies, flooring the
        // count.
        val current = remainingTime * 1000
        var remainingTimeText = ""
        // Under 60 s, including zero or negative input, the text is " <1" plus the minute suffix.
        if (current < minuteMillis) {
            remainingTimeText =
                " <1" + ResourceUtils.getString(R.string.gift_expired_time_m)
        } else if (current < hourMillis) {
            // Example: 150 s is 150,000 ms, and 150,000 / 60,000 = 2.5, which floors to 2 minutes.
            remainingTimeText =
                " " + Math.floor(current / minuteMillis
                    .toDouble()).toInt() + " " + ResourceUtils.getString(R.string.gift_expired_time_m)
        } else if (current <= dayMillis) {
            remainingTimeText =
                " " + Math.floor(current / hourMillis
                    .toDouble()).toInt() + " " + ResourceUtils.getString(R.string.gift_expired_time_h)
        } else if (current > dayMillis) {
            remainingTimeText =
                " " + Math.floor(current / dayMillis
                    .toDouble()).toInt() + " " + ResourceUtils.getString(R.string.gift_expired_time_d)
        }
        return remainingTimeText
    }
}
