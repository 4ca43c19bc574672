/*
 * Starts and binds SendService, and keeps the SendBinder it hands back in a shared field so that
 * send can pass jobs to it. onServiceConnected sets the binder asynchronously after bind. Until
 * then, or after a disconnect, send returns false. A single connection object is created once and
 * reused for every bind and for unbind.
 */
package com.lorrenia.quasato.general.publish

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log
import com.lorrenia.quasato.general.publish.SendService.SendBinder
import com.lorrenia.quasato.general.publish.job.BaseJob

object SendBindHelper {
    var binder: SendBinder? = null
        private set
    private var connection: ServiceConnection? = null

    fun bind(context: Context) {
        // Starting the service as well as binding it keeps it running after unbind, until it is
        // stopped.
        startService(context)
        if (connection == null) {
            connection = BindConnection()
        }
        val service = Intent(context, SendService::class.java)
        try {
            connection?.let {
                context.bindService(service, it, Context.BIND_AUTO_CREATE)
            }
        } catch (e: Exception) {
            Log.e("SendBindHelper", "bind error", e)
        }
    }

    fun unbind(context: Context) {
        connection?.let {
            try {
                context.unbindService(it)
            } catch (e: Exception) {
                Log.e("SendBindHelper", "unbind error", e)
            }
        }
    }

    class BindConnection : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName) {
            Log.d("SendBindHelper", "onServiceDisconnected")
            binder = null
        }

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            Log.d("SendBindHelper", "onServiceConnected")
            // The cast returns the service's SendBinder directly, which assumes the service runs
            // in this process.
            binder = service as SendBinder
        }
    }

    fun send(job: BaseJob): Boolean {
        // Returns false either when no binder is connected or when the job manager refuses the
        // job.
        return binder?.enqueue(job) ?: false
    }

    private fun startService(context: Context) {
        val service = Intent(context, SendService::class.java)
        context.startService(service)

    }
}
