/*
 * Android JobService entry point that runs one auto-upload session per job start and reports any
 * exception to Bugly.
 */
package com.lorrenia.quasato.publish.upload

import android.app.job.JobParameters
import android.app.job.JobService

import com.tencent.bugly.crashreport.CrashReport

class AutoUploadJobService: JobService() {
    override fun onStartJob(params: JobParameters?): Boolean {
        try {
            AutoUploadManager.runSession()
        } catch (e : Exception) {
            CrashReport.postCatchedException(e)
        }
        return true
    }

    /**
     * Returning true asks the scheduler to reschedule the job if it is stopped early.
     */
    override fun onStopJob(params: JobParameters?): Boolean {
        return true
    }
}
