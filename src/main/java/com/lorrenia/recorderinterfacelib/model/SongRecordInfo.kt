/*
 * Holds the state of one song recording, which Gson can serialize by its field names and which can
 * also be passed through a Parcel. Creating an instance, including from a Parcel, builds empty
 * sub-models tied to filesDir, creates that directory if needed and stamps a composed video output
 * path in it. The integer type code drives the mode predicates, and mediaTypeString and
 * getMediaTypeByString convert between codes and strings. The Parcel constructor must read fields
 * in the same order that writeToParcel writes them.
 */
package com.lorrenia.recorderinterfacelib.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.quasato.general.bean.SMMediaBean
import java.io.File

/**
 * The constructor parameters are only copied in init, so type holds its initializer value 0 until
 * init assigns the parameter, whose default 2 means solo audio.
 */
@Suppress("unused")
/**
 * 录制的时候动态的数据
 */
class SongRecordInfo @JvmOverloads constructor(filesDir: String? = null, type: Int = 2 /* audio */,
                        mediaInfo: SMMediaBean? = null) : Parcelable {

    /**
     * The video and audio sub-models and the composed output path are derived from this during
     * init, so assigning it later does not move them.
     */
    @SerializedName("filesDir")
    var filesDir: String? = null //录制文件件的位置

    /**
     * Mode code: 0 hook, 1 solo video, 2 solo audio, 3 and 4 audio and video chorus invite, 5 and
     * 6 audio and video chorus join, 7 and 8 audio and video freestyle.
     */
    @SerializedName("type")
    var type: Int = 0 //recorder type

    /**
     * part
     */
    @SerializedName("mediaInfo")
    var mediaInfo: SMMediaBean? = null

    /**
     * 视频
     */
    @SerializedName("videoInfo")
    var videoInfo: SongRecordVideoModel

    /**
     * 伴奏音频
     */
    @SerializedName("audioInfo")
    var audioInfo: SongRecordMixAudioInfo

    /**
     * 歌词
     */
    @SerializedName("lyricInfo")
    var lyricInfo: SongRecordLyricInfo

    /**
     * 打分模型
     */
    @SerializedName("scoreModel")
    var scoreModel: SongRecordScoreModel

    /**
     * 合唱模型信息
     */
    @SerializedName("chorusInfo")
    var chorusInfo: SongRecordChorusInfo

    /**
     * 更详细的分P和信息合成编辑模式
     */
    @SerializedName("recordEditInfo")
    var recordEditInfo: SongRecordEditInfo

    /**
     * 合成后的视频输出路径
     */
    @SerializedName("composedVideoOutputFilePath")
    var composedVideoOutputFilePath: String? = null

    /**
     * 是否是Freestyle的录制
     */
    @SerializedName("isFreeStyle")
    var isFreeStyle = false

    /**
     * 录制的媒体类型audio, video
     */
    @SerializedName("recordType")
    var recordType: String

    /**
     * 草稿id
     */
    @SerializedName("draftId")
    var draftId = 0L

    /**
     * log中录制用参数
     */
    @SerializedName("logRecordParams")
    var logRecordParams: SongLogRecordParams? = null

    //录制的时候的子type，片段录制时为1
    @SerializedName("subtype")
    var subtype = 0

    /**
     * The output path is null when filesDir is null, empty or cannot be made a directory.
     */
    init {
        this.filesDir = filesDir
        this.type = type
        this.mediaInfo = mediaInfo
        videoInfo = SongRecordVideoModel(this.filesDir)
        audioInfo = SongRecordMixAudioInfo(this.filesDir)
        lyricInfo = SongRecordLyricInfo()
        scoreModel = SongRecordScoreModel()
        chorusInfo = SongRecordChorusInfo()
        recordEditInfo = SongRecordEditInfo()
        composedVideoOutputFilePath = createDirAndComposedVideoOutputPath(this.filesDir)

        // Starts as "audio" whatever type is, so isVideoRecordType stays false until "video" is
        // assigned elsewhere.
        recordType = "audio"
    }

    /**
     * Unknown codes give an empty string; type 5 gives "audio_collab_join", which
     * getMediaTypeByString turns back into 5.
     */
    val mediaTypeString: String
        get() = when (type) {
            0 -> "hook"
            1 -> "video_native"
            2 -> "audio"
            3 -> "audio_collab_invite"
            4 -> "video_collab_invite"
            5 -> "audio_collab_join"
            6 -> "video_collab_join"
            7 -> "audio_freestyle"
            8 -> "video_freestyle"
            else -> ""
        }

    fun isAudioRecordType(): Boolean {
        return "audio" == recordType
    }

    fun isVideoRecordType(): Boolean {
        return "video" == recordType
    }

    /**
     * Same condition as isSoloMediaType: true only for type 1 or 2.
     */
    val isFullMode: Boolean
        get() = isSoloAudioMediaType || isSoloVideoMediaType

    val isSoloMediaType: Boolean
        get() = isSoloVideoMediaType || isSoloAudioMediaType

    /**
     * Depends only on subtype, so it can be true together with any type code.
     */
    val isSoloClipMediaType: Boolean
        get() = subtype == 1

    val isSoloAudioMediaType: Boolean
        get() = type == 2

    val isSoloVideoMediaType: Boolean
        get() = type == 1

    val isChorusJoin: Boolean
        get() = isAudioChorusJoin || isVideoChorusJoin

    val isAudioChorusJoin: Boolean
        get() = type == 5

    val isVideoChorusJoin: Boolean
        get() = type == 6

    val isChorusInvite: Boolean
        get() = isAudioChorusInvite || isVideoChorusInvite

    val isAudioChorusInvite: Boolean
        get() = type == 3

    val isVideoChorusInvite: Boolean
        get() = type == 4

    val isChorus: Boolean
        get() = isChorusInvite || isChorusJoin

    /**
     * Checks type 7 or 8 only; the separate isFreeStyle flag is not consulted.
     */
    val isFreeStyleMediaType: Boolean
        get() = isAudioFreeStyle || isVideoFreeStyle

    val isVideoFreeStyle: Boolean
        get() = type == 8

    val isAudioFreeStyle: Boolean
        get() = type == 7

    val isSoloHook: Boolean
        get() = type == 0

    /**
     * Delegates the first three values to the primary constructor, so init still runs: it creates
     * the directory, builds default sub-models and a new output path, which the reads below then
     * replace. A sub-model read as null or as another class keeps its init default.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readInt(),
            parcel.readParcelable<SMMediaBean>(SMMediaBean::class.java.classLoader)) {
        (parcel.readParcelable<Parcelable>(SongRecordVideoModel::class.java.classLoader) as? SongRecordVideoModel)?.let { videoInfo = it }
        (parcel.readParcelable<Parcelable>(SongRecordMixAudioInfo::class.java.classLoader) as? SongRecordMixAudioInfo)?.let { audioInfo = it }
        (parcel.readParcelable<Parcelable>(SongRecordLyricInfo::class.java.classLoader) as? SongRecordLyricInfo)?.let { lyricInfo = it }
        // A null score model is replaced by a new empty instance.
        scoreModel = parcel.readParcelable<SongRecordScoreModel>(SongRecordScoreModel::class.java.classLoader)
                ?: SongRecordScoreModel() //prevent this is null
        (parcel.readParcelable<Parcelable>(SongRecordChorusInfo::class.java.classLoader) as? SongRecordChorusInfo)?.let { chorusInfo = it }
        (parcel.readParcelable<Parcelable>(SongRecordEditInfo::class.java.classLoader) as? SongRecordEditInfo)?.let { recordEditInfo = it }
        // Replaces the path made by init, with null if null was written.
        composedVideoOutputFilePath = parcel.readString()
        isFreeStyle = parcel.readByte().toInt() != 0
        recordType = parcel.readString() as String
        draftId = parcel.readLong()
        logRecordParams = parcel.readParcelable(SongLogRecordParams::class.java.classLoader)
        subtype = parcel.readInt()
    }

    /**
     * The write order here is the read order of the Parcel constructor; adding or moving a field
     * needs the same change there, or every later read gets the wrong value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(filesDir)
        parcel.writeInt(type)
        parcel.writeParcelable(mediaInfo, flags)
        parcel.writeParcelable(videoInfo, flags)
        parcel.writeParcelable(audioInfo, flags)
        parcel.writeParcelable(lyricInfo, flags)
        parcel.writeParcelable(scoreModel, flags)
        parcel.writeParcelable(chorusInfo, flags)
        parcel.writeParcelable(recordEditInfo, flags)
        parcel.writeString(composedVideoOutputFilePath)
        parcel.writeByte((if (isFreeStyle) 1 else 0).toByte())
        parcel.writeString(recordType)
        parcel.writeLong(draftId)
        parcel.writeParcelable(logRecordParams, flags)
        parcel.writeInt(subtype)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Parcelable
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<SongRecordInfo> {

        override fun createFromParcel(parcel: Parcel): SongRecordInfo {
            return SongRecordInfo(parcel)
        }

        override fun newArray(size: Int): Array<SongRecordInfo?> {
            return arrayOfNulls(size)
        }

        /**
         * Returns false for a null or empty dir; otherwise true when the path is already a
         * directory or FileUtils.createDirectory reports success.
         */
        @JvmStatic
        private fun createDir(dir: String?): Boolean {
            if (dir.isNullOrEmpty()) {
                return false
            }
            val f = File(dir)
            // Parsed as (exists and isDirectory) or create, so an existing path that is not a
            // directory also goes to createDirectory.
            return f.exists() && f.isDirectory || FileUtils.createDirectory(f)
        }

        @JvmStatic
        fun createDirAndOriginVideoOutputPath(dir: String?): String? {
            // Names carry the current time in milliseconds, e.g. dir "/r" at 1234 ms gives
            // "/r/video_1234_origin.mp4"; two calls in the same millisecond return the same name.
            return if (createDir(dir)) File(dir, "video_${System.currentTimeMillis()}_origin.mp4").absolutePath else null
        }

        @JvmStatic
        fun createDirAndAudioOutputPath(dir: String?): String? {
            return if (createDir(dir)) File(dir, "audio_${System.currentTimeMillis()}_origin.wav").absolutePath else null
        }

        @JvmStatic
        fun createDirAndComposedVideoOutputPath(dir: String?): String? {
            return if (createDir(dir)) File(dir, "video_${System.currentTimeMillis()}.mp4").absolutePath else null
        }

        @JvmStatic
        fun createDirAndComposedAudioOutputPath(dir: String?): String? {
            return if (createDir(dir)) File(dir, "audio_${System.currentTimeMillis()}.m4a").absolutePath else null
        }

        /**
         * Unknown strings fall back to 2, solo audio, so a code outside 0 to 8 does not survive a
         * round trip through mediaTypeString.
         */
        @JvmStatic
        fun getMediaTypeByString(mediaTypeStr: String): Int {
            return when (mediaTypeStr) {
                "audio" -> 2
                "video_native" -> 1
                "hook" -> 0
                "audio_freestyle" -> 7
                "video_freestyle" -> 8
                "audio_collab_invite" -> 3
                "audio_collab_join" -> 5
                "video_collab_invite" -> 4
                "video_collab_join" -> 6
                else -> 2
            }
        }
    }


}
