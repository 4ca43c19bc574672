package com.lorrenia.quasato.popup

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.share.model.ShareRecommendFamilyModel

/**
 * Shown at the bottom of the screen after a follow: the family the server recommends, with its
 * reason; a tap opens the family's home page.
 */
class FamilyGuidePopupWindow(private val context: Context) : PopupWindow(context) {

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_family_guide, null)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        isFocusable = true
    }

    fun show(model: ShareRecommendFamilyModel) {
        val family = model.family ?: return
        val activity = context as? Activity ?: return
        if (activity.isFinishing) {
            return
        }
        contentView.findViewById<TextView>(R.id.tv_family_guide_name).text = family.name
        contentView.findViewById<TextView>(R.id.tv_family_guide_reason).text = model.recommendReason
        val icon = contentView.findViewById<ImageView>(R.id.iv_family_guide_icon)
        GlideSdk.with(icon).load(family.icon).into(icon)
        contentView.setOnClickListener {
            DeepLinkHandler.openUrlIfNetworkAvailable(context, SmLinks.builder.familyHome(family.id))
            dismiss()
        }
        showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)
    }
}
