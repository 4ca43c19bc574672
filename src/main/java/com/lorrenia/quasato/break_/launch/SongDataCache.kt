/*
 * Keeps downloaded song metadata as JSON in UploadInfo rows and manages the files those responses
 * point to. saveSongData writes a row, loadSongResponse parses one back by the songId property,
 * and hasSongFiles checks files through it. trimCache sums file sizes over every row, then drops
 * rows oldest accessTime first until the total is under the limit. It keeps the files whose
 * instrumental path an unsaved recording still uses. getCacheSize and clearCache instead walk the
 * download directory through RecordingFileFilter, which calls back into isPathUnused.
 */
package com.lorrenia.quasato.break_.launch

import com.google.gson.JsonSyntaxException
import com.quasato.app.model.GetUserSongResponse
import com.lorrenia.framework.App
import com.lorrenia.framework.db.DaoManager
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.quasato.MyRecordings
import com.lorrenia.quasato.SongDataEntityDao
import com.lorrenia.quasato.UploadInfo
import com.lorrenia.quasato.audio.parms.SMParams
import com.lorrenia.quasato.general.latency.RecordingRepository as RecordingDbManager
import com.lorrenia.framework.utils.CollectionUtils
import com.lorrenia.quasato.utils.StorageUtils
import java.io.File

/**
 * 歌曲文件缓存
 */
object SongDataCache {

    /**
     * Returns true only when both arguments are non-null and insertOrReplace returns a positive
     * row id; otherwise nothing is written and it returns false.
     */
    fun saveSongData(songId: String?, response: GetUserSongResponse?): Boolean {
        if (songId != null && response != null) {
            val songDataEntity = UploadInfo()
            songDataEntity.title = songId
            songDataEntity.size = System.currentTimeMillis() //size 里存放的是当前时间
            songDataEntity.path = response.toJsonString() //路径的地方放整个信息
            val value: Long = DaoManager.instance.songDataEntityDao.insertOrReplace(songDataEntity)
            if (value > 0) {
                return true
            }
        }
        return false
    }

    /**
     * Returns null for a null id or when no row matches; with several matches the first in query
     * order wins.
     */
    fun loadSongResponse(songId: String?): GetUserSongResponse? {
        if (songId != null) {
            val songDataEntities: List<UploadInfo>? = DaoManager.instance.songDataEntityDao.queryBuilder().where(SongDataEntityDao.Properties.songId.eq(songId)).list()
            if (songDataEntities != null && songDataEntities.size > 0) {
                return GetUserSongResponse.fromJsonString(songDataEntities.get(0).path)
            }
        }
        return null
    }

    fun hasSongFiles(songId: String?): Boolean {
        // No cached response means false; vocal, decoded, resampled and MIDI files are never
        // checked here.
        val response = loadSongResponse(songId)
        if (response != null) {
            //只判断伴奏文件和歌词是否存在
            if (!FileUtils.exists(response.getInstrumentalPath(App.INSTANCE))) {
                return false
            }
            if (!FileUtils.exists(response.getLyricPath(App.INSTANCE))) {
                return false
            }
            return true
        }
        return false
    }

    /**
     * Sums the lengths of the download directory entries that no unsaved recording uses, and gives
     * 0 when the listing is null. It measures the directory, not the rows that trimCache counts.
     */
    fun getCacheSize(): Long {
        val files = listCacheFiles()
        var totalSize: Long = 0
        if (files != null) {
            for (file in files) {
                totalSize += file.length()
            }
        }
        return totalSize
    }

    /**
     * Deletes all rows first, then each listed file. Files an unsaved recording uses stay on disk,
     * and a null recording list leaves every file in place although the rows are gone.
     */
    fun clearCache() {
        DaoManager.instance.songDataEntityDao.deleteAll()
        val files = listCacheFiles()
        if (files != null) {
            for (file in files) {
                FileUtils.deleteFile(file)
            }
        }
    }

    /**
     * 100 MB: 1024 * 1024 * 100 = 104,857,600 bytes, computed as an Int, which it fits, then
     * widened.
     */
    private const val MAX_CACHE_SIZE = (1024 * 1024 * 100).toLong()

    //缓存超过上限时删除歌曲文件
    fun trimCache() {
        // If summing the row sizes throws, this is 0, so nothing is trimmed.
        var currentSize = dbSongDataSize
        LogUtils.warn(" currentSize:  $currentSize max $MAX_CACHE_SIZE")
        if (currentSize > MAX_CACHE_SIZE) {
            // Oldest accessTime first, so the least recently used songs go first.
            val songDataEntities: MutableIterator<UploadInfo> = DaoManager.instance.songDataEntityDao.queryBuilder().orderAsc(SongDataEntityDao.Properties.accessTime).list().iterator()
            val repo = RecordingDbManager.getInstance()
            val recordings = repo.listUnsavedSorted()
            // With no unsaved recordings the in-use check is skipped, and every visited row's
            // files are deleted.
            val checkInstrument = !CollectionUtils.isEmpty(recordings)

            //按 accessTime 的顺序删除文件
            while (currentSize > MAX_CACHE_SIZE && songDataEntities.hasNext()) {
                val songDataEntity = songDataEntities.next()
                val response = GetUserSongResponse.fromJsonString(songDataEntity.path)
                val fileSize = getResponseFileSize(response)
                // Example: 120 MB total, the oldest row holds 15 MB in use and the next 25 MB
                // free. The first keeps its files and the total stays 120. The second is deleted,
                // leaving 95 MB, and the loop stops.
                if (!checkInstrument || !isInstrumentalInUse(response, recordings)) {
                    deleteResponseFiles(response)
                    currentSize -= fileSize
                }
                // The row goes whether or not its files did, so an in-use song loses its cache row
                // but keeps its files.
                DaoManager.instance.songDataEntityDao.delete(songDataEntity)
            }
        }
    }

    /**
     * Gives null, not an empty array, when the recording list is null; listFiles also returns null
     * when the directory is missing or not a directory.
     */
    private fun listCacheFiles(): Array<File>? {
        val repo = RecordingDbManager.getInstance()
        val recordings = repo.listUnsavedSorted()
        if (recordings != null) {
            //排除未合成录音正在使用的文件
            return File(StorageUtils.getDownloadPath(App.INSTANCE)).listFiles(RecordingFileFilter(recordings))
        }
        return null
    }

    /**
     * Returns true when there are no recordings or the path is null or empty. Otherwise it returns
     * false only if some recording's params parse to SMParams whose aacSourceParam path equals the
     * path exactly. Recordings with null or malformed params never count as using it.
     */
    internal fun isPathUnused(recordings: List<MyRecordings>, path: String?): Boolean {
        if (CollectionUtils.isEmpty(recordings) || path == null || path.isEmpty()) {
            return true
        }
        var flagInUse = false
        if (!recordings.isEmpty()) {
            val iterator: Iterator<MyRecordings> = recordings.iterator()
            while (iterator.hasNext()) {
                val params: String? = iterator.next().composeParamsInJson
                val param = if (params != null) parseSourceParam(params) else null
                val sourceParam = param?.aacSourceParam
                if (sourceParam?.path == path) {
                    flagInUse = true
                    break
                }
            }
        }
        return !flagInUse
    }

    /**
     * Only JsonSyntaxException is caught and turned into null; any other exception from Gson
     * reaches the caller.
     */
    private fun parseSourceParam(json: String?): SMParams? {
        return try {
            Gsons.getGson().fromJson<SMParams>(json, SMParams::class.java)
        } catch (e: JsonSyntaxException) {
            null
        }
    }

    /**
     * Matches like isPathUnused, but against the response's instrumental path. A null response, a
     * null or empty path, or an empty recording list counts as not in use, so trimCache deletes
     * those files.
     */
    private fun isInstrumentalInUse(response: GetUserSongResponse?, recordings: List<MyRecordings>): Boolean {
        var flagInUse = false
        if (response != null) {
            val path = response.getInstrumentalPath(App.INSTANCE)
            return if (path == null || path.isEmpty()) {
                false
            } else {
                if (!recordings.isEmpty()) {
                    val iterator: Iterator<MyRecordings> = recordings.iterator()
                    while (iterator.hasNext()) {
                        val params: String? = iterator.next().composeParamsInJson
                        val param = if (params != null) parseSourceParam(params) else null
                        val sourceParam = param?.aacSourceParam
                        if (sourceParam?.path == path) {
                            flagInUse = true
                            break
                        }
                    }
                }
                flagInUse
            }
        } else {
            return false
        }
    }

    /**
     * Any exception while iterating or parsing discards the partial sum and returns 0.
     */
    private val dbSongDataSize: Long
        private get() {
            var totalSize: Long = 0
            try {
                val songDataEntities: Iterator<UploadInfo> = DaoManager.instance.songDataEntityDao.queryBuilder().listIterator()
                while (songDataEntities.hasNext()) {
                    val songDataEntity = songDataEntities.next()
                    val response = GetUserSongResponse.fromJsonString(songDataEntity.path)
                    totalSize += getResponseFileSize(response)
                }
            } catch (e: Exception) {
                AppLog.error("getSongDataTotalSize error", e)
                return 0
            }
            return totalSize
        }

    /**
     * Sums eight derived paths per response. trimCache subtracts this total after
     * deleteResponseFiles runs, so both must cover the same files.
     */
    private fun getResponseFileSize(response: GetUserSongResponse?): Long {
        var totalSize: Long = 0
        if (response != null) {
            totalSize += FileUtils.getFileLength(response.getInstrumentalPath(App.INSTANCE))
            totalSize += FileUtils.getFileLength(response.getInstrumentalDecodePath(App.INSTANCE))
            totalSize += FileUtils.getFileLength(response.getInstrumentalResamplePath(App.INSTANCE))
            totalSize += FileUtils.getFileLength(response.getVocalPath(App.INSTANCE))
            totalSize += FileUtils.getFileLength(response.getVocalResamplePath(App.INSTANCE))
            totalSize += FileUtils.getFileLength(response.getVocalDecodePath(App.INSTANCE))
            totalSize += FileUtils.getFileLength(response.getLyricPath(App.INSTANCE))
            totalSize += FileUtils.getFileLength(response.getMidiPath(App.INSTANCE))
        }
        return totalSize
    }

    /**
     * Deletes the same eight paths that getResponseFileSize measures and skips any that are null;
     * adding a path to one list without the other skews trimCache's running size.
     */
    private fun deleteResponseFiles(response: GetUserSongResponse?) {
        if (response != null) {
            if (response.getInstrumentalPath(App.INSTANCE) != null) {
                FileUtils.deleteFile(response.getInstrumentalPath(App.INSTANCE))
            }
            if (response.getInstrumentalDecodePath(App.INSTANCE) != null) {
                FileUtils.deleteFile(response.getInstrumentalDecodePath(App.INSTANCE))
            }
            if (response.getInstrumentalResamplePath(App.INSTANCE) != null) {
                FileUtils.deleteFile(response.getInstrumentalResamplePath(App.INSTANCE))
            }
            if (response.getVocalPath(App.INSTANCE) != null) {
                FileUtils.deleteFile(response.getVocalPath(App.INSTANCE))
            }
            if (response.getVocalDecodePath(App.INSTANCE) != null) {
                FileUtils.deleteFile(response.getVocalDecodePath(App.INSTANCE))
            }
            if (response.getVocalResamplePath(App.INSTANCE) != null) {
                FileUtils.deleteFile(response.getVocalResamplePath(App.INSTANCE))
            }
            if (response.getLyricPath(App.INSTANCE) != null) {
                FileUtils.deleteFile(response.getLyricPath(App.INSTANCE))
            }
            if (response.getMidiPath(App.INSTANCE) != null) {
                FileUtils.deleteFile(response.getMidiPath(App.INSTANCE))
            }
        }
    }
}
