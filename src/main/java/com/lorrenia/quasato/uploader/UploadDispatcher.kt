/*
 * Drives upload jobs through numeric states: dispatchJob reads an UploadJob's state and then
 * registers slices with the server, queues slices, notifies completion, reports through
 * UploadCallback, or resets the job. start() shares a priority queue and three slice lists with
 * WORK_SIZE UploadWorker instances. Slice updates come back through addSliceJob and
 * removeSliceJob, which post to a Handler on the thread that called start(); the handler saves
 * each slice and routes it again by its state. When every slice of a job is in state 4 or 5,
 * finishJob sets the job to 4 or 3 and dispatchJob runs again. start() must come before any call
 * that touches the handler.
 */
package com.lorrenia.quasato.uploader

import android.os.Handler
import android.os.Message
import android.util.Log
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction
import com.lorrenia.quasato.uploader.api.UploadApi
import com.lorrenia.quasato.uploader.exception.HttpException
import com.lorrenia.quasato.uploader.exception.UploadException
import com.lorrenia.quasato.uploader.model.SliceJob
import com.lorrenia.quasato.uploader.model.UploadDatabase
import com.lorrenia.quasato.uploader.model.UploadJob
import com.lorrenia.quasato.uploader.utils.CollectionUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.LinkedList
import java.util.concurrent.BlockingQueue
import java.util.concurrent.Callable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.PriorityBlockingQueue

/**
 * 上传任务分配器 负责上传任务状态变化的调度,断点续传,自动恢复
 */
class UploadDispatcher(val mRequests: UploadApi, val callback: UploadCallback) : SliceJobDispatcher {

    private val tag = UploadDispatcher::class.java.simpleName

    /**
     * Cache of UploadJob objects, filled lazily by findJobByFileSig and findJobById, so later
     * lookups return the same instance whose state and isCreatingSlice flag were changed.
     */
    private val uploadJobs = mutableListOf<UploadJob>()

    /**
     * Slices of jobs started in this dispatcher, read by getSliceJobsByUploadId and cleared per
     * job by ResetJobTransaction; unlike the four collections below, it is not handed to the
     * workers.
     */
    private val sliceJobs = mutableListOf<SliceJob>()

    /** 等待实际上传的切片 */
    private val pendingSliceJobs: BlockingQueue<SliceJob> = PriorityBlockingQueue<SliceJob>()
    /** 正在上传的切片 */
    private val startedSliceJobs: MutableList<SliceJob> = CopyOnWriteArrayList<SliceJob>()
    /** 完成的切片 */
    private val finishedSliceJobs: MutableList<SliceJob> = CopyOnWriteArrayList<SliceJob>()
    /** 上下失败的切片 */
    private val failedSliceJobs: MutableList<SliceJob> = CopyOnWriteArrayList<SliceJob>()

    /**
     * Filled by start() with WORK_SIZE workers, all sharing the same pending queue and started,
     * finished and failed lists.
     */
    private var workers = LinkedList<UploadWorker>()

    /**
     * Set by stop(); once true, handleMessage drops any message that is still delivered.
     */
    private var stopped = false

    /**
     * Created in start(); calling stop, addSliceJob or removeSliceJob before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mHandler: Handler

    /**
     * Results leave the dispatcher only through these three methods, either on the thread that
     * runs dispatchJob or on the main thread from the Rx observers.
     */
    interface UploadCallback {

        /**
         * 上传成功回调
         * @param jobId 上传任务的id
         */
        fun onUploadComplete(jobId: Long)

        /**
         * 上传进度回调
         * @param jobId 上传任务的id
         * @param progress 进度
         */
        fun onProgress(jobId: Long, progress: Int)

        /**
         * 上传失败回调
         * @param jobId 上传任务的id
         * @param code 错误码
         * @param message 具体的报错信息
         */
        fun onError(jobId: Long, code: Int, message: String?)

    }

    companion object {
        const val WORK_SIZE = 3
        /**
         * Both message codes are handled identically in handleMessage; separate codes only let
         * removeMessages drop duplicates per kind.
         */
        private const val MSG_START_UPLOAD = 1000
        private const val MSG_RESUME_UPLOAD = 1001
    }

    /**
     * 分发器开始工作，会启动三个worker
     */
    fun start() {
        // The handler has to exist before the workers start, because every worker receives this
        // dispatcher and its callbacks post to mHandler.
        initHandler()
        for (i in 0 until WORK_SIZE) {
            workers.add(UploadWorker(this, mRequests, pendingSliceJobs, startedSliceJobs, finishedSliceJobs, failedSliceJobs))
        }
        startWorkers()
    }

    /**
     * 停止所有worker的工作 worker将不再接受任何回调
     */
    fun stop() {
        // Workers stop first; then every pending message and runnable of the handler is removed,
        // and the stopped flag covers any message already being handled.
        stopWorkers()
        mHandler.removeCallbacksAndMessages(null)
        stopped = true
    }

    private fun startWorkers() {
        for (worker in workers) {
            worker.start()
        }
    }

    private fun stopWorkers() {
        for (worker in workers) {
            worker.stop()
        }
    }

    /**
     * 恢复上传任务
     * @param fileSig 任务的fileSign
     */
    fun resumeJob(fileSig: String) {
        // An unknown fileSig is a silent no-op, and no callback fires.
        val job = findJobByFileSig(fileSig) ?: return

        val now = System.currentTimeMillis()
        val diff = now - job.updateTime
        // A job not updated for more than 20 hours (72,000,000 ms) is forced into the reset state
        // 21; for example, an updateTime 21 hours old gives a diff of 75,600,000, which passes.
        if (diff > 20 * 3600 * 1000) {
            job.state = 21
            job.updateTime = now
            job.save()
        }
        // With true, a state-3 job restarts instead of reporting its error, and state 21 is reset
        // and then dispatched again on the same object, which re-reads its state.
        dispatchJob(job, true)
    }

    /**
     * 暂停一个任务
     * @param fileSig 需要暂停的文件
     */
    fun pauseJob(fileSig : String) {
        Log.i(tag, "pause job(id=" + fileSig)
        val job = findJobByFileSig(fileSig) ?: return
        // States 0 and 10 fall back to 0, and states 1 and 3 become 6, so a later resumeJob
        // re-enters createSlices or startJob; any other state keeps its value and only has its
        // slices cancelled.
        when (job.state) {
            0, 10 -> {
                job.state = 0
                cancelSliceJobs(job)
                job.save()
            }
            1, 3 -> {
                job.state = 6
                cancelSliceJobs(job)
                job.save()
            }
            else -> cancelSliceJobs(job)
        }
    }

    /**
     * 重置上传任务
     * @param job 需要重置的上传任务
     */
    private fun resetJob(job: UploadJob) {
        Log.i(tag, "reset upload " + job)
        // The clearing of in-memory lists, stored slices and the job state happens in
        // ResetJobTransaction.execute, which receives the database wrapper.
        val database = FlowManager.d(UploadDatabase::class.java)
        database.c(ResetJobTransaction(job))
    }

    /**
     * 暂停UploadJob关联的所有SliceJob
     * @param job SliceJob关联的UploadJob
     */
    private fun cancelSliceJobs(job: UploadJob) {
        // Only slices in state 3 are affected: they go back to 0, are saved in one batch, and this
        // job's slices are taken out of the pending queue so no worker picks them up.
        val jobs = getSliceJobsByUploadId(job.id).filter { it.state == 3 }
        for (sliceJob in jobs) {
            if (sliceJob.state == 3) {
                sliceJob.state = 0
            }
        }
        FlowManager.c(SliceJob::class.java).c(CollectionUtils.SliceJobSaveTransaction(jobs))
        pendingSliceJobs.removeAll { it.uploadJobID == job.id }
    }

    /**
     * 根据UploadJob的当前状态 按需要调用回调函数
     * @param job 上传任务
     * @param checkSliceJob 是否检查sliceJob的完成状态
     */
    private fun dispatchJob(job: UploadJob, checkSliceJob: Boolean) {
        when (job.state) {
            0 -> createSlices(job)
            1 -> startJob(job, checkSliceJob)
            // State 3 is what finishJob sets after a failure: from finishJob (false) it reports
            // the error, and from resumeJob (true) it restarts the upload.
            3 -> if (checkSliceJob) {
                startJob(job, checkSliceJob)
            } else {
                reportJobError(job)
            }
            // State 4 comes from a successful finishJob; notifyUploadComplete then moves the job
            // to 5, and its re-dispatch reports completion.
            4 -> notifyUploadComplete(job)
            5 -> reportJobDone(job.id)
            6 -> startJob(job, checkSliceJob)
            10 -> createSlices(job)
            // 超时或服务器报错后需要重置
            21 -> {
                resetJob(job)
                // Only resumeJob passes true here; from the notify error path the job is reset but
                // not dispatched again.
                if (checkSliceJob) {
                    dispatchJob(job, checkSliceJob)
                }
            }
            else -> {
            }
        }
    }

    /**
     * 联网向服务器申请上传
     * @param job 上传任务
     */
    private fun createSlices(job: UploadJob) {
        // The flag lives on the cached job instance and blocks a second registration while one is
        // in flight, for example when a state-10 job is paused to 0 and resumed at once.
        if (job.isCreatingSlice) {
            return
        }
        job.isCreatingSlice = true
        // Old slices are cleared before registering, and the saved state 10 is routed back to
        // createSlices by dispatchJob.
        resetJob(job)
        job.state = 10
        job.save()
        // Registration runs on the io scheduler and both outcomes are handled on the main thread:
        // success stores the returned slices, sets state 6 and re-dispatches into startJob;
        // failure returns the job to 0 and reports the exception's code, or 0 if it is not an
        // UploadException.
        RegisterJobTask(mRequests).registerJob(job).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<List<SliceJob>> { t ->
            job.state = 6
            job.sliceJobs = t
            job.updateTime = System.currentTimeMillis()
            job.save()
            job.isCreatingSlice = false
            // false is passed on as isNetConnected, so slices already in state 5 go to
            // handleSliceJobError instead of being queued again.
            dispatchJob(job, false)
        }, Consumer<Throwable> { e ->
            job.state = 0
            job.save()
            job.isCreatingSlice = false
            Log.e(tag, "register fail", e)
            if (e is UploadException) {
                callback.onError(job.id, e.errorCode, e.errorMessage)
            } else {
                callback.onError(job.id, 0, "register_fail")
            }
        })
    }

    /**
     * 开始上传 给每个SliceJob post worker
     * @param job 上传任务
     * @param isNetConnected 是否连网
     */
    private fun startJob(job: UploadJob, isNetConnected: Boolean) {
        // Slices come from the job object first and from storage otherwise; if both are empty,
        // onError 70002 fires and the job state stays as it was.
        if (CollectionUtils.isEmpty(job.sliceJobs)) {
            job.sliceJobs = SliceJob.getByUploadJobID(job.id)
        }
        if (CollectionUtils.isEmpty(job.sliceJobs)) {
            callback.onError(job.id, 70002, "Slice job is null")
            return
        }
        job.state = 1
        job.save()
        job.sliceJobs?.forEach {
            // 列表为空时先加入切片
            if (sliceJobs.isEmpty()) {
                sliceJobs.add(it)
            }
        }
        sliceJobs.addAll(job.sliceJobs!!)
        // The checkSliceJob flag from dispatchJob arrives here as isNetConnected and decides what
        // happens to slices in state 5.
        startSliceJobs(job.sliceJobs!!, isNetConnected)
    }

    private fun startSliceJobs(jobs: List<SliceJob>, isNetConnected: Boolean) {
        Log.i(tag, "Starting slice jobs")
        if (jobs.isEmpty()) {
            Log.i(tag, "Slice job is empty abort")
            return
        }
        // A job whose slices are all in state 4 finishes at once as a success (for example, a
        // resumed job whose three slices were all uploaded earlier); every other slice is
        // dispatched one by one.
        var finished = true
        for (job in jobs) {
            if (job.state != 4) {
                finished = false
                dispatchSliceJob(job, isNetConnected)
            }
        }

        if (finished) {
            // jobs is non-empty here because of the early return above.
            finishJob(jobs[0].uploadJobID, true)
        }
    }

    /**
     * Linear scan of the pending queue by slice id, used so that a slice is not queued twice.
     */
    private fun isQueued(id: Long): Boolean =
            pendingSliceJobs.any { it.id == id }

    /**
     * Reads only the in-memory list, so slices of a job that was never started in this dispatcher
     * are not found.
     */
    private fun getSliceJobsByUploadId(uploadId: Long): List<SliceJob> {
        return sliceJobs.filter { it.uploadJobID == uploadId }
    }

    /**
     * 根据SliceState post到不同的队列中
     * @param job SliceJob
     * @param isNetConnected 是否连网
     */
    private fun dispatchSliceJob(job: SliceJob, isNetConnected: Boolean) {
        // States 0 and 1 are queued, and 3 only if it is not already queued; state 4, and state 5
        // without the flag, are not uploaded again but make handleSliceJobError check the whole
        // job; other states are ignored.
        when (job.state) {
            0, 1 -> enqueueSliceJob(job)
            3 -> if (!isQueued(job.id)) {
                enqueueSliceJob(job)
            }
            4 -> handleSliceJobError(job)
            5 -> if (isNetConnected) {
                enqueueSliceJob(job)
            } else {
                handleSliceJobError(job)
            }
        }
    }

    /**
     *  置为上传中后入等待队列
     */
    private fun enqueueSliceJob(job: SliceJob) {
        // State 3 is saved before the slice enters the queue, which is the state cancelSliceJobs
        // looks for when pausing.
        job.state = 3
        job.save()
        if (!isQueued(job.id)) {
            pendingSliceJobs.add(job)
        }
    }

    private fun initHandler() {
        // Handler() with no Looper argument binds to the Looper of the thread calling start(), so
        // all slice re-dispatching runs on that thread.
        mHandler = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (stopped) {
                    return
                }
                when (msg.what) {
                    MSG_START_UPLOAD, MSG_RESUME_UPLOAD -> {
                        // Both kinds save the slice's current fields and route it again by its
                        // state, with isNetConnected false.
                        val job = msg.obj as SliceJob
                        job.save()
                        dispatchSliceJob(job, false)
                    }
                    else -> {
                    }
                }
            }
        }
    }

    override fun addSliceJob(sliceJob: SliceJob) {
        // Posting moves handling onto the handler's thread, whichever thread calls this method.
        val msg = mHandler.obtainMessage(MSG_START_UPLOAD)
        msg.obj = sliceJob
        // Only the newest pending message of this kind for the same slice is kept; messages for
        // other slices stay queued.
        mHandler.removeMessages(MSG_START_UPLOAD, sliceJob)
        mHandler.sendMessage(msg)
    }

    /**
     * Posts MSG_RESUME_UPLOAD, which handleMessage treats exactly like MSG_START_UPLOAD;
     * removeMessages keeps only the newest pending message for this slice object.
     */
    override fun removeSliceJob(sliceJob: SliceJob) {
        val msg = mHandler.obtainMessage(MSG_RESUME_UPLOAD)
        msg.obj = sliceJob
        mHandler.removeMessages(MSG_RESUME_UPLOAD, sliceJob)
        mHandler.sendMessage(msg)
    }

    private fun handleSliceJobError(job: SliceJob) {
        // Slices marked deleted by ResetJobTransaction are ignored, so late messages for a reset
        // job cannot finish it.
        if (job.isDelete) {
            return
        }
        val uploadJob = findJobById(job.uploadJobID)
        // A failed slice whose error code equals HttpException.needResetCode() resets the whole
        // job and finishes it as failed without looking at the other slices.
        if (job.state == 5 && job.error != null) {
            val e = job.error
            if (e!!.errorCode == HttpException.needResetCode()) {
                if (uploadJob != null) {
                    resetJob(uploadJob)
                }
                finishJob(job.uploadJobID, false)
                return
            }
        }
        if (uploadJob != null) {
            callback.onProgress(uploadJob.id, uploadJob.progress)
        }
        val jobs = getSliceJobsByUploadId(job.uploadJobID)
        var allFinished = true
        var allSucceeded = true
        // The job error is cleared and then set from failed slices, so the last state-5 slice in
        // list order wins; reportJobError reads it later.
        uploadJob?.error = null
        for (sliceJob in jobs) {
            if (sliceJob.state == 5 && sliceJob.error != null && uploadJob != null) {
                uploadJob?.error = sliceJob.error
            }
            // allFinished needs every slice in 4 or 5 and allSucceeded needs every slice in 4; for
            // example, states [4,5,4] finish as a failure and [4,3,4] keep waiting.
            if (sliceJob.state != 4 && sliceJob.state != 5) {
                allFinished = false
            }
            if (sliceJob.state != 4) {
                allSucceeded = false
            }
        }
        if (allFinished) {
            if (allSucceeded) {
                finishJob(job.uploadJobID, true)
            } else {
                finishJob(job.uploadJobID, false)
            }
        }
    }

    /**
     * 所有切片结束后调用 更新任务状态并重新分发
     */
    private fun finishJob(id: Long, success: Boolean) {
        Log.i(tag, "all done " + id + " " + success)
        val job = findJobById(id) ?: return
        // Success leads to the server notify through state 4, and failure leads to an error report
        // through state 3 because checkSliceJob is false; an unknown id does nothing.
        job.state = if (success) 4 else 3
        job.save()
        dispatchJob(job, false)
    }

    private fun reportJobDone(id: Long) {
        callback.onUploadComplete(id)
    }

    private fun reportJobError(job: UploadJob) {
        // The error normally comes from a failed slice in handleSliceJobError; without one, code
        // 90000 is sent.
        val e = job.error
        if (e != null) {
            callback.onError(job.id, e.errorCode, e.toString())
        } else {
            callback.onError(job.id, 90000, "unknow")
        }
    }

    private fun findJobByFileSig(fileSig: String?): UploadJob? {
        // Cache first, then storage; a job loaded from storage is cached so that all later state
        // changes act on one instance.
        var job = uploadJobs.firstOrNull { it.fileSig == fileSig }
        if (job == null) {
            job = UploadJob.getByFileSig(fileSig)
            if (job != null) {
                uploadJobs.add(job)
            }
        }
        return job
    }

    /**
     * Same cache-then-storage lookup as findJobByFileSig, keyed by id.
     */
    private fun findJobById(id: Long): UploadJob? {
        var job = uploadJobs.firstOrNull { it.id == id }

        if (job == null) {
            job = UploadJob.getByID(id)
            if (job != null) {
                uploadJobs.add(job)
            }
        }
        return job
    }

    /**
     * 向服务器发送notify后调用 改变job状态并disptach
     */
    private fun notifyUploadComplete(job: UploadJob) {
        // Runs on the io scheduler; a null uploadID makes the !! throw inside the callable, which
        // reaches the error consumer as a non-UploadException and is reported as 70003.
        Observable.fromCallable(Callable<Unit> {
            mRequests.notifyComplete(job.fileSig, job.uploadID!!)
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Unit> {
            // The job moves to 5, and the re-dispatch calls onUploadComplete.
            job.state = 5
            job.save()
            dispatchJob(job, false)
        }, Consumer<Throwable> { e ->
            Log.e(tag, "[notify complete error]" + e.message, e)
            if (e is UploadException) {
                val serverError = e
                // Codes of 700 and above send the job to state 21, where dispatch with false only
                // resets it; onError fires for every UploadException, so code 650 is reported
                // while the job stays in state 4.
                if (serverError.errorCode >= 700) {
                    job.state = 21
                    job.save()
                    dispatchJob(job, false)
                }
                callback.onError(job.id, serverError.errorCode, e.toString())
            } else {
                callback.onError(job.id, 70003, "[notify complete error]" + e.message)
            }
        })
    }

    /**
     * Marks this job's in-memory slices as state 6 and deleted so later handler messages skip
     * them, removes them from the local list and the three shared worker lists, deletes the stored
     * slices and saves the job at state 0, all through the same wrapper.
     */
    private inner class ResetJobTransaction(internal var uploadJob: UploadJob) : ITransaction {
        override fun execute(wrapper: DatabaseWrapper) {
            sliceJobs.filter { it.uploadJobID == uploadJob.id }
                    .forEach {
                        it.state = 6
                        it.isDelete = true
                    }
            sliceJobs.removeAll { it.uploadJobID == uploadJob.id }
            startedSliceJobs.removeAll { it.uploadJobID == uploadJob.id }
            finishedSliceJobs.removeAll { it.uploadJobID == uploadJob.id }
            failedSliceJobs.removeAll { it.uploadJobID == uploadJob.id }
            SliceJob.deleteByUploadJobID(uploadJob.id, wrapper)
            uploadJob.state = 0
            uploadJob.save(wrapper)
        }
    }

}
