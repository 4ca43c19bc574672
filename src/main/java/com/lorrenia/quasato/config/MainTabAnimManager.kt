/*
 * Picks the animations for the main tab bar: either a Lottie bundle downloaded from a URL held in
 * preferences, or the animations bundled as app assets. The URL, time window and config tag are
 * read once, when the object is first used, and init then runs prepare a single time. prepare
 * marks the bundle ready only if its unpacked ltr folder already exists; otherwise it starts a
 * background download and unzip, and never sets ready itself. So a freshly downloaded bundle is
 * only used the next time the object is initialized. loadTabAnimation returns a JSON stream plus
 * image info, and on any failure falls back to the assets for the rest of the process.
 */
package com.lorrenia.quasato.config

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.airbnb.lottie.ImageAssetDelegate
import com.airbnb.lottie.LottieImageAsset
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloader
import com.lorrenia.framework.App
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ZipUtils
import com.lorrenia.live.download.DownloadListener
import com.lorrenia.live.download.DownloadManager
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

object MainTabAnimManager {

    private val tag = MainTabAnimManager::class.java.simpleName
    /**
     * These preference values are copied when the object is initialized, so later changes to them
     * are not seen until it is initialized again.
     */
    private val downloadUrl = AppPreferences2.mainTabIconUrl
    private val startTime = AppPreferences2.mainTabIconStart
    private val endTime = AppPreferences2.mainTabIconEnd
    private val configTag = AppPreferences2.mainTabTexTColor
    private val baseDir = FileUtils.getFilesDir(App.INSTANCE.applicationContext).absolutePath + File.separator + "main_tab"
    /**
     * The folder name is the last URL segment without its extension, so ".../icons_v2.zip" gives
     * "main_tab/icons_v2"; a new URL therefore points at a folder that does not exist yet and
     * triggers a fresh download.
     */
    private val dirName = File(baseDir + File.separator + downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1)).nameWithoutExtension
    private val lottieDir = baseDir + File.separator + dirName
    /**
     * Only prepare sets this to true, and loadTabAnimation clears it after a failure.
     */
    private var ready = false

    init {
        prepare()
    }

    fun getConfigTag(): String? {
        return configTag
    }

    fun isReady(): Boolean {
        return ready
    }

    /**
     * Times are compared in epoch seconds, and a non-positive bound disables the window. With
     * start 1000 and end 2000, now must be from 1001 to 1999.
     */
    private fun isInTimeWindow(): Boolean {
        if (startTime <= 0 || endTime <= 0) {
            return false
        }

        val now = System.currentTimeMillis() / 1000

        return (startTime + 1) <= now && endTime > now
    }

    private fun prepare() {
        if (StringUtils.isBlankEmpty(downloadUrl)) {
            return
        }

        if (!isInTimeWindow()) {
            return
        }

        val ltrDir = "$lottieDir${File.separator}ltr"

        LogUtils.w(tag, "read main tab lottie dir => $ltrDir")

        // The ltr subfolder serves as the marker of a complete unpacked bundle; the rtl folder is
        // optional and is checked only when loading.
        if (!File(ltrDir).exists()) {
            startDownload()
        } else {
            ready = true
        }
    }

    private fun startDownload() {
        // Runs the download on the RxJava io scheduler so it does not block the caller of the
        // first access.
        Schedulers.io().scheduleDirect(MainTabDownloader)
    }

    private object MainTabDownloader : Runnable {
        override fun run() {
            try {
                // Removes the whole main_tab folder first, including bundles left from earlier
                // URLs, so only the current bundle stays on disk.
                FileUtils.deleteRecursive(File(baseDir))
                val zipFile = FileDownloader.getImpl().create(downloadUrl)
                    .setTag("main_tab_lottie")
                    .setPath("$lottieDir.zip")
                    .setForceReDownload(true)
                LogUtils.w(tag, "download url => $downloadUrl")
                LogUtils.w(tag, "download to Path => $lottieDir.zip")

                DownloadManager.getInstance().createTask(zipFile, object : DownloadListener() {
                    override fun onDownloadComplete(task: BaseDownloadTask?) {
                        super.onDownloadComplete(task)
                        if (task != null) {
                            val f = File(task.path)
                            val unzipFolder = lottieDir + File.separator
                            LogUtils.w(tag, "zip from Path => ${f.absoluteFile}")
                            LogUtils.w(tag, "zip to Path => $unzipFolder")
                            if (f.exists()) {
                                // Unpacks into lottieDir so that its ltr and rtl folders appear
                                // directly under it. The first value of the result is treated as a
                                // broken-zip flag, and the archive is deleted only when that flag
                                // is not true.
                                val isZipBroken = ZipUtils.unzip(f, unzipFolder).first
                                if (isZipBroken != true) {
                                    try {
                                        File(task.path).delete()
                                    } catch (e: Exception) {
                                    }
                                }
                            }
                        }
                    }
                })
            } catch (e: Exception) {
            }
        }

    }

    /**
     * For an RTL layout the rtl folder wins if it exists; otherwise ltr is used. If neither
     * exists, aniDir stays null and the path becomes "null/...". Opening that path fails, and the
     * exception is caught below.
     */
    fun loadTabAnimation(tabIndex: Int): Pair<InputStream, Any?>? {
        try {
            if (ready) {
                var aniDir: String? = null
                if (ResourceUtils.getLayoutRtl()) {
                    val rtlDir = File("$lottieDir${File.separator}rtl")
                    if (rtlDir.exists()) {
                        aniDir = rtlDir.absolutePath
                    }
                }

                if (aniDir.isNullOrBlank()) {
                    val ltrDir = File("$lottieDir${File.separator}ltr")
                    if (ltrDir.exists()) {
                        aniDir = ltrDir.absolutePath
                    }
                }

                return loadAnimationFrom(tabIndex, aniDir, true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // This line is reached when the bundle is not ready or loading threw. Clearing the flag
        // sends every later call straight to the assets.
        ready = false

        return loadAnimationFrom(tabIndex, "lottie/main_tab", false)
    }

    /**
     * Tabs 0 to 4 map to moment, party, sing, message and me, and any other index returns null.
     * With renew, each tab reads tab_x/anim.json and gets an image delegate for tab_x/images.
     * Without renew, it reads an asset JSON: tab 0 uses tab_home.json, and only tab 2 also returns
     * an images folder path instead of null.
     */
    private fun loadAnimationFrom(tabIndex: Int, dirPath: String?, renew: Boolean): kotlin.Pair<InputStream, Any?>? {
        return when (tabIndex) {
            0 -> {
                if (renew) {
                    // The !! throws if no stream is returned, and loadTabAnimation catches that
                    // and falls back to the assets.
                    val input = FileUtils.openInputStream("$dirPath/tab_moment/anim.json")!!
                    val imageDir = "$dirPath/tab_moment/images"
                    val imageDelegate = MainTabImageProvider(imageDir)
                    Pair(input, imageDelegate)
                } else {
                    val inputStream = App.INSTANCE.assets.open("$dirPath/tab_home.json")
                    Pair(inputStream, null)
                }
            }
            1 -> {
                if (renew) {
                    val input = FileUtils.openInputStream("$dirPath/tab_party/anim.json")!!
                    val imageDir = "$dirPath/tab_party/images"
                    val imageDelegate = MainTabImageProvider(imageDir)
                    Pair(input, imageDelegate)
                } else {
                    val inputStream = App.INSTANCE.assets.open("$dirPath/tab_party.json")
                    Pair(inputStream, null)
                }
            }
            2 -> {
                if (renew) {
                    val input = FileUtils.openInputStream("$dirPath/tab_sing/anim.json")!!
                    val imageDir = "$dirPath/tab_sing/images"
                    val imageDelegate = MainTabImageProvider(imageDir)
                    Pair(input, imageDelegate)
                } else {
                    val inputStream = App.INSTANCE.assets.open("$dirPath/tab_sing/tab_sing.json")
                    val imagesDir = "${dirPath}/tab_sing/images"
                    Pair(inputStream, imagesDir)
                }
            }
            3 -> {
                if (renew) {
                    val input = FileUtils.openInputStream("$dirPath/tab_message/anim.json")!!
                    val imageDir = "$dirPath/tab_message/images"
                    val imageDelegate = MainTabImageProvider(imageDir)
                    Pair(input, imageDelegate)
                } else {
                    val inputStream = App.INSTANCE.assets.open("$dirPath/tab_message.json")
                    Pair(inputStream, null)
                }

            }
            4 -> {
                if (renew) {
                    val input = FileUtils.openInputStream("$dirPath/tab_me/anim.json")!!
                    val imageDir = "$dirPath/tab_me/images"
                    val imageDelegate = MainTabImageProvider(imageDir)
                    Pair(input, imageDelegate)
                } else {
                    val inputStream = App.INSTANCE.assets.open("$dirPath/tab_me.json")
                    Pair(inputStream, null)
                }
            }
            else -> null
        }
    }

    // Loads animation images from a downloaded folder; falls back to a 1x1 placeholder.
    class MainTabImageProvider(private val dirPath: String) : ImageAssetDelegate {

        /**
         * Resolves the asset's fileName inside dirPath. On any failure, including a null asset
         * through !!, it returns a 1x1 ALPHA_8 bitmap instead of null. The stream is closed in
         * finally.
         */
        override fun fetchBitmap(line: LottieImageAsset?): Bitmap? {
            var bitmap: Bitmap? = null
            var imageStream: FileInputStream? = null
            try {
                val realPath = "$dirPath${File.separator}${line!!.fileName}"
                imageStream = FileInputStream(realPath)
                bitmap = BitmapFactory.decodeStream(imageStream)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                try {
                    if (bitmap == null) {
                        bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
                    }
                    imageStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return bitmap
        }

    }

}
