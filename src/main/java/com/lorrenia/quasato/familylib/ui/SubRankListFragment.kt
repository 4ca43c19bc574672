/*
 * Shows a rank list for one source type and source id, with loading and paging left to
 * BaseListFragment and pull-to-refresh turned off. newInstance sets both values, which then reach
 * FamilySearchDataSource and the three row delegates.
 */
package com.lorrenia.quasato.familylib.ui

import com.quavarex.lego.LegoAdapter
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.adapter2.FamilyRankAboutAdapter
import com.lorrenia.quasato.familylib.adapter2.FamilyRankAdapter
import com.lorrenia.quasato.familylib.adapter2.RankHeadAdapter
import com.lorrenia.quasato.familylib.presenter.FamilySearchDataSource
import com.lorrenia.quasato.general.list.BaseListFragment
import com.lorrenia.quasato.general.list.ListView2

class SubRankListFragment : BaseListFragment<Any, ListView2, FamilySearchDataSource>() {
    /**
     * These are plain fields rather than arguments, so they are set only through newInstance; a
     * fragment the system recreates has both as null.
     */
    private var sourceType: String? = null
    private var sourceId: String? = null

    override fun createPresenter(): FamilySearchDataSource {
        return FamilySearchDataSource(sourceType, sourceId)
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_sub_rank_fragment_list
    }

    override fun isPullRefreshEnabled(): Boolean {
        return false
    }

    override fun createAdapter(): LegoAdapter {
        return LegoAdapter().also {
            // All three delegates receive the same sourceType so that rows can tell the rank
            // source apart.
            it.f(RankHeadAdapter(sourceType))
            it.f(FamilyRankAdapter(sourceType))
            it.f(FamilyRankAboutAdapter(sourceType))
        }
    }

    fun setRefreshing(refresh: Boolean) {
        // Always reloads from the start by passing true; the refresh flag is not read.
        loadData(true)
    }

    companion object {
        fun newInstance(sourceType: String?, sourceId: String?): SubRankListFragment {
            return SubRankListFragment().apply {
                this.sourceType = sourceType
                this.sourceId = sourceId
            }
        }
    }
}
