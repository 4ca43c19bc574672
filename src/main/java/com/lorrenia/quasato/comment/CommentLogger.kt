/*
 * Builds parameter maps for comment-related analytics and hands them to EventLogger, as show
 * events when a comment list is seen or as click events for post, resend, reply, add_comment,
 * delete and caller-named actions. Most events come in pairs: a play-detail variant keyed by
 * recording ID and an image-detail variant keyed by image ID, each with its own page string.
 * Methods that report an outcome turn a Boolean into the "success" or "failed" value under
 * "result". The object keeps no mutable state, and every call builds a fresh map.
 */
package com.lorrenia.quasato.comment

import androidx.collection.ArrayMap
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.quasato.player.PlayerFacade
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

object CommentLogger {

    private const val page = "playdetail:comments"
    private const val imagePage = "imagedetail:comments"

    private val recordingIdKey = "recording_id"

    private val imageIdKey = "image_id"
    private val commentCountKey = "comment_count"
    private val mediaTypeKey = "media_type"
    private val commentIdKey = "comment_id"
    private val authorKey = "author"

    private const val REASON_KEY = "reason"

    private val resultKey = "result"
    private val successValue = "success"
    private val failedValue = "failed"

    @JvmStatic
    fun logRecordingComment(
        recordingId: String,
        commentCount: Int,
        mediaType: String
    ) {
        val param = hashMapOf<String, kotlin.Any>()
        param[recordingIdKey] = recordingId
        param[commentCountKey] = commentCount
        param[mediaTypeKey] = mediaType
        // The source falls back to "playdetail" when the player has no current item or that item's
        // source is null. The image variant instead takes its source from the caller.
        val source = PlayerFacade.getCurrentItem()?.source ?: "playdetail"
        EventLogger.instance.trackShow(page, "comment", source, param);
    }

    @JvmStatic
    fun logPlayPostResult(source: String, success: Boolean, bean: TweetTrendLogBean?) {
        val param = hashMapOf<String, kotlin.Any?>()
        param[resultKey] = if (success) {
            successValue
        } else {
            failedValue
        }
        // The bean is passed through as given, possibly null, and whatever toParams adds lands in
        // the same map as the result entry.
        TweetTrendLogBean.toParams(param, bean)
        EventLogger.instance.trackClick(page, "post", source, param)
    }

    @JvmStatic
    fun logImagePostResult(source: String, success: Boolean) {
        val param = hashMapOf<String, kotlin.Any>()
        param[resultKey] = if (success) {
            successValue
        } else {
            failedValue
        }
        EventLogger.instance.trackClick(imagePage, "post", source, param)
    }

    @JvmStatic
    fun logImageComment(
        imageId: String,
        commentCount: Int,
        mediaType: String,
        source: String
    ) {
        val param = hashMapOf<String, kotlin.Any>()
        param[imageIdKey] = imageId
        param[commentCountKey] = commentCount
        param[mediaTypeKey] = mediaType
        EventLogger.instance.trackShow(imagePage, "comment", source, param);
    }

    @JvmStatic
    fun logPlayResend(source: String, success: Boolean) {
        val param = hashMapOf<String, kotlin.Any>()
        param[resultKey] = if (success) {
            successValue
        } else {
            failedValue
        }
        EventLogger.instance.trackClick(page, "resend", source, param)
    }

    @JvmStatic
    fun logImageResend(source: String, success: Boolean) {
        val param = hashMapOf<String, kotlin.Any>()
        param[resultKey] = if (success) {
            successValue
        } else {
            failedValue
        }
        EventLogger.instance.trackClick(imagePage, "resend", source, param)
    }

    @JvmStatic
    fun logPlayReply(source: String, recordingId: String?, commentId: String?, author: String?) {
        val param = ArrayMap<String, kotlin.Any>()
        // The map's value type is non-null Any, so each null argument is stored as an empty string
        // rather than dropped.
        param[recordingIdKey] = recordingId ?: ""
        param[commentIdKey] = commentId ?: ""
        param[authorKey] = author ?: ""
        EventLogger.instance.trackClick(page, "reply", source, param)
    }

    @JvmStatic
    fun logImageReply(source: String, imageId: String?, commentId: String?, author: String?) {
        val param = hashMapOf<String, kotlin.Any>()
        param[imageIdKey] = imageId ?: ""
        param[commentIdKey] = commentId ?: ""
        param[authorKey] = author ?: ""
        EventLogger.instance.trackClick(imagePage, "reply", source, param)
    }

    /**
     * The caller-supplied action becomes the event name, and the source is sent as null.
     */
    @JvmStatic
    fun logPlayAction(action: String, success: Boolean) {
        val param = hashMapOf<String, kotlin.Any>()
        param[resultKey] = if (success) {
            successValue
        } else {
            failedValue
        }
        EventLogger.instance.trackClick(page, action, null, param)
    }

    @JvmStatic
    fun logImageAction(action: String, success: Boolean) {
        val param = hashMapOf<String, kotlin.Any>()
        param[resultKey] = if (success) {
            successValue
        } else {
            failedValue
        }
        EventLogger.instance.trackClick(imagePage, action, null, param)
    }

    @JvmStatic
    fun logPlayAddComment(source: String?, recordingId: String?, commentCount: Int, mediaType: String?, bean: TweetTrendLogBean?) {
        // Values are typed Any?, so a null recording ID or media type is stored as a null entry,
        // unlike the reply methods, which substitute empty strings.
        val param = ArrayMap<String, kotlin.Any?>()
        param[recordingIdKey] = recordingId
        param[commentCountKey] = commentCount
        param[mediaTypeKey] = mediaType
        TweetTrendLogBean.toParams(param, bean)
        EventLogger.instance.trackClick(page, "add_comment", source, param)
    }

    @JvmStatic
    fun logImageAddComment(source: String?, imageId: String?, commentCount: Int, mediaType: String?) {
        val param = ArrayMap<String, kotlin.Any?>()
        param[imageIdKey] = imageId
        param[commentCountKey] = commentCount
        param[mediaTypeKey] = mediaType
        EventLogger.instance.trackClick(imagePage, "add_comment", source, param)
    }

    /**
     * Delete events carry only the result and never a source.
     */
    @JvmStatic
    fun logPlayDelete(success: Boolean) {
        val param = hashMapOf<String, kotlin.Any>()
        param[resultKey] = if (success) {
            successValue
        } else {
            failedValue
        }
        EventLogger.instance.trackClick(page, "delete", null, param)
    }

    @JvmStatic
    fun logImageDelete(success: Boolean) {
        val param = hashMapOf<String, kotlin.Any>()
        param[resultKey] = if (success) {
            successValue
        } else {
            failedValue
        }
        EventLogger.instance.trackClick(imagePage, "delete", null, param)
    }
}
