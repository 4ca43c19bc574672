/*
 * Base for room tasks that TaskManager posts on its worker thread. Each subclass gives a delay
 * through getInterval and does its work in run, after calling super.run, which only logs.
 * Subclasses register Rx subscriptions with addDisposable, and onDestroy2 disposes them all, so an
 * override must call super for its requests to be cancelled. The reportError overloads send
 * details to AppRouter and swallow any exception.
 */
package com.lorrenia.livelib.room.task

import com.lorrenia.framework.App
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.NetworkUtils2
import com.lorrenia.quasato.live.state.LiveRoomState
import com.lorrenia.quasato.user.UserPreferences
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class LiveTask : Runnable{
    private val tag = javaClass.simpleName

    /**
     * onCreate2 runs from the constructor, before subclass properties are initialized; tag is
     * declared above so it is already set when logged.
     */
    init {
        onCreate2()
    }

    private var disposables: CompositeDisposable? = null

    abstract fun getInterval(): Long

    open fun onCreate2(){
        LogUtils.warn(tag, "onCreate")
    }

    open fun onDestroy2(){
        LogUtils.warn(tag, "onDestroy")
        disposeAll()
    }

    override fun run() {
        LogUtils.warn(tag, "run")
    }

    /**
     * Created lazily, and again after disposeAll has cleared it.
     */
    protected fun addDisposable(disposable: Disposable){
        if (disposables ==null ){
            disposables = CompositeDisposable()
        }
        disposables?.add(disposable)
    }

    private fun disposeAll(){
        disposables?.let {
            if (!it.isDisposed) {
                it.dispose()
                disposables = null
            }
        }
    }

    /**
     * Adds the message to the given map, or to a new one when null, and reports it with the text
     * "errCode-message".
     */
    protected fun reportError(errCode: String, message: String, extraInfo: MutableMap<String, Any?>?){
        try {
            val extendInfo = extraInfo?: hashMapOf()
            extendInfo["message"] = message
            AppRouter.reportErrorWithDetail(errCode, "$errCode-$message", extendInfo)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    protected fun reportError(errCode: String, retCode: String, message: String){
        try {
            val liveModel = LiveRoomState.instance.liveModel
            val extraInfo : MutableMap<String, Any?> = hashMapOf()
            extraInfo["host_id"] = liveModel?.creator?.uid

            // room_addr has the form "ip:port"
            val hostAddress = liveModel?.room_addr?.split(":")?.dropLastWhile { it.isEmpty() }?.toTypedArray()
            if (hostAddress != null) {
                extraInfo["ip"] = hostAddress.getOrNull(0)
                extraInfo["port"] = hostAddress.getOrNull(1)
            }

            extraInfo["user_id"] = UserPreferences.currentUserId
            extraInfo["live_id"] = liveModel?.live_id
            extraInfo["network"] = NetworkUtils2.getNetworkType2(App.INSTANCE)
            extraInfo["retCode"] = retCode
            extraInfo["message"] = message
            reportError(errCode, message, extraInfo)
        }catch (e: Exception){
            e.printStackTrace()
        }

    }

}
