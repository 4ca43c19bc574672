/*
 * Binds one gift cell: one f overload inflates room_gift_item into a GiftViewHolder, and the other
 * fills it from a GiftModel. Binding first hands the gift to the holder. It then picks a price
 * area by gift kind (lucky coins, free, or silver or gold priced) and sets up either the name,
 * with an optional delayed marquee, or the experience row. Finally it asks the holder to draw the
 * tag and the original price from that stored gift. Holders are recycled, so each bind resets the
 * views it touches and cancels any marquee posted by an earlier bind.
 */
package com.lorrenia.live.module.gift.item

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.live.R
import com.lorrenia.live.model.GiftInfoModel
import com.lorrenia.live.module.gift.callback.GiftItemClickListener
import com.lorrenia.live.module.gift.model.BaseGiftComponentModel
import com.lorrenia.live.module.gift.view.select.GiftIconView
import java.text.DecimalFormat

/**
 * 礼物item
 */
class GiftItemComponent(private val showName: Boolean) : e<GiftItemComponent.GiftViewHolder, GiftItemComponent.GiftModel>() {
    /**
     * Shared by every cell this component binds; while it is null, taps do nothing.
     */
    var listener: GiftItemClickListener? = null

    override fun f(viewHolder: GiftViewHolder, model: GiftModel) {
        val giftInfo = model.gift
        // Must come before bindGiftTag and bindOldPrice below, which read the gift stored here
        // instead of taking it as an argument.
        viewHolder.setGift(giftInfo)

        // Shows the gift's starlight with a plus sign, e.g. starlight 5 gives "+5"; the
        // lucky-coins branch hides it again.
        viewHolder.giftExperience.text = "+" + giftInfo.starlight

        val isLuckyCoins = giftInfo.isLuckyCoins()
        // Exactly one price layout applies, checked in this order: lucky coins, then free gifts,
        // then priced gifts, so a gift that is both lucky coins and free takes the first.
        if (isLuckyCoins) {
            //rp礼物
            viewHolder.giftGoldLL.visibility = View.INVISIBLE
            viewHolder.giftExperience.visibility = View.GONE
            // Lucky coins get a fixed drawable instead of a URL icon, which is why the icon load
            // near the end skips them.
            viewHolder.giftIcon.setDrawable(ResourceUtils.getDrawable2(R.drawable.icon_rp_enter), model.isSelected)

            viewHolder.txtStar.text = ResourceUtils.getString3(R.string.stgift_lucky_coins)
            // Replaces txtStar's params with wrap-content LinearLayout params, so txtStar must sit
            // inside a LinearLayout.
            val layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            viewHolder.txtStar.layoutParams = layoutParams
            viewHolder.giftName.visibility = View.GONE
            viewHolder.giftExperienceLay.visibility = View.VISIBLE
        } else if (giftInfo.isFreeGift()) {
            viewHolder.giftGoldLL.visibility = View.VISIBLE
            viewHolder.giftExperience.visibility = View.VISIBLE
            // Free gifts show no coin icon; the balance text becomes the owned count from
            // gift_num, formatted into the stgift_own_gift_number string.
            viewHolder.giftGoldIcon.visibility = View.GONE
            viewHolder.balance.text = ResourceUtils.getFormattedString(R.string.stgift_own_gift_number, giftInfo.gift_num)
            viewHolder.balance.setTextColor(ResourceUtils.getColor2(R.color.gift_picker_text_color))
        } else {
            viewHolder.giftGoldLL.visibility = View.VISIBLE
            viewHolder.giftExperience.visibility = View.VISIBLE
            // Silver gifts get the silver coin icon and colour; every other priced gift gets the
            // gold icon and the default picker colour.
            val moneyIcon = if (giftInfo.isSilverGift()) R.drawable.icon_silver_money else R.drawable.send_gold_icon
            val textColor = if (giftInfo.isSilverGift()) R.color.gift_sliver_money_color else R.color.gift_picker_text_color

            viewHolder.giftGoldIcon.visibility = View.VISIBLE
            viewHolder.giftGoldIcon.setImageResource(moneyIcon)
            viewHolder.balance.setTextColor(ResourceUtils.getColor2(textColor))
            // Shows getGiftPrice(), not gold; for rebate gifts bindOldPrice shows gold separately
            // as the original price.
            viewHolder.balance.text = giftInfo.getGiftPrice().toString()
        }


        // A marquee Runnable posted for the holder's previous gift is removed first; otherwise it
        // could start scrolling this gift's name 200 ms later.
        viewHolder.marqueeAction?.let { viewHolder.giftName.removeCallbacks(it) }
        // With names shown, the name takes the place of the experience row; without them, the name
        // is hidden and the row is shown.
        if (showName) {
            viewHolder.giftExperienceLay.visibility = View.GONE
            val giftName = giftInfo.giftName
            if (!TextUtils.isEmpty(giftName)) {
                val view: TextView = viewHolder.giftName
                view.text = giftName
                // Horizontal scrolling keeps the name on one line, which both marquee and end
                // ellipsis need.
                view.setHorizontallyScrolling(true)
                view.visibility = View.VISIBLE
                // Only a selected name that is not yet in marquee mode gets a Runnable posted, so
                // rebinding a cell that is already scrolling posts nothing. The 200 ms delay
                // postpones the start of scrolling.
                if (model.isSelected && view.ellipsize != TextUtils.TruncateAt.MARQUEE) {
                    val marqueeAction = Runnable {
                        // A limit of -1 repeats the marquee without end; a TextView only animates
                        // marquee text while it is selected.
                        view.marqueeRepeatLimit = -1
                        view.isSelected = true
                        view.ellipsize = TextUtils.TruncateAt.MARQUEE
                    }
                    viewHolder.marqueeAction = marqueeAction
                    view.postDelayed(marqueeAction, 200L)
                } else if (!model.isSelected) {
                    view.isSelected = false
                    view.ellipsize = TextUtils.TruncateAt.END
                }
            } else {
                // Empty or null names are cleared and hidden so text from an earlier gift does not
                // remain.
                viewHolder.giftName.text = ""
                viewHolder.giftName.setHorizontallyScrolling(false)
                viewHolder.giftName.visibility = View.GONE
            }
        } else {
            viewHolder.giftName.visibility = View.GONE
            viewHolder.giftExperienceLay.visibility = View.VISIBLE
        }

        //设置礼物标签
        viewHolder.bindGiftTag()
        // Both helpers read the gift set at the top of this method and reset their own views on
        // each call.
        viewHolder.bindOldPrice()


        // Lucky coins keep the label set in their branch above. For other gifts, only starlight
        // above 1 picks the plural string, so 0 and 1 both show the singular.
        if (!isLuckyCoins) {
            if (giftInfo.starlight > 1) {
                viewHolder.txtStar.text = ResourceUtils.getString3(R.string.stgift_stars)
            } else {
                viewHolder.txtStar.text = ResourceUtils.getString3(R.string.stgift_star)
            }
            // The selection flag is passed with the URL, as with the lucky-coins drawable, so the
            // icon view gets the selected state.
            viewHolder.giftIcon.loadUrl(giftInfo.iconUrl, model.isSelected)
        }
        // INVISIBLE rather than GONE keeps the marker's space, so selecting a cell does not shift
        // its layout.
        if (model.isSelected) {
            viewHolder.iconSelected.visibility = View.VISIBLE
        } else {
            viewHolder.iconSelected.visibility = View.INVISIBLE
        }
        // Set again on every bind so the lambda captures the current model and gift; taps on the
        // selected cell are ignored, and the position is read at tap time.
        viewHolder.itemView.setOnClickListener {
            if (!model.isSelected) {
                listener?.onItemClick(giftInfo, viewHolder.adapterPosition)
            }
        }
    }

    /**
     * Inflates with attachToRoot false so that the RecyclerView attaches the view itself.
     */
    override fun f(viewGroup: ViewGroup): GiftViewHolder {
        val view: View = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.room_gift_item, viewGroup, false)
        return GiftViewHolder(view)
    }

    class GiftModel(id: Int, gift: GiftInfoModel, isSelected: Boolean) : BaseGiftComponentModel(id, gift, isSelected)

    class GiftViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val giftExperience: TextView by bindView(R.id.gift_experience)
        val balance: TextView by bindView(R.id.gift_balance)
        val giftIcon: GiftIconView by bindView(R.id.img_gift_icon)
        val giftGoldLL: LinearLayout by bindView(R.id.gift_item_gold_ll)
        val giftGoldIcon: ImageView by bindView(R.id.gift_item_gold_icon)
        val txtStar: TextView by bindView(R.id.txt_star)
        val giftOldPriceLay: FrameLayout by bindView(R.id.gift_old_lay)
        val giftOldPriceTxt: TextView by bindView(R.id.gift_old_price)
        val labelIcon: TextView by bindView(R.id.icon_gift_flag_bg)
        val labelHead: TextView by bindView(R.id.icon_gift_flag_head)
        val labelLay: FrameLayout by bindView(R.id.icon_gift_flag_lay)
        val iconSelected: View by bindView(R.id.gift_selected)
        val giftName: TextView by bindView(R.id.gift_name)
        val giftExperienceLay: View by bindView(R.id.gift_experience_lay)

        /**
         * Set by setGift on each bind; while it is null, bindGiftTag leaves the tag views
         * untouched and bindOldPrice hides the old price.
         */
        private var gift: GiftInfoModel? = null

        /**
         * Last marquee Runnable posted on giftName, kept so the next bind can cancel it.
         */
        var marqueeAction: Runnable? = null

        fun setGift(gift: GiftInfoModel?) {
            this.gift = gift
        }

        /**
         * Each call starts from the plain tag look: head hidden, white text, 5 dp padding and
         * start margin, and the layout visible. The rebate case changes all of these, and the
         * holder is reused for other gifts.
         */
        fun bindGiftTag() {
            gift?.run {
                //还原成普通标签状态
                labelHead.visibility = View.INVISIBLE
                labelIcon.setTextColor(ResourceUtils.getColor2(R.color.white))
                labelIcon.setPaddingRelative(DimenUtils.dpToPx(5f), 0, DimenUtils.dpToPx(5f), 0)
                setMarginStart(labelIcon, DimenUtils.dpToPx(5f))
                labelLay.visibility = View.VISIBLE

                //是免费礼物 或者 是包裹数大于0的礼物
                if ((this.isFreeGift() || this.gift_num > 0)&&!this.isLuckyCoins()) {
                    labelIcon.setText(R.string.stgift_free)
                    labelIcon.visibility = View.VISIBLE
                    labelIcon.background = ResourceUtils.getDrawable2(R.drawable.gift_free_flag)
                    labelLay.visibility = View.VISIBLE
                    return
                }

                // Following the existing comments, giftType 3 is promotion, 1 is rebate and 2 is
                // VIP. Any other value, or a gift that fails its validity check, hides the whole
                // tag layout.
                when (giftType) {
                    3 -> {
                        // An invalid promotion gift has its giftType overwritten with 0 on the
                        // gift object itself, so later binds of the same object go straight to the
                        // else branch.
                        if (!this.isValidSpreadGift()) {
                            // 不符合推广礼物展示要求
                            giftType = 0
                            labelLay.visibility = View.INVISIBLE
                        } else {
                            //推广
                            labelIcon.visibility = View.VISIBLE
                            labelIcon.text = ResourceUtils.getString3(R.string.gift_hot)
                            labelIcon.background = ResourceUtils.getDrawable2(R.drawable.gift_hot_flag)
                        }

                    }
                    1 -> {
                        if (!this.isValidRebate()) {
                            //不是有效的返利礼物
                            labelLay.visibility = View.INVISIBLE
                            return
                        }
                        //返利
                        setMarginStart(labelIcon, DimenUtils.dpToPx(12f))
                        // Rebate tags get a 12 dp start margin and 12 dp start padding, which
                        // leaves room for labelHead to show the percentage in front of the suffix
                        // text.
                        labelIcon.setPaddingRelative(DimenUtils.dpToPx(12f), 0, DimenUtils.dpToPx(5f), 0)
                        labelIcon.setTextColor(ResourceUtils.getColor2(R.color.black))
                        labelHead.visibility = View.VISIBLE
                        labelIcon.visibility = View.VISIBLE
                        // The percentage is rebatePrice / gold × 100 with no decimals. For
                        // example, rebatePrice 30 and gold 200 give 15.0, shown as "15%"; 1 and 3
                        // give 33.33, shown as "33%".
                        labelHead.text = String.format("%s%%", getDecimalFormat()?.format(rebatePrice.toDouble() * 1.0 / gold.toDouble() * 100.0))
                        labelIcon.text = ResourceUtils.getString3(R.string.rebate_gift_suffix)
                        labelIcon.background = ResourceUtils.getDrawable2(R.drawable.gift_rebate_flag)
                    }
                    2 -> {
                        if (!this.isValidVipGift()) {
                            //不是有效的vip
                            labelLay.visibility = View.INVISIBLE
                            return
                        }
                        //vip
                        labelIcon.visibility = View.VISIBLE

                        labelIcon.text = ResourceUtils.getString3(R.string.user_text_vip)
                        labelIcon.background = ResourceUtils.getDrawable2(R.drawable.gift_vip_flag)


                    }
                    else -> {
                        // INVISIBLE keeps the tag's space in the cell.
                        labelLay.visibility = View.INVISIBLE
                    }
                }

            }
        }


        /**
         * Shown only for valid rebate gifts, where the full gold price sits beside the reduced
         * getGiftPrice(); every other case, including a null gift, hides it.
         */
        fun bindOldPrice() {
            gift?.run {
                if (this.isValidRebate()) {
                    giftOldPriceTxt.text = this.gold.toString()
                    // measure(0, 0) passes UNSPECIFIED specs and yields the text's natural width,
                    // which the container then copies so that it fits the price exactly.
                    giftOldPriceTxt.measure(0, 0)
                    val layoutParams = giftOldPriceLay.layoutParams
                    layoutParams.width = giftOldPriceTxt.measuredWidth
                    giftOldPriceLay.layoutParams = layoutParams
                    giftOldPriceLay.visibility = View.VISIBLE
                    return
                }
            }
            giftOldPriceLay.visibility = View.GONE
        }

        /**
         * Requires the view's params to be MarginLayoutParams, or the cast throws; assigning the
         * params back makes the new margin take effect.
         */
        private fun setMarginStart(view: View?, marginStart: Int) {
            if (view == null) return
            val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMarginStart(marginStart)
            view.layoutParams = layoutParams
        }

        /**
         * Created once per holder and reused across binds; the "0" pattern rounds to a whole
         * number with no decimals.
         */
        private fun getDecimalFormat(): DecimalFormat? {
            if (decimalFormat == null) {
                decimalFormat = DecimalFormat("0")
            }
            return decimalFormat
        }

        private var decimalFormat: DecimalFormat? = null
    }


}
