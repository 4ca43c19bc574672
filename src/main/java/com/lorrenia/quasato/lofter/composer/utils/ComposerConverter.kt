/*
 * Converts between the composer's keyed attachment set and the saved TweetDraft, and builds
 * attachment sets from a capture result. Saving goes through toTweetDraft, which reads the
 * attachments stored under keys 1 to 5 through small helpers, copies them into a DraftPayload and
 * then asks resolveDraftType for the type. Restoring goes through fromTweetDraft, which rebuilds
 * text, image, video, location and repost attachments from the payload. fromCaptureInfo maps a
 * video or picture capture into attachments, and fromCaptureInfoWithDraft adds a draft's text and
 * location on top and writes two draft fields back into the capture. The object keeps no state of
 * its own.
 */
package com.lorrenia.quasato.lofter.composer.utils

import android.text.Spannable
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.lorrenia.framework.utils.BitmapUtils
import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.lofter.composer.comment.CommentAttachment
import com.lorrenia.quasato.lofter.composer.image.ImageAttachment
import com.lorrenia.quasato.lofter.composer.base.ComposerAttachments
import com.lorrenia.quasato.lofter.composer.picasso.TextElementModel
import com.lorrenia.quasato.lofter.composer.repost.RepostElementModel
import com.lorrenia.quasato.lofter.composer.text.TextAttachment
import com.lorrenia.quasato.lofter.composer.timed.TimedLabelItem
import com.lorrenia.quasato.lofter.composer.video.VideoListModel as VideoAttachment
import com.lorrenia.quasato.tweet.dao.TweetDraft
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.user.UserManager

object ComposerConverter {

    /**
     * Returns null for null input and also when the payload has no repost id, videos, images or
     * text, so an empty composer produces no draft. The attachments' startTime becomes the draft
     * id only when it is non-null; otherwise the id keeps whatever TweetDraft starts with.
     */
    fun toTweetDraft(attachments: ComposerAttachments?): TweetDraft? {
        if (attachments != null) {
            val draft = TweetDraft()
            attachments.startTime?.let {
                draft.draftId = it
            }
            // The draft is keyed to the current user id and stamped with the current wall-clock
            // time on every save.
            draft.draftKey = UserManager.currentUserId
            draft.timestamp = System.currentTimeMillis()
            val payload = TweetDraft.DraftPayload()
            // Every draft built here is marked public with comments allowed; nothing in the
            // attachments changes these two flags.
            payload.isPublic = 1
            payload.allowComment = 1
            payload.text = extractText(attachments)
            payload.images = buildPictureItems(attachments)
            payload.videos = buildVideoItems(attachments)
            // The repost fields come from the attachment under key 5, read by the helpers below:
            // extraFirst becomes repostId, extraSecond becomes originRepostId, and title, content
            // and imageUrl become repostInfo.
            payload.repostId = getAudioFilePath(attachments)
            payload.originRepostId = getAudioCoverPath(attachments)
            payload.repostInfo = buildAudioInfo(attachments)

            // The type is decided only after every field is filled, since resolveDraftType looks
            // at repostId, videos, images and text together.
            val type = resolveDraftType(payload)
            if (type != null) {
                payload.type = type
                draft.payload = payload
            } else {
                return null
            }
            return draft
        }
        return null
    }

    /**
     * Rebuilds attachments from a saved draft and returns null if the draft or its payload is
     * null. The draft id goes back into startTime, the same field toTweetDraft reads it from.
     */
    fun fromTweetDraft(draft: TweetDraft?): ComposerAttachments? {
        val payload = draft?.payload
        if (draft != null && payload != null) {
            val attachments = ComposerAttachments()
            attachments.startTime = draft.draftId
            payload.text?.let {
                // Hashtag topics in the stored plain text are turned back into markup before the
                // text attachment is rebuilt.
                attachments.addAttachment(TextAttachment(HashTagHelper.markupTopics(it), null))
            }
            // A non-null but empty image list still adds an ImageAttachment with no items; the
            // same holds for the video list below.
            payload.images?.let { imgs ->
                ImageAttachment().also { imageAttachment ->
                    imgs.forEach {
                        // Each field read here is one that toImageInfo writes: captureDraftId
                        // returns to draftId, albumFilePath to originalPath, and uploadDbId stays
                        // uploadDbId.
                        ImageAttachment.LofterComposerState(it.localFilePath, it.imageType, it.width, it.height)
                            .also { item ->
                                item.draftId = it.captureDraftId
                                item.originalPath = it.albumFilePath
                                item.uploadDbId = it.uploadDbId
                                imageAttachment.imageList.add(item)
                            }
                    }
                    attachments.addAttachment(imageAttachment)
                }
            }
            payload.videos?.let { vids ->
                VideoAttachment().also { videoAttachment ->
                    vids.forEach {
                        VideoAttachment.VideoItem(
                            it.localFilePath,
                            it.duration,
                            it.width,
                            it.height,
                            it.source,
                            it.coverPath
                        ).also { item ->
                            item.captureId = it.captureDraftId
                            item.albumFilePath = it.albumFilePath
                            item.stickers = it.stickers
                            // Only these video fields are read back from the payload; the music,
                            // lyric and template fields that toVideoInfo writes are not restored
                            // here.
                            item.propsIds = it.propsIds?.toMutableList()
                            videoAttachment.videoList.add(item)
                        }
                    }
                    attachments.addAttachment(videoAttachment)
                }
            }
            // A location attachment is added when any one of place, latitude or longitude is set,
            // so a place name with no coordinates still produces one. toTweetDraft does not write
            // these fields itself.
            if (payload.place != null || payload.latitude != null || payload.longitude != null) {
                attachments.addAttachment(
                    TimedLabelItem(
                        payload.latitude,
                        payload.longitude,
                        payload.place
                    )
                )
            }
            // A repost restores two attachments: the repost card, which holds the two ids and the
            // repostInfo title, description and image, and a comment attachment built from the
            // payload's isComment flag.
            if (payload.isRepost) {
                RepostElementModel().apply {
                    extraFirst = payload.repostId
                    extraSecond = payload.originRepostId
                    title = payload.repostInfo?.title
                    content = payload.repostInfo?.desc
                    imageUrl = payload.repostInfo?.image
                }.also {
                    attachments.addAttachment(it)
                    attachments.addAttachment(
                        CommentAttachment(payload.isComment)
                    )
                }
            }
            return attachments
        }
        return null
    }

    /**
     * Picks the type by fixed priority: repost, then video, then image, then text. A payload with
     * repostId "r1" and two images gives "repost". One with empty text, no media and no repost id
     * gives null, and toTweetDraft then drops the draft.
     */
    fun resolveDraftType(draftComposer: TweetDraft.DraftPayload): String? {
        return when {
            !draftComposer.repostId.isNullOrEmpty() -> "repost"
            !CollectionUtils.isEmpty(draftComposer.videos) -> "video"
            !CollectionUtils.isEmpty(draftComposer.images) -> "image"
            !draftComposer.text.isNullOrEmpty() -> "text"
            else -> null
        }
    }


    /**
     * Returns the content of the attachment under key 1, or null when the set or that attachment
     * is missing. The cast requires key 1 to hold a TextAttachment or nothing.
     */
    fun extractText(attachments: ComposerAttachments?): String? {
        if (attachments != null) {
            val textAttachment = attachments.getAttachment(1) as TextAttachment?
            if (textAttachment != null) {
                return textAttachment.content
            }
        }
        return null
    }

    /**
     * Images under key 2 take precedence. Only when that list is null or empty does the
     * getTextItem result from the key 3 element become a one-item list. With neither present the
     * result is null, so resolveDraftType moves on to the text check.
     */
    private fun buildPictureItems(attachments: ComposerAttachments?): List<TweetDraft.DraftPayload.ImageInfo>? {
        val imageAttachment = attachments?.getAttachment(2) as ImageAttachment?
        val images = imageAttachment?.imageList
        val textElement = attachments?.getAttachment(3) as TextElementModel?
        val textItem = textElement?.getTextItem()
        return if (CollectionUtils.isEmpty(images)) {
            textItem?.let { listOf(it.toImageInfo()) }
        } else {
            images?.map {
                it.toImageInfo()
            }
        }
    }

    /**
     * The MIME type is looked up from the image path through BitmapUtils each time the draft is
     * saved, rather than stored on the item.
     */
    private fun ImageAttachment.LofterComposerState.toImageInfo(): TweetDraft.DraftPayload.ImageInfo {
        return TweetDraft.DraftPayload.ImageInfo(
            this.imageWidth,
            this.imageHeight,
            BitmapUtils.getMimeType(this.imagePath),
            this.imageType,
            this.imagePath
        ).also { info ->
            info.albumFilePath = this.originalPath
            info.captureDraftId = this.draftId
            info.uploadDbId = this.uploadDbId
        }
    }

    /**
     * Returns null rather than an empty list when key 4 has no video attachment or no items, so
     * the payload then carries no video list at all.
     */
    private fun buildVideoItems(attachments: ComposerAttachments?): List<TweetDraft.DraftPayload.VideoInfo>? {
        val videoAttachment = attachments?.getAttachment(4) as VideoAttachment?
        val videos = videoAttachment?.videoList
        return if (videos.isNullOrEmpty()) {
            null
        } else {
            videos.map {
                it.toVideoInfo()
            }
        }
    }

    /**
     * The content type is guessed by URLConnection from the file name's extension and is null when
     * the extension is not recognised.
     */
    private fun VideoAttachment.VideoItem.toVideoInfo(): TweetDraft.DraftPayload.VideoInfo {
        return TweetDraft.DraftPayload.VideoInfo(
            this.videoWidth,
            this.videoHeight,
            this.videoDurationInMillis,
            java.net.URLConnection.guessContentTypeFromName(videoPath),
            this.videoPath,
            this.videoSource,
            this.coverPath,
            this.stickers,
            this.propsIds,
        ).also { info ->
            info.albumFilePath = this.albumFilePath
            info.captureDraftId = this.captureId
            info.bgmSmId = this.bgmSmId
            info.uploadDbId = this.uploadDbId
            info.bgmStart = this.bgmStart
            info.bgmEnd = this.bgmEnd
            info.lyricShow = this.lyricShow
            // The lyric start time is taken from the item's trimStartTime, which fromCaptureInfo
            // copies from the background music's trimStartTime.
            info.lyricStartTime = this.trimStartTime
            info.lyricLocalPath = this.lyricLocalPath
            // A template id is written only when the item carries group info; otherwise tplId
            // keeps the VideoInfo default.
            this.groupInfo?.let { model ->
                info.tplId = model.id
            }
        }
    }

    /**
     * Returns extraFirst of the RepostElementModel under key 5, which toTweetDraft stores as
     * repostId, or null when the set or that model is absent.
     */
    private fun getAudioFilePath(attachments: ComposerAttachments?): String? {
        if (attachments != null) {
            val repost = attachments.getAttachment(5) as RepostElementModel?
            if (repost != null) {
                return repost.extraFirst
            }
        }
        return null
    }

    /**
     * Same lookup as getAudioFilePath, but returns extraSecond, which is stored as originRepostId.
     */
    private fun getAudioCoverPath(attachments: ComposerAttachments?): String? {
        if (attachments != null) {
            val repost =
                attachments.getAttachment(5) as RepostElementModel?
            if (repost != null) {
                return repost.extraSecond
            }
        }
        return null
    }

    /**
     * Packs the key 5 model's title, content and imageUrl into RepostInfo, which fromTweetDraft
     * reads back as title, desc and image.
     */
    private fun buildAudioInfo(attachments: ComposerAttachments?): TweetDraft.DraftPayload.RepostInfo? {
        if (attachments != null) {
            val repost = attachments.getAttachment(5) as RepostElementModel?
            if (repost != null) {
                return TweetDraft.DraftPayload.RepostInfo(
                    repost.title,
                    repost.content,
                    repost.imageUrl
                )
            }
        }
        return null
    }

    /**
     * Returns null only for null info. Type 1 adds one video item, type 2 adds an image attachment
     * if the picture list is non-empty, and any other type returns a set holding only endTime. The
     * optional draftId goes to endTime and to the video's captureId, not to startTime.
     */
    fun fromCaptureInfo(info: CaptureInfo?, draftId: Long?= null): ComposerAttachments? {
        if (info != null) {
            return ComposerAttachments().apply {
                endTime = draftId
                when (info.type) {
                    1 -> {
                        val videoInfo = info.videoInfo
                        VideoAttachment().apply {
                            // The source is "shoot" when isFromCapture is true and "album"
                            // otherwise; the cover path comes from the cover's picture info when
                            // present.
                            videoList.add(VideoAttachment.VideoItem(
                                videoInfo.originVideoOutputFilePath,
                                videoInfo.duration,
                                videoInfo.outputVideoWidth,
                                videoInfo.outputVideoHeight,
                                if (info.isFromCapture()) "shoot" else "album",
                                videoInfo.coverInfo?.pictureItemInfo?.outputPath
                            ).apply {
                                // A sticker whose drawText is null is kept as an empty string, so
                                // the list still has one entry per sticker.
                                stickers = videoInfo.coverInfo?.pictureItemInfo?.stickerList?.map { it.drawText ?: "" }
                                // Segments with propsId 0 or below are dropped, so props ids 5, 0
                                // and 7 become [5, 7].
                                propsIds = videoInfo.segmentList.filter { it.propsId > 0 }.map { it.propsId.toInt() }.toMutableList()
                                info.videoInfo?.audioBGM?.let {
                                    bgmName = it.name
                                    // An id of 0 or below is ignored. A positive id goes to
                                    // bgmSmId when idBusinessType is 0 and to uploadDbId for any
                                    // other type, so id 42 with business type 3 sets only
                                    // uploadDbId.
                                    if (it.id > 0) {
                                        if (it.idBusinessType == 0) {
                                            bgmSmId = it.id
                                        } else {
                                            uploadDbId = it.id
                                        }
                                    }
                                    // Start and end are copied only when positive, so zero or
                                    // negative values leave the item's own values in place.
                                    if (it.startTime > 0) {
                                        bgmStart = it.startTime
                                    }
                                    if (it.endTime > 0) {
                                        bgmEnd = it.endTime
                                    }
                                    lyricLocalPath = it.lyricPath
                                    trimStartTime = it.trimStartTime
                                    lyricShow = info.videoInfo.needShowLyric
                                }
                                info.videoInfo?.groupInfo?.let {
                                    groupInfo = it
                                }
                                // captureId is null when the caller passes no draftId.
                                captureId = draftId
                            })
                            addAttachment(this)
                        }
                    }
                    2 -> {
                        // Each picture becomes an item with its output path and image type 2 and
                        // keeps its origin path as originalPath; no width or height is passed.
                        val pictureInfo = info.pictureInfo
                        if (pictureInfo.pictureList.isNotEmpty()) {
                            ImageAttachment().apply {
                                pictureInfo.pictureList.forEach {
                                    val originPath = it.originPath
                                    ImageAttachment.LofterComposerState(
                                            it.outputPath,
                                            2
                                    ).apply {
                                        originalPath = originPath
                                    }.also { item ->
                                        imageList.add(item)
                                    }
                                }
                                addAttachment(this)
                            }
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * Builds the attachments with fromCaptureInfo and no draft id, so endTime and captureId stay
     * null, then sets startTime to the draft's id. When info is null there are no attachments, so
     * the draft's text and location are dropped and null is returned.
     */
    fun fromCaptureInfoWithDraft(info: CaptureInfo?, draft: TweetDraft?): ComposerAttachments? {
        val attachments = fromCaptureInfo(info)?.apply {
            startTime = draft?.draftId
        }
        val payload = draft?.payload
        payload?.text?.let {
            val textAttachment = TextAttachment(HashTagHelper.markupTopics(it), null)
            attachments?.addAttachment(textAttachment)
        }
        // Location uses the same any-of-three rule as fromTweetDraft.
        if (payload != null && (payload.place != null || payload.latitude != null || payload.longitude != null)) {
            val location = TimedLabelItem(
                payload.latitude,
                payload.longitude,
                payload.place
            )
            attachments?.addAttachment(location)
        }

        // The draft's captureSource and promoteId are written into the caller's CaptureInfo, so
        // this call changes its argument as well as returning attachments.
        if (payload != null) {
            if (info != null) {
                info.captureSource = payload.captureSource
            }
            if (info != null) {
                info.promoteId = payload.promoteId
            }
        }
        return attachments
    }

    /**
     * Null, empty or whitespace-only input gives a TextAttachment with empty content, so text made
     * only of spaces is not kept.
     */
    fun spannableToText(spannable: Spannable?): TextAttachment {
        return if (spannable.isNullOrBlank()) {
            TextAttachment("")
        } else {
            // Hashtag spans are flattened to plain text before the blank-line cleanup.
            TextAttachment(HashTagHelper.toPlainText(spannable).let {
                var content = it
                // Replace runs of blank lines with a double newline
                val matcher = HashTagHelper.blankLinePattern.matcher(content)
                // replaceAll resets the matcher before it replaces, so the match that find located
                // is replaced along with all later ones; find only lets the rewrite be skipped
                // when nothing matches.
                if (matcher.find()) {
                    content = matcher.replaceAll("\n\n")
                }
                content
            })
        }
    }
}
