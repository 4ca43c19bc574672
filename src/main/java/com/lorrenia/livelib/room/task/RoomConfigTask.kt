/*
 * Fetches the room config for the current live id on an io scheduler when run, and tracks the
 * subscription so onDestroy2 cancels it. A successful response with a non-empty callModeLimit
 * becomes LiveCallManager's joinMode. Errors, network failures and completion do nothing.
 */
package com.lorrenia.livelib.room.task

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.livelib.bean.LiveRoomConfigResponse
import com.lorrenia.livelib.network.LiveApiRepository
import com.lorrenia.livelib.room.videocall.LiveCallManager
import com.lorrenia.quasato.live.state.LiveRoomState
import io.reactivex.schedulers.Schedulers

class RoomConfigTask : LiveTask() {

    override fun getInterval(): Long {
        return 500
    }

    override fun run() {
        super.run()
        fetchRoomConfig()
    }

    private fun fetchRoomConfig(){
        val observer = RoomConfigCallback()
        LiveApiRepository.api2.getLiveRoomConfig(LiveRoomState.instance.liveId)
                .subscribeOn(Schedulers.io())
                .subscribe(observer)

        addDisposable(observer.disposable)
    }

    class RoomConfigCallback: ApiObserver<LiveRoomConfigResponse>(){
        override fun onSuccess(result: LiveRoomConfigResponse?) {
            // A null or empty callModeLimit keeps the previous joinMode.
            result?.data?.callModeLimit?.let {
                if (it.isNotEmpty()) {
                    LiveCallManager.instance.joinMode = it
                }
            }

        }

        /**
         * Failures are ignored, and no retry is scheduled here.
         */
        override fun showError(code: Int, message: String?) {

        }

        override fun onNetError() {

        }

        override fun onFinish() {

        }
    }
}
