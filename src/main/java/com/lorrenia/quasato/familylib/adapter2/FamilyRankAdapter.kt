/*
 * Binds family ranking rows. Each RankModel2 copies user, rank and rankScore from a
 * FamilyRankUserBean, and FamilyRankItemHolder fills the row from the model. The adapter then
 * styles the star counter by rank type and sends row taps to the user's profile. The rankType is
 * fixed at construction. Only "family_ranking_contributor" gets the experience color and icon;
 * every other value, including null and the empty default, gets the pink star.
 */
package com.lorrenia.quasato.familylib.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavarex.lego.e
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.familyinterface.FamilyRouter
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.bean.FamilyRankUserBean
import com.lorrenia.quasato.familylib.holder.FamilyRankItemHolder
import com.lorrenia.quasato.familylib.model.FamilyRankBaseViewModel

class FamilyRankAdapter constructor(private val rankType: String? = "") : e<FamilyRankItemHolder, FamilyRankAdapter.RankModel2>() {

    class RankModel2 : FamilyRankBaseViewModel() {
        /**
         * Set once from the object's hash code when the model is created, so it stays the same
         * when bindUser later replaces the user data.
         */
        var uniqueKey: String = hashCode().toString()
        override fun toModel(bean: FamilyRankUserBean): FamilyRankBaseViewModel {
            return this.bindUser(bean)
        }

        /**
         * Overwrites the fields in place and returns this same instance, so toModel does not
         * create a new model.
         */
        fun bindUser(rankUserBean: FamilyRankUserBean): RankModel2 {
            user = rankUserBean.user
            rank = rankUserBean.rank
            rankScore = rankUserBean.rankScore
            return this
        }
    }

    override fun f(parent: ViewGroup): FamilyRankItemHolder {
        return FamilyRankItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_rank_item_normal, parent, false))
    }

    override fun f(holder: FamilyRankItemHolder, model: RankModel2) {
        holder.bind(holder, model)
        // RankClickListener keeps the model, and a tap passes model.user?.userID, which is null
        // when no user was bound.
        holder.itemView.setOnClickListener(RankClickListener(model))
        when (rankType) {
            "family_ranking_contributor" -> {
                holder.starNumTv.setTextColor(ResourceUtils.getColor2(R.color.rank_star_exp))
                holder.startIv.setImageResource(R.drawable.ic_family_star_exp)
            }
            else -> {
                holder.starNumTv.setTextColor(ResourceUtils.getColor2(R.color.common_text_color_pink))
                holder.startIv.setImageResource(R.drawable.icon_star_light)
            }
        }
    }

    class RankClickListener(private val model: RankModel2) : View.OnClickListener {
        override fun onClick(view: View) {
            FamilyRouter.jump2ProfileActivity(view.context, model.user?.userID)
        }

    }
}
