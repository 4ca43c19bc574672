/*
 * A bound service whose binder passes jobs to SendJobManager within the same process. Its
 * lifecycle callbacks only log. A single SendBinder is created on the first bind and returned for
 * every later bind.
 */
package com.lorrenia.quasato.general.publish

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.util.Log
import com.lorrenia.quasato.general.publish.job.BaseJob

class SendService : Service() {

    companion object {
        private const val TAG = "SendService"

    }

    private var binder: SendBinder? = null

    class SendBinder : Binder() {
        fun enqueue(job: BaseJob): Boolean {
            // Passes on submit's result, so false means a job is already running or this job is
            // already listed.
            return SendJobManager.submit(job)
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        Log.d(TAG, "onBind $intent")
        if (binder == null) {
            binder = SendBinder()
        }
        return binder
    }

    override fun onRebind(intent: Intent) {
        Log.d(TAG, "onRebind")
    }

    override fun onCreate() {
        Log.d(TAG, "onCreate")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d(TAG, "onStartCommand")
        // Defers to Service's default restart behaviour for a started service.
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        Log.d(TAG, "onDestroy")
        super.onDestroy()
    }

    override fun onLowMemory() {
        Log.d(TAG, "onLowMemory")
    }


}
