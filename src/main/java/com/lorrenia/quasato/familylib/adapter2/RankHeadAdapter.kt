/*
 * Binds the top-three header of a family ranking and styles all three places to match the ranking
 * kind given at construction. The f override taking a ViewGroup inflates layout_rank_head_item
 * into a FamilyRankTopThreeHolder. The other f first picks a background, star icon and star text
 * color from rankType and applies them to the first, second and third item views. It then hands
 * the holder and RankHeadModel to the holder's bind. rankType is a private val, so the style is
 * fixed for the life of the adapter.
 */
package com.lorrenia.quasato.familylib.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.holder.FamilyRankTopThreeHolder
import com.lorrenia.quasato.familylib.model.FamilyRankBaseViewModel

class RankHeadAdapter(private val rankType: String? = "") : com.quavarex.lego.e<FamilyRankTopThreeHolder, RankHeadAdapter.RankHeadModel>() {

    override fun f(parent: ViewGroup): FamilyRankTopThreeHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_rank_head_item, parent, false)
        return FamilyRankTopThreeHolder(view)
    }

    override fun f(holder: FamilyRankTopThreeHolder, model: RankHeadAdapter.RankHeadModel) {
        // Three kinds are matched. Star and gifter share the light star icon and pink text and
        // differ only in background; contributor uses the exp star icon and the rank_star_exp
        // color. For null or any other value, no style call is made and only bind runs.
        when (rankType) {
            "family_ranking_star" -> {
                holder.firstItemView.setHeaderBackground(R.drawable.bg_family_rank_head_stars)
                holder.secondItemView.setHeaderBackground(R.drawable.bg_family_rank_head_stars)
                holder.thirdItemView.setHeaderBackground(R.drawable.bg_family_rank_head_stars)
                holder.firstItemView.setStarIcon(R.drawable.icon_star_light)
                holder.secondItemView.setStarIcon(R.drawable.icon_star_light)
                holder.thirdItemView.setStarIcon(R.drawable.icon_star_light)
                holder.firstItemView.setStarTvColor(R.color.common_text_color_pink)
                holder.secondItemView.setStarTvColor(R.color.common_text_color_pink)
                holder.thirdItemView.setStarTvColor(R.color.common_text_color_pink)
            }
            "family_ranking_contributor" -> {
                holder.firstItemView.setHeaderBackground(R.drawable.bg_family_rank_head_contributor)
                holder.secondItemView.setHeaderBackground(R.drawable.bg_family_rank_head_contributor)
                holder.thirdItemView.setHeaderBackground(R.drawable.bg_family_rank_head_contributor)
                holder.firstItemView.setStarIcon(R.drawable.ic_family_star_exp)
                holder.secondItemView.setStarIcon(R.drawable.ic_family_star_exp)
                holder.thirdItemView.setStarIcon(R.drawable.ic_family_star_exp)
                holder.firstItemView.setStarTvColor(R.color.rank_star_exp)
                holder.secondItemView.setStarTvColor(R.color.rank_star_exp)
                holder.thirdItemView.setStarTvColor(R.color.rank_star_exp)
            }
            "family_ranking_gifter" -> {
                holder.firstItemView.setHeaderBackground(R.drawable.bg_family_rank_head_gifters)
                holder.secondItemView.setHeaderBackground(R.drawable.bg_family_rank_head_gifters)
                holder.thirdItemView.setHeaderBackground(R.drawable.bg_family_rank_head_gifters)
                holder.firstItemView.setStarIcon(R.drawable.icon_star_light)
                holder.secondItemView.setStarIcon(R.drawable.icon_star_light)
                holder.thirdItemView.setStarIcon(R.drawable.icon_star_light)
                holder.firstItemView.setStarTvColor(R.color.common_text_color_pink)
                holder.secondItemView.setStarTvColor(R.color.common_text_color_pink)
                holder.thirdItemView.setStarTvColor(R.color.common_text_color_pink)
            }
        }

        // This runs after the styling, so any change bind makes to the same item views takes
        // effect last.
        holder.bind(holder, model)
    }

    class RankHeadModel {
        /**
         * The key is built from this instance's hash code at creation, so two models holding equal
         * items can still get different keys. items starts as an empty list.
         */
        var key: String = hashCode().toString()
        var items: List<FamilyRankBaseViewModel> = mutableListOf()
    }
}
