/*
 * Fetches the current room's turntable switch and passes it to the view. The request's disposable
 * is wrapped in the cancelRequest lambda when it subscribes, and destroy invokes and clears it.
 * Success reaches the view only when data is present. Errors are only logged.
 */
package com.lorrenia.ktvlib.presenter

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.ktvlib.comment2.TurntableContract
import com.lorrenia.ktvlib.message.KtvRoomManager
import com.lorrenia.quasato.ktv.network.HttpClient
import com.lorrenia.quasato.online.bean.BaseResponseBean
import com.lorrenia.quasato.online.bean.TurntableSwitch

/**
 * 大转盘Presenter
 *
 */
class TurntablePresenter(val viewer: TurntableContract.TurntableView) : TurntableContract.TurntablePresenter {

    /**
     * Set by doOnSubscribe in requestTurntableSwitch. Each new request replaces the lambda, so
     * only the latest subscription is held.
     */
    private var cancelRequest: (() -> Unit)? = null

    override fun destroy() {
        // Clearing the field afterwards makes a second destroy call do nothing.
        cancelRequest?.invoke()
        cancelRequest = null
    }

    override fun start4() {

    }

    override fun requestTurntableSwitch() {
        // Does nothing when there is no current room.
        KtvRoomManager.roomState.room?.let {
            // This subscription is kept, so it is cancelled when the presenter is
            // destroyed.
            HttpClient.api.getTurntableSwitch(it.id)
                .compose(RxCache.getWriteThroughTransformer())
                .doOnSubscribe { d -> cancelRequest = { d.dispose() } }
                .subscribe(object : ApiObserver<BaseResponseBean<TurntableSwitch>>() {
                    override fun onSuccess(model: BaseResponseBean<TurntableSwitch>) {
                        model.data?.let { turntableSwitch ->
                            viewer.showTurntableSwitch(turntableSwitch)
                        }
                    }

                    override fun onFinish() {
                    }

                    override fun showError(errorCode: Int, errorMessage: String?) {
                        // Logs the message followed by the code in parentheses. For example, a
                        // null message with code 500 logs "null(500)".
                        AppLog.warn("$errorMessage($errorCode)")
                    }

                    override fun onDestroy2() {
                        AppLog.warn("Network error")
                    }

                })
        }
    }
}
