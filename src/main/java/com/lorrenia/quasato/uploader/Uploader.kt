/*
 * Client-side entry point that queues uploads and relays their results through a bound
 * UploadService over Messenger. init must run first, because it keeps the application context used
 * for binding and sets up the uploader database. Each upload finds or creates an UploadJob keyed
 * by a digest of source and target, records an optional per-job callback, binds to the service or
 * reuses the binding, and sends the file signature. On first connect a reply Messenger is handed
 * to the service. MessageHandler passes the completion, failure and progress messages that come
 * back to every global listener and then to the job's own callback.
 */
package com.lorrenia.quasato.uploader

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.util.Log
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.config.uploaderGeneratedDatabaseHolder
import com.tencent.bugly.crashreport.CrashReport
import com.lorrenia.quasato.uploader.utils.UploadUtils
import com.lorrenia.quasato.uploader.model.UploadDatabase
import com.lorrenia.quasato.uploader.model.UploadJob
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import java.util.concurrent.CopyOnWriteArrayList

object Uploader {
    private val TAG = Uploader::class.java.simpleName

    interface UploadListener {
        fun onProgress(id: Long, progress: Int)

        fun onFail(id: Long, code: Int, message: String?)

        fun onComplete(id: Long)
    }
    /**
     * Global listeners, notified for every job; the copy-on-write list lets a listener add or
     * remove listeners during a notification without disturbing the loop.
     */
    private val listeners = CopyOnWriteArrayList<UploadListener>()
    /**
     * Per-job callbacks keyed by UploadJob id; an entry is dropped on completion or failure but
     * kept across progress messages. A null callback is stored as given and skipped when messages
     * arrive.
     */
    private val callbacks = androidx.collection.ArrayMap<Long, UploadListener>()
    private lateinit var mContext: Context
    /**
     * Cached service link, set in onServiceConnected and cleared in onServiceDisconnected;
     * ServiceBinder reuses it only while connected is true.
     */
    private var serviceMessenger: Messenger? = null
    private var connected = false
    /**
     * Created when Uploader is first initialized; the no-argument Handler delivers replies on that
     * thread's Looper.
     */
    private val replyMessenger = Messenger(MessageHandler())

    fun init(context: Context) {
        mContext = context.applicationContext
        val config = com.raizlabs.android.dbflow.config.b.f(context)
                .f(uploaderGeneratedDatabaseHolder::class.java)
                .f(com.raizlabs.android.dbflow.config.d.f(UploadDatabase::class.java).f("uploader").f())
                .f()
        FlowManager.f(config)
    }

    fun addListener(listener: UploadListener) {
        // Duplicate registrations are ignored, so one listener gets each event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: UploadListener) {
        listeners.remove(listener)
    }

    fun upload(from: String, to: String): Long {
        return uploadWithCallback(from, to, null)
    }

    @JvmStatic
    fun buildFileSig(from: String, to: String): String {
        // The signature depends only on the pair "from=to", and uploadWithCallback looks jobs up
        // by it to reuse the record for a repeated pair.
        return UploadUtils.digest("$from=$to")
    }

    fun uploadWithCallback(from: String, to: String, callback: UploadListener?): Long {
        Log.i(TAG, "[thread=${Thread.currentThread()}]upload from=$from  to=$to")
        val fileSig = buildFileSig(from, to)
        // -1 is returned as the id when no signature could be made.
        if (fileSig.isNullOrEmpty()) return -1
        // An existing job for the same pair is reused, keeping its id and stored state.
        var job = UploadJob.getByFileSig(fileSig)
        if (job == null) {
            job = UploadJob()
            job.fileSig = fileSig
            job.filePath = from
            job.targetPath = to
            job.state = 0
            job.updateTime = System.currentTimeMillis()
            job.save()
        }
        // Putting a callback for a reused job id replaces any earlier callback for it.
        callbacks.put(job.id, callback)
        // The job id is returned at once; the signature is sent only when the Messenger arrives,
        // which may be later when a bind is needed.
        bindService()
                .subscribe(FileSigSender(fileSig))
        return job.id
    }

    private fun bindService(): Observable<Messenger> {
        return Observable.create(ServiceBinder)
    }

    private class FileSigSender<T>(private val fileSig: String) : Consumer<T> {
        override fun accept(t: T) {
            val messenger = t as Messenger
            send(messenger)
        }

        fun send(messenger: Messenger) {
            // What 1 carries the job signature in a Bundle under key_file_sig, set as obj.
            val m = Message.obtain(null, 1)
            val bundle = Bundle()
            bundle.putString("key_file_sig", fileSig)
            m.obj = bundle
            messenger.send(m)
        }
    }

    private object ServiceBinder : ObservableOnSubscribe<Messenger> {

        private fun bind(context: Context, emitter: ObservableEmitter<Messenger>) {
            val intent = Intent(context, UploadService::class.java)
            try {
                context.bindService(intent, object : ServiceConnection {
                    override fun onServiceDisconnected(name: ComponentName?) {
                        Log.i(TAG, "onServiceDisConnected")
                        serviceMessenger = null
                        connected = false
                    }

                    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                        Log.i(TAG, "onServiceConnected")
                        serviceMessenger = Messenger(service)
                        connected = true
                        // hand the reply messenger to the service
                        val message = Message.obtain(null, 3)
                        message.replyTo = replyMessenger
                        serviceMessenger?.send(message)
                        // Emitting only after the reply messenger is sent means the file signature
                        // follows it on the same Messenger.
                        emitter.onNext(serviceMessenger!!)
                        emitter.onComplete()
                    }
                }, Context.BIND_AUTO_CREATE)
            } catch (e: Exception) {
                // If binding throws, the exception is logged and reported and the emitter never
                // emits, so no signature is sent for this call.
                e.printStackTrace()
                CrashReport.postCatchedException(e)
            }

        }

        override fun subscribe(emitter: ObservableEmitter<Messenger>) {
            // A live cached Messenger is emitted at once, with no new bind.
            if (connected && serviceMessenger != null) {
                emitter.onNext(serviceMessenger!!)
                emitter.onComplete()
            } else {
                bind(mContext, emitter)
            }
        }
    }

    class MessageHandler : Handler() {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Codes from the service are 1 completed, 2 failed and 3 progress; each reads the job
            // id from the Bundle in obj and ignores a message without one.
            when (msg.what) {
                1 -> {
                    Log.i(TAG, "OnComplete id=${msg.arg1}")
                    val data = (msg.obj as? Bundle) ?: return
                    val jobId = data.getLong("key_upload_job_id")
                    for (listener in listeners) {
                        listener.onComplete(jobId)
                    }
                    // Global listeners are told first, then the job's own callback, which is then
                    // removed.
                    callbacks.get(jobId)?.onComplete(jobId)
                    callbacks.remove(jobId)
                }
                2 -> {
                    Log.i(TAG, "OnFail id=${msg.arg1}")
                    val data = (msg.obj as? Bundle) ?: return
                    val jobId = data.getLong("key_upload_job_id")
                    val code = data.getInt("key_error_code")
                    val message = data.getString("key_error_message")
                    for (listener in listeners) {
                        listener.onFail(jobId, code, message)
                    }
                    callbacks.get(jobId)?.onFail(jobId, code, message)
                    callbacks.remove(jobId)
                }
                3 -> {
                    Log.i(TAG, "OnProgress id=${msg.arg1} progress=${msg.arg2}")
                    val data = (msg.obj as? Bundle) ?: return
                    val jobId = data.getLong("key_upload_job_id")
                    val progress = data.getInt("key_progress")
                    for (listener in listeners) {
                        listener.onProgress(jobId, progress)
                    }
                    // Progress leaves the callback registered, so later progress and the final
                    // result still reach it.
                    callbacks.get(jobId)?.onProgress(jobId, progress)
                }
            }
        }
    }
}
