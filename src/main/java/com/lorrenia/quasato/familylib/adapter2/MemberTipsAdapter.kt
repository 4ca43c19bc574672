/*
 * Shows tip rows built only from the inflated item_family_members_long_click_tips_item layout.
 * Binding does nothing, because TipsModel carries no data.
 */
package com.lorrenia.quasato.familylib.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.quasato.familylib.R

class MemberTipsAdapter : e<MemberTipsAdapter.TipsViewHolder, MemberTipsAdapter.TipsModel>() {

    class TipsModel
    class TipsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun f(viewGroup: ViewGroup): TipsViewHolder {
        return TipsViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_family_members_long_click_tips_item, viewGroup, false))
    }

    /**
     * Left empty: the inflated layout already holds all the content of a row.
     */
    override fun f(holder: TipsViewHolder, model: TipsModel) {

    }
}
