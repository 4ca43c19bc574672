/*
 * Saves a capture session (CaptureInfo) as one row in a DBFlow table and reads its content back.
 * The DraftFactory companion copies the capture data into a DraftContent tree: a VideoInfo for
 * video captures or a list of ImageInfo for picture sets. It also turns the capture's business,
 * record-mode and content type codes into this table's own codes, then saves the row. The whole
 * DraftContent goes into a single column as JSON through DraftConverter. On read, that converter
 * also upgrades old rows that stored only a vocal audio path into a full AudioModel. The
 * @SerializedName keys on the nested classes are the stored JSON format, so renaming a key stops
 * older drafts from reading that field back.
 */
package com.quasato.lorrenia.capturelib.capture.convert

import com.google.gson.annotations.SerializedName
import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.converter.TypeConverter
import com.raizlabs.android.dbflow.structure.BaseModel
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.lorrenia.baserecord.model.StickerModel
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.quasato.video.model.RecordFilterBean

/**
 * 拍摄内容转草稿
 */
@Table(database = CaptureDraftDbHolder::class)
class CaptureDraft : BaseModel() {

    /**
     * 草稿id
     */
    @Column
    @PrimaryKey(autoincrement = true)
    var draftId: Long = 0L

    /**
     * 创建时间
     */
    @Column
    var createTime: Long = 0L

    /**
     * 内容
     */
    @Column(typeConverter = DraftConverter::class)
    var content: DraftContent? = null

    /**
     * 草稿内业务类型
     */
    var businessType: Int = 1

    /**
     * 草稿内媒体类型
     */
    var mediaType: Int = 1

    /**
     * 内容类型 视频,图片
     */
    var contentType: Int = 1

    /**
     * 当前草稿的记录模式
     */
    var recordMode: Int = -1


    /**
     * Type converter that DBFlow uses for the content column: the model is written as a JSON
     * string and parsed back on load, both with the same default Gson instance, so the two
     * directions stay symmetric.
     */
    class DraftConverter : TypeConverter<String, DraftContent>() {
        /**
         * Serializes the whole DraftContent tree. Nested audio, cover, segment, group and sticker
         * objects are all embedded in this one string, not stored in separate tables.
         */
        override fun getDBValue(model: DraftContent): String =
                Gsons.defaultGson().toJson(model)


        /**
         * Turns the stored JSON back into a DraftContent, patching legacy vocal-audio data on the
         * way. A null column value makes Gson return null, which skips the patch because of the
         * safe call below.
         */
        override fun getModelValue(data: String?): DraftContent? {
            // Wrapping the parse in try means a corrupt or mismatched JSON string only loses this
            // draft's content, without breaking the row load.
            return try {
                // apply runs only on a non-null parse result and returns the same object, so the
                // migration edits the parsed instance in place before it is handed back.
                Gsons.defaultGson().fromJson(data, DraftContent::class.java)?.apply {
                    //如果存的是旧数据，转换
                    if (!video?.vocalAudioPath.isNullOrEmpty()) {
                        // Rows whose vocalAudioPath is non-empty get a rebuilt vocalAudioInfo
                        // holding that path, volume 50, selected true and every other field at its
                        // AudioModel default (volumeGain 1.0f, times 0). Any vocalAudioInfo
                        // already in the JSON is replaced. Drafts written by saveDraft always
                        // store vocalAudioPath as null, so this branch fires only for data that
                        // predates vocalAudioInfo.
                        video?.apply {
                            //需要转换为audio
                            vocalAudioInfo = DraftContent.VideoInfo.AudioModel(
                                    audioPath = this.vocalAudioPath.orEmpty(),
                                    volume = 50,
                                    isSelected = true
                            )
                        }

                    }
                }
            } catch (e: Exception) {
                // Any exception, not just JSON syntax errors, is logged with its message and
                // turned into a null content.
                AppLog.error("parse TweetDraft error: " + e.message)
                // The caller then sees a draft with content == null and must cope with a row that
                // has metadata but no media data.
                null
            }
        }
    }

    /**
     * Companion object that writes drafts: it builds a CaptureDraft from a CaptureInfo and
     * persists it, holding no state of its own between calls.
     */
    companion object DraftFactory {
        /**
         * Returns the draft's primary key when DBFlow reports a successful save, else null. A
         * non-null version is written into draftId before saving, so the call can target that
         * existing key instead of letting the autoincrement column assign a new one.
         */
        fun saveDraft(info: CaptureInfo, version: Long? = null): Long? {
            // With version null, draftId stays 0, which the autoincrement primary key treats as a
            // new row.
            val draft = CaptureDraft().apply {
                version?.let { draftId = it }
            }
            // The timestamp is taken on every call, so saving again under the same id also
            // refreshes createTime.
            draft.createTime = System.currentTimeMillis()

            // Business codes 1 and 2 are kept as they are; any other value is stored as 1, so
            // unknown business types fall back to the first kind.
            when (info.businessType) {
                1 -> {
                    // Only business type 1 carries a record mode; for type 2 and the fallback
                    // branch, recordMode keeps its default of -1.
                    draft.businessType = 1
                    //还原 record mode
                    draft.recordMode = when (info.recordMode) {
                        0 -> 1
                        3 -> 2
                        // Worked case: a capture with recordMode 4 is stored as draft recordMode
                        // 3.
                        4 -> 3
                        5 -> 4
                        6 -> 5
                        else -> -1
                    }

                }

                // A business-2 draft records no mode, so recordMode stays -1 even if the
                // CaptureInfo carries one.
                2 -> draft.businessType = 2
                else -> draft.businessType = 1
            }

            // A single content holder is filled by at most one branch below: video for type 1,
            // imageList for type 2. The image field is never set here.
            val dc = DraftContent()
            // Any info.type other than 1 or 2 leaves dc empty and contentType/mediaType at their
            // default 1, yet the draft is still saved.
            when (info.type) {
                1 -> {
                    draft.contentType = 1
                    draft.mediaType = 1
                    // Both legacy path fields are written as null so that DraftConverter's
                    // migration never overwrites the info objects built here. A missing vocal
                    // track becomes an AudioModel with a null path and the default gain 1.0f,
                    // while a missing BGM track becomes a null-path AudioModel with gain 2.0f.
                    // With no cover info, the cover time is 0 and every cover image field is null.
                    // Null stickers are dropped, and a group with a null id or material list gets
                    // 0 or an empty list.
                    val videoDraft = DraftContent.VideoInfo(
                            filesDir = info.filesDir,
                            originVideoPath = info.videoInfo.originVideoOutputFilePath,
                            vocalAudioPath = null,
                            vocalAudioInfo = info.videoInfo.audioVocal?.let {
                                //人声audio info
                                DraftContent.VideoInfo.AudioModel(
                                        audioId = it.id,
                                        audioPath = it.path,
                                        startTime = it.startTime,
                                        endTime = it.endTime,
                                        audioAuthor = it.author,
                                        audioName = it.name,
                                        coverUrl = it.coverUrl,
                                        volume = it.volume,
                                        volumeGain = it.volumeGain,
                                        duration = it.duration,
                                        isSelected = it.isSelected,
                                        isVideoFile = it.isVideoFile,
                                        subId = it.subId,
                                        lyricPath = it.lyricPath,
                                        lyricTrimmerStartTime = it.trimStartTime,
                                        audioIdBusinessType = it.idBusinessType,
                                        startInRecordTime = it.startInRecordTime,
                                        needDecrypt = it.needDecrypt
                                )
                            } ?: DraftContent.VideoInfo.AudioModel(audioPath = null),
                            bgmAudioPath = null,
                            bgmAudioInfo = info.videoInfo.audioBGM?.let {
                                //bgm audio info
                                DraftContent.VideoInfo.AudioModel(
                                        audioId = it.id,
                                        audioPath = it.path,
                                        startTime = it.startTime,
                                        endTime = it.endTime,
                                        audioAuthor = it.author,
                                        audioName = it.name,
                                        coverUrl = it.coverUrl,
                                        volume = it.volume,
                                        volumeGain = it.volumeGain,
                                        duration = it.duration,
                                        isSelected = it.isSelected,
                                        isVideoFile = it.isVideoFile,
                                        subId = it.subId,
                                        lyricPath = it.lyricPath,
                                        lyricTrimmerStartTime = it.trimStartTime,
                                        audioIdBusinessType = it.idBusinessType,
                                        startInRecordTime = it.startInRecordTime,
                                        needDecrypt = it.needDecrypt
                                )
                            } ?: DraftContent.VideoInfo.AudioModel(audioPath = null, volumeGain = 2.0f),
                            composedVideoPath = info.videoInfo.composedVideoOutputFilePath,
                            coverInfo = DraftContent.VideoInfo.CoverModel(
                                    timeMs = info.videoInfo.coverInfo?.timeMs ?: 0,
                                    imageInfo = DraftContent.ImageInfo(
                                            filesDir = info.filesDir,
                                            composedImagePath = info.videoInfo.coverInfo?.pictureItemInfo?.outputPath,
                                            originImagePath = info.videoInfo.coverInfo?.pictureItemInfo?.originPath,
                                            stickerList = info.videoInfo.coverInfo?.pictureItemInfo?.stickerList?.mapNotNull {
                                                //贴纸
                                                toStickerInfo(it)
                                            }
                                    )

                            ),
                            duration = info.videoInfo.duration,
                            width = info.videoInfo.outputVideoWidth,
                            height = info.videoInfo.outputVideoHeight,
                            sourceVideoPath = info.videoInfo.sourceVideoPath,
                            needShowLyric = info.videoInfo.needShowLyric,
                            segmentList = info.videoInfo.segmentList.map {
                                //分段信息
                                DraftContent.VideoInfo.SegmentModel(
                                        it.videoOutputPath,
                                        it.startTimeMs,
                                        it.endTimeMs,
                                        it.filterBean, it.faceThemeBean,
                                        it.propsId,
                                        it.speed,
                                        it.ghostPicturePath
                                )
                            },
                            groupInfo = info.videoInfo.groupInfo?.let {
                                //素材包信息
                                DraftContent.VideoInfo.GroupModel(
                                        id = it.id ?: 0,
                                        templateDirPath = it.templateDirPath,
                                        version = it.version,
                                        materialList = it.materialList?.map { model ->
                                            DraftContent.VideoInfo.AudioModel(
                                                    audioId = model.id,
                                                    audioPath = model.path,
                                                    startTime = model.startTime,
                                                    endTime = model.endTime,
                                                    audioAuthor = model.author,
                                                    audioName = model.name,
                                                    coverUrl = model.coverUrl,
                                                    volume = model.volume,
                                                    volumeGain = model.volumeGain,
                                                    duration = model.duration,
                                                    isSelected = model.isSelected,
                                                    isVideoFile = model.isVideoFile,
                                                    subId = model.subId,
                                                    lyricPath = model.lyricPath,
                                                    lyricTrimmerStartTime = model.trimStartTime,
                                                    audioIdBusinessType = model.idBusinessType,
                                                    startInRecordTime = model.startInRecordTime,
                                                    needDecrypt = model.needDecrypt
                                            )

                                        } ?: ArrayList()
                                )
                            }

                    )
                    // Attaching the video branch makes video the only populated media field for
                    // type-1 drafts.
                    dc.video = videoDraft
                }

                // Picture-set drafts use code 2 for both contentType and mediaType, where video
                // drafts use 1 for both.
                2 -> {
                    draft.contentType = 2
                    draft.mediaType = 2
                    // Each picture becomes one ImageInfo in the same order and shares the
                    // capture's filesDir. Filter, face theme and props ids are copied per picture,
                    // and null stickers are removed by mapNotNull.
                    dc.imageList = info.pictureInfo.pictureList.map {
                        //图集信息
                        DraftContent.ImageInfo(
                                filesDir = info.filesDir,
                                composedImagePath = it.outputPath,
                                originImagePath = it.originPath,
                                stickerList = it.stickerList.mapNotNull { item ->
                                    //贴纸
                                    toStickerInfo(item)
                                },
                                filterId = it.filterId,
                                propsId = it.propsId,
                                faceThemeId = it.faceThemeId
                        )
                    }

                }
            }
            // Setting content here means DraftConverter serializes the finished tree during
            // save(); later edits to dc are not stored unless the draft is saved again.
            draft.content = dc//转换
            // DBFlow writes the generated autoincrement key back into draftId after an insert, so
            // the returned id is the real row key, or the passed-in version when one was given.
            return if (draft.save()) draft.draftId else null
        }


        /**
         * Returns null for a null sticker so the mapNotNull callers skip it. Otherwise it copies
         * style, text, rotation, scale and position one to one, with no unit or coordinate
         * conversion.
         */
        private fun toStickerInfo(item: StickerModel?): DraftContent.ImageInfo.StickerModel? {
            if (item == null) return null
            return DraftContent.ImageInfo.StickerModel(
                        styleId = item.styleId,
                        drawText = item.drawText,
                        rotation = item.rotation,
                        scaleX = item.scaleX,
                        scaleY = item.scaleY,
                        x = item.x,
                        y = item.y
                )

        }
    }


    /**
     * Root of the stored JSON. Readers should branch on which field is non-null, or on the row's
     * contentType, because saveDraft fills either video or imageList and leaves the rest null.
     */
    class DraftContent {

        /**
         * 视频信息
         */
        @SerializedName("video")
        var video: VideoInfo? = null


        /**
         * 图片集合信息
         */
        @SerializedName("image_list")
        var imageList: List<ImageInfo>? = null

        /**
         * 单张图片信息
         */
        @SerializedName("image")
        var image: ImageInfo? = null


        /**
         * Video draft data. The path-only fields vocalAudioPath and bgmAudioPath sit beside the
         * richer AudioModel fields. Only vocalAudioPath is upgraded on read by DraftConverter; new
         * drafts keep both path fields null. coverInfo and segmentList are declared non-null and
         * are always set by saveDraft.
         */
        data class VideoInfo(
                /**
                 * 业务方文件目录
                 */
                @SerializedName("files_dir")
                var filesDir: String?,
                //视频部分
                /**
                 * origin video
                 */
                @SerializedName("origin_video_path")
                val originVideoPath: String?,
                /**
                 * vocal audio path
                 * 人声文件地址
                 */
                @SerializedName("vocal_audio_path")
                val vocalAudioPath: String?,

                /**
                 * vocal audio info
                 * 人声文件信息
                 */
                @SerializedName("vocal_audio_info")
                var vocalAudioInfo: AudioModel?,

                /**
                 * bgm audio path
                 * 独立BGM文件地址
                 */
                @SerializedName("bgm_audio_path")
                val bgmAudioPath: String?,

                /**
                 * bgm audio info
                 * 独立BGM文件信息
                 */
                @SerializedName("bgm_audio_info")
                var bgmAudioInfo: AudioModel?,

                /**
                 * compose video path
                 * 合成后的视频地址
                 */
                @SerializedName("compose_video_path")
                var composedVideoPath: String?,

                /**
                 * cover info
                 * 封面信息
                 */
                @SerializedName("cover_info")
                var coverInfo: CoverModel,
                /**
                 * video duration
                 * 视频时长
                 */
                @SerializedName("video_duration")
                var duration: Long,


                /**
                 * video width
                 * 视频宽度
                 */
                @SerializedName("video_width")
                var width: Int,


                /**
                 * video height
                 * 视频高度
                 */
                @SerializedName("video_height")
                var height: Int,


                /**
                 * source video path
                 * 视频来源文件地址
                 */
                @SerializedName("source_video_path")
                var sourceVideoPath: String?,

                /**
                 * 是否需要显示歌词
                 */
                @SerializedName("need_show_lyric")
                var needShowLyric: Boolean,

                /**
                 * 分段信息
                 */
                @SerializedName("segment_list")
                var segmentList: List<SegmentModel>,

                /**
                 * 素材包信息
                 */
                @SerializedName("group_info")
                var groupInfo: GroupModel?

        ) {

            /**
             * 素材包信息
             */
            data class GroupModel(
                    @SerializedName("template_id")
                    /**
                     * 模板id
                     */
                    var id: Long,

                    @SerializedName("local_path")
                    /**
                     * 文件目录
                     */
                    var templateDirPath: String?,

                    /**
                     * 当前版本号
                     */
                    @SerializedName("version")
                    var version: String?,
                    @SerializedName("material_list")
                    /**
                     * 素材数据
                     */
                    var materialList: List<AudioModel>
            )

            /**
             * 分段信息
             */
            data class SegmentModel(
                    @SerializedName("segment_output_path")
                    var outputPath: String,
                    @SerializedName("segment_start_time")
                    var startTimeMs: Long, @SerializedName("segment_end_time")
                    var endTimeMs: Long,
                    @SerializedName("segment_filter")
                    var filterBean: RecordFilterBean?,
                    @SerializedName("segment_facetheme")
                    var faceThemeBean: RecordFilterBean?,

                    @SerializedName("props_id")
                    var propsId: Long,
                    @SerializedName("segment_speed")
                    var speed: Int,
                    @SerializedName("segment_ghost_pic_path")
                    var ghostPicPath: String
            )


            /**
             * 封面信息
             */
            data class CoverModel(
                    @SerializedName("cover_time_in_video")
                    val timeMs: Long = 0L,
                    @SerializedName("cover_image_info")
                    val imageInfo: ImageInfo? = null,
            )

            /**
             * audio 信息
             */
            data class AudioModel(
                    /**
                     * 音频id
                     */
                    @SerializedName("audio_id")
                    val audioId: Long = 0,

                    /**
                     * 音频文件地址
                     */
                    @SerializedName("audio_path")
                    val audioPath: String?,
                    /**
                     * 起始时间
                     */
                    @SerializedName("start_time")
                    val startTime: Long = 0,
                    /**
                     * 结束时间
                     */
                    @SerializedName("end_time")
                    val endTime: Long = 0,
                    /**
                     * 音频名称
                     */
                    @SerializedName("audio_name")
                    val audioName: String? = null,

                    /**
                     * 音频作者
                     */
                    @SerializedName("audio_author")
                    val audioAuthor: String? = null,

                    /**
                     * 音频封面url
                     */
                    @SerializedName("audio_cover_url")
                    val coverUrl: String? = null,

                    /**
                     * 音频音量
                     */
                    @SerializedName("audio_volume")
                    var volume: Int = 0,

                    /**
                     * 音频音量增益
                     */
                    @SerializedName("audio_volume_gain")
                    var volumeGain: Float = 1.0f,
                    /**
                     * 音频时长
                     */
                    @SerializedName("audio_duration")
                    var duration: Long = 0,

                    /**
                     * 是否选中
                     */
                    @SerializedName("is_selected")
                    val isSelected: Boolean = false,

                    /**
                     * 是否为视频文件
                     */
                    @SerializedName("is_video_file")
                    val isVideoFile: Boolean = false,


                    /**
                     * 子id
                     */
                    @SerializedName("sub_id")
                    val subId: Long = 0,


                    /**
                     * 歌词文件地址
                     */
                    @SerializedName("lyric_path")
                    val lyricPath: String? = null,

                    /**
                     * 歌词剪切起始时间
                     */
                    @SerializedName("lyric_trimmer_start_time")
                    val lyricTrimmerStartTime: Long = 0,

                    /**
                     * business type
                     */
                    @SerializedName("audio_id_business_type")
                    val audioIdBusinessType: Int = 0,

                    /**
                     * music start time in record
                     */
                    @SerializedName("start_in_record_time")
                    val startInRecordTime: Long = 0,
                    //是否需要解密
                    @SerializedName("need_decrypt")
                    val needDecrypt: Boolean = false
            )
        }



        /**
         * Image data used both for each picture in a picture-set draft and for a video's cover
         * image. The cover copy leaves filterId, faceThemeId and propsId at 0, because saveDraft
         * never fills them there.
         */
        data class ImageInfo constructor(
                //本地文件地址
                @SerializedName("files_dir")
                var filesDir: String?,
                /**
                 * 原图path
                 */
                @SerializedName("origin_image_path")
                var originImagePath: String?,
                /**
                 * 输出地址
                 */
                @SerializedName("compose_image_path")
                var composedImagePath: String?,
                @SerializedName("sticker_list")
                var stickerList: List<ImageInfo.StickerModel>?,


                @SerializedName("filter_id")
                var filterId: Int = 0,

                @SerializedName("facetheme_id")
                var faceThemeId: Int = 0,

                @SerializedName("props_id")
                var propsId: Long = 0,

                ) {
            /**
             * Per-sticker transform saved with an image. The values come straight from the capture
             * StickerModel, and every numeric field defaults to 0 when built without arguments,
             * including both scale factors.
             */
            data class StickerModel(
                    //保存的样式id
                    @SerializedName("sticker_style_id")
                    var styleId: Int = 0,

                    //保存的文字
                    @SerializedName("sticker_draw_text")
                    var drawText: String? = null,
                    //保存的旋转数据
                    @SerializedName("sticker_rotation")
                    var rotation: Float = 0f,

                    //缩放数据
                    @SerializedName("sticker_scale_x")
                    var scaleX: Float = 0f,
                    //缩放数据
                    @SerializedName("sticker_scale_y")
                    var scaleY: Float = 0f,
                    //位移数据
                    @SerializedName("sticker_position_x")
                    var x: Float = 0f,
                    //位移数据
                    @SerializedName("sticker_position_y")
                    var y: Float = 0f,
            )
        }
    }

}
