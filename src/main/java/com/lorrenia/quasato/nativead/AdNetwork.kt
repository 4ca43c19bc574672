/*
 * Lists the ad networks a native ad can come from, each with a lowercase type string.
 */
package com.lorrenia.quasato.nativead

enum class AdNetwork(val adType:String) {
    GOOGLE("google"),
    FACEBOOK("facebook");
}
