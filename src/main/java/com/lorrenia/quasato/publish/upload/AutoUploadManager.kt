/*
 * Uploads the current user's pending recordings one at a time from a periodic background job.
 * start schedules the job, and each run calls runSession, which registers this object as a
 * PublishTaskManager listener, loads the pending list and starts the first upload through
 * BackgroundService. onStateChanged acts only on the recording whose id is currentId: it logs a
 * failure or counts a success, then calls uploadNext. uploadNext drops that recording and either
 * starts the next one or ends the session. All session state lives in this singleton's fields, so
 * runSession resets them and finishSession clears them and unregisters the listener.
 */
package com.lorrenia.quasato.publish.upload

import android.annotation.TargetApi
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.Build

import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.MyRecordings
import com.lorrenia.quasato.general.latency.RecordingRepository
import com.lorrenia.quasato.user.UserManager

object AutoUploadManager : PublishTaskListener {

    /**
     * -1 means no recording is being uploaded, and CurrentRecordingFilter compares entries against
     * this value.
     */
    var currentId: Long = -1L
        private set
    private var pendingRecordings: MutableList<MyRecordings>? = null
    /**
     * Collects failures as id : reason pairs inside braces, which reportEnd sends as the "failed"
     * field.
     */
    private var log: StringBuilder? = null
    private const val JOB_ID = 20010
    private var sessionId = ""
    private var uploadedCount = 0
    private var totalTasks = 0

    fun start() {
        // JobScheduler needs API 21, so older releases never schedule the job.
        if (Build.VERSION.SDK_INT >= 21) {
            scheduleJob()
        }
    }

    @TargetApi(21)
    private fun scheduleJob() {
        val jobSchedule = App.INSTANCE.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        // Cancelling first makes this schedule replace any earlier one with the same JOB_ID
        // instead of adding a second.
        jobSchedule.cancel(JOB_ID)
        val componentName = ComponentName(App.INSTANCE.packageName, AutoUploadJobService::class.java.name)
        // The job runs at most every three hours, and only while the network is unmetered and the
        // device is idle.
        val builder = JobInfo.Builder(JOB_ID, componentName)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)
                .setRequiresDeviceIdle(true)
                .setPeriodic(10800000L) // 3 hours
        try {
            AppLog.debug("schedule result: " + jobSchedule.schedule(builder.build()))
        } catch (e: Exception) {
            AppLog.error("start schedule failed", e)
        }

    }

    fun runSession() {
        log = StringBuilder("{")
        uploadedCount = 0
        // The object's hash plus the start time tie this run's start and end events together.
        sessionId = "${hashCode()}-${System.currentTimeMillis()}"
        PublishTaskManager.getInstance().addListener(this)
        prepareQueue()
    }

    private fun prepareQueue() {
        currentId = -1
        pendingRecordings = queryPendingRecordings()
        // A null list gives a total of 0.
        totalTasks = pendingRecordings?.size ?: 0
        reportStart()
        uploadNext()
    }

    private fun uploadRecording(recording: MyRecordings) {
        AppLog.info("start upload id = ${recording.id}")
        BackgroundService.startPublish(App.INSTANCE, recording.id)
    }

    private fun queryPendingRecordings(): MutableList<MyRecordings>? {
        return RecordingRepository.getInstance().listPendingRecordings(UserManager.currentUserId)
    }

    override fun onProgressChanged(songId: Long, progress: Int) {
    }

    override fun onStateChanged(songId: Long, state: UploadState?) {
        // States not handled below leave the queue waiting on the same recording.
        if (songId != currentId || state == null) return
        when (state) {
            UploadState.STATE_PUBLISH_FAILED -> {
                AppLog.debug("current upload failed")
                log?.append("$songId : \"upload_fail\",")
                uploadNext()
            }
            UploadState.STATE_SAVE_FAILED -> {
                AppLog.debug("current compose failed")
                log?.append("$songId : \"compose_fail\",")
                uploadNext()
            }
            UploadState.STATE_PUBLISH_SUCCESS -> {
                AppLog.debug("current upload success")
                uploadedCount++
                uploadNext()
            }
            else -> {

            }
        }
    }

    private fun finishSession() {
        log?.append("}")
        reportEnd()
        AppLog.info("auto upload finish")
        PublishTaskManager.getInstance().removeListener(this)
        // Resetting the id after unregistering means a late event can no longer match a queued
        // recording.
        currentId = -1
        pendingRecordings = null
    }

    private fun uploadNext() {
        AppLog.info("upload next")
        // This removes the recording that just finished. On the first call currentId is -1, so
        // nothing is removed. Example: with queue [5, 8], a failure of 5 removes it, and 8 becomes
        // currentId.
        pendingRecordings?.removeAll(CurrentRecordingFilter)
        if (CollectionUtils.isEmpty(pendingRecordings)) {
            finishSession()
            return
        }
        val next = pendingRecordings!![0]
        currentId = next.id
        AppLog.info("next id = $currentId")
        uploadRecording(next)
    }

    private fun reportStart() {
        EventLogger.getInstance().logEvent("auto_upload", "auto_upload", "start", null, CollectionUtils2.newMapOf("task_session", sessionId, "total", totalTasks))
    }

    private fun reportEnd() {
        EventLogger.getInstance().logEvent("auto_upload", "auto_upload", "end", null,
                CollectionUtils2.newMapOf("task_session", sessionId, "total", totalTasks,
                        "uploaded", uploadedCount,
                        "failed", log?.toString()))
    }
}
