/*
 * Tracks one capture session: a working directory, a video built from recorded segments, a list of
 * edited pictures, and mode and draft identifiers, all parcelable for passing between screens.
 * Static helpers on CREATOR create the directory and build timestamped output paths. They also
 * append a segment that starts where the previous one ended, set its end time once recording
 * stops, and delete the last segment or all segments along with their video files. Calls must
 * alternate, addSegment then completeSegment, because each new segment's start is read from the
 * previous segment's endTimeMs.
 */
package com.quasato.lorrenia.capturefacade.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.IntDef
import com.lorrenia.baserecord.model.EditPictureInfo
import com.lorrenia.baserecord.model.EditPictureItemInfo
import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.framework.utils.extensions.CollectionUtils
import java.io.File

/**
 * 视屏拍摄后，制作部分的相关信息传递对象
 *
 * @param filesDir 文件存储位置
 * @param type videoInfo 保存的资源类型：视频/视频帧
 * @param businessType 业务类型：capture（拍摄相关）、trim（剪裁相关）
 */
class CaptureInfo @JvmOverloads constructor(
    var filesDir: String? = null,
    @Type
    var type: Int = TYPE_VIDEO,
    @BusinessType
    var businessType: Int = BUSINESS_TYPE_CAPTURE
) : Parcelable {

    // 视频信息
    var videoInfo: CaptureVideoInfo = CaptureVideoInfo(filesDir, businessType)

    // 视频帧信息
    var pictureInfo: EditPictureInfo = EditPictureInfo(filesDir)

    // 默认创建模式
    @CaptureRecordMode
    var recordMode: Int = CaptureRecordModeInt.MODE_UNKNOWN

    // 草稿id
    var draftId: Long = 0

    // tweet draft id
    var tweetDraftId = 0L

    // 曝光量门票id，可以为空
    var promoteId: String? = null

    // 这个是从哪个页面
    var captureSource: String? = null

    /**
     * Limits Int values carrying this annotation to TYPE_VIDEO or TYPE_PICTURE, checked by Android
     * lint rather than at runtime.
     */
    @IntDef(TYPE_VIDEO, TYPE_PICTURE)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class Type

    @IntDef(BUSINESS_TYPE_CAPTURE, BUSINESS_TYPE_TRIM)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class BusinessType;

    /**
     * The primary constructor first builds default videoInfo and pictureInfo from filesDir and
     * businessType. The body then replaces them with the parceled objects, reading in the same
     * order writeToParcel writes.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt()
    ) {
        // If the parcel holds null or an object of another class, the as? cast fails and the
        // default built by the primary constructor is kept.
        videoInfo =
            parcel.readParcelable<Parcelable>(CaptureVideoInfo::class.java.classLoader) as? CaptureVideoInfo ?: videoInfo
        pictureInfo =
            parcel.readParcelable<Parcelable>(EditPictureInfo::class.java.classLoader) as? EditPictureInfo ?: pictureInfo
        recordMode = parcel.readInt()
        draftId = parcel.readLong()
        tweetDraftId = parcel.readLong()
        promoteId = parcel.readString()
        captureSource = parcel.readString()
    }

    /**
     * The first three writes must stay first and in this order, because the Parcel constructor
     * feeds them straight into the primary constructor. The remaining fields must match its body
     * read for read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(filesDir)
        parcel.writeInt(type)
        parcel.writeInt(businessType)
        // writeParcelable stores the object's class name with its data, which lets readParcelable
        // rebuild the right type with the supplied class loader.
        parcel.writeParcelable(videoInfo, flags)
        parcel.writeParcelable(pictureInfo, flags)
        parcel.writeInt(recordMode)
        parcel.writeLong(draftId)
        parcel.writeLong(tweetDraftId)
        parcel.writeString(promoteId)
        parcel.writeString(captureSource)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CaptureInfo> {
        const val TYPE_VIDEO = 1
        const val TYPE_PICTURE = 2
        const val BUSINESS_TYPE_CAPTURE = 1
        const val BUSINESS_TYPE_TRIM = 2

        override fun createFromParcel(parcel: Parcel): CaptureInfo {
            return CaptureInfo(parcel)
        }

        override fun newArray(size: Int): Array<CaptureInfo?> {
            return arrayOfNulls(size)
        }

        /**
         * 创建文件夹，并且返回传入文件名的完整地址
         * @param filesDir 传入的文件夹位置
         * @param businessType 业务类型
         *
         * @return 文件完整地址，文件夹创建失败时返回 null
         */
        @JvmStatic
        fun createDirAndAudioOutputPath(
            filesDir: String?,
            @BusinessType
            businessType: Int
        ): String? {
            // createDir returns false for a null or empty filesDir, or when the folder cannot be
            // made, and the method then returns null. A businessType other than the two constants
            // also falls through to null. For example, capture gives audio_<millis>_origin.wav and
            // trim gives audio_<millis>_origin.mp4.
            if (createDir(filesDir)) {
                if (businessType == BUSINESS_TYPE_CAPTURE) {
                    return File(filesDir, "audio_" + System.currentTimeMillis() + "_origin.wav").absolutePath
                } else if (businessType == BUSINESS_TYPE_TRIM) {
                    return File(filesDir, "audio_" + System.currentTimeMillis() + "_origin.mp4").absolutePath
                }
            }
            return null
        }

        /**
         * 创建文件夹，并且返回传入文件名的完整地址
         * @param filesDir 传入的文件夹位置
         *
         * @return 文件完整地址，文件夹创建失败时返回 null
         */
        @JvmStatic
        fun createDirAndOriginVideoOutputPath(filesDir: String?): String? {
            if (createDir(filesDir)) {
                // Names are built from the current millisecond, so two calls within the same
                // millisecond for the same folder return the same path.
                return File(filesDir, "video_" + System.currentTimeMillis() + "_origin.mp4").absolutePath
            }
            return null
        }

        /**
         * 创建文件夹，并且返回传入文件名的完整地址
         * @param filesDir 传入的文件夹位置
         *
         * @return 文件完整地址，文件夹创建失败时返回 null
         */
        @JvmStatic
        fun createDirAndComposedVideoOutputPath(filesDir: String?): String? {
            if (createDir(filesDir)) {
                return File(filesDir, "video_" + System.currentTimeMillis() + ".mp4").absolutePath
            }
            return null
        }

        /**
         * 创建文件夹，并且返回传入文件名的完整地址
         * @param filesDir 传入的文件夹位置
         *
         * @return 文件完整地址，文件夹创建失败时返回 null
         */
        @JvmStatic
        fun createDirAndAddPictureOriginPath(filesDir: String?): String? {
            // The _origin name pairs with createDirAndAddPictureOutputPath's plain
            // picture_<millis>.jpg; addPicture calls both to fill one picture item.
            if (createDir(filesDir)) {
                return File(filesDir, "picture_" + System.currentTimeMillis() + "_origin.jpg").absolutePath
            }
            return null
        }

        /**
         * 创建文件夹，并且返回传入文件名的完整地址
         * @param filesDir 传入的文件夹位置
         *
         * @return 文件完整地址，文件夹创建失败时返回 null
         */
        @JvmStatic
        fun createDirAndAddPictureOutputPath(filesDir: String?): String? {
            if (createDir(filesDir)) {
                return File(filesDir, "picture_" + System.currentTimeMillis() + ".jpg").absolutePath
            }
            return null
        }

        /**
         * 创建文件夹
         *
         * @param filesDir 传入 文件夹位置
         * @return boolean
         */
        @JvmStatic
        private fun createDir(filesDir: String?): Boolean {
            if (filesDir.isNullOrEmpty()) {
                return false
            }

            val file = File(filesDir)
            // An existing directory counts as success without calling FileUtils. If a plain file
            // already has this name, exists() is true but isDirectory is false, so creation is
            // attempted and its result decides.
            return (file.exists() && file.isDirectory) || FileUtils.createDirectory(file)
        }

        /**
         * 新增加段索引创建
         * @param captureInfo 总信息类
         * @param recordMode 视频拍摄模式
         *
         */
        @JvmStatic
        fun addSegment(
            captureInfo: CaptureInfo,
            recordMode: Int
        ) {
            // A null filesDir returns at once through the elvis. A missing folder or a path that
            // is not a directory also returns without adding a segment, unlike the path helpers,
            // which create the folder.
            val dirFile = File(captureInfo.filesDir ?: return)
            if (!dirFile.exists() || !dirFile.isDirectory) {
                return
            }

            // 开始时间
            val startTime = if (captureInfo.videoInfo.segmentList.isEmpty()) {
                0L
            } else {
                captureInfo.videoInfo.segmentList.last().endTimeMs
            }
            // 输出视频位置
            val outputFileName = "segment_" + System.currentTimeMillis() + ".mp4"

            // 输出视频前帧preview 位置
            val ghostPicName = "segment_ghost_pic_" + System.currentTimeMillis() + ".jpg"

            val addVideoPath = File(dirFile, outputFileName).absolutePath

            val ghostBlur = File(dirFile, ghostPicName).absolutePath
            // 创建信息类
            val segmentInfo = CaptureSegmentInfo(
                videoOutputPath = addVideoPath,
                startTimeMs = startTime,
                ghostPicturePath = ghostBlur,
                recordMode = recordMode,
            )
            // Only paths and times are recorded here and no file is created; endTimeMs is set
            // later by completeSegment.
            captureInfo.videoInfo.segmentList.add(segmentInfo)
        }

        @JvmStatic
        fun addPicture(captureInfo: CaptureInfo, isSample: Boolean = false) {
            // With isSample true, any earlier pictures are dropped, so the list ends up holding
            // just the new item.
            if (isSample) {
                captureInfo.pictureInfo.pictureList.clear()
            }
            // Either path is null when filesDir is null or empty or the folder cannot be created,
            // and the item is still added.
            val pictureItemInfo = EditPictureItemInfo(
                createDirAndAddPictureOriginPath(captureInfo.filesDir),
                createDirAndAddPictureOutputPath(captureInfo.filesDir)
            )
            captureInfo.pictureInfo.pictureList.add(pictureItemInfo)
        }

        /**
         * 完成一次录制后，记录最后一段的结束时间
         * @param captureInfo 总信息类
         * @param endTimeMs 结束时间
         */
        @JvmStatic
        fun completeSegment(captureInfo: CaptureInfo, endTimeMs: Long) {
            // Only the most recently added segment is updated; with an empty list the call does
            // nothing.
            if (captureInfo.videoInfo.segmentList.isNotEmpty()) {
                captureInfo.videoInfo.segmentList.last().endTimeMs = endTimeMs
            }
        }

        /**
         * 删除上一段
         * @param captureInfo 总信息类
         */
        @JvmStatic
        fun deleteSegment(captureInfo: CaptureInfo) {
            if (!CollectionUtils.isNullOrEmpty(captureInfo.videoInfo.segmentList)) {
                val segmentInfo = captureInfo.videoInfo.segmentList.last()
                // The ghost preview image at ghostPicturePath is not deleted here, only the
                // video file.
                if (segmentInfo.videoOutputPath.isNotEmpty() && FileUtils.isFile(segmentInfo.videoOutputPath)) {
                    FileUtils.deleteFile(segmentInfo.videoOutputPath)
                }
                // The segment leaves the list whether or not its video file existed on disk.
                captureInfo.videoInfo.segmentList.remove(segmentInfo)
            }
        }

        /**
         * 删除所有短片
         * @param captureInfo 总信息类
         */
        @JvmStatic
        fun deleteAllSegment(captureInfo: CaptureInfo) {
            if (!CollectionUtils.isNullOrEmpty(captureInfo.videoInfo.segmentList)) {
                for (segment in captureInfo.videoInfo.segmentList) {
                    // Each segment's video file is deleted; ghost preview images are left on disk,
                    // and the list is emptied afterwards.
                    FileUtils.deleteFile(segment.videoOutputPath)
                }
                captureInfo.videoInfo.segmentList.clear()
            }
        }

    }

    /**
     * 获取视频所有分段
     * @return 获取分段视频地址集合
     */
    fun getVideoPaths(): List<String> =
        videoInfo.segmentList.map { it.videoOutputPath }

    /**
     * 获取视频总长
     * @return 获取视频总长
     */
    fun getVideoDuration(): Long =
        videoInfo.segmentList.asSequence()
            .map { it -> it.endTimeMs - it.startTimeMs }
            .fold(0L) { acc, l -> acc + l }

    /**
     * 是否拍摄而来的
     * @return boolean 是否拍摄而来的
     */
    fun isFromCapture() = businessType == BUSINESS_TYPE_CAPTURE

    /**
     * 获取视频所有分段的哈希值总和
     * @return 获取分段视频地址哈希总和
     */
    fun getVideoHashCode(): Long =
        videoInfo.segmentList.asSequence()
            .map { it -> it.videoOutputPath.hashCode().toLong() }
            .fold(0L) { acc, l -> acc + l }


}
