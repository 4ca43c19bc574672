/*
 * Opens the content-language bottom sheet and fills it from the network. Each entry point builds a
 * LanguageDialog with an empty list, a mode and the preselected codes. loadLanguages then fetches
 * the config and runs LanguageFilter on a computation thread. It hands the result to the dialog's
 * setLanguages on the main thread, and passes null instead on error or disposal.
 */
package com.lorrenia.quasato.general.language

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.general.network.ApiProvider as HttpClient
import com.lorrenia.quasato.user.UserManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Cache key for the language config, scoped to the user id read when this value is initialised.
 */
private val cacheKey = "content_lan_key_${UserManager.instance.currentUserId}"

@JvmOverloads
fun showSingleLanguageDialog(mContext: Context, screenName: String?, where: String? = "") {
    val selectLanguageCode = ArrayList<String>().apply {
        if (!screenName.isNullOrEmpty()) {
            add(screenName)
        }
    }
    val languages = ArrayList<LanguageItem>()
    val languageDialog = LanguageDialog(mContext, languages, 2, selectLanguageCode)
    loadLanguages(languageDialog)
}


fun showDiyLanguageDialog(mContext: Context) {
    val languages = ArrayList<LanguageItem>()
    val selectLanguageCode = DeviceUtils3.getSplitStringList()
    val languageDialog = LanguageDialog(mContext, languages, 1, selectLanguageCode)
    loadLanguages(languageDialog, "diy")
}


fun loadLanguages(tempContentDialog: LanguageDialog, where: String? = "") {
    val observer = object : ApiObserver<LanguageConfig>() {
        override fun onSuccess(model: LanguageConfig?) {
            // A null model or list skips setLanguages, so the loading view stays visible.
            model?.languageList?.let { list ->
                tempContentDialog.setLanguages(list)
            }
        }

        override fun showError(code: Int, message: String?) {
            tempContentDialog.setLanguages(null)
        }

        override fun onDestroy2() {
            tempContentDialog.setLanguages(null)
        }

        override fun onFinish() {
        }

    }
    // Only the literal "diy" selects getContentLanguage; null or any other value, including the
    // default empty string, goes to getKTVContentLanguage.
    if (where == "diy") {
        HttpClient.api.getContentLanguage(where)
    } else {
        HttpClient.api.getKTVContentLanguage(where)
    }.subscribeOn(Schedulers.io())
        .compose(RxCache.loadCacheOrNetworkTransformer<LanguageConfig>(cacheKey, object : TypeToken<LanguageConfig>() {}.type))
        .observeOn(Schedulers.computation())
        .doOnNext(LanguageFilter)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(observer)
}
