/*
 * Shows a chest-opening dialog for an anchor task, starting in a ready state and switching to a
 * result state. The ready state counts down from the task's time limit and dismisses itself when
 * the count reaches zero. Tapping open stops that countdown and asks the presenter for a reward.
 * The presenter then calls either showReward or showRewardError, which animate the ready view out
 * and the result view in. Several pieces of state, such as loading, countdownDisposable and
 * currentAnimation, are shared between click handlers, presenter callbacks and Rx subscribers. All
 * of them are expected to run on the main thread.
 */
package com.lorrenia.livelib.room.anchortask

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.LegoAdapter
import com.lorrenia.common.view.spacing.DividerDecoration
import com.lorrenia.framework.base.mvp.MvpFragment
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.livelib.R
import com.lorrenia.livelib.bean.LiveAnchorTaskBean
import com.lorrenia.livelib.bean.LiveAnchorTaskRewardBean
import com.lorrenia.livelib.room.contract.LiveAnchorRewardContract
import com.lorrenia.livelib.room.contract.LiveAnchorRewardContract.LiveAnchorRewardPresenter
import com.lorrenia.livelib.room.drawer.RewardAdapter
import com.lorrenia.livelib.room.helper.AnimationDownloader
import com.lorrenia.livelib.room.presenter.AnchorBoxRewardPresenter
import com.lorrenia.quasato.online.view.VideoAnimationView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class AnchorTaskBoxDialog : MvpFragment<LiveAnchorRewardPresenter, LiveAnchorRewardContract.LiveAnchorRewardView>(),
        LiveAnchorRewardContract.LiveAnchorRewardView {

    private var taskBean: LiveAnchorTaskBean? = null
    private var boxLevel: Int = 0
    private var currentAnimation: String? = null
    /**
     * Set when an open request starts and cleared only by showReward or showRewardError, so
     * repeated taps before a reply send a single selectReward.
     */
    private var loading: Boolean = false
    /**
     * Holds the starting count taken from the task bean; the ticks never change it, and the shown
     * value is derived from it minus the tick index.
     */
    private var countdownSeconds = 0
    private var countdownDisposable: Disposable? = null
    /**
     * Called from onDestroy rather than on dismiss, so it fires once the fragment is destroyed by
     * either button or by the countdown ending.
     */
    var dismissListener: DismissListener? = null

    //Ready部分的view
    private lateinit var readyLayout: View
    private lateinit var tvTitle: TextView
    private lateinit var movieAnimView: VideoAnimationView
    private lateinit var ivDefaultIcon: ImageView
    private lateinit var openLayout: RelativeLayout
    private lateinit var ivOpenLoading: ImageView
    private lateinit var tvOpen: TextView

    //Result部分的view
    private lateinit var resultLayout: View
    private lateinit var ivClose: ImageView
    private lateinit var rclyTaskRewards: RecyclerView
    private lateinit var tvRewardDone: TextView
    private lateinit var tvRewardTitle: TextView
    private lateinit var tvRewardDescription: TextView

    private var rewardAdapter: LegoAdapter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.style_dialog_mask)
        // A missing arguments bundle gives level 0, which is then used for the title, the
        // animation range match and selectReward.
        boxLevel = arguments?.getInt(KEY_CHEST_LEVEL) ?: 0
        taskBean = arguments?.getSerializable(KEY_TASK_BEAN) as? LiveAnchorTaskBean
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.live_dialog_anchor_task_box, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        bindTaskData()
    }

    override fun onDestroyView() {
        // Stops the countdown so that a tick or its completion cannot touch views or call dismiss
        // after the view hierarchy is gone.
        countdownDisposable?.dispose()
        super.onDestroyView()
    }

    private fun initViews(view: View) {
        readyLayout = view.findViewById(R.id.llyt_anchor_task_box_ready)
        tvTitle = view.findViewById(R.id.tv_task_box_title)
        movieAnimView = view.findViewById(R.id.mav_task_box_anim)
        ivDefaultIcon = view.findViewById(R.id.iv_task_box_default_icon)
        openLayout = view.findViewById(R.id.rlyt_task_box_open)
        ivOpenLoading = view.findViewById(R.id.iv_task_box_open_loading)
        tvOpen = view.findViewById(R.id.tv_task_box_open)

        // This lambda reads resultLayout, which is assigned further down. That is safe only
        // because a click cannot arrive before initViews returns.
        openLayout.setOnClickListener {
            if (!loading && resultLayout.visibility != View.VISIBLE) {
                loading = true
                showOpenLoading()
                // Cancelling the countdown here keeps the dialog from dismissing itself while the
                // reward request is pending or its result is being shown.
                countdownDisposable?.dispose()
                presenter.selectReward(boxLevel)
            }
        }

        resultLayout = view.findViewById(R.id.rlyt_anchor_task_box_result)
        ivClose = view.findViewById(R.id.iv_close)
        rclyTaskRewards = view.findViewById(R.id.rclv_rewards)
        tvRewardDone = view.findViewById(R.id.tv_done)
        tvRewardTitle = view.findViewById(R.id.live_tv_anchor_task_title)
        tvRewardDescription = view.findViewById(R.id.live_tv_anchor_task_description)

        rewardAdapter = LegoAdapter()
        rewardAdapter?.register(RewardAdapter())
        val decoration = DividerDecoration(1, ResourceUtils.getDrawable2(R.drawable.live_anchor_task_divider))
        // DividerDecoration is given a width of 1 and no divider is drawn after the final reward
        // row.
        decoration.showLastDivider = false
        rclyTaskRewards.addItemDecoration(decoration)
        rclyTaskRewards.layoutManager = LinearLayoutManager(context)
        rclyTaskRewards.adapter = rewardAdapter

        ivClose.setOnClickListener { dismiss() }
        tvRewardDone.setOnClickListener { dismiss() }
    }

    private fun bindTaskData() {
        // With a null task bean nothing is bound and no countdown starts, so the dialog stays open
        // until a button closes it.
        taskBean?.let {
            countdownSeconds = it.chestLimitTime
            updateViews()
        }
    }

    private fun updateViews() {
        tvTitle.text = ResourceUtils.getFormattedString(R.string.live_task_box_title, boxLevel)
        tvOpen.text = ResourceUtils.getFormattedString(R.string.live_task_box_open_btn, countdownSeconds)
        readyLayout.visibility = View.VISIBLE
        // The result view starts hidden but still lays out, so switchViews later only flips
        // visibility and plays the animations.
        resultLayout.visibility = View.INVISIBLE
        loadChestAnimation()
        startCountdown()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val d = super.onCreateDialog(savedInstanceState)
        d.window?.let {
            it.setWindowAnimations(R.style.live_room_bottom_dialog)
            it.setBackgroundDrawableResource(android.R.color.transparent)
        }
        // Touching outside and cancel are both off, and BackKeyBlocker swallows the back key. Only
        // the close or done button, or the end of the countdown, can close the dialog.
        d.setCanceledOnTouchOutside(false)
        d.setCancelable(false)
        d.setOnKeyListener(BackKeyBlocker)
        return d
    }

    override fun createPresenter(): LiveAnchorRewardPresenter = AnchorBoxRewardPresenter()

    override fun showReward(data: LiveAnchorTaskRewardBean) {
        showOpenButton()
        // The ready view animates out first, and the result view is shown only when that animation
        // ends.
        switchViews(resultLayout, readyLayout)
        rclyTaskRewards.visibility = View.VISIBLE
        tvRewardTitle.text = data.title
        tvRewardDescription.text = data.description
        val list = mutableListOf<Any>()
        // A null rewardList yields an empty list handed to the adapter; each reward becomes a
        // RoomNoticeState built from its icon and count.
        data.rewardList?.also {
            for (reward in it) {
                list.add(RewardAdapter.RoomNoticeState(reward.icon, reward.num))
            }
        }
        rewardAdapter?.c(list)
        loading = false
    }

    override fun showRewardError(message: String?, data: LiveAnchorTaskRewardBean?) {
        showOpenButton()
        switchViews(resultLayout, readyLayout)
        rclyTaskRewards.visibility = View.GONE
        // Title and description from the returned bean take priority. Without a bean, the title is
        // cleared and the error message is shown as the description.
        data?.also {
            tvRewardTitle.text = it.title
            tvRewardDescription.text = it.description
        } ?: let {
            tvRewardTitle.text = ""
            tvRewardDescription.text = message
        }
        loading = false
    }

    private fun showOpenLoading() {
        ivOpenLoading.visibility = View.VISIBLE
        tvOpen.visibility = View.GONE
    }

    private fun showOpenButton() {
        ivOpenLoading.visibility = View.GONE
        tvOpen.visibility = View.VISIBLE
    }

    private fun loadChestAnimation() {
        var animation: String? = null
        var defaultIcon: String? = null
        // Ranges are inclusive and every entry is checked, so the last matching entry wins. For
        // example, level 3 against entries 1..5 and 3..3 takes the 3..3 animation.
        taskBean?.chestAnimations?.forEach {
            if (boxLevel in it.minMember..it.maxMember) {
                animation = it.animation
                defaultIcon = it.defaultIcon
            }
        }
        // The video path is tried only on API 21+ and when getTotalMemory reports more than 1024;
        // otherwise the static icon is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && DeviceUtils2.getTotalMemory() > 1024) {
            // A download is skipped only when a non-empty animation equals the one already
            // prepared; an empty or absent match still goes through animPathObservable.
            if (animation.isNullOrEmpty() || !TextUtils.equals(currentAnimation, animation)) {
                addDisposable(AnimationDownloader.animPathObservable(animation)
                        .subscribe({
                            ivDefaultIcon.visibility = View.INVISIBLE
                            movieAnimView.setVideoSource(it)
                            movieAnimView.prepare()
                            // currentAnimation is recorded only after a successful prepare, so a
                            // failed download is retried the next time this runs.
                            currentAnimation = animation
                        }, {
                            // Any download error falls back to the icon from the same matching
                            // entry, which may itself be null.
                            loadIcon(defaultIcon)
                        }))
            }
        } else {
            loadIcon(defaultIcon)
        }
    }

    private fun loadIcon(defaultIcon: String?) {
        ivDefaultIcon.visibility = View.VISIBLE
        movieAnimView.visibility = View.INVISIBLE
        // Without an attached context the icon view is made visible but no image is requested.
        context?.let {
            GlideSdk.getRequestManager(it)
                    .load(defaultIcon)
                    .into(ivDefaultIcon)
        }
    }

    private fun startCountdown() {
        countdownDisposable?.dispose()
        // intervalRange emits indices 0..countdownSeconds, the first one after one second. With 3
        // seconds, the ticks at 1s, 2s, 3s and 4s show 3, 2, 1 and 0, and completion then
        // dismisses the dialog. The initial 3 set by updateViews therefore stays for two seconds.
        countdownDisposable = Observable.intervalRange(0, countdownSeconds + 1L, 1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    tvOpen.text = ResourceUtils.getFormattedString(R.string.live_task_box_open_btn, countdownSeconds - it)
                }
                .doOnComplete { dismissAllowingStateLoss() }
                .subscribe()
        // The same subscription is also registered with addDisposable, in addition to the direct
        // dispose calls in this class.
        countdownDisposable?.also { addDisposable(it) }
    }

    override fun onDestroy() {
        // The listener is cleared after use, so it is notified at most once per instance.
        dismissListener?.onDialogDismiss()
        dismissListener = null
        super.onDestroy()
    }

    private fun switchViews(showView: View, hideView: View) {
        // Both animations are loaded fresh for each switch, and the listener carries the show
        // animation to start once the hide one ends.
        val hideAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_alpha_out)
        val showAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_alpha_in)
        hideAnimation.setAnimationListener(AnimationSwitchListener(hideView, showView, showAnimation))
        hideView.startAnimation(hideAnimation)
    }

    private class AnimationSwitchListener(private val hideView: View, private val showView: View,
                                          private val showAnim: Animation) : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation?) {
        }

        override fun onAnimationStart(animation: Animation?) {
        }

        /**
         * Visibility changes only when the hide animation finishes, so both views stay on screen
         * until then.
         */
        override fun onAnimationEnd(animation: Animation?) {
            hideView.visibility = View.INVISIBLE
            showView.visibility = View.VISIBLE
            showView.startAnimation(showAnim)
        }


    }

    /**
     * 拦截返回键的监听器
     */
    private object BackKeyBlocker : DialogInterface.OnKeyListener {
        /**
         * This returns true for both the down and up back-key events, consuming them; every other
         * key is left to the dialog's default handling.
         */
        override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?) = keyCode == KeyEvent.KEYCODE_BACK

    }

    /**
     * The owner sets this on the public dismissListener field to learn when the dialog is
     * destroyed.
     */
    interface DismissListener {
        fun onDialogDismiss()
    }

    companion object {
        private const val KEY_CHEST_LEVEL = "box_level"
        private const val KEY_TASK_BEAN = "task_bean"

        @JvmStatic
        fun newInstance(taskData: LiveAnchorTaskBean, boxLevel: Int): AnchorTaskBoxDialog {
            val fragment = AnchorTaskBoxDialog()
            val b = Bundle()
            b.putInt(KEY_CHEST_LEVEL, boxLevel)
            // The task bean goes in the arguments too, so a recreated fragment shows the same chest.
            b.putSerializable(KEY_TASK_BEAN, taskData)
            fragment.arguments = b
            return fragment
        }
    }
}
