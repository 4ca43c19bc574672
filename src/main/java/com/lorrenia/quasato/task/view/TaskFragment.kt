/*
 * Shows the daily task list in a fragment that drives an MVP presenter. It asks the presenter to
 * load tasks when the view is created, on later resumes, after retries and after reward dialogs
 * close, and the presenter answers through showTasks, showAwards and the error callbacks.
 * showTasks hands the rows to TaskListAdapter, saves the base URL in TaskStringHolder for award
 * images, and starts one CountDownTimer per countdown task; these timers are cancelled before each
 * refresh and in onDestroyView. Taps on rows and points go through requestTask, with the loading
 * view shown until a reply arrives. A two-step guide first points at a task action button and then
 * at the top progress area, with guideActive and guideSkipped deciding which step runs, while a
 * companion function that takes any Context builds the award detail dialog.
 */
package com.lorrenia.quasato.task.view

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.util.c
import com.lorrenia.common.event.BooleanHolder
import com.lorrenia.common.view.STLoadingView
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.setWidth
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.jump.createViewDialogWithListener
import com.lorrenia.quasato.general.view.guideview.GuideBuilder
import com.lorrenia.quasato.general.view.guideview.GuideView
import com.lorrenia.quasato.task.adapter.TaskItemBinder
import com.lorrenia.quasato.task.adapter.TaskTopAdapter
import com.lorrenia.quasato.task.bean.AwardsBean
import com.lorrenia.quasato.task.bean.DataBean
import com.lorrenia.quasato.task.bean.PointsBean
import com.lorrenia.quasato.task.bean.TaskBean
import com.lorrenia.quasato.task.list.TaskSectionAdapter as TaskAwardAdapter
import com.lorrenia.quasato.task.list.TaskListAdapter
import com.lorrenia.quasato.task.mvp.BaseTaskPresenter
import com.lorrenia.quasato.task.mvp.TaskListView
import com.lorrenia.quasato.task.presenter.TaskPresenter
import java.util.HashMap

/**
 * Implements TaskListView so the presenter can call back into it. Every call into the presenter
 * casts it to BaseTaskPresenter<*> first.
 */
class TaskFragment : MvpSupportFragment<BaseTaskPresenter<TaskListView>, TaskListView>(), TaskListView {

    private var finishButton: ImageButton? = null
    private var tipsButton: ImageButton? = null
    private var taskList: RecyclerView? = null
    private var errorView: View? = null
    private var noDataRefresh: View? = null
    private var loadingView: STLoadingView? = null
    private var adapter: TaskListAdapter? = null
    /**
     * Holds the timers started by showTasks. They are kept here so they can be cancelled before a
     * refresh and when the view is destroyed, because each one touches the adapter and the
     * presenter.
     */
    private val countDownTimers = ArrayList<CountDownTimer>()
    /**
     * Holds the guide currently built. Both guide listeners reset it to null on dismiss, and the
     * action guide's click handler dismisses it through this field.
     */
    var guideView: GuideView? = null
    val guideShown = false
    /**
     * True while a guide is up. showGuideIfNeeded does nothing while it is set, so a list refresh
     * under an open guide does not stack a second one.
     */
    var guideActive = false
    /**
     * Set when the user taps through the action guide. The next showGuideIfNeeded then shows the
     * progress guide instead of the action guide and clears this flag.
     */
    var guideSkipped = false

    override fun createPresenter(): BaseTaskPresenter<TaskListView> {
        return createTaskPresenter()
    }

    fun createTaskPresenter(): BaseTaskPresenter<TaskListView> {
        return TaskPresenter()
    }

    /**
     * Lets onResume skip its reload right after onViewCreated, which already starts one. Every
     * later resume reloads the list.
     */
    private var firstResume = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_task, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        finishButton = view.findViewById(R.id.iv_task_finish)
        tipsButton = view.findViewById(R.id.task_tips)
        taskList = view.findViewById(R.id.rcc_list)
        taskList?.itemAnimator = c()
        errorView = view.findViewById(R.id.lyt_error)
        noDataRefresh = view.findViewById(R.id.ll_nodata_refresh)
        loadingView = view.findViewById(R.id.lyt_loading)
        finishButton?.setOnClickListener {
            activity?.finish()
        }
        // Retries from the empty state. It reloads and shows the spinner until showTasks or
        // showTaskError hides it.
        noDataRefresh?.setOnClickListener {
            (presenter as BaseTaskPresenter<*>).loadTaskList()
            loadingView?.visibility = View.VISIBLE
        }

        adapter = TaskListAdapter().apply {
            pointsListener = object : TaskListAdapter.PointsAwardsListener {
                override fun onAwardsBind(holder: TaskTopAdapter.TopViewHolder, model: AwardsBean) {
                    // An award model without a base URL borrows the one saved by the last
                    // showTasks. An empty saved value still gives an image prefix of "/".
                    if (model.baseUrl.isNullOrEmpty()) {
                        model.baseUrl = TaskStringHolder.value
                    }
                    // Each bind of an award row opens the detail dialog, and closing that dialog
                    // reloads the list.
                    showDetailDialog(model, view.context, DialogInterface.OnDismissListener {
                        (presenter as BaseTaskPresenter<*>).loadTaskList()
                    })
                }

                // A null model sends an empty type and key, because requestTask turns nulls into
                // empty strings.
                override fun onPointsClick(model: PointsBean?) {
                    requestTask(model?.type, model?.key)
                }
            }
            taskListener = object : TaskListAdapter.TaskListener {
                // Binding a task row sends that task's type and key to the presenter.
                override fun onTaskBind(holder: TaskItemBinder.TaskViewHolder, model: TaskBean) {
                    requestTask(model.type, model.key)
                }
            }
        }

        taskList?.adapter = adapter
        taskList?.layoutManager = LinearLayoutManager(context)
        (presenter as BaseTaskPresenter<*>).loadTaskList()
        // The spinner stays until the presenter calls showTasks or showTaskError.
        loadingView?.visibility = View.VISIBLE
        firstResume = true
    }

    override fun onResume() {
        super.onResume()
        if (!firstResume) {
            (presenter as BaseTaskPresenter<*>).loadTaskList()
        }
        firstResume = false
    }

    override fun onDestroyView() {
        // Cancels the timers before the views go, so no tick notifies a detached adapter and no
        // finish reloads for a destroyed view.
        countDownTimers.forEach { it.cancel() }
        countDownTimers.clear()
        super.onDestroyView()
    }

    /**
     * Receives the rows from the presenter. datas becomes the adapter's list, and dataBean carries
     * the base URL and the tips text.
     */
    override fun showTasks(datas: List<Any?>, dataBean: DataBean) {
        loadingView?.visibility = View.GONE
        errorView?.visibility = View.GONE
        taskList?.visibility = View.VISIBLE
        // Saved for award rows that lack their own base URL. A missing value is stored as an empty
        // string.
        TaskStringHolder.value = dataBean.data?.baseUrl ?: ""
        // Stops the previous round of timers first, so rows from an old list are not updated or
        // reloaded twice.
        countDownTimers.forEach { it.cancel() }
        countDownTimers.clear()
        for (i in datas.indices) {
            val item = datas[i]
            if (item is TaskBean && item.timeStyle == "2") {
                // Schedules a countdown for each item whose timeStyle is "2". It ticks once per
                // second for remainingTime seconds, so "90" gives a 90000 ms timer. A missing
                // remainingTime gives a zero-length timer that goes straight to onFinish and
                // reloads the list. Each call to showTaskList cancels the earlier timers before
                // starting new ones.
                countDownTimers.add(object : CountDownTimer(1000 * (item.remainingTime?.toLong() ?: 0L), 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        (datas[i] as TaskBean).remainingTime = (millisUntilFinished / 1000).toString()
                        // Refreshes adapter position i + 1, so the item at list index 0 is redrawn
                        // at position 1.
                        adapter?.notifyItemChanged(i + 1)
                    }

                    // When the countdown ends, the list reloads. That leads back to showTasks,
                    // which replaces these timers.
                    override fun onFinish() {
                        (presenter as BaseTaskPresenter<*>).loadTaskList()
                    }
                }.start())
            }
        }
        adapter?.setData(datas)
        // Rebinds on every response, so the tips dialog shows the latest tips text.
        tipsButton?.setOnClickListener {
            showTipsDialog(dataBean.data?.tips)
        }
        // Runs after setData, so the guide looks through the new rows.
        showGuideIfNeeded()
    }

    /**
     * Shows the action guide once, with that choice stored in AppPreferences2, or shows the
     * progress guide after the user has tapped through the action guide. The preference is saved
     * before the guide appears, so a guide that finds no target is not retried. Posting to the
     * list defers the lookup until after the current frame's work.
     */
    private fun showGuideIfNeeded() {
        if (!AppPreferences2.hasShowDailyTaskGuide || guideSkipped) {
            if (!guideActive) {
                AppPreferences2.hasShowDailyTaskGuide = true
                taskList?.post {
                    if (!guideSkipped) {
                        showActionGuide()
                    } else {
                        // Cleared so that later refreshes do not show the progress guide again.
                        guideSkipped = false
                        showProgressGuide()
                    }
                }
            }
        }
    }

    /**
     * Targets the action button of the first task row among the list's current children. If no
     * child is a task row, taskHolder keeps the last child. If that child has no such button, the
     * return inside run leaves the method and no guide is shown.
     */
    fun showActionGuide() {
        var taskHolder: RecyclerView.ViewHolder? = null
        val list = taskList
        if (list != null) {
            for (i in 0 until list.childCount) {
                taskHolder = list.getChildViewHolder(list.getChildAt(i))
                if (taskHolder is TaskItemBinder.TaskViewHolder) {
                    break
                }
            }
        }
        val checkinGuide = DailyTaskCheckinGuide()
        taskHolder?.run {
            val targetView = itemView?.findViewById<TextView>(R.id.task_list_action_button) ?: return
            val builder = GuideBuilder()
            builder.setTargetView(targetView)
                .setContainerId(android.R.id.content)
                .setDuration(150)
                .setShape(1)
                .setPadding(20)
                .setRadius(10)
                .setDismissOnTouch(false)
                .setTouchable(false)
            builder.setGuideListener(object : GuideBuilder.GuideListener {
                override fun onGuideShown() {
                    checkinGuide.stopAnimation()
                    guideActive = true
                }

                override fun onGuideDismissed() {
                    checkinGuide.playAnimation()
                    guideActive = false
                    guideView = null
                    // A dismissal that does not come from the guide's own click, such as a cancel,
                    // goes straight on to the progress guide. After a click-through, the progress
                    // guide waits for the next showTasks instead.
                    if (!guideSkipped && !guideShown) {
                        showProgressGuide()
                    }
                }
            })
            builder.setGuideProvider(checkinGuide)
            guideView = builder.build()
            // Sets guideSkipped before dismissing, so onGuideDismissed does not open the progress
            // guide. It then forwards the click to the real action button to start the task.
            checkinGuide.setClickListener(View.OnClickListener {
                guideSkipped = true
                guideView?.dismiss()
                targetView.callOnClick()
            })
            guideView?.setCancelable(true)
            // The guide is not shown while the activity is finishing.
            if (!ActivityUtils.isFinishing(activity)) {
                guideView?.show(activity)
            }
        }
    }

    /**
     * Second guide step, aimed at the progress area of the top row. It finds its target the same
     * way as showActionGuide, and the return inside run exits when the area is missing.
     */
    private fun showProgressGuide() {
        var topHolder: RecyclerView.ViewHolder? = null
        val list = taskList
        if (list != null) {
            for (i in 0 until list.childCount) {
                topHolder = list.getChildViewHolder(list.getChildAt(i))
                if (topHolder is TaskTopAdapter.TopViewHolder) {
                    break
                }
            }
        }
        topHolder?.run {
            val progressGuide = DailyTaskPointGuide()
            val targetView = itemView?.findViewById<FrameLayout>(R.id.task_top_progress_img_layout) ?: return
            val builder = GuideBuilder()
            builder.setTargetView(targetView)
                .setContainerId(android.R.id.content)
                .setDuration(150)
                .setPadding(20)
                .setRadius(10)
                .setDismissOnTouch(false)
                .setTouchable(false)
            builder.setGuideListener(object : GuideBuilder.GuideListener {
                override fun onGuideShown() {
                    progressGuide.stopAnimation()
                    guideActive = true
                }

                override fun onGuideDismissed() {
                    guideActive = false
                    guideView = null
                    progressGuide.playAnimation()
                }
            })
            builder.setGuideProvider(progressGuide)
            guideView = builder.build()
            guideView?.setCancelable(true)
            progressGuide.setClickListener(View.OnClickListener {
                guideView?.dismiss()
            })
            if (!ActivityUtils.isFinishing(activity)) {
                guideView?.show(activity)
            }
            // Also set here, right after show, so it is already true before onGuideShown runs.
            guideActive = true
        }
    }

    /**
     * Builds a request map with the keys "type" and "key". Nulls become empty strings, so both
     * keys are always present. The spinner stays until a later callback hides it; after
     * showAwardError, the reload it starts does that.
     */
    private fun requestTask(type: String?, key: String?) {
        val taskMap = HashMap<String, String>()
        taskMap["type"] = type ?: ""
        taskMap["key"] = key ?: ""
        (presenter as BaseTaskPresenter<*>).requestTask(taskMap)
        loadingView?.visibility = View.VISIBLE
    }

    /**
     * Reply to requestTask. It emits BooleanHolder(true) through CacheManager, hides the spinner
     * and, if the fragment still has an activity, shows the award dialog, whose dismissal reloads
     * the list.
     */
    override fun showAwards(model: AwardsBean) {
        CacheManager.getInstance().emit(BooleanHolder(true))
        loadingView?.visibility = View.GONE
        activity?.let {
            showDetailDialog(model, it, DialogInterface.OnDismissListener {
                (presenter as BaseTaskPresenter<*>).loadTaskList()
            })
        }
    }

    /**
     * Shows the tips text as HTML. A null text leaves the layout's own text in place.
     */
    private fun showTipsDialog(s: String?) {
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_task_tips, null)
        var tipsDialog = createViewDialogWithListener(activity, dialogView, false, null)
        // Clears the local reference on dismiss, so the close handler does nothing after the
        // dialog is gone.
        tipsDialog?.setOnDismissListener(DialogInterface.OnDismissListener {
            tipsDialog = null
        })
        tipsDialog?.show()
        val close = dialogView.findViewById<ImageView>(R.id.close)
        val dialogTips = dialogView.findViewById<TextView>(R.id.txt_task_top_tips)
        if (s != null && dialogTips != null) {
            dialogTips.text = Html.fromHtml(s)
        }
        close.setOnClickListener { tipsDialog?.dismiss() }
    }

    /**
     * Swaps the list for the error view. An empty message shows no toast.
     */
    override fun showTaskError(msg: String) {
        errorView?.visibility = View.VISIBLE
        taskList?.visibility = View.GONE
        loadingView?.visibility = View.GONE
        if (msg.isEmpty()) return
        ToastUtils.show(msg)
    }

    /**
     * A failed task request still reloads the list, and through that reload showTasks or
     * showTaskError hides the spinner.
     */
    override fun showAwardError(msg: String) {
        (presenter as BaseTaskPresenter<*>).loadTaskList()
        if (msg.isEmpty()) return
        ToastUtils.show(msg)
    }

    companion object {

        /**
         * 操作成功后的弹窗提示
         */
        fun showDetailDialog(bean: AwardsBean?, context: Context, dismissListener: DialogInterface.OnDismissListener) {
            // The prefix comes from a nullable base URL. For example, baseUrl "a" gives "a/",
            // while a null bean or a null URL gives "null/", because Kotlin concatenates null as
            // "null".
            val imagePrefix = bean?.baseUrl + "/"

            val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_task_detail, null)
            var taskDetailDialog = createViewDialogWithListener(context, dialogView, false, null)
            // This listener only clears the local reference. When the bean has awards, it is
            // replaced below by dismissListener, so a dialog without awards never calls
            // dismissListener.
            taskDetailDialog?.setOnDismissListener(DialogInterface.OnDismissListener {
                taskDetailDialog = null
            })
            taskDetailDialog?.show()
            val dialogTitle: TextView = dialogView.findViewById(R.id.task_dialog_tv)
            val dialogIcon: ImageView = dialogView.findViewById(R.id.task_dialog_iv)
            val dialogMax: ImageView = dialogView.findViewById(R.id.task_dialog_max_img)
            val dialogList: RecyclerView = dialogView.findViewById(R.id.task_dialog_list)
            val dialogButton: Button = dialogView.findViewById(R.id.task_dialog_button)

            // INVISIBLE rather than GONE keeps the badge's space in the layout.
            if (bean != null && bean.isMax == 1) {
                dialogMax.visibility = View.VISIBLE
            } else {
                dialogMax.visibility = View.INVISIBLE
            }

            // For example, prefix "a/" and popupIcon "b.png" load "a/b.png", cropped to a circle.
            GlideSdk.getRequestManager(dialogIcon.context)
                    .load("$imagePrefix${bean?.popupIcon}")
                    .circleCrop()
                    .into(dialogIcon)
            dialogTitle.text = bean?.title
            dialogButton.setOnClickListener {
                taskDetailDialog?.dismiss()
            }
            bean?.let {
                if (it.award == null) {
                    return@let
                }
                val awardAdapter = TaskAwardAdapter()
                // The award grid is capped at 3 columns. For example, 5 awards give 3 columns, 2
                // awards give 2, and an empty list gives 1.
                val spanCount = (it.award?.size ?: 0).coerceIn(1, 3)
                taskDetailDialog?.setOnDismissListener(dismissListener)
                dialogList.layoutManager = GridLayoutManager(context, spanCount)
                dialogList.adapter = awardAdapter
                // The width follows the columns at 70 dp each, so 3 columns give 210 dp, converted
                // to pixels.
                dialogList.setWidth(ResourceUtils.dpToPx(spanCount * 70))
                // Copies the awards into a new ArrayList before passing them to the adapter.
                awardAdapter.setData(ArrayList<Any>(it.award.orEmpty()))
            }
        }
    }
}
