/*
 * Runs as a started-only service that holds a screen-state subscription from onCreate to onDestroy
 * and asks the LockerController to show the locker each time the screen turns on. The controller
 * is fetched once in onCreate, before subscribing, and the subscription is dropped in onDestroy.
 */
package com.lorrenia.quasato.locker.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.tencent.bugly.crashreport.CrashReport
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.locker.LockerController
import com.lorrenia.quasato.locker.int_.ScreenStateObservable
import java.util.Observable
import java.util.Observer

class LockScreenService : Service(), Observer {

    override fun onBind(intent: Intent): IBinder = throw UnsupportedOperationException("Not Support")

    private var controller: LockerController? = null

    override fun onCreate() {
        super.onCreate()
        val component = QuasaToApplication.getAppComponent()
        controller = component.getLockerManager()
        ScreenStateObservable.addObserver(this)
    }

    override fun onDestroy() {
        ScreenStateObservable.deleteObserver(this)
        super.onDestroy()
    }

    override fun update(observable: Observable?, arg: Any?) {
        // The work moves to the RxJava computation scheduler, so showLocker runs off the broadcast
        // thread. stateOff and any other value do nothing.
        io.reactivex.schedulers.Schedulers.computation().scheduleDirect {
            if (arg is Int) {
                when (arg) {
                    ScreenStateObservable.stateOn -> controller?.showLocker(this)
                    ScreenStateObservable.stateOff -> {
                    }
                    else -> {
                    }
                }
            }
        }
    }

    companion object {
        fun startService(context: Context?) {
            context?.run {
                try {
                    startService(Intent(this, LockScreenService::class.java))
                } catch (e: Exception) {
                    CrashReport.postCatchedException(e)
                }
            }
        }
    }
}
