/*
 * Reads the Google Pay license key from the app's string resources.
 */
package com.lorrenia.quasato.pay.presenter

import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R

object LicenseKeyProvider {
    fun loadLicenseKey(): String {
        return ResourceUtils.getString(R.string.googlepay_license_key)
    }
}
