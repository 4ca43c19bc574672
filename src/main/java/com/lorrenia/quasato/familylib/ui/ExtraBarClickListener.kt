/*
 * Click handler for one extra bar on the family info page: opens the bar's deeplink in the clicked
 * view's context, then logs an info_btn event carrying the bar's text.
 */
package com.lorrenia.quasato.familylib.ui

import android.view.View
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.quasato.familyinterface.bean.FamilyExtraBar

class ExtraBarClickListener(private val bar: FamilyExtraBar) : View.OnClickListener {

    override fun onClick(view: View) {
        val context = view.context
        DeepLinkHandler.openUrl(context, bar.deeplink)
        EventLogger.get().log("family_info", "info_btn", "", mapOf("event" to (bar.text as Any)))
    }
}
