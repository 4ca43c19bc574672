/*
 * Opens the report screen with its arguments passed as Intent extras, and stores the report type
 * and source id in shared fields. notifyReportType later reads those fields to emit a removal
 * event through CacheManager, so report must be called first. Until then reportType is null and
 * nothing is emitted. The toRequestBody overloads wrap text and image files as OkHttp request
 * bodies.
 */
package com.lorrenia.quasato.reported

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.comment.input.model.CommentReportEvent
import com.lorrenia.quasato.sharetip.model.LabelData
import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.File

object ReportHelper {

        /**
         * Each call to report overwrites this field, so only the most recent report is remembered.
         */
        var sourceId: String? = null

        var reportType: Int? = null

        @JvmStatic
        @JvmOverloads
        fun report(
            mContext: Context,
            reportType: Int,
            sourceId: String,
            contentGrade: Int = 0,
            isGroup: Boolean = false,
            tweetId: String? = null,
            recordingId: String? = null,
            smType: String? = null
        ) {
            ReportHelper.reportType = reportType
            ReportHelper.sourceId = sourceId
            val intent = Intent(mContext, ReportActivity::class.java)
            intent.putExtra("report_type", reportType)
            intent.putExtra("id", sourceId)
            intent.putExtra("tweet_id", tweetId)
            intent.putExtra("report_is_group", isGroup)
            intent.putExtra("report_content_grade", contentGrade)
            intent.putExtra("recording_id", recordingId)
            intent.putExtra("sm_type", smType)
            // A context that is not an Activity cannot start an activity without
            // FLAG_ACTIVITY_NEW_TASK.
            if (mContext !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            mContext.startActivity(intent)
        }

        fun toRequestBody(text: String): RequestBody =
                RequestBody.create(MediaType.parse("text/plain"), text)

        fun toRequestBody(file: File): RequestBody =
                RequestBody.create(MediaType.parse("image/*"), file)

        fun notifyReportType() {
            // Types 3, 10 and 8 emit a CommentReportEvent. Types 9 and 7 emit LabelData, using an
            // empty string when sourceId is null. Any other type, including null, emits nothing.
            when (reportType) {
                3, 10, 8 -> {
                    //评论被举报..就删除他
                    CacheManager.getInstance().emit(CommentReportEvent(true, sourceId))
                }

                9, 7 -> {
                    //status 被举报，删除走
                    CacheManager.getInstance().emit(LabelData(sourceId ?: ""))
                }
            }

        }
}
