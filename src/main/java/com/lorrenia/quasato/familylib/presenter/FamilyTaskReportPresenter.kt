/*
 * Loads a family's task-completion report for one day and shows it as a list headed by a dated
 * title row. The day comes from the optional "family_dt" extra and the family from "familyId".
 * Both are copied into every report item, together with the report's totalMember and lastTotal, so
 * each row carries them. Loading is shown at the start and hidden in onFinish and again on detach.
 */
package com.lorrenia.quasato.familylib.presenter

import android.text.TextUtils
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.date.DateFormatUtils
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.bean.FamilyReportBean
import com.lorrenia.quasato.familylib.bean.FamilyReportTitleBean
import com.lorrenia.quasato.familylib.contract.FamilyPagePresenter
import com.lorrenia.quasato.familylib.contract.FamilyPageView
import com.lorrenia.quasato.familylib.network.FamilyApi
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.Date

class FamilyTaskReportPresenter : FamilyPagePresenter<FamilyPageView>() {
    override fun getViewClass(): Class<*> = FamilyPageView::class.java

    override fun loadData() {
        view?.showLoading()
        // Stays null when the extra is absent, and the request then sends null for the day.
        var dt: String? = null
        if (intent?.hasExtra("family_dt") == true) {
            dt = intent?.getStringExtra("family_dt")
        }
        val familyId = intent?.getStringExtra("familyId")
        FamilyApi.FamilyApiProvider.get()
            .getFamilyTaskReport(dt, familyId)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(object : ApiObserver<FamilyReportBean>() {
                override fun onSuccess(bean: FamilyReportBean?) {
                    // With no report items, showItems is never called and the view keeps its
                    // previous content.
                    if (bean?.reportItems?.isNotEmpty() == true) {
                        val list = ArrayList<Any>()

                        bean.reportItems?.forEach {
                            it.totalMember = bean.totalMember
                            it.lastTotal = bean.lastTotal
                            it.dt = dt
                            it.familyId = familyId
                        }
                        list.addAll(bean.reportItems ?: listOf())
                        // The title uses today's date in yyyyMMdd when dt is empty; otherwise it
                        // uses dt.
                        var desc = if (TextUtils.isEmpty(dt)) {
                            DateFormatUtils.format(Date(), "yyyyMMdd")
                        } else {
                            dt
                        }
                        // A value that parses as yyyyMMdd is rewritten as yyyy-MM-dd; one that
                        // does not parse is shown as given.
                        desc = DateFormatUtils.parse(desc, "yyyyMMdd")?.let {
                            DateFormatUtils.format(it, "yyyy-MM-dd")
                        } ?: desc
                        // Inserted at index 0 so the title sits above every report item.
                        list.add(0, FamilyReportTitleBean("$desc ${ResourceUtils.getString(R.string.family_report_mission_completion)}"))

                        view?.showItems(list)
                    }

                }

                override fun onFinish() {
                    view?.hideLoading()
                }

                override fun showError(errorCode: Int, errorMessage: String?) {
                    // This one error code is shown through showMessage, and every other code as a
                    // toast.
                    if (errorCode == 1100113) {
                        view?.showMessage(errorMessage)
                    } else {
                        view?.showToast(errorMessage)
                    }
                }

                override fun onNetError() {
                    view?.showEmptyState()
                }

                // The observer is passed to subscribe, which returns nothing, so the disposable is
                // registered here.
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    d?.let {
                        addDisposable(it)
                    }
                }
            })

    }

    /**
     * Hides loading before super.detachView, since the request may still be running at detach.
     */
    override fun detachView(retainInstance: Boolean) {
        view?.hideLoading()
        super.detachView(retainInstance)
    }
}
