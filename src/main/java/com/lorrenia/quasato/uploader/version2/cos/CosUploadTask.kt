/*
 * Runs one blocking upload of a job's local file to object storage and reports progress, start and
 * failure through the task callback. All tasks share one service object and bucket held in the
 * companion, built on first use from the cached credential or, when none parses, a freshly fetched
 * one. When the job has no saved uploadId, the id reported during upload is stored on the job so a
 * later attempt can pass it back. Upload errors and a failed credential fetch become
 * NUploadException with code 90000, which marks the job as state 4 and calls onJobFailed.
 */
package com.lorrenia.quasato.uploader.version2.cos

import android.content.Context
import com.tencent.cos.xml.c
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.f
import com.tencent.cos.xml.int_.q
import com.tencent.qcloud.core.common.QCloudClientException
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.JsonUtils
import com.lorrenia.quasato.uploader.version2.callback.UploadJobTask
import com.lorrenia.quasato.uploader.version2.callback.UploadTask
import com.lorrenia.quasato.uploader.version2.cos.model.CosCredentialBean
import com.lorrenia.quasato.uploader.version2.exception.NUploadException
import com.lorrenia.quasato.uploader.version2.model.NUploadJob

/**
 * 具体的上传任务
 */
class CosUploadTask(job: NUploadJob, callback: UploadJobTask.TaskCallback) : UploadTask(job, callback) {
    private val uploadJob: NUploadJob = job
    private val taskCallback: UploadJobTask.TaskCallback = callback

    override fun execute() {

        try {
            // Builds the shared service only when none exists yet; a credential failure here
            // surfaces as NUploadException and goes to the outer catch.
            val cosXmlService = obtainCosService(App.INSTANCE.applicationContext, job.id)
            val builder = q.a()

            builder.a = 1024 * 1024 * 1L //设置大于等于 1M 的文件进行分块上传
            builder.f = bucket //设置桶名 bucketName-appid
            builder.c = job.uploadUrl //设置存储在 COS 上的路径
            builder.d = job.path //设置要操作的本地文件路径
            builder.e = job.uploadId //上一次失败后保存的uploadId 用于续传

            val service = q(cosXmlService, builder)
            // A job that already carries an uploadId gets no info listener, so the stored id is
            // never overwritten during this attempt.
            if (builder.e.isNullOrEmpty()) {
                service.f(object : q.e {
                    override fun onInfo(info: q.a) {
                        job.uploadId = info.e
                        // Saved immediately so the stored job keeps the id even if this upload
                        // then fails.
                        job.save()
                    }
                })
            }
            //上传进度监听
            service.f(object : com.tencent.cos.xml.if_.f {
                override fun onProgress(uploaded: Long, total: Long) {
                    //uploaded  已经上传
                    //total  总共大小
                    callback().onJobProgress(job.id, uploaded, total)
                }
            })
            try {
                //开始上传,c()内部是阻塞式的
                service.c()
                callback().onJobStarted(job.id)
                return
            } catch (clientException: CosXmlClientException) {
                AppLog.error("upload ${job.id} CosXmlClientException", clientException)
                // All three catches map to the same code 90000 and differ only in the log message.
                throw NUploadException(job.id, 90000, clientException.message)
            } catch (serviceException: CosXmlServiceException) {
                AppLog.error("upload ${job.id} CosXmlServiceException", serviceException)
                throw NUploadException(job.id, 90000, serviceException.message)
            } catch (e: Exception) {
                AppLog.error("upload ${job.id} Exception", e)
                throw NUploadException(job.id, 90000, e.message)
            }

        } catch (e: NUploadException) {
            NUploadJob.setJobsState(listOf(job.id), 4)
            callback().onJobFailed(job.id, e.errorCode, e.errorMsg.orEmpty())
        }
    }

    override val job: NUploadJob
        get() = uploadJob

    fun callback(): UploadJobTask.TaskCallback {
        return taskCallback
    }


    companion object {

        /**
         * Shared by all tasks; nothing here resets it, so once built it is reused even when the
         * user or credential changes.
         */
        private var cosService: f? = null
        /**
         * Taken from the credential bean when the service is built and read by every later task.
         */
        private var bucket: String? = null

        fun obtainCosService(context: Context, jobId: Long): f {
            if (cosService == null) {
                initCosService(context, jobId)
            }
            // Non-null here because initCosService either assigns cosService or throws.
            return cosService!!
        }

        /**
         * 初始化CosService
         */
        @Synchronized
        private fun initCosService(context: Context, jobId: Long) {
            val cosCredentialStr = CredentialStore.loadCredential()
            // A missing cache becomes an empty string for the parser; a parsed bean is used
            // without an expiry check, and only its bucket, appId, region and signStartTime are
            // read here.
            var cosCredentialBean = JsonUtils.fromJson(cosCredentialStr ?: "", CosCredentialBean::class.java)
            if (cosCredentialBean == null) {
                try {
                    cosCredentialBean = CosCredentialProvider.fetchCosCredential()
                } catch (e: QCloudClientException) {
                    AppLog.debug("requestCosCredential failed!!!")
                    throw NUploadException(jobId, 90000, "requestCosCredential failed")
                }
            }
            bucket = cosCredentialBean.bucket
            //创建CosXmlServiceConfig 对象，根据需要修改默认的配置参数
            val serviceConfig = c
                    .f()
                    .f(false)
                    .f(cosCredentialBean.appId, cosCredentialBean.region)
                    .c(false)
                    .f()
            //创建 CosXmlService 对象，实现对象存储服务各项操作
            cosService = f(context, serviceConfig, CosCredentialProvider(cosCredentialBean.signStartTime))
        }


    }
}
