package com.lorrenia.quasato.publish.edit

import android.app.IntentService
import android.content.Context
import android.content.Intent
import com.lorrenia.framework.network.kit.ProgressRequestBody
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.bean.RequestBean.RecordingThumbnailRequest
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.event.RecordingCoverChangeEvent
import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.File

/**
 * Uploads the cover the user chose on the edit screen for a published recording: it asks the API
 * for the thumbnail upload url (recordingThumbnail), PUTs the image there and tells the lists
 * that show the recording about the new cover.
 */
class UploadRecordingCoverService : IntentService("UploadRecordingCoverService") {

    override fun onHandleIntent(intent: Intent?) {
        val recordingId = intent?.getStringExtra("recordingId") ?: return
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
    }
}
