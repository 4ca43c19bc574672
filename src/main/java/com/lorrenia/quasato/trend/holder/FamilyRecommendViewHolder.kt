package com.lorrenia.quasato.trend.holder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.adapter.TrendFamilyUserRecommendAdapter
import com.lorrenia.quasato.trend.adapter2.FamilyRecommendAdapter2
import com.lorrenia.quasato.trend.bean.TrendRecommendFamilyViewModel

/**
 * Recommended family card holder; adapter is created lazily on first access.
 */
class FamilyRecommendViewHolder(itemView: View, private val listener: FamilyRecommendAdapter2.Listener?) : RecyclerView.ViewHolder(itemView) {

    val txtTitle: TextView by ViewFinder(this, R.id.txt_trend_recommend_title)
    val txtAction: TextView by ViewFinder(this, R.id.txt_trend_recommend_action)
    val rvList: RecyclerView by ViewFinder(this, R.id.item_trend_card_list)
    var disposable: io.reactivex.disposables.Disposable? = null

    val adapter: TrendFamilyUserRecommendAdapter by lazy {
        TrendFamilyUserRecommendAdapter()
    }

    /**
     * Only the title and users are bound here; neither rvList nor txtAction is touched in
     * this method.
     */
    fun bind(model: TrendRecommendFamilyViewModel) {
        txtTitle.setText(model.title)
        adapter.setData(model.users)
        adapter.notifyDataSetChanged()
    }


}
