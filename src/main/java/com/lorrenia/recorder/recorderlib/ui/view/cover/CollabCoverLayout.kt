/*
 * Shows a chorus cover as two images side by side and can turn them into one cover file. setData
 * puts the starting recording's cover on the left and remembers its path, and setCoverPath puts
 * the chosen image on the right. prepareCover then either returns the right-hand path as is or
 * renders both paths together through Glide into a 480 by 480 JPEG and emits that file's path.
 * setData should therefore be called before prepareCover(false), or the start path is still null.
 */
package com.lorrenia.recorder.recorderlib.ui.view.cover

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.lorrenia.framework.utils.BitmapUtils2
import com.lorrenia.framework.utils.FileUriUtils
import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.framework.utils.ImageUtils
import com.lorrenia.framework.utils.extensions.find
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.glidesdk.custom.cover.CoverModel
import com.lorrenia.recorder.recorderlib.R
import com.lorrenia.recorderinterfacelib.model.SongRecordInfo
import com.lorrenia.quasato.user.UserManager
import io.reactivex.Observable

/**
 * 用于合唱封面展示
 */
class CollabCoverLayout : CoordinatorLayout, CoverDisplay {
    /**
     * Both ids belong to the layout inflated in the three-argument constructor, which the other
     * two constructors chain into.
     */
    private val mIvCoverLeft: ImageView by find(R.id.iv_cover_left)
    private val mIvCoverRight: ImageView by find(R.id.iv_cover_right)

    var songRecordBean: SongRecordInfo? = null
    var mOldPathPhoto: String? = null
    /**
     * Right-hand cover path; prepareCover may replace it with the current user's avatar when no
     * file exists at this path.
     */
    var mPathPhoto: String? = null
    private var coverLoaded: Boolean = false
    /**
     * Left-hand cover path, set only by setData and passed together with mPathPhoto into
     * CoverModel when the two covers are rendered as one.
     */
    private var startCoverPath: String? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.recorderlib_layout_edit_join_audio_collab_record_cover, this, true)
    }

    override fun setData(songRecordInfo: SongRecordInfo?) {
        this.songRecordBean = songRecordInfo

        // A null record or media info gives a null path, so the left view falls back to the
        // start-collab default drawable.
        setStartCollabCover(songRecordBean?.mediaInfo?.startRecordingCover)
    }

    override fun setCoverPath(path: String?) {
        mPathPhoto = path
        // loadRightCover stores the path as well, so mPathPhoto and the right view stay in step.
        loadRightCover(mPathPhoto)
        coverLoaded = true
    }

    override fun prepareCover(useExistingCover: Boolean): Observable<String> {
        // A missing file, including a null path, swaps in the current user's avatar, which stays
        // null if getCurrentUser() returns null and is not itself checked for existence.
        if (!FileUtils.exists(mPathPhoto)) {
            val model = UserManager.instance.getCurrentUser()
            mPathPhoto = model?.avatar
        }
        // With useExistingCover the rendering is skipped; an empty path here, for example no file
        // and no avatar, surfaces as an error rather than as an empty emission.
        if (useExistingCover) {
            return if (mPathPhoto.isNullOrEmpty()) {
                Observable.error(IllegalStateException("solo cover path is null or empty"))
            } else {
                Observable.just(mPathPhoto)
            }
        }

        // Combines the start cover and the right cover into one image file
        return Observable.create<String> { emitter ->

            try {

                // get() blocks the subscribing thread until the load finishes, so this Observable
                // has to be subscribed on a background thread; a failed load throws and reaches
                // the catch below.
                val bitmap =
                        GlideSdk.getRequestManager(context).asBitmap()
                                .load(CoverModel(startCoverPath, mPathPhoto))
                                .submit(480, 480)
                                .get()
                val imageFile = ImageUtils.createImageFile(context)
                val path = imageFile?.path
                // Once the subscriber has disposed, nothing is emitted and the created file is
                // never written.
                if (!emitter.isDisposed) {
                    if (path.isNullOrEmpty()) {
                        emitter.onError(IllegalStateException("cover file path is null or empty"))
                    } else {
                        // JPEG at quality 90; a false return from saveToFile becomes an error
                        // instead of emitting a path to an unwritten file.
                        if (BitmapUtils2.saveToFile(bitmap, Bitmap.CompressFormat.JPEG, 90, imageFile)) {
                            emitter.onNext(path)
                            emitter.onComplete()
                        } else {
                            emitter.onError(IllegalStateException("save bitmap to file failed"))
                        }
                    }
                }
            } catch (e: Exception) {
                // Guarded like the success path so that a disposed subscriber receives no error.
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }
            }
        }
    }

    private fun setDefaultCover(path: String) {
        mPathPhoto = path
        mOldPathPhoto = mPathPhoto
        loadRightCover(mOldPathPhoto)
    }

    /**
     * 加载默认的图片
     * @param resId Int
     */
    private fun setDefaultCover(@DrawableRes resId: Int) {
        val resourceUri = FileUriUtils.getResourceUri(context, resId)
        mPathPhoto = resourceUri.path
        mOldPathPhoto = mPathPhoto
        loadRightCover(mOldPathPhoto)
    }

    /**
     * 加载右边封面
     * @param path String?
     */
    private fun loadRightCover(path: String?) {
        // Records the path before loading; a null or failing path shows the join-collab default
        // drawable instead.
        mPathPhoto = path
        GlideSdk.with(this).load(path)
                .error(R.drawable.recorderlib_bg_join_collab_default_cover)
                .dontAnimate()
                .into(mIvCoverRight)
    }

    private fun setStartCollabCover(path: String?) {
        startCoverPath = path
        GlideSdk.with(this).load(path)
                .error(R.drawable.recorderlib_bg_start_collab_default_cover)
                .dontAnimate()
                .into(mIvCoverLeft)
    }
}
