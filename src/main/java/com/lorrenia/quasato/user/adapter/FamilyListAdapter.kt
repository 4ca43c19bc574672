/*
 * Builds the family-section row: it inflates item_next_guide_family, shows or hides the family
 * title and a horizontal inner list depending on whether the model carries any families, and shows
 * the follow title according to the model's visible flag. The inner RecyclerView gets its layout
 * manager and a d instance (on which f is called with a new FamilyGuideAdapter) only the first
 * time a holder is bound with families. Every later bind of that holder just hands the current
 * families list to that same inner adapter through c.
 */
package com.lorrenia.quasato.user.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.d
import com.lorrenia.common.view.recyclerview.helper.VisibleItemComponent
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.user.R

class FamilyListAdapter : VisibleItemComponent<FamilyListAdapter.FamilyHolder, FamilyListAdapter.FamilyModel>() {

    override fun f(viewGroup: ViewGroup): FamilyHolder {
        return createHolder(viewGroup)
    }

    override fun f(holder: FamilyHolder, model: FamilyModel) {
        bindFamilyData(holder, model)
    }

    fun createHolder(viewGroup: ViewGroup): FamilyHolder {
        // attachToRoot is false: the parent only supplies layout params, and the RecyclerView
        // attaches the row itself.
        val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_next_guide_family, viewGroup, false)
        return FamilyHolder(itemView)
    }

    /**
     * Left empty, so this row does nothing on this callback.
     */
    override fun onItemVisible(holder: FamilyHolder, model: FamilyModel) {
    }

    fun bindFamilyData(holder: FamilyHolder, model: FamilyModel) {
        // 家族
        if (model.families.isNullOrEmpty()) {
            // A null list and an empty list are handled the same way: both views become GONE,
            // taking no space. The inner adapter is not touched, so it keeps the last list it was
            // given.
            holder.tvFamilyTitle.visibility = View.GONE
            holder.rvFamilyList.visibility = View.GONE
        } else {
            holder.tvFamilyTitle.visibility = View.VISIBLE
            holder.rvFamilyList.visibility = View.VISIBLE
            // The inner adapter is set up only once per holder; its data is set on every bind.
            if (holder.rvFamilyList.adapter == null) {
                // Horizontal, not reversed: family cards are laid out left to right in one
                // scrolling row.
                holder.rvFamilyList.layoutManager = LinearLayoutManager(holder.rvFamilyList.context, LinearLayoutManager.HORIZONTAL, false)
                val newAdapter = d().apply {
                    f(FamilyGuideAdapter())
                }
                // Once this is set, the as? d cast that follows succeeds, so the first bind also
                // delivers the list. If some other adapter type were already set, the cast yields
                // null and the families are not passed on.
                holder.rvFamilyList.adapter = newAdapter
            }
            (holder.rvFamilyList.adapter as? d)?.c(model.families)
        }
        // Following title
        if (model.visible) {
            // This title's visibility is independent of the family list, so it can show even when
            // the family section is hidden.
            holder.tvFollowTitle.visibility = View.VISIBLE
        } else {
            holder.tvFollowTitle.visibility = View.GONE
        }
    }

    class FamilyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvFamilyTitle: TextView by bindView(R.id.tv_family_title)
        val tvFollowTitle: TextView by bindView(R.id.tv_follow_title)
        val rvFamilyList: RecyclerView by bindView(R.id.rv_family_list)
    }

    /**
     * visible is a var, so flipping it only changes the row the next time it is bound.
     */
    class FamilyModel(val families: List<FamilyGuideAdapter.FamilyModel>?, var visible: Boolean)
}
