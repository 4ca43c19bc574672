/*
 * Draws the check-in card: a title, a VIP tip line, a row of per-day cards built from the model's
 * task list, and a fold arrow. The adapter-wide expanded field holds the fold state, while each
 * ExpandableTaskModel has its own expanded flag, used only to send the show event once per model.
 * Binding styles each day card from its status and isToday values, may then fold the card
 * depending on UserPreferences flags, and sets the arrow to call toggleFold. A tap on today's card
 * calls onRetry and a tap on the arrow calls onLoadMore on the FamilyTaskInteraction.
 */
package com.lorrenia.quasato.familylib.adapter2

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.framework.utils.extensions.setMargin
import com.lorrenia.framework.utils.extensions.setTextColorID
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.bean.FamilyTaskBean
import com.lorrenia.quasato.familylib.bean.FamilyTaskListBean
import com.lorrenia.quasato.familylib.holder.CheckInTaskHolder
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences

/**
 * FamilyTaskCheckInAdapter
 *
 * 签到部分数据展示
 */
class FamilyTaskCheckInAdapter(
    private val page: String,
    var mExchangeInteraction: FamilyTaskInteraction
) :
    e<RecyclerView.ViewHolder, Any>() {

    /**
     * 签到卡片默认展开
     */
    private var expanded = true

    override fun f(parent: ViewGroup): RecyclerView.ViewHolder {
        return createCheckInHolder(parent)
    }

    /**
     * Casts fail with ClassCastException for anything other than a CheckInTaskHolder and an
     * ExpandableTaskModel.
     */
    override fun f(holder: RecyclerView.ViewHolder, model: Any) {
        bindCheckInItem(holder as CheckInTaskHolder, model as ExpandableTaskModel)
    }

    fun createCheckInHolder(parent: ViewGroup): CheckInTaskHolder {
        return CheckInTaskHolder(parent)
    }

    fun bindCheckInItem(holder: CheckInTaskHolder, bean: ExpandableTaskModel) {
        // A model's flag starts false, so the first bind of each model logs a show event named by
        // its type; later binds of the same model log nothing.
        if (bean.expanded.not()) {
            bean.expanded = true
            trackSignEvent(bean.type)
        }
        holder.tvTitle.text = bean.signDays
        holder.tvVipTip.text = bean.vipTips
        // Each branch sets background, icon, colour, margins and click handler, so a recycled
        // holder cannot keep the other branch's look when VIP status changes.
        if (UserManager.isVip()) {
            holder.tvVipTip.setBackgroundColor(Color.TRANSPARENT)
            holder.tvVipTip.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            holder.tvVipTip.setTextColor(ResourceUtils.getColor2(R.color.c_FF9197A3))
            holder.tvVipTip.setMargin(0, ResourceUtils.dpToPx(9), 0, ResourceUtils.dpToPx(8))
            holder.tvVipTip.setOnClickListener(null)
        } else {
            holder.tvVipTip.setBackgroundResource(R.drawable.family_vip_double)
            val drawable =
                holder.itemView.context.resources.getDrawable(R.drawable.family_task_money_vip)
            // setCompoundDrawablesRelative draws with the drawable's own bounds, unlike the
            // WithIntrinsicBounds variant, so the 16dp bounds must be set first or the icon has no
            // size.
            drawable.setBounds(0, 0, ResourceUtils.dpToPx(16), ResourceUtils.dpToPx(16))
            holder.tvVipTip.setCompoundDrawablesRelative(drawable, null, null, null)
            holder.tvVipTip.setTextColor(ResourceUtils.getColor2(R.color.c_FF333333))
            holder.tvVipTip.setMargin(0, ResourceUtils.dpToPx(8), 0, ResourceUtils.dpToPx(5))
            holder.tvVipTip.setOnClickListener(VipUpgradeClickListener)
        }
        // A null list leaves the existing day cards in the container unchanged.
        bean.list?.let { taskBeans ->
            for ((index, taskBean) in taskBeans.withIndex()) {
                // Day cards are reused across binds; a new card is appended only when the
                // container has no child yet at this index.
                if (holder.llCheckInCardContainer.childCount <= index) {
                    // Zero width together with the weight set below makes the cards share the
                    // row's width in proportion to their weights.
                    holder.llCheckInCardContainer.addView(
                        FamilyTaskCheckInCardView(holder.itemView.context),
                        LinearLayout.LayoutParams(
                            0,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    )
                }
                (holder.llCheckInCardContainer.getChildAt(index) as FamilyTaskCheckInCardView).run {
                    // Past claimed days are dimmed: status 1 with isToday 0 gets the pass
                    // background at half alpha, while status 0 with isToday 0 keeps the plain
                    // background at full alpha.
                    if (taskBean.status != 0 && taskBean.isToday != 1) {
                        llCard.setBackgroundResource(R.drawable.family_sign_bg_pass)
                        tvNumber.alpha = 0.5f
                        ivNumber.alpha = 0.5f
                    } else {
                        llCard.setBackgroundResource(R.drawable.family_sign_bg_yet)
                        tvNumber.alpha = 1f
                        ivNumber.alpha = 1f
                    }
                    // The position indexes three parallel arrays (moneyIconGot, moneyIcon,
                    // moneyColor), so each must have an entry at every position getPositionByType
                    // returns.
                    val itemPosition = FamilyTaskListBean.getPositionByType(taskBean.type)
                    if (taskBean.status != 0 || taskBean.isToday == 1) {
                        ivNumber.setImageResource(FamilyTaskListBean.moneyIconGot[itemPosition])
                    } else {
                        ivNumber.setImageResource(FamilyTaskListBean.moneyIcon[itemPosition])
                    }

                    // The date is at full alpha only for today's card while it is still unclaimed.
                    if (taskBean.status == 0 && taskBean.isToday == 1) {
                        tvDate.alpha = 1f
                    } else {
                        tvDate.alpha = 0.5f
                    }

                    if (taskBean.isToday == 1) {
                        tvNumber.setTextColorID(FamilyTaskListBean.moneyColor[itemPosition])
                    } else {
                        tvNumber.setTextColorID(R.color.c_FF9197A3)
                    }
                    tvNumber.text = taskBean.num.toString()
                    // The date copies the number's colour list, so this has to run after the
                    // number's colour is set above.
                    tvDate.setTextColor(tvNumber.textColors)
                    tvDate.text = taskBean.value
                    // Today's card gets weight 1.35 and the others 1; with seven cards, today
                    // takes 1.35/7.35, about 18% of the row, and each other card about 13.6%.
                    if (taskBean.isToday == 1) {
                        (layoutParams as LinearLayout.LayoutParams).weight = 1.35f
                        itemView.setPadding(0, 0, 0, 0)
                        tvNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                        ivNumber.layoutParams.width = ResourceUtils.dpToPx(30)
                        ivNumber.layoutParams.height = ResourceUtils.dpToPx(30)
                        tvNumber.paint.isFakeBoldText = true
                    } else {
                        (layoutParams as LinearLayout.LayoutParams).weight = 1f
                        itemView.setPadding(0, ResourceUtils.dpToPx(6), 0, 0)
                        tvNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                        ivNumber.layoutParams.width = ResourceUtils.dpToPx(24)
                        ivNumber.layoutParams.height = ResourceUtils.dpToPx(24)
                        tvNumber.paint.isFakeBoldText = false
                    }
                    // The card at index 6, the seventh, shows a gift in place of the number and
                    // icon, using the opened gift when that day is today.
                    if (index == 6) {
                        if (taskBean.isToday == 1) {
                            ivGift.setImageResource(R.drawable.family_task_check_in_ic_gift_open)
                        } else {
                            ivGift.setImageResource(R.drawable.family_task_check_in_ic_gift)
                        }
                        ivGift.visibility = View.VISIBLE
                        ivNumber.visibility = View.GONE
                        tvNumber.visibility = View.GONE
                    } else {
                        ivGift.visibility = View.GONE
                        ivNumber.visibility = View.VISIBLE
                        tvNumber.visibility = View.VISIBLE
                    }
                    ivVipMark.setImageResource(R.drawable.ic_family_task_vip_double)
                    // This reads ivGift's visibility, so it must follow the gift step above; gift
                    // cards never show the VIP mark.
                    if (UserManager.isVip() && ivGift.visibility == View.GONE) {
                        ivVipMark.visibility = View.VISIBLE
                    } else {
                        ivVipMark.visibility = View.GONE
                    }
                    // Only today's card gets a listener here; other cards have theirs cleared.
                    if (taskBean.isToday == 1) {
                        setOnClickListener {
                            mExchangeInteraction.onRetry()
                        }
                    } else {
                        setOnClickListener(null)
                    }
                }
            }
        }
        // expanded is forced to true first so that toggleFold always folds the card, whatever
        // state earlier taps left it in. Otherwise, a tip whose height is still 0 from an earlier
        // fold has its margins cleared again, since the VIP branch above has just set them.
        if (UserPreferences.isNeedFoldCheckInCard && !UserPreferences.isShowCheckInDialog && !UserPreferences.otherAutoRefresh) {
            expanded = true
            toggleFold(holder)
        } else if (holder.tvVipTip.layoutParams.height == 0) {
            holder.tvVipTip.setMargin(0, 0, 0, 0)
        }
        // The auto-refresh flag is cleared once it has been read, so it blocks folding for only
        // one bind.
        if (UserPreferences.otherAutoRefresh) {
            UserPreferences.otherAutoRefresh = false
        }
        // onLoadMore is called only while the holder's context is active, but the fold toggles
        // either way.
        holder.ivArrow.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                if (ActivityUtils.isContextActive(holder.itemView.context)) {
                    mExchangeInteraction.onLoadMore()
                }
                toggleFold(holder)
            }
        })
    }
    /**
     * A single listener object is shared by every holder; it opens the library tab through the
     * clicked view's own context.
     */
    private object VipUpgradeClickListener : View.OnClickListener{
        override fun onClick(view : View?) {
            DeepLinkHandler.openUrl(view!!.context, SmLinks.libraryTab(null))
        }
    }
    /**
     * Flips the adapter-wide expanded flag. Folding sets the card row and tip heights to 0, clears
     * the tip margins and gives the row an 8dp top margin; unfolding restores WRAP_CONTENT and the
     * margins, using 6/5dp tip margins for non-VIP users where bind uses 8/5dp.
     */
    private fun toggleFold(holder: CheckInTaskHolder) {
        val checkInContainer = holder.llCheckInCardContainer
        val layoutParams = checkInContainer.layoutParams
        val tvVipTipLayoutParams = holder.tvVipTip.layoutParams
        if (expanded) {
            expanded = false
            layoutParams.height = ResourceUtils.dpToPx(0)
            tvVipTipLayoutParams.height = ResourceUtils.dpToPx(0)
            holder.tvVipTip.setMargin(0, 0, 0, 0)
            holder.llCheckInCardContainer.setMargin(0, ResourceUtils.dpToPx(8), 0, 0)
        } else {
            expanded = true
            if (UserManager.isVip()) {
                holder.tvVipTip.setMargin(0, ResourceUtils.dpToPx(9), 0, ResourceUtils.dpToPx(8))
            } else {
                holder.tvVipTip.setMargin(0, ResourceUtils.dpToPx(6), 0, ResourceUtils.dpToPx(5))
            }
            holder.llCheckInCardContainer.setMargin(0, ResourceUtils.dpToPx(10), 0, 0)
            tvVipTipLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        val arrowResId =
            if (expanded) R.drawable.icon_fold_arrow else R.drawable.icon_unfold_arrow
        holder.ivArrow.setImageResource(arrowResId)
        // Assigning the container's params back through the setter is what makes the container lay
        // out again at its new height.
        checkInContainer.layoutParams = layoutParams
    }

    /**
     * The event name is the task type; the extras hold is_vip as 1 or 0, read at the moment of
     * logging.
     */
    private fun trackSignEvent(eventName: String) {
        val map = HashMap<String, Any>()
        val isVip = if (UserManager.isVip()) 1 else 0
        map.put("is_vip", isVip)
        EventLogger.getInstance().logShow(page, eventName, null, map)
    }

    /**
     * itemBean
     */
    class ExpandableTaskModel(task: FamilyTaskBean):FamilyTaskBean(task) {
        /**
         * Starts false for each new model; it records only whether the show event was sent and
         * does not affect the fold state.
         */
        var expanded = false

    }

    /**
     * 单独签到数据
     */
    class FamilyTaskCheckInCardView(context: Context) : FrameLayout(context) {

        /**
         * Each view is looked up within this frame, so it resolves inside the layout inflated in
         * init.
         */
        val llCard: LinearLayout by ViewFinder.bindView(this, R.id.ll_card)
        val tvNumber: TextView by ViewFinder.bindView(this, R.id.tv_number)
        val ivNumber: ImageView by ViewFinder.bindView(this, R.id.iv_number)
        val ivVipMark: ImageView by ViewFinder.bindView(this, R.id.iv_vip_mark)
        val ivGift: ImageView by ViewFinder.bindView(this, R.id.iv_gift)
        val tvDate: TextView by ViewFinder.bindView(this, R.id.tv_date)

        var itemView: ViewGroup

        /**
         * The layout is inflated without attaching and then added, so the card holds a single
         * child; bind changes that child's padding through itemView.
         */
        init {
            itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_family_task_checkin_card, this, false) as ViewGroup
            addView(itemView)
        }
    }
}
