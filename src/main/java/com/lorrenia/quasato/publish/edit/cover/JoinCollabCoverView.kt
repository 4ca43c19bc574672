/*
 * Shows two covers for joining a collab: the starting recording's cover on the left and this
 * recording's own editable cover on the right. setData fills each side either from the bean or
 * from an API request, with a fallback when the request fails. The left path is kept in
 * mStartCollabCoverPath, and the right path in mPathPhoto with mOldPathPhoto as its baseline.
 * setCoverPath and resetToOldCover swap the right cover, toggle the shadow and photo buttons, and
 * flip the flag passed to CoverInteraction. getCoverPath renders both paths into a 480x480 JPEG
 * file and emits its path. Pending requests are disposed on detach.
 */
package com.lorrenia.quasato.publish.edit.cover

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.BitmapUtils2
import com.lorrenia.framework.utils.FileUriUtils
import com.lorrenia.framework.utils.ImageUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.glidesdk.custom.cover.CoverModel
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient as HttpClient
import com.lorrenia.quasato.general.bean.PublishRecordBean
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * 修改封面：合唱
 * */
internal class JoinCollabCoverView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CoordinatorLayout(context, attrs, defStyleAttr), CollabCoverDisplay {
    private val mHttpClient: HttpClient by lazy { QuasaToApplication.getAppComponent().apiService }
    private var compositeDisposable: CompositeDisposable? = null
    /**
     * Both photo buttons report to it; while it is null, clicks do nothing.
     */
    var mCoverInteraction: CoverInteraction? = null
    /**
     * Left-side path, combined with mPathPhoto when getCoverPath builds the final image.
     */
    var mStartCollabCoverPath: String? = null

    /**
     * Baseline written by both setDefaultCover overloads; resetToOldCover copies it back into
     * mPathPhoto.
     */
    var mOldPathPhoto: String? = null
    var mPathPhoto: String? = null
    /**
     * Starts false, becomes true in setCoverPath and false again in resetToOldCover.
     */
    var mIsShowBackToOldCover = false

    /**
     * Each getter calls findViewById on every access, so these work only after init has inflated
     * the layout.
     */
    val mIvCoverLeft: ImageView
        get() = findViewById(R.id.iv_cover_left)
    val mIvCoverRight: ImageView
        get() = findViewById(R.id.iv_cover_right)
    val mIvGetPhoto: ImageView
        get() = findViewById(R.id.iv_get_photo)
    val mIvAddPhoto: ImageView
        get() = findViewById(R.id.iv_add_photo)
    val mIvCoverShadow: ImageView
        get() = findViewById(R.id.iv_cover_shadow)

    var mPublishRecordBean: PublishRecordBean? = null

    init {
        // Must run before bindClickListeners, because the button getters look up ids inside this
        // layout.
        LayoutInflater.from(context).inflate(R.layout.layout_edit_join_audio_collab_record_cover, this, true)
        bindClickListeners()
    }

    private fun bindClickListeners() {
        mIvGetPhoto.setOnClickListener {
            mCoverInteraction?.onPhotoRequested(mIsShowBackToOldCover)
        }
        // Both buttons do the same thing; setCoverPath and resetToOldCover keep exactly one of
        // them visible.
        mIvAddPhoto.setOnClickListener {
            mCoverInteraction?.onPhotoRequested(mIsShowBackToOldCover)
        }
    }

    override fun setData(bean: PublishRecordBean?) {
        mPublishRecordBean = bean
        val startCover = mPublishRecordBean?.startRecordingCover
        // An empty or missing start cover triggers a request by startRecordingId, which may itself
        // be null.
        if (startCover.isNullOrEmpty()) {
            loadStartRecordingCover(mPublishRecordBean?.startRecordingId)
        } else {
            setStartCollabCover(startCover)
        }

        val recordingId = mPublishRecordBean?.recordingId
        // Without a recording id, the packaged join drawable becomes both the current and the
        // baseline right cover.
        if (recordingId == null) {
            setDefaultCover(R.drawable.bg_join_collab_default_cover)
        } else {
            loadRecordingDefaultCover(recordingId)
        }
    }

    private fun loadRecordingDefaultCover(recordingId: String) {
        val callback = object : ApiObserver<CollabCoverResponseBean>() {
            override fun onSuccess(model: CollabCoverResponseBean) {
                setDefaultCover(model.coverImage)
            }

            override fun showError(code: Int, error: String?) {
            }

            override fun onFinish() {
                // If isSuccess() is false, the packaged default cover is applied, replacing any
                // cover from onNext.
                if (!isSuccess()) {
                    // Not reached for the success path; on success the server cover set in
                    // onSuccess stays.
                    setDefaultCover(R.drawable.bg_join_collab_default_cover)
                }
            }

            override fun onNetError() {
            }
        }
        mHttpClient.getApiService()
                .getCollabRecordingDefaultCover(recordingId, 1, 0)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(callback)
        // Tracked so that detaching the view cancels the request.
        addDisposable(callback.disposable)
    }

    override fun isShowBackToOldCover() = mIsShowBackToOldCover

    /**
     * Turns the flag back to false, shows the shadow and the add-photo button, and hides the
     * get-photo button.
     */
    override fun resetToOldCover() {
        mPathPhoto = mOldPathPhoto
        loadRightCover(mPathPhoto)
        mIsShowBackToOldCover = false

        mIvCoverShadow.visibility = View.VISIBLE
        mIvAddPhoto.visibility = View.VISIBLE
        mIvGetPhoto.visibility = View.GONE
    }

    /**
     * Shows a user-chosen right cover and sets the flag true, so the next photo request can offer
     * going back to the baseline.
     */
    override fun setCoverPath(path: String?) {
        mPathPhoto = path
        loadRightCover(mPathPhoto)
        mIsShowBackToOldCover = true

        mIvCoverShadow.visibility = View.GONE
        mIvAddPhoto.visibility = View.GONE
        mIvGetPhoto.visibility = View.VISIBLE
    }

    override fun getCoverPath(): Observable<String> {
        return Observable.create { emitter ->
            try {
                // submit().get() waits for the bitmap, so the subscribing thread is blocked until
                // both covers are loaded and merged at 480x480.
                val bitmap = GlideSdk.getRequestManager(context)
                        .asBitmap()
                        .load(CoverModel(mStartCollabCoverPath, mPathPhoto))
                        .override(480, 480)
                        .submit().get()
                val temp = ImageUtils.createImageFile(context)
                val path = temp?.path
                // If the subscriber has already disposed, nothing is emitted and the bitmap is not
                // written to disk.
                if (!emitter.isDisposed) {
                    if (path.isNullOrEmpty()) {
                        emitter.onError(IllegalStateException("cover file path is null or empty"))
                    } else {
                        // Saved as JPEG at quality 90; the path is emitted and the stream
                        // completes only when saveToFile returns true.
                        if (BitmapUtils2.saveToFile(bitmap, Bitmap.CompressFormat.JPEG, 90, temp)) {
                            emitter.onNext(path)
                            emitter.onComplete()
                        } else {
                            emitter.onError(IllegalStateException("save bitmap to file failed"))
                        }
                    }
                }
            } catch (e: Exception) {
                // An exception from loading, file creation or saving becomes onError unless the
                // subscriber has already disposed.
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }
            }
        }
    }

    override fun setInteraction(interaction: CoverInteraction?) {
        mCoverInteraction = interaction
    }

    private fun setDefaultCover(path: String?) {
        // Because the old path is set too, a later resetToOldCover returns to this cover.
        mOldPathPhoto = path
        mPathPhoto = mOldPathPhoto
        loadRightCover(path)
    }

    /**
     * The drawable is stored as a resource URI string, so reset and getCoverPath treat it like any
     * other path.
     */
    private fun setDefaultCover(@DrawableRes image: Int) {
        // The drawable is turned into a resource Uri string so that it can be loaded and combined
        // like any other path.
        val resUri: Uri = FileUriUtils.getResourceUri(context, image)
        mOldPathPhoto = resUri.toString()
        mPathPhoto = mOldPathPhoto
        loadRightCover(mPathPhoto)
    }

    private fun loadRightCover(cover: String?) {
        // Uses the join drawable as a placeholder while the right cover loads.
        GlideSdk.with(this)
                .load(cover)
                .placeholder(R.drawable.bg_join_collab_default_cover)
                .centerCrop()
                .into(mIvCoverRight)
    }

    private fun loadStartRecordingCover(recordingId: String?) {
        val callback = object : ApiObserver<CollabCoverResponseBean>() {
            override fun onSuccess(model: CollabCoverResponseBean) {
                setStartCollabCover(model.coverImage)
            }

            override fun showError(code: Int, error: String?) {
            }

            // When the request does not succeed, the bean's own coverImage fills the left side
            // instead.
            override fun onFinish() {
                if (!isSuccess()) {
                    setStartCollabCover(mPublishRecordBean?.coverImage)
                }
            }

            override fun onNetError() {
            }
        }
        mHttpClient.getApiService()
                .getCollabRecordingDefaultCover(recordingId, 0, 0)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(callback)
        addDisposable(callback.disposable)
    }

    private fun setStartCollabCover(path: String?) {
        // The path is stored before the image loads, so getCoverPath uses it even while the left
        // image is still loading.
        mStartCollabCoverPath = path
        GlideSdk.with(this)
                .load(path)
                .placeholder(R.drawable.bg_start_collab_default_cover)
                .centerCrop()
                .into(mIvCoverLeft)
    }

    private fun addDisposable(disposable: Disposable) {
        // Created on demand, because clearDisposables leaves the field null after a detach.
        if (compositeDisposable == null) {
            compositeDisposable = CompositeDisposable()
        }
        compositeDisposable?.add(disposable)
    }

    private fun clearDisposables() {
        compositeDisposable?.dispose()
        compositeDisposable = null
    }

    override fun onDetachedFromWindow() {
        // Disposing first stops request callbacks from loading images into a detached view.
        clearDisposables()
        super.onDetachedFromWindow()
    }

    companion object
}
