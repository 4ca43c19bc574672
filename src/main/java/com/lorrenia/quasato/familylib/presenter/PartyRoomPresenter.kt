/*
 * Loads the party rooms for one stored room id and maps the reply onto PartyRoomView. Call
 * setRoomId first. loadPartyRoom then shows loading, requests on the io scheduler and handles
 * results on the main thread. Every result path calls hideLoading, but onFinish does nothing.
 */
package com.lorrenia.quasato.familylib.presenter

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.quasato.familylib.bean.GroupChatPartyRoomBean
import com.lorrenia.quasato.familylib.network.FamilyApi as HttpClient
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class PartyRoomPresenter : BasePartyRoomPresenter<PartyRoomView>() {

    /**
     * Kept until replaced; loadPartyRoom sends whatever value is stored when it is called.
     */
    private var roomId: String = ""

    fun setRoomId(roomId: String) {
        this.roomId = roomId
    }

    /**
     * 获取家族房间列表
     */
    fun loadPartyRoom() {
        view?.showLoading()
        val observer = object : ApiObserver<GroupChatPartyRoomBean>() {
            override fun onSuccess(o: GroupChatPartyRoomBean?) {
                onNext(o)
            }

            fun onNext(bean: GroupChatPartyRoomBean?) {
                // A null reply, null items or an empty list all show the empty state instead of
                // rooms.
                if (bean == null || bean.items == null || bean.items?.isEmpty() == true) {
                    view?.hideLoading()
                    view?.showEmpty()
                } else {
                    view?.hideLoading()
                    view?.showRooms(bean)
                }
            }

            override fun onFinish() {
            }

            override fun showError(i: Int, message: String?) {
                view?.hideLoading()
                view?.showErrorMessage(message)
            }

            override fun onDestroy2() {
                //网络异常情况下
                view?.hideLoading()
                view?.showNetworkError()
            }
        }
        HttpClient.API.requestGroupChatPartyRoom(roomId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
            .let { addDisposable(it.getDisposable()) }
    }

}
