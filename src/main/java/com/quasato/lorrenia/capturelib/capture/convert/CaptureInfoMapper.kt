/*
 * Converts a stored CaptureDraft into the CaptureInfo model used by the capture facade.
 * toCaptureInfo fills either a video branch or a picture branch according to the draft's content
 * type. It then sets the business type, the record mode and the draft ID. Nested audio, group,
 * cover, image and sticker records go through the helper functions below, which copy fields one by
 * one into the facade's model types. Null inputs give null results, except in toAudioModel, which
 * returns a model with a null path.
 */
package com.quasato.lorrenia.capturelib.capture.convert

import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.quasato.lorrenia.capturefacade.bean.CaptureGroupModel
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturefacade.bean.CaptureSegmentInfo
import com.lorrenia.baserecord.model.EditPictureItemInfo
import com.lorrenia.baserecord.model.EditVideoCoverModel
import com.lorrenia.baserecord.model.StickerModel

object CaptureInfoMapper {

/**
 * Returns null for a null draft. A contentType other than 1 or 2 leaves type and the media fields
 * at CaptureInfo's defaults, but the business-type block still runs.
 */
fun toCaptureInfo(draft: CaptureDraft?): CaptureInfo? {
    draft ?: return null
    return CaptureInfo().apply {
        when (draft.contentType) {
            1 -> {
                type = 1
                filesDir = draft.content?.video?.filesDir
                // The files directory is copied both to the top level and to videoInfo.
                videoInfo.filesDir = draft.content?.video?.filesDir
                videoInfo.audioVocal = toAudioModel(draft.content?.video?.vocalAudioInfo)
                videoInfo.audioBGM = toAudioModel(draft.content?.video?.bgmAudioInfo)
                videoInfo.originVideoOutputFilePath = draft.content?.video?.originVideoPath
                videoInfo.composedVideoOutputFilePath = draft.content?.video?.composedVideoPath
                // A missing duration, width, height or lyric flag falls back to 0 or false rather
                // than null.
                videoInfo.duration = draft.content?.video?.duration ?: 0L
                videoInfo.coverInfo = toVideoCoverModel(draft.content?.video?.coverInfo)
                videoInfo.outputVideoWidth = draft.content?.video?.width ?: 0
                videoInfo.outputVideoHeight = draft.content?.video?.height ?: 0
                videoInfo.sourceVideoPath = draft.content?.video?.sourceVideoPath
                videoInfo.needShowLyric = draft.content?.video?.needShowLyric ?: false
                // Each saved segment becomes a CaptureSegmentInfo with its fields in constructor
                // order; a missing list gives an empty ArrayList, not null.
                videoInfo.segmentList = ArrayList(draft.content?.video?.segmentList?.map {
                    CaptureSegmentInfo(it.outputPath, it.startTimeMs, it.endTimeMs, it.filterBean, it.faceThemeBean, it.propsId, it.speed, it.ghostPicPath)
                } ?: emptyList())
                videoInfo.groupInfo = toGroupModel(draft.content?.video?.groupInfo)
            }
            2 -> {
                type = 2
                // Picture drafts take the files directory from the first image only, so an empty
                // or absent list leaves it null.
                filesDir = draft.content?.imageList?.getOrNull(0)?.filesDir
                draft.content?.imageList?.also { imageList ->
                    val pictureInfoList = pictureInfo.pictureList
                    imageList.forEach { imageInfo ->
                        val pictureItemInfo = toPictureInfo(imageInfo)
                        pictureItemInfo?.also { pictureInfoList.add(it) }
                    }
                }
            }
        }
        when (draft.businessType) {
            1 -> {
                // Translate the draft's record mode into CaptureInfo's record mode
                recordMode = when (draft.recordMode) {
                    // Example: draft mode 3 becomes 4, and mode 1 becomes 0. Any unlisted value,
                    // such as 0, becomes -1, and no draft mode produces 1 or 2.
                    1 -> 0
                    2 -> 3
                    3 -> 4
                    4 -> 5
                    5 -> 6
                    else -> -1
                }
                businessType = 1
            }
            else -> {
                // Every business type other than 1 is stored as 2, and recordMode keeps its
                // default.
                businessType = 2
            }
        }
        draftId = draft.draftId
    }
}

/**
 * Builds the item from the original and composed paths and copies the filter, face theme and props
 * IDs; stickerList is replaced only when the draft has one.
 */
fun toPictureInfo(imageInfo: CaptureDraft.DraftContent.ImageInfo?): EditPictureItemInfo? {
    imageInfo ?: return null
    return EditPictureItemInfo(imageInfo.originImagePath, imageInfo.composedImagePath).apply {
        filterId = imageInfo.filterId
        faceThemeId = imageInfo.faceThemeId
        propsId = imageInfo.propsId
        imageInfo.stickerList?.map { it.toCaptureStickerModel() }?.also { this.stickerList = it }
    }
}

fun toAudioModel(audioInfo: CaptureDraft.DraftContent.VideoInfo.AudioModel?): CaptureAudioModel {
    // A null audio record still yields a model with a null path, so this function never returns
    // null; the cast selects the String constructor.
    audioInfo ?: return CaptureAudioModel(null as String?)
    return CaptureAudioModel(audioInfo.audioPath).apply {
        id = audioInfo.audioId
        startTime = audioInfo.startTime
        endTime = audioInfo.endTime
        isSelected = audioInfo.isSelected
        name = audioInfo.audioName
        author = audioInfo.audioAuthor
        coverUrl = audioInfo.coverUrl
        duration = audioInfo.duration
        volume = audioInfo.volume
        volumeGain = audioInfo.volumeGain
        isVideoFile = audioInfo.isVideoFile
        subId = audioInfo.subId
        lyricPath = audioInfo.lyricPath
        // Names differ here: audioIdBusinessType maps to idBusinessType, and lyricTrimmerStartTime
        // maps to trimStartTime.
        idBusinessType = audioInfo.audioIdBusinessType
        trimStartTime = audioInfo.lyricTrimmerStartTime
        startInRecordTime = audioInfo.startInRecordTime
        needDecrypt = audioInfo.needDecrypt
    }
}

fun toGroupModel(groupInfo: CaptureDraft.DraftContent.VideoInfo.GroupModel?): CaptureGroupModel? {
    groupInfo ?: return null
    return CaptureGroupModel(groupInfo.id, groupInfo.templateDirPath).apply {
        version = groupInfo.version
        // Each material is converted through toAudioModel and appended to materialList.
        materialList.addAll(groupInfo.materialList.map { toAudioModel(it) })
    }
}

fun toVideoCoverModel(coverInfo: CaptureDraft.DraftContent.VideoInfo.CoverModel?): EditVideoCoverModel? {
    coverInfo ?: return null
    // timeMs is passed to the constructor and assigned again after the image is handled.
    return EditVideoCoverModel(coverInfo.timeMs).apply {
        // Without an image record the cover keeps only its time; with one, stickers go into a
        // fresh list, which is empty if the draft has none.
        coverInfo.imageInfo?.also {
            val pictureItemInfo = EditPictureItemInfo(it.originImagePath, it.composedImagePath)
            val list = ArrayList<StickerModel>()
            coverInfo.imageInfo?.stickerList?.forEach { stickerInfo ->
                list.add(stickerInfo.toCaptureStickerModel())
            }
            pictureItemInfo.stickerList = list
            this.pictureItemInfo = pictureItemInfo
        }
        timeMs = coverInfo.timeMs
    }
}

/**
 * The this@ labels read the draft sticker, because inside apply the same names would resolve to
 * the new StickerModel.
 */
fun CaptureDraft.DraftContent.ImageInfo.StickerModel.toCaptureStickerModel(): StickerModel {
    return StickerModel().apply {
        styleId = this@toCaptureStickerModel.styleId
        drawText = this@toCaptureStickerModel.drawText
        rotation = this@toCaptureStickerModel.rotation
        scaleX = this@toCaptureStickerModel.scaleX
        scaleY = this@toCaptureStickerModel.scaleY
        x = this@toCaptureStickerModel.x
        y = this@toCaptureStickerModel.y
    }
}
}
