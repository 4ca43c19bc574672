/*
 * Binds each FamilyTaskListBean of one task group into a row with a title, progress, reward chips,
 * an action button and an optional strip of completed users' avatars. bindItem sets the button's
 * look and click handler from the task's status, num and total, the group's type and whether it is
 * a rewarded-ad task, and sends clicks to FamilyTaskInteraction. For rewarded-ad rows, each holder
 * keeps a RewardedAdProvider tied to the task it is bound to, and its listener reports earned
 * rewards back through the interaction. One LoadingDialog is shared by all rows. showDialog
 * creates it, a loaded ad dismisses it, and its dismiss listener clears the field.
 */
package com.lorrenia.quasato.familylib.adapter

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.common.view.dialog.LoadingDialog
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.castAs
import com.lorrenia.framework.utils.extensions.setTextColorID
import com.lorrenia.quasato.AdHelper
import com.lorrenia.quasato.bean.AdConfigBean
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.adapter2.FamilyTaskInteraction
import com.lorrenia.quasato.familylib.bean.FamilyTaskBean
import com.lorrenia.quasato.familylib.bean.FamilyTaskCompleteBean
import com.lorrenia.quasato.familylib.bean.FamilyTaskListBean
import com.lorrenia.quasato.familylib.bean.FamilyTaskRewardBean
import com.lorrenia.quasato.familylib.holder.FamilyTaskViewHolder
import com.lorrenia.quasato.general.event.AdMuteEvent
import com.lorrenia.quasato.general.jump.CenteredImageSpan
import com.lorrenia.quasato.general.jump.createTwoButtonDialog
import com.lorrenia.quasato.rewarded.RewardedAdListener
import com.lorrenia.quasato.rewarded.RewardedAdListenerAdapter
import com.lorrenia.quasato.rewarded.RewardedAdProvider
import com.lorrenia.quasato.user.UserManager

class FamilyTaskChildItemAdapter(
    val page: String,
    val listBeans: ArrayList<FamilyTaskListBean>,
    private val bean: FamilyTaskBean,
    private val mExchangeInteraction: FamilyTaskInteraction,
    private val showCompleted: Boolean? = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Non-null only while a loading dialog is showing or waiting to show. The dismiss listener set
     * in showDialog sets it back to null, so the next showDialog builds a fresh dialog.
     */
    private var dialog: LoadingDialog? = null

    /**
     * Views of one task row. The completion strip lives in a ViewStub and is only inflated the
     * first time a row has avatars to show.
     */
    class TaskItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvItemTitle: TextView by bindView(R.id.tv_item_title)
        val llMoney: LinearLayout by bindView(R.id.ll_money)
        val btnGo: TextView by bindView(R.id.btn_go)
        val tvDesc: TextView by bindView(R.id.tv_desc)
        val line: View by bindView(R.id.line)
        private val vsComplete: ViewStub by bindView(R.id.vs_complete)
        /**
         * Null until bindComplete first inflates the stub. A ViewStub can only be inflated once,
         * so later binds reuse this view and the CompleteHolder stored in its tag.
         */
        private var completeView: RelativeLayout? = null
        /**
         * Each holder keeps its own provider once one is created, and it is reused when the holder
         * is rebound to the same task. Binding a different task drops it.
         */
        var rewardedAd: RewardedAdProvider? = null
        /**
         * The bean that rewardedAd was created for. bindItem compares it by identity to decide
         * whether the provider can be kept.
         */
        var rewardedTask: FamilyTaskListBean? = null

        fun logShow(page: String, pageType: String?, taskId: String?) {
            val args = HashMap<String, Any?>().apply {
                put("task_id", taskId)
            }
            EventLogger.getInstance().logEvent(page, pageType, null, args)
        }

        /**
         * Sends the same task_id payload as logShow, through the immediate logging call instead.
         */
        fun logClick(page: String, pageType: String?, taskId: String?) {
            val args = HashMap<String, Any?>().apply {
                put("task_id", taskId)
            }
            EventLogger.getInstance().logEventImmediately(page, pageType, null, args)
        }

        /**
         * Shows the strip only when the bean has a non-empty profileImage list, and hides an
         * already inflated strip otherwise. At most three avatars are shown. With five images,
         * indices 0 to 2 fill the slots. With two images, the third slot stays hidden.
         */
        fun bindComplete(bean: FamilyTaskCompleteBean?) {
            var mCompleteView = completeView
            if (bean != null && !bean.profileImage.isNullOrEmpty()) {
                if (mCompleteView == null) {
                    mCompleteView = vsComplete.inflate() as RelativeLayout
                    completeView = mCompleteView
                    mCompleteView.tag = CompleteHolder(mCompleteView)
                }
                mCompleteView.visibility = View.VISIBLE
                val holder = mCompleteView.tag as CompleteHolder
                // All slots are hidden first so a recycled row that showed three avatars keeps
                // none left over when the new data has fewer.
                arrayListOf(holder.ivCompletedUsers1, holder.ivCompletedUsers2, holder.ivCompletedUsers3).forEach {
                    it.visibility = View.GONE
                }
                holder.ivCompletedUsers1.visibility = View.GONE
                bean.profileImage?.forEachIndexed { index, data ->
                    if (index < 3) {
                        holder.run {
                            val view = when (index) {
                                0 -> ivCompletedUsers1
                                1 -> ivCompletedUsers2
                                else -> ivCompletedUsers3
                            }
                            view.visibility = View.VISIBLE
                            view.setBadgeData(data)
                        }
                    }
                }
                holder.tvCompletedNum.text = bean.progress
            } else {
                mCompleteView?.visibility = View.GONE

            }

        }
    }

    /**
     * Used only as the tag of the inflated completion view, so its child lookups are cached across
     * binds.
     */
    class CompleteHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivCompletedUsers1: BadgeAvatarView by bindView(R.id.iv_completed_users1)
        val ivCompletedUsers2: BadgeAvatarView by bindView(R.id.iv_completed_users2)
        val ivCompletedUsers3: BadgeAvatarView by bindView(R.id.iv_completed_users3)
        val tvCompletedNum: TextView by bindView(R.id.tv_completed_num)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder comes from createItemHolder, so the cast to TaskItemHolder always holds.
        bindItem(holder as TaskItemHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemHolder(parent, viewType)
    }

    fun createItemHolder(parent: ViewGroup, viewType: Int): TaskItemHolder {
        return LayoutInflater.from(parent.context).inflate(R.layout.layout_family_task_list_item, parent, false).apply {
            setTag(R.id.glide_custom_view_target_tag, TaskItemHolder(this))
        }.let {
            TaskItemHolder(it)
        }
    }

    override fun getItemCount(): Int {
        return listBeans.size
    }

    override fun getItemId(position: Int): Long {
        // Ids follow the position, so a row's id changes if the list is reordered.
        return position.toLong()
    }

    /**
     * Binds the row at position in a fixed order: it logs the show event, then sets the texts and
     * rewards, then prepares the ad provider, then sets the button's default state, and finally
     * overrides that state by status.
     */
    fun bindItem(holder: TaskItemHolder, position: Int) {
        val taskList = listBeans[position]
        val page = page
        val pageType = bean.type
        // Shared claim action for the branches below. It hands the group's type, this task and the
        // group bean to the interaction.
        val click = Runnable {
            mExchangeInteraction.onTaskClicked(bean.type, taskList, false, bean)
        }


        // The flag lives on the bean, not the holder, so scrolling a row out and back does not log
        // the show event again.
        if (!taskList.hasLogShow) {
            taskList.hasLogShow = true
            holder.logShow(page, pageType, taskList.key)
        }

        // For ad tasks the progress moves into the title. For example, value "Watch", total 2 and
        // num 5 gives "Watch\n(2/5)". Other tasks show just the value, and tvDesc then carries
        // "2/5" unless num is 0.
        if (taskList.isRewardAd == 1 && taskList.num != 0) {
            holder.tvItemTitle.text = "${taskList.value}\n(${taskList.total}/${taskList.num})"
        } else {
            holder.tvItemTitle.text = taskList.value
        }
        if (taskList.num == 0 || taskList.isRewardAd == 1) {
            holder.tvDesc.visibility = View.GONE
        } else {
            holder.tvDesc.visibility = View.VISIBLE
            holder.tvDesc.text = "${taskList.total}/${taskList.num}"
        }
        with(ViewGroupTrimmer) { holder.llMoney.trimChildTo(taskList.reward?.size ?: 0) }
        taskList.reward?.forEachIndexed { index: Int, bean: FamilyTaskRewardBean ->

            if (holder.llMoney.childCount <= index) {
                holder.llMoney.addView(
                    LayoutInflater.from(holder.itemView.context).inflate(R.layout.layout_family_task_reword, holder.llMoney, false).apply {
                        setTag(R.id.glide_custom_view_target_tag, FamilyTaskViewHolder(this))
                    }
                )
            }
            val rewardHolder = holder.llMoney.getChildAt(index).getTag(R.id.glide_custom_view_target_tag) as FamilyTaskViewHolder
            rewardHolder.bindReward(bean, false)
            if (taskList.isRewardAd == 1) {
                rewardHolder.bind(taskList, bean)
            }
        }
        // The ad callback captures the task it was made for, so a provider from a previously bound
        // bean is dropped. Rebinding the same bean keeps an ad that has already loaded.
        if (holder.rewardedTask !== taskList) {
            holder.rewardedAd = null
            holder.rewardedTask = taskList
        }
        // Tasks with status 2 skip ad setup. Here adPlace must be non-null, because the !! throws
        // otherwise.
        if (taskList.isRewardAd == 1 && taskList.status != 2) {
            taskList.adPlace!!.let {
                val adConfig: AdConfigBean? = AdHelper.findConfigByPlace(it)
                if (adConfig != null) {
                    // A provider is created once per holder and task, and only when the config names
                    // an ad type and the context is an Activity.
                    if (holder.rewardedAd == null && !TextUtils.isEmpty(adConfig.getAdType())) {
                        // These fields are set on the config just before it is used to build the
                        // provider.
                        adConfig.customData = "multi_task"
                        adConfig.userId = UserManager.getCurrentUserId()
                        val activity: Activity? = holder.itemView.context.castAs()
                        if (activity != null) {
                            holder.rewardedAd = AdHelper.createRewardedProvider(adConfig, createAdCallback(activity, taskList))
                        }
                    }

                    // An ad is requested at most once per provider. A request that is in flight or
                    // already done is not repeated, and the show event is logged with the request.
                    holder.rewardedAd?.let { provider ->
                        if (!TextUtils.isEmpty(taskList.adPlace) && !provider.isRequested() && !provider.isAdLoaded()) {
                            provider.loadAd()
                            AdHelper.logAdShow(provider, "multi_task")
                        }
                    }
                }
            }
        }
        // Default text and colour for the button. Later branches replace these for locked, counted
        // and status-specific cases.
        holder.btnGo.text = taskList.statusDes
        holder.btnGo.setTextColorID(R.color.st_pink)
        // Status -1 marks a locked task. The label is replaced by a lock icon, and tapping the
        // button asks the host to refresh.
        if (taskList.status == -1) {
            holder.btnGo.setOnClickListener {
                mExchangeInteraction.onRefresh()
            }
            holder.btnGo.text = buildLockIcon(holder.btnGo.context)
            holder.btnGo.setBackgroundResource(R.drawable.bg_red_corner_video_user_normal_gray)
        } else {
            // Default handler. Status 0 rows and counted rows that are not yet reached keep it,
            // while other statuses replace it below. Ad tasks try to load and show the ad, and
            // other tasks pass a non-empty deepLinkUrl to onError. An empty link does nothing and
            // logs no click.
            holder.btnGo.setOnClickListener {
                if (taskList.isRewardAd == 1) {
                    holder.logClick(page, pageType, taskList.key)
                    holder.rewardedAd?.let {
                        if (!it.isAdLoaded() && !it.isRequested()) {
                            it.loadAd()
                            AdHelper.logAdShow(it, "multi_task")
                        }
                        // While a request is pending, the loading dialog is shown. onAdLoaded
                        // later dismisses it and shows the ad if shouldShow is set.
                        if (it.isRequested()) {
                            showDialog(holder.itemView.context.castAs(), it)
                        }
                        val activity: Activity? = holder.itemView.context.castAs()
                        if (activity != null) {
                            it.showAd(activity)
                        }

                        AdHelper.logAdClick(it, "multi_task")
                    }
                } else {
                    taskList?.deepLinkUrl?.takeIf { it.isNotEmpty() }?.let {
                        holder.logClick(page, pageType, taskList.key)
                        mExchangeInteraction.onError(it)
                    }

                }
            }
            // Counted tasks outside the daily and captain groups act as exchanges that need total
            // to reach num. For example, num 5 and total 3 gives a disabled look with the default
            // handler. With total 5 the button turns white and claims the task on click.
            if (taskList.num != 0) {
                if (pageType != "daily_family_task" && pageType != "captain_exclusive_task") {
                    if (taskList.num > taskList.total) {
                        holder.btnGo.setBackgroundResource(R.drawable.bg_red_corner_video_user_normal_disable)
                        holder.btnGo.setTextColorID(R.color.family_task_btn_disable_color)
                    } else {
                        holder.btnGo.setTextColorID(R.color.white)
                        holder.btnGo.setBackgroundResource(R.drawable.bg_red_corner_video_user_selector)
                        holder.btnGo.setOnClickListener {
                            // isExchangeEnabled is false here, so the claim runs at once without
                            // the confirm dialog.
                            if (isExchangeEnabled) {
                                createTwoButtonDialog(it.context, null, ResourceUtils.getString(R.string.family_exchange_confirm), ResourceUtils.getString(R.string.OK),
                                    { di, _ ->
                                        di?.dismiss()
                                        click.run()
                                    }, ResourceUtils.getString(R.string.cancle), DialogInterface.OnClickListener { di, _ -> di.dismiss() }
                                )?.show()
                            } else {
                                click.run()
                            }
                            holder.logClick(page, pageType, taskList.key)

                        }

                    }
                } else {

                    // Status mapping shared with the num == 0 branch. 0 is gray with the default
                    // handler, 1 claims the task, 2 is disabled with no handler, 3 shows a finish
                    // toast formatted with num, and 4 shows an over toast. Any other status keeps
                    // the defaults set above.
                    when (taskList.status) {
                        0 -> {
                            holder.btnGo.setBackgroundResource(R.drawable.bg_red_corner_video_user_selector_gray)
                            holder.btnGo.setTextColorID(R.color.st_pink)
                        }

                        1 -> {
                            holder.btnGo.setBackgroundResource(R.drawable.bg_red_corner_video_user_selector)
                            holder.btnGo.setTextColorID(R.color.white)
                            holder.btnGo.setOnClickListener {
                                holder.logClick(page, pageType, taskList.key)
                                click.run()
                            }
                        }
                        2 -> {
                            holder.btnGo.setOnClickListener(null)
                            holder.btnGo.setBackgroundResource(R.drawable.bg_red_corner_video_user_normal_disable)
                            holder.btnGo.setTextColorID(R.color.family_task_btn_disable_color)
                        }

                        3 -> {
                            holder.btnGo.setBackgroundResource(R.drawable.bg_red_corner_video_user_selector)
                            holder.btnGo.setTextColorID(R.color.white)
                            holder.btnGo.setOnClickListener {
                                holder.logClick(page, pageType, taskList.key)
                                ToastUtils.showToast(ResourceUtils.getFormattedString(R.string.family_task_finish_toast, taskList.num))
                            }
                        }
                        4 -> {
                            holder.btnGo.setBackgroundResource(R.drawable.bg_red_corner_video_user_normal_disable)
                            holder.btnGo.setTextColorID(R.color.family_task_btn_disable_color)
                            holder.btnGo.setOnClickListener {
                                holder.logClick(page, pageType, taskList.key)
                                ToastUtils.showToast(R.string.family_task_over_toast)
                            }
                        }
                    }
                }
            } else {
                // Same status mapping as above, used for uncounted tasks in every group type.
                when (taskList.status) {
                    0 -> {
                        holder.btnGo.setBackgroundResource(R.drawable.bg_red_corner_video_user_selector_gray)
                        holder.btnGo.setTextColorID(R.color.st_pink)
                    }

                    1 -> {
                        holder.btnGo.setBackgroundResource(R.drawable.bg_red_corner_video_user_selector)
                        holder.btnGo.setTextColorID(R.color.white)
                        holder.btnGo.setOnClickListener {
                            holder.logClick(page, pageType, taskList.key)
                            click.run()
                        }
                    }
                    2 -> {
                        holder.btnGo.setOnClickListener(null)
                        holder.btnGo.setBackgroundResource(R.drawable.bg_red_corner_video_user_normal_disable)
                        holder.btnGo.setTextColorID(R.color.family_task_btn_disable_color)
                    }

                    3 -> {
                        holder.btnGo.setBackgroundResource(R.drawable.bg_red_corner_video_user_selector)
                        holder.btnGo.setTextColorID(R.color.white)
                        holder.btnGo.setOnClickListener {
                            holder.logClick(page, pageType, taskList.key)
                            ToastUtils.showToast(ResourceUtils.getFormattedString(R.string.family_task_finish_toast, taskList.num))
                        }
                    }
                    4 -> {
                        holder.btnGo.setBackgroundResource(R.drawable.bg_red_corner_video_user_normal_disable)
                        holder.btnGo.setTextColorID(R.color.family_task_btn_disable_color)
                        holder.btnGo.setOnClickListener {
                            holder.logClick(page, pageType, taskList.key)
                            ToastUtils.showToast(R.string.family_task_over_toast)
                        }
                    }
                }
            }

        }
        // A null showCompleted counts as false, so the completion strip is only bound when it is
        // explicitly enabled.
        if (showCompleted == true) {
            holder.bindComplete(taskList.completed)
        }
    }

    protected open val isExchangeEnabled: Boolean
        get() = false

    /**
     * Builds a single-space string and puts a 24dp lock drawable over its only character, centred
     * by CenteredImageSpan.
     */
    private fun buildLockIcon(context: Context): SpannableString {
        val icon = SpannableString(" ")
        context.resources.getDrawable(R.drawable.family_task_lock).apply {
            setBounds(0, 0, ResourceUtils.dpToPx(24), ResourceUtils.dpToPx(24))
            icon.setSpan(CenteredImageSpan(this, CenteredImageSpan.centerAlignment), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
        return icon
    }

    /**
     * Listener tying a provider to the row's activity and task. It closes the loading dialog on
     * load, shows the ad only if asked to and the activity is still active, emits AdMuteEvent(0)
     * when the ad opens, and toasts the error code if showing fails.
     */
    private fun createAdCallback(activity: Activity, listBean: FamilyTaskListBean): RewardedAdListener {
        return object : RewardedAdListenerAdapter() {
            override fun onAdLoaded(advProvider: RewardedAdProvider, shouldShow: Boolean) {
                dialog?.dismiss()
                if (shouldShow && ActivityUtils.isActive(activity)) {
                    advProvider.showAd(activity)
                }
            }

            override fun onAdOpened() {
                CacheManager.getInstance().emit(AdMuteEvent(0))
            }

            /**
             * Reports the ad unit id as key and the task's total as times, both read when the
             * reward is earned, so the host can record progress.
             */
            override fun onRewardEarned(advProvider: RewardedAdProvider) {
                val map = HashMap<String, Any?>()
                map["key"] = advProvider.adConfig?.getAdUnitId()
                map["times"] = listBean.total
                mExchangeInteraction.onDataLoaded(map)
            }

            override fun onAdFailedToShow(errorCode: Int) {
                ToastUtils.showToast(ResourceUtils.getString(R.string.family_ad_play_failed) + "(error code: $errorCode)")
            }

        }
    }


    /**
     * Does nothing without an activity. Each call reattaches the dismiss listener for the latest
     * provider, so dismissing the dialog cancels that provider's pending show if its request is
     * still open.
     */
    private fun showDialog(activity: Activity?, provider: RewardedAdProvider) {
        if (activity == null) return
        if (dialog == null)
            dialog = LoadingDialog(activity)
        dialog?.apply {
            setOnDismissListener {
                if (provider.isRequested())
                    provider.cancelPendingShow()
                dialog = null
            }
        }
        dialog?.show()
    }


}
