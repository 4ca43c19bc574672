package com.lorrenia.quasato.publish.edit

import android.app.IntentService
import android.content.Context
import android.content.Intent
import com.lorrenia.framework.network.kit.ProgressRequestBody
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.bean.RequestBean.RecordingThumbnailRequest
import com.lorrenia.quasato.bean.RequestBean.UpdateRecordingDescRequest
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.event.RecordingCoverChangeEvent
import com.lorrenia.quasato.general.latency.RecordingRepository
import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.File

/**
 * Uploads the cover the user chose on the edit screens for a published recording: it asks the API
 * for the thumbnail upload url (recordingThumbnail), PUTs the image there and tells the lists
 * that show the recording about the new cover. From UpdateRecordInfoActivity it sends the caption
 * first.
 */
class UploadRecordingCoverService : IntentService("UploadRecordingCoverService") {

    override fun onHandleIntent(intent: Intent?) {
        val recordingId = intent?.getStringExtra("recordingId") ?: return
        intent.getStringExtra("content")?.let { updateDescription(recordingId, it) }
        val file = File(intent.getStringExtra("coverPath") ?: return)
        // A cover that was removed or not edited is not uploaded.
        if (!intent.getBooleanExtra("coverEditable", true) || !file.isFile) return
        try {
            val api = QuasaToApplication.getAppComponent().apiService.getApiService()
            val media = api.recordingThumbnail(CommonUtils.getLanguage(), CommonUtils.getTimeZone(),
                    RecordingThumbnailRequest(recordingId, intent.getIntExtra("cropSource", 0))).execute().body()
            val url = media?.upload_url ?: return
            val body = ProgressRequestBody(RequestBody.create(MediaType.parse("image/jpeg"), file),
                    ProgressRequestBody.ProgressListener { _, _ -> })
            val response = api.putFile(url, "upload_record_thumbnail", file.length().toString(), body).execute()
            if (response.isSuccessful) {
                CacheManager.getInstance().emit(RecordingCoverChangeEvent(recordingId, media.origin ?: file.absolutePath))
            }
        } catch (e: Exception) {
            AppLog.error("upload recording cover failed", e)
        }
    }

    /** The edit screen's caption; the server finds the recording by its compose settings, as on the post screen. */
    private fun updateDescription(recordingId: String, content: String) {
        val request = UpdateRecordingDescRequest()
        request.smId = RecordingRepository.getInstance().findRecordingByKey(recordingId)?.composeSettings
        request.description = content
        try {
            QuasaToApplication.getAppComponent().apiService.getApiService().updateRecordingDesc(request).blockingFirst()
        } catch (e: Exception) {
            AppLog.error("update recording description failed", e)
        }
    }

    companion object {
        fun start(context: Context, recordingId: String?, coverPath: String, sourceId: String?, songId: String?,
                  cropSource: Int, isCoverChecked: Boolean, coverEditable: Boolean) {
            val intent = Intent(context, UploadRecordingCoverService::class.java)
            intent.putExtra("recordingId", recordingId)
            intent.putExtra("coverPath", coverPath)
            intent.putExtra("sourceId", sourceId)
            intent.putExtra("songId", songId)
            intent.putExtra("cropSource", cropSource)
            intent.putExtra("isCoverChecked", isCoverChecked)
            intent.putExtra("coverEditable", coverEditable)
            context.startService(intent)
        }

        /** From UpdateRecordInfoActivity: the new caption, and the cover when one was chosen. */
        fun startUpdate(context: Context, localId: String, serverId: String, coverPath: String, content: String,
                        activityType: Int, isChorusInvite: Boolean, isHasDefaultHashtag: Boolean) {
            val intent = Intent(context, UploadRecordingCoverService::class.java)
            intent.putExtra("localId", localId)
            intent.putExtra("recordingId", serverId)
            intent.putExtra("coverPath", coverPath)
            intent.putExtra("content", content)
            intent.putExtra("activityType", activityType)
            intent.putExtra("isChorusInvite", isChorusInvite)
            intent.putExtra("isHasDefaultHashtag", isHasDefaultHashtag)
            context.startService(intent)
        }
    }
}
