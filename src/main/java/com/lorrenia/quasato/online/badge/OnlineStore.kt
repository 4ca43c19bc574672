/*
 * Keeps two flags in a private online_store preferences file, and each flag is read and written
 * through a property delegate bound to that file.
 */
package com.lorrenia.quasato.online.badge

import android.content.Context
import android.content.SharedPreferences
import com.lorrenia.framework.App
import com.lorrenia.framework.prefs.PreferenceDelegate

object OnlineStore {

    private val mSharedPreferences: SharedPreferences by lazy { App.INSTANCE.getSharedPreferences("online_store", Context.MODE_PRIVATE) }

    /** 是否显示过顶部 RP 的 Tips */
    var rpTipsStore by PreferenceValue("key_rp_tips", true)

    /** 快速送礼显示不再提示 */
    var isQuickSendGiftNotRemind by PreferenceValue("is_quick_send_gift_not_remind", false)

    /**
     * Binds the shared delegate to this file, which opens lazily on the first property access.
     */
    class PreferenceValue<T>(key: String, default: T) : PreferenceDelegate<T>(key, default) {
        override fun getPreferences(): SharedPreferences = mSharedPreferences
    }
}
