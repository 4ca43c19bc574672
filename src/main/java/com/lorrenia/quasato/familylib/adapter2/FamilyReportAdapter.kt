/*
 * Shows report items. One override inflates item_family_report_item into a FamilyReportViewHolder,
 * and the other passes each FamilyReportItem to the holder's bind, which does all the filling.
 */
package com.lorrenia.quasato.familylib.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import com.quavarex.lego.e
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.bean.FamilyReportBean

class FamilyReportAdapter : e<FamilyReportViewHolder, FamilyReportBean.FamilyReportItem>() {

    override fun f(holder: FamilyReportViewHolder, reportItem: FamilyReportBean.FamilyReportItem) {
        holder.bind(reportItem)
    }

    override fun f(viewGroup: ViewGroup): FamilyReportViewHolder {
        return FamilyReportViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_family_report_item, viewGroup, false))
    }
}
