/*
 * Shows the family task list and the user's bank header as the view that a FamilyTaskPresenter
 * drives. Presenter callbacks fill the list through the adapter and show progress, reload warnings
 * and dialogs. Adapter events wired in createTaskListener go back to the presenter or open links,
 * a tip dialog or rewarded content. A deferred bank waits in userBank until a check-in, exchange
 * or progress dialog is confirmed. The last two also record the chosen task and item and call
 * reorderTasks to push finished work to the end of the list.
 */
package com.lorrenia.quasato.familylib.ui

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.common.view.STProgress
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.adapter.FamilyTaskDispatcher as FamilyTaskAdapter
import com.lorrenia.quasato.familylib.adapter2.FamilyTaskInteraction
import com.lorrenia.quasato.familylib.bean.FamilyTaskBaseBean
import com.lorrenia.quasato.familylib.bean.FamilyTaskBean
import com.lorrenia.quasato.familylib.bean.FamilyTaskCheckInDialogDataBean
import com.lorrenia.quasato.familylib.bean.FamilyTaskListBean
import com.lorrenia.quasato.familylib.bean.FamilyUserBankBean
import com.lorrenia.quasato.familylib.contract.FamilyTaskCheckInPresenter
import com.lorrenia.quasato.familylib.contract.FamilyTaskCheckInView
import com.lorrenia.quasato.familylib.presenter.FamilyTaskPresenter
import com.lorrenia.quasato.familylib.view.FamilyTaskHeadUserView
import com.lorrenia.quasato.rewarded.ui.RewardDialogFragment as RewardedAdManager
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import java.util.HashMap
import kotlin.jvm.internal.Ref

class FamilyTaskFragment : MvpSupportFragment<FamilyTaskCheckInPresenter, FamilyTaskCheckInView>(), FamilyTaskCheckInView {

    /**
     * Lazy, so the Context is only required the first time loading is shown.
     */
    private val mSTProgress by lazy { STProgress(requireContext()) }
    private val taskHeaderUserView: FamilyTaskHeadUserView by bindView(R.id.header_view)
    private val contentContainer: ContentContainer by bindView(R.id.container)
    private val rvList: RecyclerView by bindView(R.id.contentcontainer_content)
    private val tvTaskStatus: TextView by bindView(R.id.task_status)
    /**
     * Built on first use; the page name comes from a BaseActivity2 host and falls back to an empty
     * string for any other or missing activity.
     */
    private val legoAdapter by lazy {
        FamilyTaskAdapter(((activity as? BaseActivity2)?.getCurrentPageName()
                ?: ""), createTaskListener())
    }

    /**
     * Set only by a deferred showUserBank; if a dialog is confirmed before that, bindBank receives
     * null.
     */
    private var userBank: FamilyUserBankBean? = null
    /**
     * Written by the exchange and progress confirm callbacks and read by reorderTasks; neither
     * selection is cleared after use.
     */
    private var selectedTask: FamilyTaskBean? = null
    private var selectedItem: FamilyTaskListBean? = null

    override fun createPresenter(): FamilyTaskCheckInPresenter {
        return FamilyTaskPresenter()
    }

    /**
     * Flags the task data as changed in preferences and rebinds every row; no rows are removed
     * here.
     */
    override fun clearTasks() {
        UserPreferences.familyTaskChanged = true
        legoAdapter.notifyDataSetChanged()
    }

    override fun showLoading() {
        mSTProgress.show()
    }

    override fun hideLoading() {
        mSTProgress.dismiss()
    }

    override fun showCheckInDialog(data: FamilyTaskCheckInDialogDataBean) {
        // Confirming only binds the held bank to the header; unlike the two dialogs below, it does
        // not reorder anything.
        FamilyCheckInDialog.show(activity, data, object : FamilyTaskExchangeListener {
            override fun onConfirm() {
                taskHeaderUserView.bindBank(userBank, true)
            }
        })
    }

    override fun showCheckInResult(data: FamilyTaskCheckInDialogDataBean, itemBean: FamilyTaskListBean, taskBean: FamilyTaskBean?) {
        FamilyTaskExchangeDialog.show(activity, data, object : FamilyTaskExchangeListener {
            override fun onConfirm() {
                taskHeaderUserView.bindBank(userBank, true)
                selectedItem = itemBean
                selectedTask = taskBean
                reorderTasks()
            }
        })
    }

    override fun showTaskProgress(data: FamilyTaskCheckInDialogDataBean, itemBean: FamilyTaskListBean, taskBean: FamilyTaskBean?) {
        CheckInExpDialog.show(activity, data, object : FamilyTaskExchangeListener {
            override fun onConfirm() {
                taskHeaderUserView.bindBank(userBank, true)
                selectedItem = itemBean
                selectedTask = taskBean
                reorderTasks()
            }
        })
    }

    /**
     * Moves the selected task card, or its selected sub item, to the end of its list.
     */
    private fun reorderTasks() {
        // Both selections must be set and the task must carry a sub list; otherwise nothing moves.
        selectedItem ?: return
        val task = selectedTask ?: return
        val subList = task.list ?: return
        // oldPosition is -1 when the task is not in the list. With 5 cards and the task at 1,
        // targetPosition is 4 and the card moves from 1 to 4.
        val targetPosition = legoAdapter.f().size - 1
        val oldPosition = legoAdapter.f().indexOf(selectedTask)
        val totalSubItems = subList.size

        // Single sub item: acts only when the card is found and not already last.
        if (totalSubItems == 1 && oldPosition != -1 && oldPosition != targetPosition) {
            // Guide cards are dropped instead of moved, and the whole list is rebound because no
            // single position is notified.
            if (selectedTask!!.type == "family_guide_card") {
                legoAdapter.f().remove(selectedTask)
                legoAdapter.notifyDataSetChanged()
            } else {
                // After removal the list is one shorter, so adding at targetPosition appends. With
                // 5 cards, remove leaves 4 and add(4, task) puts it last; notifyItemMoved lets the
                // item animator show the move.
                legoAdapter.f().remove(task)
                legoAdapter.f().add(targetPosition, task)
                legoAdapter.notifyItemMoved(oldPosition, targetPosition)
            }

        } else if (totalSubItems > 1) {
            // Status 2 counts as complete; when every sub item has it, the whole card moves as in
            // the single-item case.
            var completeCount = 0
            for (i in 0 until subList.size) {
                if (subList[i].status == 2) {
                    completeCount++
                }
            }
            if (completeCount == subList.size && oldPosition != -1 && oldPosition != targetPosition) {
                legoAdapter.f().remove(task)
                legoAdapter.f().add(targetPosition, task)
                legoAdapter.notifyItemMoved(oldPosition, targetPosition)
            } else {
                // Otherwise only the selected sub item moves, to the last index of the sub list;
                // with 3 sub items, index 0 goes to 2. Nothing happens when the item is missing or
                // already last.
                val subOldPosition = subList.indexOf(selectedItem!!)
                val subTargetPosition = subList.size - 1
                if (subOldPosition == -1 || subOldPosition == subTargetPosition) {
                    return
                }
                legoAdapter.dispatchTask(selectedTask!!, selectedItem!!, subOldPosition, subTargetPosition)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_family_tasks, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Marks the page visible and stores the visit time in milliseconds before the list is
        // wired.
        UserPreferences.familyTaskPageVisible = true
        UserPreferences.familyTaskVisitTime = System.currentTimeMillis()
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        rvList.adapter = legoAdapter
        rvList.layoutManager = LinearLayoutManager(rvList.context)
        rvList.itemAnimator = DefaultItemAnimator()

        // The reload warning shown by showMessage and hideCheckInDialog leads here to ask the
        // presenter for the tasks again.
        contentContainer.setWarningClickListener {
            presenter.loadTasks()
        }
    }

    override fun setCheckInEnabled(enabled: Boolean) {
        if (enabled) {
            // A show event is logged each time the status line is enabled, so repeated calls log
            // repeatedly.
            EventLogger.getInstance().recordShow("family_task", "status_task_members", sourceName, null)
            tvTaskStatus.visibility = View.VISIBLE
            tvTaskStatus.setOnClickListener {
                // The family id may be null when there is no current user or family.
                DeepLinkHandler.openUrlIfNetworkAvailable(context, SmLinks.familyReport(UserManager.getCurrentUser()?.family?.familyId))
                EventLogger.getInstance().recordClick("family_task", "status_task_members", sourceName, null)
            }
        } else {
            tvTaskStatus.visibility = View.GONE
        }
    }

    /**
     * Maps adapter events: task clicks claim rewards, retry checks in again, refresh opens the
     * unlock tip, and load-more scrolls to the top.
     */
    private fun createTaskListener(): FamilyTaskInteraction {
        return object : FamilyTaskInteraction {
            override fun onError(link: String) {
                DeepLinkHandler.openUrlIfNetworkAvailable(context, link)
            }

            override fun onTaskClicked(type: String, bean: FamilyTaskListBean, flag: Boolean, taskBean: FamilyTaskBean?) {
                presenter.claimReward(type, bean, flag, taskBean)
            }

            override fun onRefresh() {
                // No tip is shown while the fragment has no activity.
                activity?.let {
                    showUnlockTip(it)
                }
            }

            override fun onLoadMore() {
                rvList.scrollToPosition(0)
            }

            override fun onRetry() {
                presenter.checkIn()
            }

            override fun onDataLoaded(map: HashMap<String, Any?>) {
                // The rewarded dialog opens only while the host activity is alive, with the
                // adapter's map passed as extras.
                if (ActivityUtils.isActivityAlive(activity)) {
                    RewardedAdManager.show(activity, "multi_task", extras = map)
                }
            }

            override fun onComplete() {

            }
        }
    }

    private fun showUnlockTip(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_family_task_unlock_tip, null)

        // The dialog is kept in a Ref.ObjectRef so DialogDismissListener can clear it. Cancel only
        // dismisses, Join opens the family home and then dismisses, and a touch outside cancels.
        val dialog = Ref.ObjectRef<AlertDialog?>()
        dialog.element = AlertDialog.Builder(context)
                .setView(view)
                .setNegativeButton(R.string.CANCEL, CancelClickListener)
                .setPositiveButton(R.string.join, JoinClickListener(context))
                .create()
        dialog.element?.setCanceledOnTouchOutside(true)
        dialog.element?.setOnDismissListener(DialogDismissListener(dialog))
        dialog.element?.show()
    }

    // A deferred bank is kept until a dialog confirms and binds it to the header.
    override fun showUserBank(data: FamilyUserBankBean, deferred: Boolean) {
        // Non-deferred data goes straight to the header and is not stored, so a later confirm
        // binds whatever deferred bank was held before.
        if (deferred) {
            userBank = data
        } else {
            taskHeaderUserView.bindBank(data, deferred)
        }
    }

    override fun showTasks(data: List<FamilyTaskBaseBean>) {
        // The beans are copied into a mutable list of Any before being passed to the adapter's c.
        val list = mutableListOf<Any>().also {
            it.addAll(data)
        }
        legoAdapter.c(list)
        // An empty result leaves the container in its current state, such as a reload warning or
        // progress.
        if (list.size > 0) {
            contentContainer.showContent()
        }
    }

    override fun showMessage(s: String?) {
        // The message appears only when the list has no rows; with rows already shown, it is
        // dropped and the header keeps its bank.
        if (legoAdapter.itemCount == 0) {
            contentContainer.setWarningConnectMessage(ResourceUtils.getString(R.string.common_reload))
            contentContainer.showReloadWarning(s)
            taskHeaderUserView.bindBank(null, false)
        }
    }

    override fun hideCheckInDialog() {
        // Same empty-list rule as showMessage, but with the fixed network error text.
        if (legoAdapter.itemCount == 0) {
            contentContainer.setWarningConnectMessage(ResourceUtils.getString(R.string.common_reload))
            contentContainer.showReloadWarning(ResourceUtils.getString(R.string.network_error))
            taskHeaderUserView.bindBank(null, false)
        }
    }

    override fun onStart() {
        super.onStart()
        // Together with onStop, this keeps the visibility flag true only while the fragment is
        // started.
        UserPreferences.familyTaskPageVisible = true
    }

    override fun onStop() {
        super.onStop()
        UserPreferences.familyTaskPageVisible = false
    }

}
