/*
 * Shows a full-screen check-in dialog that lists the day's rewards and may offer a rewarded ad.
 * The companion show() sets the data and the listener before the fragment is shown, and
 * onViewCreated then builds one reward row per item. When the ad entry qualifies, onViewCreated
 * also creates a provider, starts loading and reveals the ad entry. Tapping the ad button shows a
 * loading overlay while the request is pending; the listener shows the ad once it loads, and after
 * a reward it opens a reward dialog, confirms and dismisses. The back key and the cancel button
 * share adProvider, mHandler and the overlay views to cancel a pending show.
 */
package com.lorrenia.quasato.familylib.ui

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.lorrenia.common.view.STLoadingView
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.MvpFragment
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.setChangeAlphaWhenPressed
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.quasato.AdHelper
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.bean.FamilyTaskCheckInDialogDataBean
import com.lorrenia.quasato.familylib.holder.FamilyTaskViewHolder
import com.lorrenia.quasato.familylib.presenter.ModelClassProvider
import com.lorrenia.quasato.general.event.AdMuteEvent
import com.lorrenia.quasato.rewarded.RewardedAdListener
import com.lorrenia.quasato.rewarded.RewardedAdListenerAdapter
import com.lorrenia.quasato.rewarded.RewardedAdProvider
import com.lorrenia.quasato.rewarded.ui.RewardDialogFragment
import com.lorrenia.quasato.user.UserManager
import java.util.HashMap

/**
 * 家族签到弹窗
 */
open class FamilyCheckInDialog : MvpFragment<ModelClassProvider, Viewer>(), Viewer {

    private lateinit var tvRewardAdTip: TextView
    private lateinit var lyRewardAdLoadingLayout: LinearLayout
    private lateinit var ivClose: ImageView
    private lateinit var stRewardAdLoading: STLoadingView
    private lateinit var tvRewardAdBtn: TextView
    private lateinit var lyRewardAdLayout: LinearLayout
    private lateinit var llMoney: LinearLayout
    private lateinit var tvTitle: TextView
    /**
     * Must be set before the view is created; if it is still null in onViewCreated, the dialog
     * dismisses itself at once.
     */
    private var dialogData: FamilyTaskCheckInDialogDataBean? = null

    private lateinit var lyRewardAdBtn: LinearLayout
    private lateinit var tvRewardAdCancel: TextView
    /**
     * Runs delayed UI work on the main thread: revealing the cancel button after 5000 ms and
     * hiding the overlay 100 ms after the ad opens. Load success and load failure both remove
     * every pending callback, so the cancel button never appears after a load has finished.
     */
    private val mHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Stays null when no ad is offered, and the ad button then only confirms and closes.
     */
    private var adProvider: RewardedAdProvider? = null

    /**
     * Goes through the open createModelProvider so a subclass can supply its own presenter.
     */
    override fun createPresenter(): ModelClassProvider {
        return createModelProvider()
    }

    fun setDialogData(dialogData: FamilyTaskCheckInDialogDataBean?) {
        this.dialogData = dialogData
    }

    override fun onStart() {
        // Sizes the window to the display's pixel size so the dialog covers the whole screen; this
        // runs before super.onStart.
        val displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        dialog?.window?.setLayout(displayMetrics.widthPixels, displayMetrics.heightPixels)
        super.onStart()
    }

    open fun createModelProvider(): ModelClassProvider {
        return ModelClassProvider()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A fully transparent window background lets the inflated layout draw its own backdrop.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0x00000000))
        dialog?.window?.setWindowAnimations(R.style.FragmentDialogAlphaAnimation)
        return inflater.inflate(R.layout.dialog_family_task_check_in, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logged in onCreate, so it fires once per fragment instance, before any view exists; the
        // open track methods let subclasses change the event names.
        trackPopupShow()
    }

    open fun trackPopupShow() {
        EventLogger.getInstance().logShow("check_in_popup", null, null, null)
    }

    open fun trackCheckInClick() {
        EventLogger.getInstance().logClick("check_in_popup", "check_in_btn", null, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.tvTitle = view.findViewById(R.id.tv_title)
        this.lyRewardAdLayout = view.findViewById(R.id.ll_reward_ad)
        this.tvRewardAdTip = view.findViewById(R.id.tv_reward_ad_text)
        this.lyRewardAdBtn = view.findViewById(R.id.ly_reward_ad_btn)
        this.tvRewardAdBtn = view.findViewById(R.id.tv_reward_ad_btn)
        this.llMoney = view.findViewById(R.id.ll_money)
        this.ivClose = view.findViewById(R.id.iv_close)
        this.lyRewardAdLoadingLayout = view.findViewById(R.id.ly_reward_ad_loading)
        this.stRewardAdLoading = view.findViewById(R.id.distortion_loading_view)
        this.tvRewardAdCancel = view.findViewById(R.id.tv_reward_ad_cancel)

        // A local copy is needed because the mutable property cannot be smart-cast after the null
        // check.
        val data = this.dialogData
        if (data == null) {
            dismissAllowingStateLoss()
            return
        }
        this.tvTitle.text = data.title
        // Every reward gets the dialog-level ratio only when todayExpInfo is present; otherwise
        // each item keeps its own ratio.
        if (data.todayExpInfo != null) {
            data.reward?.forEach {
                it.ratio = data.ratio
            }
        }
        data.reward?.forEach {
            // Writes the baseUrl prefix back into the bean itself, so after this loop icon holds
            // the full address.
            it.icon = data.baseUrl + it.icon
            // Inflated without attaching and then added by hand, giving one row per reward in list
            // order.
            val itemView: View = LayoutInflater.from(context).inflate(R.layout.layout_family_task_reword_dialog, llMoney, false)
            val viewHolder = FamilyTaskViewHolder(itemView).applyDpSize()
            viewHolder.bindReward(it, true)
            llMoney.addView(itemView)
        }
        val adBean = data.ad
        // The ad entry appears only when isCollected is 0 and place is non-empty; with isCollected
        // 1, for example, no provider exists and the button just confirms.
        if (adBean != null && adBean.isCollected == 0 && !TextUtils.isEmpty(adBean.place)) {
            val adPlace = adBean.place!!
            //通过广告位匹配广告信息
            val adConfigBean = AdHelper.findConfigByPlace(adPlace)
            if (adConfigBean != null) {
                // The config is tagged "signin" and given the current user id before the provider
                // is built from it.
                adConfigBean.customData = "signin"
                adConfigBean.userId = UserManager.instance.currentUserId
                // The provider reports to the listener below, which shows the ad as soon as a load
                // succeeds while a show is pending.
                adProvider = AdHelper.createRewardedProvider(adConfigBean, this.createRewardedAdListener())
                // If no provider is returned, the ad layout stays hidden and no load starts.
                adProvider?.let {
                    //主动loadAd
                    it.loadAd()
                    //根据后台返回字段控制广告入口展示
                    this.lyRewardAdLayout.visibility = View.VISIBLE
                    this.tvRewardAdBtn.text = adBean.statusDes
                    this.tvRewardAdTip.text = adBean.text
                    //记录广告展示
                    AdHelper.logAdShow(it, "daily_check_in")
                }
            }
        }
        // Back is consumed only while the loading overlay is visible; in every other case the
        // listener returns false, so the default back handling still runs.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (lyRewardAdLoadingLayout.visibility == View.VISIBLE) { //拦截back事件,取消广告pending show
                        adProvider?.cancelPendingShow()
                        hideRewardAdLoading()
                        return true
                    }
                }
                return false
            }
        })
        // Steps run in order: load if the ad is neither loaded nor requested, show the overlay
        // while a request is in flight, then call showAd. Example: a first tap before loading
        // finishes sees isRequested true, so the overlay appears; when onAdLoaded reports success,
        // the listener shows the ad.
        this.lyRewardAdBtn.setOnClickListener {
            trackCheckInClick()
            if (adProvider != null && ActivityUtils.isActive(activity)) {
                adProvider?.run {
                    //如果没有加载广告，并且没有请求，则去加载广告
                    if (!this.isAdLoaded() && !this.isRequested()) {
                        this.loadAd()
                        //记录广告展示
                        AdHelper.logAdShow(this, "daily_check_in")
                    }
                    //如果广告加载中,则展示loading,并显示取消按钮
                    if (this.isRequested()) {
                        showRewardAdLoading()
                        mHandler.postDelayed({ tvRewardAdCancel.visibility = View.VISIBLE }, 5000)
                    }
                    //触发展示广告
                    this.showAd(this@FamilyCheckInDialog.activity!!)
                    //记录广告点击
                    AdHelper.logAdClick(this, "daily_check_in")
                }
            } else {
                // With no provider or an inactive activity, the button acts as a plain
                // confirm-and-close.
                dialogListener?.onConfirm()
                dismissAllowingStateLoss()
            }
        }
        // Closing also calls onConfirm, so the listener cannot tell a close apart from a confirm
        // without an ad.
        this.ivClose.setOnClickListener {
            dialogListener?.onConfirm()
            dismissAllowingStateLoss()
        }
        this.ivClose.setChangeAlphaWhenPressed()
        this.tvRewardAdCancel.setOnClickListener {
            adProvider?.cancelPendingShow()
            hideRewardAdLoading()
        }
        this.tvRewardAdCancel.setChangeAlphaWhenPressed()
    }

    private fun createRewardedAdListener(): RewardedAdListener {
        return object : RewardedAdListenerAdapter() {
            /**
             * Clears the delayed cancel reveal first; a successful load is shown only while the
             * activity is still active.
             */
            override fun onAdLoaded(advProvider: RewardedAdProvider, success: Boolean) {
                mHandler.removeCallbacksAndMessages(null);
                if (success) {
                    val activity = this@FamilyCheckInDialog.activity
                    if (activity != null && ActivityUtils.isActive(activity)) {
                        advProvider.showAd(activity)
                    }
                }
            }

            /**
             * Hiding the overlay leaves the button usable; a later tap loads again if the provider
             * no longer reports a request.
             */
            override fun onAdLoadFailed(errorCode: Int) {
                mHandler.removeCallbacksAndMessages(null)
                hideRewardAdLoading()
            }

            override fun onAdOpened() {
                // Emits AdMuteEvent(0) through CacheManager, then hides the overlay a moment after
                // the ad has opened.
                CacheManager.getInstance().emit(AdMuteEvent(0))
                mHandler.postDelayed({ hideRewardAdLoading() }, 100)
            }

            override fun onRewardEarned(advProvider: RewardedAdProvider) {
                // The reward dialog, confirm and dismiss happen only while the activity is active;
                // the extras carry the ad unit id under "key".
                if (ActivityUtils.isActive(activity)) {
                    RewardDialogFragment.show(activity, "signin", extras = HashMap<String, Any?>().apply { put("key", advProvider.adConfig?.getAdUnitId()) })
                    dialogListener?.onConfirm()
                    dismissAllowingStateLoss()
                }
            }

            override fun onAdFailedToShow(errorCode: Int) {
                hideRewardAdLoading()
                // Appends the numeric code to the localized message, e.g. "...(error code: 3)".
                ToastUtils.showMessage("${ResourceUtils.getString(R.string.family_ad_play_failed)}(error code: $errorCode)")
            }
        }
    }

    private fun showRewardAdLoading() {
        this.lyRewardAdLoadingLayout.visibility = View.VISIBLE
        // The cancel button starts INVISIBLE rather than GONE, so it keeps its space until the 5 s
        // reveal.
        this.tvRewardAdCancel.visibility = View.INVISIBLE
        stRewardAdLoading.startAnimation()
    }

    private fun hideRewardAdLoading() {
        this.lyRewardAdLoadingLayout.visibility = View.GONE
        this.tvRewardAdCancel.visibility = View.INVISIBLE
        stRewardAdLoading.stopAnimation()
    }

    /**
     * Set by the companion show(); a dialog made with newInstance alone leaves it null, and every
     * onConfirm call then does nothing.
     */
    private var dialogListener: FamilyTaskExchangeListener? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // clearCachedViews is open so subclasses can add cleanup after the view is destroyed.
        clearCachedViews()
    }

    private var cachedViews: HashMap<Any?, Any?>? = null

    open fun clearCachedViews() {
        cachedViews?.clear()
    }

    companion object {

        fun newInstance(): FamilyCheckInDialog {
            return FamilyCheckInDialog()
        }

        fun show(currentActivity: FragmentActivity?, data: FamilyTaskCheckInDialogDataBean, dialogListener: FamilyTaskExchangeListener) {
            // A null activity returns silently. Data and listener are assigned before showing so
            // onViewCreated sees them, and the class simple name is used as the fragment tag.
            if (currentActivity == null) {
                return
            }
            val dialog = newInstance()
            dialog.setDialogData(data)
            dialog.dialogListener = dialogListener
            dialog.showAllowingStateLoss(currentActivity.supportFragmentManager, FamilyCheckInDialog::class.java.simpleName)
        }
    }
}
