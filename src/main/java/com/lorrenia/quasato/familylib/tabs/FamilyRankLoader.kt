/*
 * Builds family ranking pages from FamilyRankBean responses. A refresh picks an endpoint by
 * rankType and passes rankPeriod, while later pages call getFamilyRank with lastItem. On refresh,
 * the top three users form a head row and the rest become ranked rows. A refresh with a non-empty
 * list and a titled rankAbout also puts an about row in front of everything. The response callback
 * is copied onto each page.
 */
package com.lorrenia.quasato.familylib.tabs

import com.lorrenia.quasato.familylib.adapter2.FamilyRankAboutAdapter
import com.lorrenia.quasato.familylib.adapter2.FamilyRankAdapter
import com.lorrenia.quasato.familylib.adapter2.RankHeadAdapter
import com.lorrenia.quasato.familylib.bean.FamilyRankBean
import com.lorrenia.quasato.familylib.bean.FamilyRankUserBean
import com.lorrenia.quasato.familylib.model.FamilyRankBaseViewModel
import com.lorrenia.quasato.familylib.model.FamilyRankTopUserModel
import com.lorrenia.quasato.familylib.network.FamilyApi
import com.lorrenia.quasato.general.list.DataSource
import com.lorrenia.quasato.general.list.PageResponse
import io.reactivex.Observable
import io.reactivex.functions.Function

class FamilyRankLoader(private val rankType: String?, private val rankPeriod: String?) : DataSource<Any> {
    override fun fetch(isRefresh: Boolean, lastItem: String?, vararg param: Any): Observable<PageResponse<Any>> {
        return if (isRefresh) {
            getRankObservable()
        } else {
            FamilyApi.FamilyApiProvider.getApi().getFamilyRank(lastItem)
        }.map(Function<FamilyRankBean, PageResponse<Any>> {
            val p = PageResponse<Any>()
            val dataItems = mutableListOf<Any>()
            val items = it.items ?: mutableListOf()
            val rankAbout = it.rankAbout
            // The head row appears only on refresh with at least three users. With 5 users on
            // refresh, users 0–2 go into the RankHeadModel and users 3–4 become two RankModel2
            // rows. With exactly 3 users, otherUsers is empty and only the head row is added.
            if (items.size >= 3 && isRefresh) {
                dataItems.add(RankHeadAdapter.RankHeadModel().apply {
                    this.items = items.subList(0, 3).map { convertRankUser(it) }
                })
                val otherUsers = items.subList(3, items.size)
                if (otherUsers.isNotEmpty()) {
                    dataItems.addAll(otherUsers.map { FamilyRankAdapter.RankModel2().bindUser(it) })
                }
            } else if (items.isNotEmpty()) {
                dataItems.addAll(items.map { FamilyRankAdapter.RankModel2().bindUser(it) })
            }
            // The about row is inserted at index 0, above the head row. Its conditions are a
            // refresh, a non-null rankAbout with a non-null title, and at least one row already
            // built, so an empty ranking gets no about row.
            if (dataItems.isNotEmpty() && rankAbout != null && isRefresh && rankAbout.title != null) {
                dataItems.add(0, FamilyRankAboutAdapter.RankAboutItem(rankAbout))
            }
            p.apply {
                this.items = dataItems
                this.callback = it.callback
            }
        })
    }

    /**
     * 将model转换为成viewModel
     */
    private fun convertRankUser(bean: FamilyRankUserBean): FamilyRankBaseViewModel {
        // Maps each of the three top users into the view model type expected by the head row's
        // items.
        return FamilyRankTopUserModel().toModel(bean) as FamilyRankBaseViewModel
    }

    /**
     * Any other rankType, including null, falls back to the contributor endpoint.
     */
    private fun getRankObservable(): Observable<FamilyRankBean> {
        return when (rankType) {
            "family_ranking_gifter" -> FamilyApi.FamilyApiProvider.getApi()
                .getFamilyRankGifters(rankPeriod)
            "family_ranking_star" -> FamilyApi.FamilyApiProvider.getApi()
                .getFamilyRankStars(rankPeriod)
            "family_ranking_contributor" -> FamilyApi.FamilyApiProvider.getApi()
                .getFamilyRankContributor(rankPeriod)
            else -> FamilyApi.FamilyApiProvider.getApi().getFamilyRankContributor(rankPeriod)
        }
    }
}
