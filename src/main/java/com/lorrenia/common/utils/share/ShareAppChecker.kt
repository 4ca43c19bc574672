/*
 * Caches whether WhatsApp and the Facebook video app are installed, looking up each package name
 * from string resources only on its first query.
 */
package com.lorrenia.common.utils.share

import com.lorrenia.common.R
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.ResourceUtils

object ShareAppChecker {

    private var whatsappInstalled: Boolean = false
    /**
     * The checked flag separates "not yet looked up" from "looked up and absent", so a missing app
     * is not checked again.
     */
    private var whatsappChecked = false

    @JvmStatic
    fun isWhatsappInstalled(): Boolean {
        if (!whatsappChecked) {
            whatsappInstalled =
                DeviceUtils2.isPackageInstalled(ResourceUtils.getString3(R.string.common_share_type_whatsapp))
            whatsappChecked = true
        }
        return whatsappInstalled
    }


    private var facebookVideoInstalled: Boolean = false
    /**
     * Later installs or removals are not seen; once checked, the cached answer is returned for the
     * lifetime of the object.
     */
    private var facebookVideoChecked = false

    @JvmStatic
    fun isFacebookVideoInstalled(): Boolean {
        if (!facebookVideoChecked) {
            facebookVideoInstalled =
                DeviceUtils2.isPackageInstalled(ResourceUtils.getString3(R.string.common_share_type_facebook_video))
            facebookVideoChecked = true
        }
        return facebookVideoInstalled
    }
}
