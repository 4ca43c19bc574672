/*
 * Fetches the friend KTV status for signed-in users and turns the view's switch on when the server
 * flags a red dot. The request passes through RxCache's write-through transformer, and its
 * disposable is registered with the presenter. Errors, destruction and completion are all ignored.
 */
package com.lorrenia.quasato.discover2

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.guide.ktv.bean.KtvFriendStatusResponse
import com.lorrenia.quasato.online.bean.BaseResponseBean
import com.lorrenia.quasato.presenter.SwitchPresenter
import com.lorrenia.quasato.user.UserManager

class KtvFriendStatusPresenter : SwitchPresenter() {

    override fun loadSettings() {
        if (UserManager.instance.isAnonymous()) return
        val observer = object : ApiObserver<BaseResponseBean<KtvFriendStatusResponse>>() {
            override fun onSuccess(o: BaseResponseBean<KtvFriendStatusResponse>?) {
                handleStatus(o!!)
            }

            fun handleStatus(model: BaseResponseBean<KtvFriendStatusResponse>) {
                val status = model.data?.isShowRedDot ?: false
                val currentStatus = view?.status ?: -1
                // The switch is only ever turned on here: a false or missing flag does nothing, a
                // view status of 0 blocks the change, and a missing view gives -1.
                if (status && currentStatus != 0) {
                    view?.setChecked(status)
                }
            }

            override fun showError(code: Int, message: String) {
            }

            override fun onDestroy2() {

            }

            override fun onFinish() {
            }

        }
        QuasaToApplication.getAppComponent()
                .apiService
                .apiService
                .friendKtvStatus
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer)
        addDisposable(observer.getDisposable())
    }
}
