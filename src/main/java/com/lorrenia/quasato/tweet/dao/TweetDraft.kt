/*
 * Stores one post draft as a database model whose content is a DraftPayload, kept in a single
 * string column as Gson JSON through DraftConverter. The payload holds the text, the visibility
 * and comment flags, language, location and repost data, and lists of image or video entries. A
 * string type field ("text", "image", "video" or "repost") decides how thumbnailUrl and
 * firstVideoDraftId read those lists. releaseCaptureFiles passes each media entry's capture draft
 * id to CaptureFacade for deletion. ImageInfo and VideoInfo compare and hash only their
 * constructor fields.
 */
package com.lorrenia.quasato.tweet.dao

import com.google.gson.annotations.SerializedName
import com.raizlabs.android.dbflow.converter.TypeConverter
import com.raizlabs.android.dbflow.structure.BaseModel
import com.quasato.lorrenia.capturefacade.CaptureFacade
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.user.UserManager

class TweetDraft : BaseModel() {

    /**
     * Values stored in draftState; the DAO queries select rows by these two numbers.
     */
    companion object {
        const val DRAFT_STATE_PENDING_INT = 1
        const val DRAFT_STATE_FAILED_INT = 2
    }

    var draftId: Long = 0

    var draftKey: String? = null

    var timestamp: Long = 0

    /**
     * New drafts start pending; the DAO's updateDraftState moves a row between the two states.
     */
    var draftState: Int = DRAFT_STATE_PENDING_INT

    var payload: DraftPayload? = null

    class DraftConverter : TypeConverter<String, DraftPayload>() {

        override fun getDBValue(model: DraftPayload): String {
            return Gsons.defaultGson().toJson(model)
        }

        /**
         * A parse failure is logged and yields null, so a corrupt row loads with no payload
         * instead of throwing.
         */
        override fun getModelValue(s: String?): DraftPayload? {
            return try {
                Gsons.defaultGson().fromJson(s, DraftPayload::class.java)
            } catch (e: Exception) {
                AppLog.error("parse TweetDraft error: ${e.message}")
                null
            }
        }
    }

    class DraftPayload {

        /** 发帖时的文本 */
        @SerializedName("text")
        var text: String? = null

        /** 草稿类型 */
        @SerializedName("type")
        var type: String = "text"

        /** 是否在个人主页显示 */
        @SerializedName("is_public")
        var isPublic: Int = 1

        /** 是否允许评论 */
        @SerializedName("allow_comment")
        var allowComment: Int = 1

        @SerializedName("is_comment")
        var isComment: Int = 2

        /** 语言 */
        @SerializedName("lang")
        var language: String? = null

        /** 图片数据，包含每张图片的长宽，大小信息 */
        @SerializedName("images")
        var images: List<ImageInfo>? = null

        /** 是否保存到相册 */
        @SerializedName("save_to_album")
        var saveToAlbum: Boolean = false

        @SerializedName("videos")
        var videos: List<VideoInfo>? = null

        @SerializedName("lat")
        var latitude: Float? = null

        @SerializedName("lng")
        var longitude: Float? = null

        @SerializedName("place")
        var place: String? = null

        /** 分享转发类型的数据 */
        @SerializedName("repost_info")
        var repostInfo: RepostInfo? = null

        @SerializedName("repost_id")
        var repostId: String? = null

        @SerializedName("origin_repost_id")
        var originRepostId: String? = null

        @SerializedName("promote_id")
        var promoteId: String? = null

        @SerializedName("capture_source")
        var captureSource: String? = null

        @SerializedName("image_temp_id")
        var imageTempId: String? = null

        /** Text and repost drafts use the current user's avatar. */
        val thumbnailUrl: String?
            get() {
                // Picks a preview from the first media entry. For example, a "video" draft whose
                // first entry has coverPath null and localFilePath "/a.mp4" yields "/a.mp4". An
                // image or video draft with an empty or null list yields null, and text or repost
                // drafts yield null when no user is signed in.
                return when (type) {
                    "image" -> if (!CollectionUtils.isEmpty(images)) images!![0].localFilePath else null
                    "video" -> if (!CollectionUtils.isEmpty(videos)) videos!![0].let { it.coverPath ?: it.localFilePath } else null
                    "text", "repost" -> UserManager.instance.currentUser?.avatar
                    else -> null
                }
            }

        val isRepost get() = "repost" == type

        /**
         * Null unless the type is "video" and the list is non-empty; only the first video's
         * capture draft id is returned, even if it is itself null.
         */
        val firstVideoDraftId: Long? get() {
            return if (type == "video" && !CollectionUtils.isEmpty(videos)) videos!![0].captureDraftId else null
        }

        /**
         * Deletes every non-null capture draft id from both lists regardless of type; the ids stay
         * in the payload afterwards, so a second call passes them to CaptureFacade again.
         */
        fun releaseCaptureFiles() {
            videos?.forEach { it.captureDraftId?.let { CaptureFacade.deleteCaptureDraft(it) } }
            images?.forEach { it.captureDraftId?.let { CaptureFacade.deleteCaptureDraft(it) } }
        }

        /**
         * Equality covers width, height, contentType, imageType and localFilePath only, so two
         * entries differing just in upload id, album path, capture draft id or source count as
         * equal.
         */
        class ImageInfo(
                @SerializedName("width")
                var width: Int,

                @SerializedName("height")
                var height: Int,

                @SerializedName("content_type")
                var contentType: String?,

                @SerializedName("image_type")
                var imageType: Int,

                @SerializedName("local_path")
                var localFilePath: String?,
        ) {

            @SerializedName("album_file_path")
            var albumFilePath: String? = null

            @SerializedName("upload_db_id")
            var uploadDbId: Long? = null

            @SerializedName("capture_draft_id")
            var captureDraftId: Long? = null

            /**
             * Defaults to "album" when neither the constructor nor the JSON sets it.
             */
            @SerializedName("source")
            var source: String? = "album"

            /**
             * Checks the same five constructor fields that hashCode mixes, keeping equal entries
             * on equal hashes for sets and list comparisons.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                return other is ImageInfo
                        && width == other.width
                        && height == other.height
                        && contentType == other.contentType
                        && imageType == other.imageType
                        && localFilePath == other.localFilePath
            }

            /**
             * Folds each field in with the usual 31 multiplier, using 0 for a null string.
             */
            override fun hashCode(): Int {
                var result = width
                result = 31 * result + height
                result = 31 * result + (contentType?.hashCode() ?: 0)
                result = 31 * result + imageType
                result = 31 * result + (localFilePath?.hashCode() ?: 0)
                return result
            }

            override fun toString(): String {
                return "ImageInfo(width=$width, height=$height, contentType=$contentType, imageType=$imageType, localFilePath=$localFilePath)"
            }
        }

        /**
         * Equality uses the nine constructor fields; the background music, lyric, upload and
         * capture ids declared in the body are ignored.
         */
        class VideoInfo(
                @SerializedName("width")
                var width: Int,

                @SerializedName("height")
                var height: Int,

                @SerializedName("duration")
                var duration: Long,

                @SerializedName("content_type")
                var contentType: String?,

                @SerializedName("local_path")
                var localFilePath: String?,

                @SerializedName("source")
                var source: String?,

                @SerializedName("cover_path")
                var coverPath: String?,

                @SerializedName("stickers")
                var stickers: List<String>?,

                @SerializedName("props_ids")
                var propsIds: List<Int>?
        ) {

            @SerializedName("record_id")
            var recordId: Long? = null

            @SerializedName("bgm_start")
            var bgmStart: Long?= null

            @SerializedName("bgm_end")
            var bgmEnd: Long?= null

            @SerializedName("bgm_sm_id")
            var bgmSmId: Long? = null

            @SerializedName("tpl_id")
            var tplId: Long? = null

            @SerializedName("lyric_local_path")
            var lyricLocalPath: String? = null

            @SerializedName("lyric_start_time")
            var lyricStartTime: Long? = null

            /**
             * Defaults to true, unlike the other body fields, which start null.
             */
            @SerializedName("lyric_show")
            var lyricShow: Boolean = true

            @SerializedName("album_file_path")
            var albumFilePath: String? = null

            @SerializedName("upload_db_id")
            var uploadDbId: Long? = null

            @SerializedName("upload_cover_db_id")
            var uploadCoverDbId: Long? = null

            @SerializedName("capture_draft_id")
            var captureDraftId: Long? = null

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                return other is VideoInfo
                        && width == other.width
                        && height == other.height
                        && duration == other.duration
                        && contentType == other.contentType
                        && localFilePath == other.localFilePath
                        && source == other.source
                        && coverPath == other.coverPath
                        && stickers == other.stickers
                        && propsIds == other.propsIds
            }

            /**
             * duration is a Long, so its own hashCode is used; the lists hash by their elements.
             */
            override fun hashCode(): Int {
                var result = width
                result = 31 * result + height
                result = 31 * result + duration.hashCode()
                result = 31 * result + (contentType?.hashCode() ?: 0)
                result = 31 * result + (localFilePath?.hashCode() ?: 0)
                result = 31 * result + (source?.hashCode() ?: 0)
                result = 31 * result + (coverPath?.hashCode() ?: 0)
                result = 31 * result + (stickers?.hashCode() ?: 0)
                result = 31 * result + (propsIds?.hashCode() ?: 0)
                return result
            }

            /**
             * Labels stickers and propsIds as stickersTextList and propsIdList, which differ from
             * the property names.
             */
            override fun toString(): String {
                return "VideoInfo(width=$width, height=$height, duration=$duration, contentType=$contentType, localFilePath=$localFilePath, source=$source, coverPath=$coverPath, stickersTextList=$stickers, propsIdList=$propsIds)"
            }
        }

        /**
         * As a data class, its equality, hashCode and copy cover all three fields.
         */
        data class RepostInfo(

                @SerializedName("title")
                val title: String? = null,

                @SerializedName("desc")
                val desc: String? = null,

                @SerializedName("image")
                val image: String? = null,
        )
    }


}
