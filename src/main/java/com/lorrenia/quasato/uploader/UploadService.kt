/*
 * Runs an upload dispatcher inside a bound service and talks to a single client only through
 * Messenger messages. onCreate initialises the store, builds an UploadDispatcher whose callbacks
 * turn completion, progress and error events into outgoing messages, and then starts it. Incoming
 * messages register the client's reply Messenger or resume or pause a job by file signature.
 * Outgoing events are dropped while no client is registered, and a client whose send fails is
 * forgotten.
 */
package com.lorrenia.quasato.uploader

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.util.Log
import com.lorrenia.quasato.uploader.model.UploadStore
import com.lorrenia.quasato.uploader.network.Requests
import com.lorrenia.quasato.uploader.utils.UploadUtils

/**
 * 专注于上传文件
 * 传递回调给其他进程
 */
class UploadService : Service() {
    private val logTag: String = UploadService::class.java.simpleName

    /**
     * Taken from the replyTo of a connect message; outgoing events are discarded while this is
     * null.
     */
    private var clientMessenger: Messenger? = null

    private var uploadManager: UploadDispatcher? = null
    /**
     * Created on first use with the application context; onCreate triggers that use through
     * getRequests when it builds the dispatcher.
     */
    private val mRequests: Requests by lazy {
        Requests(applicationContext)
    }

    /**
     * IncomingHandler is built with Handler(), so incoming messages run on the looper of the
     * thread that constructs the service.
     */
    private val incomingMessenger = Messenger(IncomingHandler())

    /**
     * Every bind returns the same binder, so all clients reach the one IncomingHandler.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return incomingMessenger.binder
    }

    override fun onCreate() {
        super.onCreate()
        // UploaderInitializer runs only when UploadUtils.isMainProcess is true for this service;
        // the process status is logged first.
        if (UploadUtils.isMainProcess(this)) {
            Log.i(logTag, "progress = ${UploadUtils.getUploaderProcessStatus(this, android.os.Process.myPid())}")
            UploaderInitializer.init(this)
        }

        Log.i(logTag, "uploader service boot")

        // Runs in every process and before the dispatcher is created.
        UploadStore.init(this)

        // Each dispatcher event is translated into one outgoing message; the dispatcher is started
        // only after this callback is in place.
        uploadManager = UploadDispatcher(getRequests(), object : UploadDispatcher.UploadCallback {
            override fun onUploadComplete(id: Long) {
                Log.i(logTag, "OnComplete id=$id")
                sendCompletion(id)
            }

            override fun onProgress(id: Long, progress: Int) {
                sendProgress(id, progress)
            }

            override fun onError(id: Long, code: Int, message: String?) {
                Log.i(logTag, "OnFail id=$id")
                sendError(id, code, message)
            }

        })
        // Started last, so no event can fire before uploadManager and the callbacks are assigned.
        uploadManager?.start()
    }

    private fun startJob(fileSig: String) {
        Log.i(logTag, "start $fileSig")
        uploadManager?.resumeJob(fileSig)
    }

    private fun pauseJob(fileSig: String) {
        Log.i(logTag, "pause $fileSig")
        uploadManager?.pauseJob(fileSig)
    }


    override fun onDestroy() {
        super.onDestroy()
        // The dispatcher is stopped only after the framework teardown in super has run.
        uploadManager?.stop()
    }

    /**
     * Outgoing codes are 1 for complete, 2 for error and 3 for progress; incoming messages reuse
     * 1, 2 and 3 with other meanings. Bundle is a framework Parcelable, so it can travel in obj
     * across processes.
     */
    private fun sendCompletion(id: Long) {
        val msg = Message.obtain()
        msg.what = 1
        msg.obj = Bundle().let {
            it.putLong("key_upload_job_id", id)
            it
        }
        sendToClient(msg)
    }

    /**
     * 发送错误信息
     */
    private fun sendError(id: Long, code: Int, message: String?) {
        val msg = Message.obtain()
        msg.what = 2
        msg.obj = Bundle().let {
            it.putLong("key_upload_job_id", id)
            it.putInt("key_error_code", code)
            // The message may be null; putString stores the null as given.
            it.putString("key_error_message", message)
            it
        }
        sendToClient(msg)
    }

    private fun sendProgress(id: Long, progress: Int) {
        val msg = Message.obtain()
        msg.what = 3
        msg.obj = Bundle().let {
            it.putLong("key_upload_job_id", id)
            it.putInt("key_progress", progress)
            it
        }
        sendToClient(msg)
    }

    private fun sendToClient(msg: Message) {
        // The field is copied to a local so a concurrent reassignment cannot change the target
        // mid-send; with no client the message is simply dropped.
        val messenger = clientMessenger ?: return
        try {
            messenger.send(msg)
        } catch (e: RemoteException) {
            Log.w(logTag, "client unreachable", e)
            // The identity check clears the field only if it still holds the failed messenger, so
            // a client that connected meanwhile is kept.
            if (clientMessenger === messenger) clientMessenger = null
        }
    }


    private fun getRequests(): Requests {
        return mRequests
    }

    private inner class IncomingHandler : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                3 -> {
                    Log.i(logTag, "connected")
                    // A later connect replaces the earlier client, so only the newest one gets
                    // events; a message without replyTo clears it.
                    clientMessenger = msg.replyTo
                }
                1 -> {
                    // obj must be a Bundle, or the cast throws; a missing key_file_sig is ignored,
                    // and so is any unknown what.
                    val bundle = msg.obj as Bundle
                    val fileSig = bundle.getString("key_file_sig")
                    Log.i(logTag, "start thread = ${Thread.currentThread().name}")
                    if (fileSig != null)
                        startJob(fileSig)
                }
                2 -> {
                    val bundle = msg.obj as Bundle
                    val fileSig = bundle.getString("key_file_sig")
                    Log.i(logTag, "pause thread = ${Thread.currentThread().name}")
                    if (fileSig != null)
                        pauseJob(fileSig)
                }
            }
        }
    }

    companion object
}
