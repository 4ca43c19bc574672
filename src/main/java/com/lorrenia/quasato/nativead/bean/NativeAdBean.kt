/*
 * Holds one native ad entry for a list: its network, unit id, page and index, plus the Google
 * native ad object.
 */
package com.lorrenia.quasato.nativead.bean

import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.lorrenia.quasato.nativead.AdNetwork

data class NativeAdBean(var nativeAdType: AdNetwork,
                        var adUnitId: String,
                        var page: String,
                        var showIndex: Int) {

    var googAdEnity: UnifiedNativeAd? =null
}
