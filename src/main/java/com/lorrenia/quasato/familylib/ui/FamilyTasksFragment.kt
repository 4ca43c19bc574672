/*
 * Shows a family's tasks in a RecyclerView and routes each tap on a list item to a dialog, another
 * screen, the host's link listener or the presenter. The presenter is built from the fragment's
 * arguments and reports back through the FamilyTaskListView methods. showTasks fills legoAdapter
 * and shows or hides the content container, and showLoading and hideLoading drive a progress
 * indicator. The host activity or parent fragment can implement OnLinkClickListener to receive
 * links. setRefreshing and bindFamilyInfo let the host reload the tasks or hide the list.
 */
package com.lorrenia.quasato.familylib.ui

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.LegoAdapter
import com.lorrenia.common.view.STProgress
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.familyinterface.FamilyServiceProxy
import com.lorrenia.quasato.familyinterface.bean.FamilyInfoBean
import com.lorrenia.quasato.familylib.FamilyTaskActivity
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.adapter2.BankAdapter
import com.lorrenia.quasato.familylib.adapter2.FamilyTaskCheckInAdapter
import com.lorrenia.quasato.familylib.adapter2.FamilyTaskInteraction
import com.lorrenia.quasato.familylib.adapter2.TaskDelegate
import com.lorrenia.quasato.familylib.adapter2.TaskDelegateEnabled
import com.lorrenia.quasato.familylib.adapter2.TaskExchangeAdapter
import com.lorrenia.quasato.familylib.adapter2.TaskListAdapter
import com.lorrenia.quasato.familylib.adapter2.TaskListAdapter2
import com.lorrenia.quasato.familylib.bean.FamilyTaskBaseBean
import com.lorrenia.quasato.familylib.bean.FamilyTaskBean
import com.lorrenia.quasato.familylib.bean.FamilyTaskCheckInDialogDataBean
import com.lorrenia.quasato.familylib.bean.FamilyTaskListBean
import com.lorrenia.quasato.familylib.contract.FamilyTaskListPresenter
import com.lorrenia.quasato.familylib.contract.FamilyTaskListView
import com.lorrenia.quasato.familylib.presenter.FamilyTaskCardPresenter
import com.lorrenia.quasato.general.view.recyclerview.WrappingLinearLayoutManager
import com.lorrenia.quasato.rewarded.ui.RewardDialogFragment

class FamilyTasksFragment : MvpSupportFragment<FamilyTaskListPresenter, FamilyTaskListView>(), FamilyTaskListView {

    /**
     * Created lazily on the first showLoading call with requireContext, so it needs the fragment
     * to be attached by then.
     */
    private val mSTProgress: STProgress by lazy { STProgress(requireContext()) }
    private val rvList: RecyclerView by bindView(R.id.rv_list)

    private val llContent: LinearLayout by bindView(R.id.ll_content)

    val legoAdapter: LegoAdapter by lazy {
        LegoAdapter()
    }
    private var listener: OnLinkClickListener? = null

    override fun createPresenter(): FamilyTaskListPresenter {
        // The arguments, which hold the "id" string from newInstance, are copied into a new
        // Intent's extras for the presenter; with no arguments the intent is null.
        return FamilyTaskCardPresenter().apply { intent = arguments?.let { Intent().putExtras(it) } }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The activity wins; the parent fragment is used only when the activity does not implement
        // the interface. When neither does, links from onError are dropped.
        listener = context as? OnLinkClickListener ?: parentFragment as? OnLinkClickListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_family_tasks_card, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
    }

    override fun onDetach() {
        // Cleared before detaching so the callbacks stop reaching the old host.
        listener = null
        super.onDetach()
    }

    private fun initRecyclerView() {
        // Tag handed to every task delegate; it is an empty string when the host is not a
        // BaseActivity2 or has no source.
        val source = (activity as? BaseActivity2)?.source ?: ""
        // One callback object is shared by all six task delegates; BankAdapter gets none.
        val interaction = createCallbacks()
        legoAdapter.f(FamilyTaskCheckInAdapter(source, interaction))
        legoAdapter.f(TaskDelegate(source, interaction))
        legoAdapter.f(TaskDelegateEnabled(source, interaction, false))
        legoAdapter.f(TaskExchangeAdapter(source, interaction))
        legoAdapter.f(TaskListAdapter(source, interaction))
        legoAdapter.f(TaskListAdapter2(source, interaction))
        legoAdapter.f(BankAdapter())
        rvList.adapter = legoAdapter
        val lm = WrappingLinearLayoutManager(rvList.context)
        lm.a(false)
        rvList.setHasFixedSize(false)
        rvList.layoutManager = lm
        // The content container stays hidden until showTasks gets at least one item.
        llContent.visibility = View.GONE
    }

    private fun createCallbacks(): FamilyTaskInteraction {
        return object : FamilyTaskInteraction {
            override fun onRetry() {
            }

            override fun onLoadMore() {
            }

            override fun onDataLoaded(data: HashMap<String, Any?>) {
                // The reward dialog is skipped when ActivityUtils reports the activity as
                // inactive; the data is copied into a new HashMap before it is passed on.
                if (ActivityUtils.isActive(this@FamilyTasksFragment.activity)) {
                    RewardDialogFragment.show(this@FamilyTasksFragment.activity, "multi_task", extras = HashMap<String, Any?>(data))
                }
            }

            override fun onComplete() {
                // Opens FamilyTaskActivity only while the fragment still has a context.
                context?.let { FamilyTaskActivity.launch(it) }
            }

            override fun onRefresh() {
                // Despite its name, this callback does not reload anything; it shows the
                // join-family prompt when an activity is available.
                activity?.let {
                    showUnlockDialog(it)
                }
            }

            override fun onError(link: String) {
                listener?.onLinkClicked(link)
            }

            override fun onTaskClicked(action: String, bean: FamilyTaskListBean, dailyTask: Boolean, taskBean: FamilyTaskBean?) {
                // Task taps go to the presenter with every argument unchanged.
                presenter.claimReward(action, bean, dailyTask, taskBean)
            }
        }
    }

    /**
     * Builds a prompt with a custom layout. Cancel closes it through the shared
     * DismissClickListener, and Join opens the family home and then dismisses it.
     */
    private fun showUnlockDialog(context: Context) {
        var dialog: AlertDialog? = null

        dialog = AlertDialog.Builder(context)
            .setView(LayoutInflater.from(context).inflate(R.layout.dialog_family_task_unlock_tip, null))
            .setNegativeButton(R.string.CANCEL, DismissClickListener)
            .setPositiveButton(R.string.join) { d, _ ->
                FamilyServiceProxy.openFamilyHome(context)
                d?.dismiss()
            }.create()
        dialog?.setCanceledOnTouchOutside(true)
        // Drops the local reference after any dismissal, whether from a button or a tap outside.
        dialog?.setOnDismissListener {
            dialog = null
        }
        dialog?.show()
    }

    override fun showTasks(data: List<FamilyTaskBaseBean>) {
        val items = ArrayList<Any>()
        items.addAll(data)
        // Example: an empty list hides llContent but is still handed to the adapter, so old rows
        // are replaced.
        if (items.isNotEmpty()) {
            llContent.visibility = View.VISIBLE
        } else {
            llContent.visibility = View.GONE
        }
        legoAdapter.c(items)
    }

    fun bindFamilyInfo(info: FamilyInfoBean?) {
        // A null info counts as being in a family, so the list stays visible; only a known
        // non-member hides it.
        if (info == null || info.isInFamily) {
            rvList.visibility = View.VISIBLE
        } else {
            rvList.visibility = View.GONE
        }
    }

    override fun showLoading() {
        mSTProgress.show()
    }

    override fun hideLoading() {
        mSTProgress.dismiss()
    }

    override fun clearTasks() {
        // Redraws every row from the adapter's current items; no items are removed here.
        legoAdapter.notifyDataSetChanged()
    }

    override fun showTaskProgress(data: FamilyTaskCheckInDialogDataBean, bean: FamilyTaskListBean, taskBean: FamilyTaskBean?) {
        // Opens the exchange dialog with the given data only; bean and taskBean are not forwarded.
        FamilyTaskExchangeDialog.show(activity, data, null)
    }

    override fun showCheckInResult(data: FamilyTaskCheckInDialogDataBean, bean: FamilyTaskListBean, taskBean: FamilyTaskBean?) {
        CheckInExpDialog.show(activity, data, null)
    }

    fun setRefreshing(b: Boolean) {
        presenter.loadTasks()
    }

    /**
     * Implemented by the host activity or parent fragment (see onAttach) to handle links from
     * onError; the Boolean result is not used here.
     */
    interface OnLinkClickListener {
        fun onLinkClicked(link: String): Boolean
    }

    /**
     * A single stateless listener that closes whichever dialog it is attached to, so cancel
     * buttons need no new lambda.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, id: Int) {
            dialog?.dismiss()
        }
    }

    companion object {
        /**
         * The id is stored under "id", and createPresenter later copies it into the presenter's
         * intent; a null id is stored as null.
         */
        fun newInstance(id: String?): FamilyTasksFragment {
            val fg = FamilyTasksFragment()
            fg.arguments = Bundle().apply { putString("id", id) }
            return fg
        }
    }

}
