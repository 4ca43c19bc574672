/*
 * Shows a bottom dialog with the current task's level, today's points against the level target,
 * five gifter slots and, in room mode one, a list of reward statuses. newInstance puts the task
 * data and listener into fields rather than into the arguments. onViewCreated binds the views,
 * renders any task data it already has at once, and then asks the presenter to refresh. The
 * view-contract callbacks showTaskDetail, showTaskReward and showError then update the dialog,
 * pass the reward on, or show a toast. Tapping the gift button, a real gifter or receiving a
 * reward hands control to AnchorTaskListener and dismisses the dialog.
 */
package com.lorrenia.livelib.room.anchortask

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quavarex.lego.LegoAdapter
import com.lorrenia.common.view.spacing.DividerDecoration
import com.lorrenia.framework.base.mvp.MvpFragment
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.livelib.R
import com.lorrenia.livelib.bean.LiveAnchorTaskBean
import com.lorrenia.livelib.bean.LiveAnchorTaskGifterBean
import com.lorrenia.livelib.bean.LiveAnchorTaskRewardBean
import com.lorrenia.livelib.cache.LivePrefs
import com.lorrenia.livelib.room.contract.LiveAnchorTaskContract
import com.lorrenia.livelib.room.drawer.AnchorTaskStatusAdapter
import com.lorrenia.livelib.room.drawer.GifterAdapter
import com.lorrenia.livelib.room.presenter.AnchorTaskPresenter
import com.lorrenia.quasato.live.state.LiveRoomState
import com.lorrenia.quasato.user.level.UserExperienceBar

import java.util.Locale

/**
 * 房主端任务 BottomDialog
 */
class AnchorTaskDialog : MvpFragment<LiveAnchorTaskContract.LiveAnchorTaskPresenter, LiveAnchorTaskContract.LiveAnchorTaskView>(),
    AnchorTaskStatusAdapter.AnchorTaskStatusListener, GifterAdapter.GifterClickListener,
    LiveAnchorTaskContract.LiveAnchorTaskView {

    /**
     * Receives the actions that close this dialog; the caller that builds it through newInstance
     * supplies it.
     */
    interface AnchorTaskListener {
        fun onGiftClicked()
        fun onGifterSelected(bean: LiveAnchorTaskGifterBean)
        fun onRewardClaimed(data: LiveAnchorTaskRewardBean)
    }

    companion object {
        @JvmStatic
        fun newInstance(taskData: LiveAnchorTaskBean, listener: AnchorTaskListener): AnchorTaskDialog =
            AnchorTaskDialog().apply {
                // An empty Bundle is attached, but taskData and listener stay in plain fields
                // only, so they are not part of the arguments.
                arguments = Bundle()
                this.taskData = taskData
                this.listener = listener
            }
    }

    lateinit var ivClose: ImageView
    lateinit var ivLevelIcon: ImageView
    lateinit var tvTitle: TextView
    lateinit var tvLevel: TextView
    lateinit var tvDescription: TextView
    lateinit var experienceBar: UserExperienceBar
    lateinit var tvProgress: TextView
    lateinit var tvGift: TextView
    lateinit var rclyTasksStatus: RecyclerView
    lateinit var rclyGifter: RecyclerView
    lateinit var rlytDetail: RelativeLayout
    lateinit var llytCompleteAutoShow: LinearLayout
    lateinit var cbCompleteAutoShow: CheckBox

    private var taskAdapter: LegoAdapter? = null
    private var gifterAdapter: LegoAdapter? = null

    private var listener: AnchorTaskListener? = null
    private var taskData: LiveAnchorTaskBean? = null

    /**
     * The MVP base class calls this to get the presenter behind the presenter property used in
     * onViewCreated and onStatusClick.
     */
    override fun createPresenter(): LiveAnchorTaskContract.LiveAnchorTaskPresenter = AnchorTaskPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.live_dialog_anchor_task, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        // Renders the data passed to newInstance straight away, so the dialog is filled in before
        // refresh returns anything.
        taskData?.run {
            renderTask(this)
        }
        presenter.refresh()
    }

    override fun onDestroy() {
        // Dropping the listener stops the dialog from keeping a reference to its caller once it is
        // destroyed.
        listener = null
        super.onDestroy()
    }

    private fun initViews(view: View) {
        tvTitle = view.findViewById(R.id.live_tv_anchor_task_title)
        tvLevel = view.findViewById(R.id.tv_anchor_task_level)
        tvDescription = view.findViewById(R.id.live_tv_anchor_task_description)
        ivClose = view.findViewById(R.id.live_iv_close)
        ivLevelIcon = view.findViewById(R.id.live_iv_anchor_task_level_icon)
        experienceBar = view.findViewById(R.id.view_experience)
        tvProgress = view.findViewById(R.id.tv_experience)
        tvGift = view.findViewById(R.id.tv_anchor_task_send_gift)
        rclyTasksStatus = view.findViewById(R.id.rclv_tasks_status)
        rclyGifter = view.findViewById(R.id.rclv_gifter)
        rlytDetail = view.findViewById(R.id.live_rlyt_anchor_task_detail)
        llytCompleteAutoShow = view.findViewById(R.id.live_complete_auto_show_layout)
        cbCompleteAutoShow = view.findViewById(R.id.live_cb_complete_auto_show)

        // dismissAllowingStateLoss is used throughout so a dismissal after the state has been
        // saved does not throw.
        ivClose.setOnClickListener { dismissAllowingStateLoss() }
        // The gift button only shows outside room mode one, and it hands off to the listener
        // before it closes.
        tvGift.setOnClickListener {
            listener?.onGiftClicked()
            dismissAllowingStateLoss()
        }
        rlytDetail.setOnClickListener {
            taskData?.deeplink?.let {
                DeepLinkHandler.openUrlIfNetworkAvailable(context, it)
            }
        }
        gifterAdapter = LegoAdapter().apply {
            f(GifterAdapter(this@AnchorTaskDialog))
        }
        rclyGifter.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        rclyGifter.adapter = gifterAdapter

        // In room mode one the status list and auto-show checkbox appear and the gift button is
        // hidden; any other mode shows the gift button only.
        if (LiveRoomState.instance.isRoomModeOne) {
            tvGift.visibility = View.GONE
            rclyTasksStatus.visibility = View.VISIBLE
            taskAdapter = LegoAdapter().apply {
                f(AnchorTaskStatusAdapter(this@AnchorTaskDialog))
            }
            val divider = DividerDecoration(LinearLayoutManager.VERTICAL, ResourceUtils.getDrawable2(R.drawable.live_anchor_task_divider)).apply {
                showLastDivider = false
            }
            rclyTasksStatus.addItemDecoration(divider)
            rclyTasksStatus.layoutManager = LinearLayoutManager(context)
            rclyTasksStatus.adapter = taskAdapter

            llytCompleteAutoShow.visibility = View.VISIBLE
            // The stored preference is set before the listener is attached, so this first sync
            // does not write the value back.
            cbCompleteAutoShow.isChecked = LivePrefs.isAnchorTaskCompleteAutoShow
            cbCompleteAutoShow.setOnCheckedChangeListener(AutoShowCheckedListener)
        } else {
            tvGift.visibility = View.VISIBLE
            rclyTasksStatus.visibility = View.GONE
        }
        // Progress is expressed as a percentage, so renderTask writes values from 0 to 100 against
        // this max.
        experienceBar.max = 100
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.apply {
                setWindowAnimations(R.style.live_room_bottom_dialog)
                setBackgroundDrawableResource(android.R.color.transparent)
            }
        }
    }

    /**
     * Keeps the newest data so the detail row's deeplink click uses it, then redraws.
     */
    override fun showTaskDetail(data: LiveAnchorTaskBean) {
        taskData = data
        renderTask(data)
    }

    private fun renderTask(data: LiveAnchorTaskBean) {
        if (LiveRoomState.instance.isRoomModeOne) {
            // Only entries with status 1 among the first three positions are shown. For example,
            // statuses [1,0,1,1] give items for index 0 and index 2 only.
            val task = mutableListOf<AnchorTaskStatusAdapter.AnchorTaskStatusItem>()
            data.rewardStatus?.let { statuses ->
                statuses.forEachIndexed { index, element ->
                    if (element.status == 1 && index < 3) {
                        task.add(AnchorTaskStatusAdapter.AnchorTaskStatusItem(element.level, element.icon))
                    }
                }
                taskAdapter?.c(task)
            }
        }

        // always five slots; missing gifters are shown as empty placeholders
        val gifters = mutableListOf<GifterAdapter.GifterModel>()
        repeat(5) {
            // If there are more than five gifters, only the first five are used. With two gifters,
            // slots 0 and 1 hold real models (flag false) and slots 2 to 4 hold null placeholders
            // (flag true).
            if (it < (data?.gifters?.size ?: 0)) {
                gifters.add(GifterAdapter.GifterModel(data.gifters!![it], false))
            } else {
                gifters.add(GifterAdapter.GifterModel(null, true))
            }
        }
        gifterAdapter?.c(gifters)

        // Skipping a level target of 0 avoids dividing by zero, and the bar keeps its previous
        // value in that case. For example, 30 of 120 gives 0.25, which becomes progress 25.
        if (data.levelIntegral != 0) {
            val progress = data.todayIntegral.toFloat() / data.levelIntegral.toFloat()
            experienceBar.progress = (progress * 100).toInt()
        }

        // Locale.ENGLISH keeps the digits Western whatever the device language, for example
        // "30/120".
        tvProgress.text = String.format(Locale.ENGLISH, "%d/%d", data.todayIntegral, data.levelIntegral)
        context?.run {
            GlideSdk.getRequestManager(this)
                .load(data.icon)
                .into(ivLevelIcon)
        }
        data.title?.also { tvTitle.text = it }
        data.description?.also { tvDescription.text = it }
        // Chest tasks show boxLevel in the chest title string, and other tasks show level in the
        // task title string.
        if (data.isChest) {
            tvLevel.text = ResourceUtils.getFormattedString(R.string.live_task_detail_title_box, data.boxLevel)
        } else {
            tvLevel.text = ResourceUtils.getFormattedString(R.string.live_task_detail_title_task, data.level)
        }
        // The detail row is shown only when there is a deeplink to open on click.
        if (data.deeplink.isNullOrEmpty()) {
            rlytDetail.visibility = View.GONE
        } else {
            rlytDetail.visibility = View.VISIBLE
        }
    }

    /**
     * Passes the tapped status index to the presenter.
     */
    override fun onStatusClick(i: Int) {
        presenter.selectTask(i)
    }

    /**
     * Hands the reward to the listener, which can show it, and then closes this dialog.
     */
    override fun showTaskReward(data: LiveAnchorTaskRewardBean) {
        listener?.onRewardClaimed(data)
        dismissAllowingStateLoss()
    }

    /**
     * Placeholder slots carry a null bean, so tapping an empty slot does nothing.
     */
    override fun onGifterClick(bean: LiveAnchorTaskGifterBean?) {
        if (bean != null) {
            listener?.onGifterSelected(bean)
            dismissAllowingStateLoss()
        }
    }

    override fun showError(s: String?) {
        ToastUtils.showToast(s)
    }

    /**
     * Holds no state, so one shared instance serves every dialog. It writes each checkbox change
     * straight to LivePrefs.
     */
    private object AutoShowCheckedListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            LivePrefs.isAnchorTaskCompleteAutoShow = isChecked
        }
    }

}
