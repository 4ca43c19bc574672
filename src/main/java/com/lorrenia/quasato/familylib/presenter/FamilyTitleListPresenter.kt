/*
 * Loads a family's titles and shows them as FamilyTitleBinder.Model rows. loadList reads familyId
 * and userId from the intent and turns loading on. It then requests the titles and maps the
 * response through toTitleModels. Success, server error and onDestroy2 all turn loading off and
 * show the list, a no-content message, the server message or a network error.
 */
package com.lorrenia.quasato.familylib.presenter

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.adapter2.FamilyTitleBinder
import com.lorrenia.quasato.familylib.bean.FamilyTitlesBean
import com.lorrenia.quasato.familylib.contract.FamilyListPresenter
import com.lorrenia.quasato.familylib.network.FamilyApi

class FamilyTitleListPresenter : FamilyListPresenter() {
    override fun loadList() {
        // Both extras may be null when the intent or the extra is missing, and are passed to the
        // API as they are.
        val familyId = intent?.getStringExtra("familyId")
        val sourceUid = intent?.getStringExtra("userId")
        view?.setLoading(true)
        val titleObserver = object : ApiObserver<ArrayList<FamilyTitleBinder.Model>>() {
            override fun onSuccess(t: ArrayList<FamilyTitleBinder.Model>) {
                showModels(t)
            }

            private fun showModels(t: ArrayList<FamilyTitleBinder.Model>) {
                view?.setLoading(false)
                if (t.isEmpty()) {
                    view?.showMessage(ResourceUtils.getString(R.string.common_no_content))
                } else {
                    view?.showList(t)
                }
            }

            override fun showError(code: Int, rawMessage: String?) {
                view?.setLoading(false)
                // A null or empty server message falls back to the generic unknown-error text.
                if (rawMessage.isNullOrEmpty()) {
                    view?.showMessage(ResourceUtils.getString(R.string.tip_unknown_error))
                } else {
                    view?.showMessage(rawMessage)
                }
            }

            override fun onDestroy2() {
                view?.setLoading(false)
                view?.showMessage(ResourceUtils.getString(R.string.network_error))
            }

            override fun onFinish() {
            }
        }
        FamilyApi
            .FamilyApiProvider
            .api()
            .getFamilySetTitles(familyId, sourceUid)
            .compose(RxCache.getWriteThroughTransformer())
            .map { toTitleModels(it) }
            .subscribe(titleObserver)
        // Registers the list request's disposable with the presenter.
        addDisposable(titleObserver.getDisposable())
    }

    /**
     * Builds one row per item in order; a null items list yields an empty list, which showModels
     * reports as no content.
     */
    private fun toTitleModels(bean: FamilyTitlesBean): ArrayList<FamilyTitleBinder.Model> {
        val rawList = arrayListOf<FamilyTitleBinder.Model>()
        bean.items?.let { array ->
            array.forEach {
                // Row fields come from the item: the percentage string is formatted from titleNum
                // and titleMax, and the selected flag is true only when titleId equals the
                // "title_id" extra (default 0, never equal when intent is null). The last flag is
                // true when the title is full and its id is not 0, so titleNum 3, titleMax 3 and
                // id 5 gives true, while id 0 gives false.
                rawList.add(FamilyTitleBinder.Model(
                    it.title.titleId,
                    it.title.titleName,
                    ResourceUtils.getFormattedString(R.string.percentage, it.titleNum, it.titleMax),
                    it.title.titleId == intent?.getIntExtra("title_id", 0),
                    it.errorText,
                    (it.titleNum == it.titleMax && it.title.titleId != 0)
                ))
            }
        }

        return rawList
    }
}
