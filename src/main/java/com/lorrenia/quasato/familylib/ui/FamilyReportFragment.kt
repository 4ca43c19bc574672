/*
 * Shows a family task report as a list. When the view is created, it hands the hosting activity's
 * intent to a FamilyTaskReportPresenter, attaches a LegoAdapter to the RecyclerView and asks the
 * presenter to load. The presenter then drives the screen through the FamilyPageView callbacks.
 * showItems switches the container to its content, and showToast and showEmptyState become a
 * reload warning only while the list is still empty. showLoading and hideLoading toggle a progress
 * indicator. A message from the presenter appears in a dialog that can't be cancelled, and its OK
 * button closes the hosting activity.
 */
package com.lorrenia.quasato.familylib.ui

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.LegoAdapter
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.common.view.STProgress
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.adapter2.FamilyReportAdapter
import com.lorrenia.quasato.familylib.adapter2.FamilyReportTitleAdapter
import com.lorrenia.quasato.familylib.contract.FamilyPagePresenter
import com.lorrenia.quasato.familylib.contract.FamilyPageView
import com.lorrenia.quasato.familylib.presenter.FamilyTaskReportPresenter
import com.lorrenia.quasato.general.jump.createMessageDialog

class FamilyReportFragment : MvpSupportFragment<FamilyPagePresenter<FamilyPageView>, FamilyPageView>(), FamilyPageView {

    /**
     * Holds the dialog built in showMessage; each call replaces the previous reference.
     */
    private var reportDialog: AlertDialog? = null
    private val contentContainer: ContentContainer by ViewFinder.bindView(this, R.id.container)
    private val rvList: RecyclerView by ViewFinder.bindView(this, R.id.contentcontainer_content)
    private val adapter = LegoAdapter()
    /**
     * Built on first use in showLoading or hideLoading, so the fragment must be attached then,
     * because context!! throws when context is null.
     */
    private val mSTProgress: STProgress by lazy { STProgress(context!!) }

    override fun createPresenter(): FamilyPagePresenter<FamilyPageView> {
        return FamilyTaskReportPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_family_report, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val presenter = presenter as FamilyPagePresenter<FamilyPageView>
        // The intent has to reach the presenter before loadData below runs; with no activity, null
        // is passed.
        presenter.setIntent(activity?.intent)
        adapter.apply {
            f(FamilyReportAdapter())
            f(FamilyReportTitleAdapter())
        }
        rvList.adapter = adapter
        rvList.layoutManager = LinearLayoutManager(rvList.context)
        rvList.itemAnimator = DefaultItemAnimator()
        // Tapping the warning reruns the same load, so a failed first load can be retried from the
        // reload view.
        contentContainer.setWarningClickListener(View.OnClickListener { presenter.loadData() })
        presenter.loadData()
    }

    override fun showToast(s: String?) {
        // An error becomes a reload warning only while the list has no items; once rows are shown,
        // the message is dropped and the rows stay visible.
        if (adapter.itemCount == 0) {
            contentContainer.setWarningConnectMessage(ResourceUtils.getString(R.string.common_reload))
            contentContainer.showReloadWarning(s)
        }
    }

    override fun showEmptyState() {
        // Same empty-list check as showToast, but with the fixed network error text in place of a
        // caller message.
        if (adapter.itemCount == 0) {
            contentContainer.setWarningConnectMessage(ResourceUtils.getString(R.string.common_reload))
            contentContainer.showReloadWarning(ResourceUtils.getString(R.string.network_error))
        }
    }

    override fun showItems(data: ArrayList<Any>) {
        contentContainer.showContent()
        adapter.c(data)
    }

    override fun showLoading() {
        mSTProgress.show()
    }

    override fun hideLoading() {
        mSTProgress.dismiss()
    }

    override fun showMessage(s: String?) {
        // The dialog has an empty title and a single OK button; pressing it dismisses the dialog
        // and finishes the activity when the context is an Activity.
        reportDialog = createMessageDialog(context, "", s, ResourceUtils.getString(R.string.OK), DialogInterface.OnClickListener { dialog, _ ->
            dialog?.dismiss()
            if (context is Activity) {
                (context as Activity).finish()
            }
        })
        // Back presses and outside touches can't close the dialog, so OK is the only way to
        // dismiss it.
        reportDialog?.apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
