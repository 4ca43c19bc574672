/*
 * Fetches the drawer groups for the current live id on an io scheduler when run, stores them in
 * LiveCache.drawerGroups and then emits a LiveEmptyEvent through CacheManager. The subscription is
 * added to the task's disposables so onDestroy2 cancels it, and onDestroy2 also clears the cached
 * groups.
 */
package com.lorrenia.livelib.room.task

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.livelib.bean.LiveDrawerListResponse
import com.lorrenia.livelib.cache.LiveCache
import com.lorrenia.livelib.event.LiveEmptyEvent
import com.lorrenia.livelib.network.LiveApiRepository
import com.lorrenia.quasato.live.state.LiveRoomState
import io.reactivex.schedulers.Schedulers

class DrawerInfoTask : LiveTask() {

    override fun getInterval(): Long {
        return 1000
    }

    override fun onDestroy2() {
        super.onDestroy2()
        LiveCache.drawerGroups = null
    }

    override fun run() {
        super.run()
        fetchDrawerInfo()
    }

    private fun fetchDrawerInfo(){
        val observer = DrawerCallback()
        LiveApiRepository.api2.getDrawerInfos(LiveRoomState.instance.liveId)
                .subscribeOn(Schedulers.io())
                .subscribe(observer)

        addDisposable(observer.disposable)
    }

    class DrawerCallback: ApiObserver<LiveDrawerListResponse>(){

        override fun onSuccess(result: LiveDrawerListResponse?) {
            // A null response or null data leaves the previous cache as it was and emits nothing.
            result?.data?.let { groups->
                LiveCache.drawerGroups = groups
                CacheManager.getInstance().emit(LiveEmptyEvent())
            }
        }

        /**
         * Errors, network failures and completion are ignored, and no retry is scheduled here.
         */
        override fun showError(code: Int, message: String?) {

        }

        override fun onNetError() {

        }

        override fun onFinish() {

        }
    }

}
