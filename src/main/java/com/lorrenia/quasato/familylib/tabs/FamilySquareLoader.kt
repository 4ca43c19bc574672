/*
 * Loads family square pages for one tab. The first page comes from an endpoint chosen by the tab
 * key, and later pages from getFamilySquareTabNext with lastItem. Before downstream observers see
 * any page, this code checks whether the page lists a family the user is in and emits a
 * FamilyNamePair about it through CacheManager.
 */
package com.lorrenia.quasato.familylib.tabs

import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.familyinterface.bean.FamilyInfoBean
import com.lorrenia.quasato.familyinterface.model.FamilyNamePair
import com.lorrenia.quasato.familylib.network.FamilyApi
import com.lorrenia.quasato.general.bean.TabBean
import com.lorrenia.quasato.general.bean.TabType
import com.lorrenia.quasato.general.list.DataSource
import com.lorrenia.quasato.general.list.PageResponse
import com.lorrenia.quasato.user.UserManager
import io.reactivex.Observable
import io.reactivex.functions.Consumer

class FamilySquareLoader(private val tabBean: TabBean?) : DataSource<FamilyInfoBean> {

    override fun fetch(isFirst: Boolean, lastItem: String?, vararg args: Any): Observable<PageResponse<FamilyInfoBean>> {
        return if (isFirst) {
            getSquareFeed()
        } else {
            FamilyApi.FamilyApiProvider.getApi().getFamilySquareTabNext(lastItem)
        }.doOnNext(Consumer<PageResponse<FamilyInfoBean>> { pagination ->
            // announce the family the current user is in
            pagination.items?.firstOrNull {
                it.isInFamily
            }?.let {
                CacheManager.getInstance().emit(FamilyNamePair(UserManager.instance.getCurrentUserId(), it.id))
            }
        })
    }

    private fun getSquareFeed(): Observable<PageResponse<FamilyInfoBean>> {
        // A null tabBean and any key other than RECOMMEND or EXPERIENCE fall back to the recommend
        // feed.
        return when (tabBean?.key) {
            TabType.RECOMMEND -> FamilyApi.FamilyApiProvider.getApi().getFamilySquareRecommend()
            TabType.EXPERIENCE -> FamilyApi.FamilyApiProvider.getApi().getFamilySquareExpRank()
            else -> FamilyApi.FamilyApiProvider.getApi().getFamilySquareRecommend()
        }
    }
}
