package com.lorrenia.quasato.share

interface FacebookShareProvider {
    /**
     * Provides the dialog and result callback for sharing through the Facebook SDK.
     */
    val shareDialog: com.facebook.a
    val shareCallback: com.facebook.b<com.facebook.share.f.f_2>
}
