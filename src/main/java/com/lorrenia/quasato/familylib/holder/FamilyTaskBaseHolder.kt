/*
 * Binds a family task section: a header with a title and an optional tips dialog, and a list of
 * task rows built straight into a parent ViewGroup instead of through an adapter. bindList reuses
 * child views by position, keeping a FamilyTaskItemHolder in each row view's tag and a
 * FamilyTaskViewHolder in each reward view's tag, and inflates only the views that are missing.
 * Each row's button style and click handler are chosen from status, num and total. Clicks go to
 * the supplied action, to the FamilyTaskInteraction callbacks, or to a confirmation dialog when a
 * subclass enables exchange, and show and click events are logged through EventLogger with the
 * task key.
 */
package com.lorrenia.quasato.familylib.holder

import android.app.AlertDialog
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.setTextColorID
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.adapter2.FamilyTaskInteraction
import com.lorrenia.quasato.familylib.bean.FamilyTaskBean
import com.lorrenia.quasato.familylib.bean.FamilyTaskCompleteBean
import com.lorrenia.quasato.familylib.bean.FamilyTaskListBean
import com.lorrenia.quasato.general.jump.CenteredImageSpan
import com.lorrenia.quasato.general.jump.createTwoButtonDialog

/**
 * page is passed to every show and click event; only showCompleted == true makes bindList also
 * fill the completed-users block of each row.
 */
open class FamilyTaskBaseHolder(val page: String, view: View, private val showCompleted: Boolean?= false) : RecyclerView.ViewHolder(view) {
    val tvTitle: TextView by bindView(R.id.tv_title)
    val ivTips by bindView<ImageView>(R.id.iv_tips)
    val mongoliaView by bindView<View>(R.id.mongolia_view)

    /**
     * Subclasses can override this to put a confirmation dialog in front of the exchange action
     * once a row's total has reached num; the base class runs the action directly.
     */
    protected open val isExchangeEnabled: Boolean
        get() = false

    fun bindBean(bean: FamilyTaskBean) {
        tvTitle.text = bean.value
        // An empty tips string hides the icon; otherwise tapping the icon shows the tips text in a
        // dialog whose only button dismisses it.
        if (bean.tips.isEmpty()) {
            ivTips.visibility = View.GONE
        } else {
            ivTips.visibility = View.VISIBLE
            ivTips.setOnClickListener {
                val context = it.context
                AlertDialog.Builder(context)
                    .setMessage(bean.tips)
                    .setPositiveButton(R.string.trend_rising_got_it) { dialog, _ -> dialog?.dismiss() }
                    .show()
            }
        }
    }

    /**
     * 绑定 List
     * @param action 兑换操作
     */
    fun bindList(index: Int, parent: ViewGroup, listBean: FamilyTaskListBean, source: String?, action: Runnable, mExchangeInteraction:FamilyTaskInteraction, @LayoutRes item_layout:Int) {
        // Rows are reused by position and a view is inflated only when the parent has no child at
        // index yet, so calls must go in order from 0 with index at most childCount, or getChildAt
        // returns null and the cast fails.
        if (parent.childCount <= index) {
            val view = LayoutInflater.from(parent.context).inflate(item_layout, parent, false)
            view.setTag(R.id.glide_custom_view_target_tag, FamilyTaskItemHolder(view))
            parent.addView(view)
        }
        val holder = parent.getChildAt(index).getTag(R.id.glide_custom_view_target_tag) as FamilyTaskItemHolder

        // hasLogShow lives on the bean, so the show event is sent once per bean however often the
        // row is rebound.
        if (!listBean.hasLogShow) {
            listBean.hasLogShow = true
            holder.logShow(page, source, listBean.key)
        }

        // Reward-ad tasks with a target put the progress into the title, e.g. value "Watch", total
        // 2, num 5 gives "Watch\n(2/5)", and keep tvDesc hidden; other tasks with a target show
        // "2/5" in tvDesc instead.
        if (listBean.isRewardAd == 1 && listBean.num != 0) {
            holder.tvItemTitle.text = listBean.value + "\n(" + listBean.total + "/" + listBean.num + ")"
        } else {
            holder.tvItemTitle.text = listBean.value
        }

        if (listBean.num != 0 && listBean.isRewardAd != 1) {
            holder.tvDesc.visibility = View.VISIBLE
            holder.tvDesc.text = listBean.total.toString() + "/" + listBean.num
        } else {
            holder.tvDesc.visibility = View.GONE
        }
        // Surplus reward views from an earlier bind are dropped first, then the rest are reused or
        // inflated; a null reward list clears them all.
        holder.llMoney.trimChildTo(listBean.reward?.size ?: 0)
        listBean.reward?.forEachIndexed { index, it ->
            if (holder.llMoney.childCount <= index) {
                val itemView = holder.itemView
                val view = LayoutInflater.from(itemView.context).inflate(R.layout.layout_family_task_reword, holder.llMoney, false)
                view.setTag(R.id.glide_custom_view_target_tag, FamilyTaskViewHolder(view))
                holder.llMoney.addView(view)
            }
            val viewHolder = holder.llMoney.getChildAt(index).getTag(R.id.glide_custom_view_target_tag) as FamilyTaskViewHolder
            viewHolder.bindReward(it, false)
            if (listBean.isRewardAd == 1) {
                viewHolder.bind(listBean, it)
            }
        }


        // Text, colour and click handler are reset on every bind because the row view may have
        // shown another task; the branches below then override them.
        holder.btnGo.text = listBean.statusDes
        holder.btnGo.setTextColorID(R.color.st_pink)
        // Status -1 replaces the text with a lock icon only, and a tap asks the interaction to
        // refresh.
        if (listBean.status == -1) {
            holder.btnGo.setOnClickListener {
                mExchangeInteraction.onRefresh()
            }
            holder.btnGo.text = buildLockText(holder.btnGo.context)
            holder.btnGo.setBackgroundResource(R.drawable.bg_red_corner_video_user_normal_gray)
        } else {
            // Default handler for the other statuses: a non-empty deepLinkUrl is logged and passed
            // to onError, and a null or empty one makes the tap do nothing; branches below may
            // replace this handler.
            holder.btnGo.setOnClickListener {
                listBean.deepLinkUrl?.let {
                    if (it.isNotEmpty()) {
                        holder.logClick(page, source, listBean.key)
                        mExchangeInteraction.onError(it)
                    }
                }
            }
            if (listBean.num != 0) {
                // With a target, progress sets the look: num 5 and total 3 grey the button out but
                // keep the deep-link handler, while total 5 or more enables it and swaps in the
                // exchange handler.
                if (listBean.num > listBean.total) {
                    holder.btnGo.setBackgroundResource(R.drawable.bg_red_corner_video_user_normal_disable)
                    holder.btnGo.setTextColor(0xFFC1C5CB.toInt())
                } else {
                    holder.btnGo.setTextColorID(R.color.white)
                    holder.btnGo.setBackgroundResource(R.drawable.bg_red_corner_video_user_selector)
                    holder.btnGo.setOnClickListener {
                        if (isExchangeEnabled) {
                            createTwoButtonDialog(it.context, null, ResourceUtils.getString(R.string.family_exchange_confirm), ResourceUtils.getString(R.string.OK), {dia, _ ->
                                dia?.dismiss()
                                action.run()
                            }, ResourceUtils.getString(R.string.cancle),{ dia, _ ->
                                dia.dismiss()})?.show()
                        } else {
                            action.run()
                        }
                        // The click is logged as soon as the dialog is shown or the action runs,
                        // whether or not the dialog is later confirmed.
                        holder.logClick(page, source, listBean.key)
                    }
                }
            } else {
                // Without a target, status alone picks the style; a status other than 0, 1 or 2
                // keeps the pink text and the deep-link handler set above.
                when (listBean.status) {
                    0 -> {
                        holder.btnGo.setBackgroundResource(R.drawable.bg_red_corner_video_user_selector_gray)
                        holder.btnGo.setTextColorID(R.color.st_pink)
                    }
                    1 -> {
                        holder.btnGo.setBackgroundResource(R.drawable.bg_red_corner_video_user_selector)
                        holder.btnGo.setTextColorID(R.color.white)
                        holder.btnGo.setOnClickListener {
                            holder.logClick(page, source, listBean.key)
                            action.run()
                        }
                    }
                    2 -> {
                        // Status 2 removes every click handler, the deep-link one included.
                        holder.btnGo.setOnClickListener(null)
                        holder.btnGo.setBackgroundResource(R.drawable.bg_red_corner_video_user_normal_disable)
                        holder.btnGo.setTextColor(0xFFC1C5CB.toInt())
                    }
                }
            }
        }
        if (showCompleted == true) {
            holder.bindComplete(listBean.completed)
        }
        // The separator line is hidden on the first row only.
        if (index == 0) {
            holder.line.visibility = View.GONE
        } else {
            holder.line.visibility = View.VISIBLE
        }
    }

    /**
     * Builds a one-character string whose space is covered by a centred 24dp lock drawable, so the
     * TextView shows just the icon.
     */
    private fun buildLockText(context: Context): SpannableString {
        val stb = SpannableString(" ")
        val drawable = context.resources.getDrawable(R.drawable.family_task_lock)
        drawable.setBounds(0, 0, ResourceUtils.dpToPx(24), ResourceUtils.dpToPx(24))
        val span = CenteredImageSpan(drawable, CenteredImageSpan.ALIGN_CENTER)
        stb.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        return stb
    }

    /**
     * Holds the views of one task row; it is kept in the row view's tag and not handed out by a
     * RecyclerView adapter.
     */
    class FamilyTaskItemHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvItemTitle: TextView by bindView(R.id.tv_item_title)
        val llMoney: LinearLayout by bindView(R.id.ll_money)
        val btnGo: TextView by bindView(R.id.btn_go)
        val tvDesc: TextView by bindView(R.id.tv_desc)
        val line: View by bindView(R.id.line)
        private val vsComplete: ViewStub by bindView(R.id.vs_complete)
        /**
         * Null until the first bind with profile images inflates vsComplete; a ViewStub inflates
         * only once, so later binds reuse this layout.
         */
        private var completeLayout: RelativeLayout? = null

        fun bindComplete(bean: FamilyTaskCompleteBean?) {
            // A null bean or no profile images hides the block if it was ever inflated, and never
            // inflates it.
            if (bean == null || bean.profileImage.isNullOrEmpty()) {
                completeLayout?.visibility = View.GONE
            } else {
                val layout = completeLayout ?: run {
                    val rl = vsComplete.inflate() as RelativeLayout
                    completeLayout = rl
                    // The child holder is stored in the layout's tag so later binds find it
                    // without looking the views up again.
                    rl.tag = FamilyTaskDoubleRewardsCompleteHolder(rl)
                    rl
                }
                layout.visibility = View.VISIBLE
                val holder = layout.tag as FamilyTaskDoubleRewardsCompleteHolder
                // Only three avatar slots exist, so only the first three entries of a
                // profileImage list are shown.
                val users = arrayListOf(holder.ivCompletedUsers1, holder.ivCompletedUsers2, holder.ivCompletedUsers3)
                // Every slot is hidden first so a shorter list on a later bind leaves no stale
                // avatars; e.g. two URLs show only slots 1 and 2.
                users.forEach {
                    it.visibility = View.GONE
                }
                holder.ivCompletedUsers1.visibility = View.GONE
                bean.profileImage?.take(users.size)?.forEachIndexed { index, url ->
                    users[index].visibility = View.VISIBLE
                    users[index].setBadgeDataFull(url)
                }
                holder.tvCompletedNum.text = bean.progress
                holder.ivCompletedUsers1
            }
        }


        /**
         * Sends a show event carrying the task id under "task_id"; logClick below does the same
         * for clicks.
         */
        fun logShow(page: String, source: String?, id: String?) {
            val map = HashMap<String, Any?>()
            map["task_id"] = id
            EventLogger.get().logShow(page, source, null, map)
        }

        fun logClick(page: String, source: String?, id: String?) {
            val map = HashMap<String, Any?>()
            map["task_id"] = id
            EventLogger.get().logClick(page, source, null, map)
        }
    }

    /**
     * Views of the completed-users block that is inflated from vsComplete.
     */
    class FamilyTaskDoubleRewardsCompleteHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivCompletedUsers1: BadgeAvatarView by bindView(R.id.iv_completed_users1)
        val ivCompletedUsers2: BadgeAvatarView by bindView(R.id.iv_completed_users2)
        val ivCompletedUsers3: BadgeAvatarView by bindView(R.id.iv_completed_users3)
        val tvCompletedNum: TextView by bindView(R.id.tv_completed_num)
    }
}
