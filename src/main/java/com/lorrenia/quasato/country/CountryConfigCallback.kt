/*
 * Handles a config response: clears the forced-upgrade flag, stores the content-language flag,
 * applies the config, and puts a ConfigChangedEvent into CacheManager. On error it only logs the
 * message.
 */
package com.lorrenia.quasato.country

import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.api.ResponseCallback
import com.lorrenia.quasato.bean.ConfigBean
import com.lorrenia.quasato.event.ConfigChangedEvent
import com.lorrenia.quasato.util.AppConfigManager

class CountryConfigCallback : ResponseCallback<ConfigBean>() {
    override fun onSuccess(configBean: ConfigBean) {
        AppPreferences2.setCheckUpgradeForceable(false)
        AppPreferences2.setNeedContentLanguageSet(configBean.setContentLanguage)
        AppConfigManager.applyConfig(configBean)

        // The event is stored after applyConfig, so the new config is already applied when the
        // event is put.
        CacheManager.getInstance().put(ConfigChangedEvent())
    }

    override fun onError(errorMsg: String) {
        LogUtils.verbose(errorMsg)
    }
}
