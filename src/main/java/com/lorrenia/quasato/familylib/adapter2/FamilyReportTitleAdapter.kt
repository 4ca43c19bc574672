/*
 * Binds report title rows. The view holder inflates item_family_report_title_item into a
 * ReportTitleViewHolder, and binding hands the FamilyReportTitleBean to that holder's bind. The
 * casts in f throw ClassCastException for any other holder or model type.
 */
package com.lorrenia.quasato.familylib.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.bean.FamilyReportTitleBean

class FamilyReportTitleAdapter : e<RecyclerView.ViewHolder, Any>() {
    override fun f(parent: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(parent)
    }

    override fun f(viewHolder: RecyclerView.ViewHolder, model: Any) {
        bind(viewHolder as ReportTitleViewHolder, model as FamilyReportTitleBean)
    }

    fun bind(holder: ReportTitleViewHolder, reportItem: FamilyReportTitleBean) {
        holder.bind(reportItem)
    }

    fun createViewHolder(viewGroup: ViewGroup): ReportTitleViewHolder {
        // attachToRoot is false so that RecyclerView adds the row itself.
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_family_report_title_item, viewGroup, false)
        return ReportTitleViewHolder(view)
    }
}
