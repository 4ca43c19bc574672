/*
 * Asks the server for the current room's family privilege status and shows the result as an on/off
 * switch in the view. requestSwitch starts the request, and its disposable goes into a shared
 * CompositeDisposable that destroy clears. Errors and the finish callback are ignored.
 */
package com.lorrenia.ktvlib.presenter

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.ktvlib.comment2.SwitchContract
import com.lorrenia.ktvlib.message.KtvRoomManager
import com.lorrenia.quasato.ktv.network.HttpClient
import com.lorrenia.quasato.online.bean.BaseResponseBean
import com.lorrenia.quasato.online.bean.KtvFamilyRoomPrivilege
import io.reactivex.disposables.CompositeDisposable

class FamilyPrivilegePresenter(
        val view: SwitchContract.SwitchView
) : SwitchContract.SwitchPresenter {

    private val disposables = CompositeDisposable()

    override fun destroy() {
        // A disposed CompositeDisposable disposes anything added to it later, so a requestSwitch
        // call after destroy is cancelled at once.
        disposables.dispose()
    }

    override fun requestSwitch() {
        // Does nothing when there is no current room. The room id is sent as a string.
        KtvRoomManager.roomState.room?.let {
            val e = HttpClient.api
                    .getFamilyRoomPrivilege("${it.id}")
                    .compose(RxCache.getWriteThroughTransformer())
                    .subscribeWith(object : ApiObserver<BaseResponseBean<KtvFamilyRoomPrivilege>>() {
                        override fun onFinish() {

                        }

                        override fun showError(errorCode: Int, message: String?) {

                        }

                        override fun onSuccess(model: BaseResponseBean<KtvFamilyRoomPrivilege>?) {
                            // The view is updated only when both data and upperLimitStatus are
                            // non-null. Otherwise the switch keeps its current state.
                            model?.data?.let { data ->
                                data.upperLimitStatus?.let {
                                    view.onSwitchChanged(it.isPrivilegeOpening())
                                }
                            }
                        }

                        override fun onDestroy2() {
                        }
                    })
                    .getDisposable()
            disposables.add(e)
        }
    }

    override fun start4() {

    }
}
