/*
 * Shows a single cover image, cropped to fill the view, and supplies its path on request.
 * setCoverPath stores and shows a path, and prepareCover returns that path. For a chorus-invite
 * record with no file at the path, it instead downloads the current user's avatar through Glide,
 * caches the file path in coverPath and emits it. The useExistingCover flag plays no part in this
 * class.
 */
package com.lorrenia.recorder.recorderlib.ui.view.cover

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.recorder.recorderlib.R
import com.lorrenia.recorderinterfacelib.model.SongRecordInfo
import com.lorrenia.quasato.user.UserManager
import io.reactivex.Observable

open class SoloCoverView : ImageView, CoverDisplay {

    var songRecordInfo: SongRecordInfo? = null
    private var coverPath: String? = null
    private var coverPathSet: Boolean = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    override fun setData(songRecordInfo: SongRecordInfo?) {
        this.songRecordInfo = songRecordInfo
        // Reloads whatever coverPath holds; before setCoverPath has been called it is null.
        loadCover(coverPath, R.drawable.song_place_holder)
    }

    override fun setCoverPath(path: String?) {
        coverPath = path
        loadCover(coverPath, R.drawable.song_place_holder)
        coverPathSet = true
    }

    override fun prepareCover(useExistingCover: Boolean): Observable<String> {
        songRecordInfo?.let {
            if (it.isAudioChorusInvite) {
                // An existing local file is returned without downloading, so a call after a
                // successful download reuses the cached file.
                if (FileUtils.exists(coverPath)) {
                    return Observable.just(coverPath)
                } else {
                    // Falls back to the downloaded avatar of the current user
                    return Observable.create { emitter ->
                        val file = GlideSdk.getRequestManager(App.INSTANCE)
                                .downloadOnly()
                                .load(UserManager.instance.getCurrentUser()?.avatar)
                                .submit().get()

                        // Stored so that later calls find the file and skip the download; get()
                        // blocks the subscribing thread, and a failed load throws from it, which
                        // Observable.create passes on as onError.
                        coverPath = file.absolutePath
                        if (!emitter.isDisposed) {
                            emitter.onNext(file.absolutePath)
                            emitter.onComplete()
                        }
                    }
                }
            }
        }
        // For other records, or no record at all, the path is returned without checking that the
        // file exists; only a null or empty path fails.
        return if (coverPath.isNullOrEmpty()) {
            Observable.error(IllegalStateException("solo cover path is null or empty"))
        } else {
            Observable.just(coverPath)
        }
    }

    private fun loadCover(path: String?, @DrawableRes resId: Int) {
        GlideSdk.with(this).load(path)
                .timeout(resId)
                .dontAnimate()
                .into(this)
    }
}
