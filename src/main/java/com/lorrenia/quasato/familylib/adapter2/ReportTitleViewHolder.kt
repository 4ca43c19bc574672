/*
 * Backs the title row of a report list: bind sets the title text, and a click listener installed
 * once in init shows a rules dialog when the tips icon is tapped. Each tap reads four rule
 * strings, swaps the bracketed part of rules two to four for an icon span, and joins them into one
 * message. That message is shown in an AlertDialog with an OK button and does not depend on the
 * bound report.
 */
package com.lorrenia.quasato.familylib.adapter2

import android.graphics.Rect
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.bean.FamilyReportTitleBean
import com.lorrenia.quasato.general.jump.CenteredImageSpan

class ReportTitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val ivTips: ImageView by bindView(R.id.iv_tips)
    private val tvTitle: TextView by bindView(R.id.tv_title)

    init {
        ivTips.setOnClickListener {
            // Rules one to three end with a newline so each appended rule starts its own line.
            val rule1 =
                ResourceUtils.getString(R.string.family_report_completed_rule1) + "\n"
            val rule2 =
                ResourceUtils.getString(R.string.family_report_completed_rule2) + "\n"
            val rule3 =
                ResourceUtils.getString(R.string.family_report_completed_rule3) + "\n"
            val rule4 =
                ResourceUtils.getString(R.string.family_report_completed_rule4)
            val rule22 =
                SpannableString(rule2)
            var drawable = ResourceUtils.getDrawable(R.drawable.ic_family_report_up)
            // A drawable's bounds start empty, so they are set to the intrinsic size to give the
            // icon a size to draw at.
            drawable.bounds =
                Rect(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            var imageSpan =
                CenteredImageSpan(drawable, CenteredImageSpan.centerAlignment)
            // The span runs from the first "[" through the first "]", hence the +1 on the
            // exclusive end; e.g. "[x]" at indexes 5 to 7 spans 5 until 8. Each resource needs
            // both brackets, since indexOf returns -1 otherwise and setSpan rejects a negative
            // start.
            rule22.setSpan(
                imageSpan,
                rule2.indexOf("["),
                rule2.indexOf("]") + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val rule32 =
                SpannableString(rule3)
            // Reassigning drawable and imageSpan leaves rule22's span untouched, since rule22
            // holds its own span object.
            drawable = ResourceUtils.getDrawable(R.drawable.ic_family_report_down)
            drawable.bounds =
                Rect(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            imageSpan =
                CenteredImageSpan(drawable, CenteredImageSpan.centerAlignment)
            rule32.setSpan(
                imageSpan,
                rule3.indexOf("["),
                rule3.indexOf("]") + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val rule42 =
                SpannableString(rule4)
            drawable = ResourceUtils.getDrawable(R.drawable.ic_family_report_draw)
            drawable.bounds =
                Rect(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            imageSpan = CenteredImageSpan(drawable, CenteredImageSpan.centerAlignment)
            rule42.setSpan(
                imageSpan,
                rule4.indexOf("["),
                rule4.indexOf("]") + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // Appending a Spanned copies its spans, so the icons carry into the final message.
            val finalMessage = SpannableStringBuilder(rule1)
            finalMessage.append(rule22)
            finalMessage.append(rule32)
            finalMessage.append(rule42)

            val dialog = AlertDialog.Builder(view.context)
            dialog.setMessage(finalMessage).setPositiveButton(R.string.button_ok) { di, _ ->
                di?.dismiss()
            }
                .show()
        }
    }

    fun bind(reportItem: FamilyReportTitleBean) {
        tvTitle.text = reportItem.title
    }
}
