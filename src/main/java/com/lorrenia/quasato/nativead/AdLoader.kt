/*
 * Contract for a network-specific loader that fetches an ad for a config and page.
 */
package com.lorrenia.quasato.nativead

import com.lorrenia.quasato.bean.AdItemBean

interface AdLoader {

    fun load(adConfig: AdItemBean, page: String, callback: AdLoadCallback, index: Int)
}
