/*
 * Gates like actions for three content types on network connectivity. Each likeIfOnline overload
 * checks the connection, shows the network error toast and stops when offline, and otherwise hands
 * the same arguments to the matching performLike. Callers use likeIfOnline, and a subclass
 * supplies each performLike.
 */
package com.lorrenia.quasato.view.animView

import com.lorrenia.framework.App
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient as HttpClient
import com.lorrenia.quasato.general.bean.PictureModel
import com.lorrenia.quasato.general.bean.RecordingBean
import com.lorrenia.quasato.trend.bean.TrendBaseTweetViewModel

abstract class AbstractLikeAnim {
    private val httpClient: HttpClient by lazy { QuasaToApplication.getAppComponent().apiService }

    /**
     * Each overload gets its nullable inputs as given, so implementations must handle a null bean
     * or model themselves.
     */
    abstract fun performLike(bean: RecordingBean?, source: String?, extra: String?)
    abstract fun performLike(model: PictureModel?, source: String?, extra: String?)
    abstract fun performLike(model: TrendBaseTweetViewModel?, source: String?, extra: String?)

    fun likeIfOnline(bean: RecordingBean?, source: String?, extra: String?) {
        // Checked on every call; when offline nothing reaches performLike, so no optimistic state
        // change is made either.
        if (!NetworkUtils.isNetworkConnected(App.INSTANCE)) {
            ToastUtils.showToast(R.string.network_error_tips)
            return
        }
        performLike(bean, source, extra)
    }

    fun likeIfOnline(model: PictureModel?, source: String?, extra: String?) {
        if (!NetworkUtils.isNetworkConnected(App.INSTANCE)) {
            ToastUtils.showToast(R.string.network_error_tips)
            return
        }
        performLike(model, source, extra)
    }

    fun likeIfOnline(model: TrendBaseTweetViewModel?, source: String?, extra: String?) {
        if (!NetworkUtils.isNetworkConnected(App.INSTANCE)) {
            ToastUtils.showToast(R.string.network_error_tips)
            return
        }
        performLike(model, source, extra)
    }
}
