/*
 * Shows one family task's daily report: the number finished today and its change, and today's
 * completion ratio and its change. Each change label is prefixed by an icon and colored from a
 * resource pair on the item. bind stores the item, so the click listener set once in init opens
 * the family members link for the bound task and logs an event.
 */
package com.lorrenia.quasato.familylib.adapter2

import android.text.SpannableString
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.bean.FamilyReportBean
import java.util.Locale

class FamilyReportViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Null until the first bind, so earlier taps do nothing; after recycling it holds the most
     * recently bound item.
     */
    private var reportItem: FamilyReportBean.FamilyReportItem? = null
    private val tvCompleteNumber: TextView by bindView(R.id.complete_number)
    private val tvCompleteChangeNumber: TextView by bindView(R.id.complete_change_number)
    private val tvCompleteRadioNumber: TextView by bindView(R.id.complete_ratio_number)
    private val tvCompleteChangeRadioNumber: TextView by bindView(R.id.complete_ratio_change_number)
    private val tvTitle: TextView by bindView(R.id.tv_title)

    init {
        view.setOnClickListener {
            reportItem?.let { item ->
                DeepLinkHandler.openUrl(
                    it.context,
                    SmLinks.familyMembers(item.familyId, 2, item.taskType, item.dt ?: "")
                )
                // Logged after the deeplink is opened, with a null taskType sent as an empty
                // string.
                EventLogger.get().logEvent("family_task_members", "family_task", "", mutableMapOf<String, Any>().apply {
                    put("task_type", item.taskType ?: "")
                })
            }
        }
    }

    fun bind(reportItem: FamilyReportBean.FamilyReportItem) {
        this.reportItem = reportItem
        tvTitle.text = reportItem.taskName
        tvCompleteNumber.text = reportItem.todayFinish.toString()

        // The pair's first value is the icon resource and its second is the text color.
        reportItem.todayFinishChangeResPair().let { pair ->
            tvCompleteChangeNumber.text = buildLabel(pair.first, reportItem.todayFinishChangeNumber().toString())
            tvCompleteChangeNumber.setTextColor(pair.second)
        }

        // Locale.ENGLISH keeps a dot as the decimal separator on every device, so a ratio of
        // 12.345 shows as 12.3%.
        tvCompleteRadioNumber.text = "${String.format(Locale.ENGLISH, "%.1f", reportItem.todayFinishRatio())}%"

        reportItem.todayFinishRadioChangeResPair().let { pair ->
            tvCompleteChangeRadioNumber.text = buildLabel(pair.first, "${String.format(Locale.ENGLISH, "%.1f", reportItem.todayFinishChangeRatio())}%")
            tvCompleteChangeRadioNumber.setTextColor(pair.second)
        }
    }

    // The icon goes after the text in right-to-left layouts and before it otherwise.
    private fun buildLabel(iconRes: Int, text: String): SpannableString {
        val icon = ResourceUtils.getDrawable2(iconRes)
        // The icon is 8dp wide and 7dp high; ImageSpan draws within the drawable's bounds, so
        // without this it would draw at zero size.
        icon.setBounds(0, 0, ResourceUtils.dpToPx(8), ResourceUtils.dpToPx(7))
        // There are two spaces because the image span replaces one and the other separates the
        // icon from the text.
        val spannableText = if (ResourceUtils.isLayoutRtl()) "$text  " else "  $text"
        val spannable = SpannableString(spannableText)
        val span = ImageSpan(icon, DynamicDrawableSpan.ALIGN_BASELINE)
        // For text 12 in RTL the string is 12 plus two spaces, length 4, so the span covers index
        // 3 to 4, the last space; in LTR it covers index 0 to 1.
        val startIndex = if (ResourceUtils.isLayoutRtl()) text.length + 1 else 0
        val endIndex = if (ResourceUtils.isLayoutRtl()) spannableText.length else 1
        spannable.setSpan(span, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        return spannable
    }
}
