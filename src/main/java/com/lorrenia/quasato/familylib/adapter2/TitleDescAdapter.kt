/*
 * Renders rows with a title, a num/max counter and a description from an optional
 * FamilyTitleDescItemBean. Each row also has a per-row flag that shows or hides its top separator
 * line.
 */
package com.lorrenia.quasato.familylib.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.bean.FamilyTitleDescItemBean

class TitleDescAdapter : e<TitleDescAdapter.TitleDescHolder, TitleDescAdapter.TitleDescItem>() {

    /**
     * item may be null, and then the texts are null and the counter is built from 0 and 0.
     * showTopLine defaults to true.
     */
    class TitleDescItem(var item: FamilyTitleDescItemBean? = null,var showTopLine:Boolean = true)

    class TitleDescHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title:TextView by bindView(R.id.title)
        val titleNum:TextView by bindView(R.id.title_num)
        val titleDesc:TextView by bindView(R.id.title_desc)
        val topLine:View by bindView(R.id.top_line)
    }

    override fun f(holder: TitleDescHolder, model: TitleDescItem) {
        // Both branches set visibility, so a reused holder never keeps the previous row's line
        // state.
        if (model.showTopLine){
            holder.topLine.visibility = View.VISIBLE
        }else{
            holder.topLine.visibility = View.GONE
        }
        holder.title.text = model.item?.itemTitle
        // titleNum and titleMax are passed to percentage2 in that order. Each falls back to 0 when
        // the item or the value is null, so titleNum 3 and titleMax 10 are formatted from (3, 10).
        holder.titleNum.text = ResourceUtils.getFormattedString(R.string.percentage2, model.item?.titleNum ?: 0, model.item?.titleMax ?: 0)
        holder.titleDesc.text = model.item?.itemText
    }

    override fun f(viewGroup: ViewGroup): TitleDescHolder {
        val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_family_title_desc, viewGroup, false)
        return TitleDescHolder(itemView)
    }
}
