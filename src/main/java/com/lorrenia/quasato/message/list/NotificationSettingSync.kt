/*
 * Reconciles locally chosen notification settings with the server. syncNotificationSettings pulls
 * the server's current settings and, only if record, live_notice or interactive differ from the
 * request, pushes the request back with PushSaveCallback handling the reply. Before pushing,
 * boutique_push and no_disturb_nightly are copied from the server into the request. Any failure of
 * the pull is silently dropped.
 */
package com.lorrenia.quasato.message.list

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.bean.NotificationSetBean
import com.lorrenia.quasato.bean.RequestBean.NotificationSetRequest
import com.lorrenia.quasato.discover2.NotificationSetPresenter

object NotificationSettingSync {
    /**
     * 从服务器抓取数据 如果和历史值不同则进行push处理
     */
    fun syncNotificationSettings(request: NotificationSetRequest) {
        QuasaToApplication.getAppComponent().apiService.apiService
            .pullNotificationData()
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(object : ApiObserver<NotificationSetBean>() {
                override fun onSuccess(t: NotificationSetBean) {
                    // For example, request record true against server record false triggers a
                    // push; when all three fields match, nothing is sent.
                    if (request.record != t.record || request.live_notice != t.live_notice || request.interactive != t.interactive) {
                        // Copying the server's values means the push leaves these two settings as
                        // the server already has them instead of overwriting them with the
                        // request's.
                        request.boutique_push = t.boutique_push
                        request.no_disturb_nightly = t.no_disturb_nightly
                        QuasaToApplication.getAppComponent().apiService.apiService.pushNotificationSetData(request)
                            .compose(RxCache.getWriteThroughTransformer())
                            .subscribe(NotificationSetPresenter.PushSaveCallback(request))

                    }
                }

                // Empty handlers: pull failures show nothing and cause no push.
                override fun onFinish() {}
                override fun onNetError() {}
                override fun showError(errorCode: Int, errorMessage: String?) {}
            })
    }

}
