/*
 * Shows a collab recording's cover on top of the solo cover view. setData stores the bean and then
 * takes one of two paths. With no recording id it uses the bean's coverImage directly. Otherwise
 * it requests a cover for that recording id, falling back to the bean's coverImage when the
 * request does not succeed. Every result goes through setDefaultCover, which makes it both the
 * current and the old path. Requests are kept in a lazily created CompositeDisposable that is
 * disposed and dropped when the view detaches.
 */
package com.lorrenia.quasato.publish.edit.cover

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient as HttpClient
import com.lorrenia.quasato.general.bean.PublishRecordBean
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * 修改封面：合唱
 * */
internal class CollabCoverView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : SoloRecordCoverView(context, attrs, defStyleAttr) {

    /**
     * Resolved on first use, so constructing the view does not touch the app component.
     */
    private val mHttpClient: HttpClient by lazy { QuasaToApplication.getAppComponent().apiService }
    /**
     * Null until the first request; addDisposable creates it and clearDisposables sets it back to
     * null.
     */
    private var compositeDisposable: CompositeDisposable? = null

    init {
        // Shown until setData supplies a cover.
        mIvCover.setImageResource(R.drawable.bg_start_collab_default_cover)
    }

    override fun setData(bean: PublishRecordBean?) {
        mPublishRecordBean = bean
        val recordingId = mPublishRecordBean?.recordingId
        // A null bean also ends up here, so the cover becomes a null coverImage without any
        // request being made.
        if (recordingId == null) {
            setDefaultCover(mPublishRecordBean?.coverImage)
        } else {
            loadCollabRecordingCover(recordingId)
        }
    }

    override fun showCoverShadow() {
        mIvCoverShadow.setVisibility(View.VISIBLE)
    }

    override fun hideCoverShadow() {
        mIvCoverShadow.setVisibility(View.GONE)
    }

    private fun loadCollabRecordingCover(recordingId: String) {
        val callback = object : ApiObserver<CollabCoverResponseBean>() {
            override fun onSuccess(model: CollabCoverResponseBean) {
                setDefaultCover(model.coverImage)
            }

            // Errors are not shown to the user here; the fallback cover is applied in onFinish.
            override fun showError(code: Int, error: String?) {
            }

            override fun onFinish() {
                // If isSuccess() is false when the request finishes, the bean's own cover is
                // applied, replacing any cover set by onNext.
                if (!isSuccess()) {
                    setDefaultCover(mPublishRecordBean?.coverImage)
                }
            }

            override fun onNetError() {
            }
        }
        // The subscription handle is added to the composite right after subscribing, so detaching
        // the view cancels a pending request.
        mHttpClient.getApiService()
                .getCollabRecordingDefaultCover(recordingId, 0, 1)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(callback)
        addDisposable(callback.disposable)
    }

    private fun setDefaultCover(path: String?) {

        // Writing the same value to both fields makes the loaded cover the baseline as well as the
        // current path.
        mPathPhoto = path
        mOldPathPhoto = mPathPhoto
        loadCover(mPathPhoto, R.drawable.bg_start_collab_default_cover)
    }

    private fun addDisposable(disposable: Disposable) {
        // Creating it on demand lets a view that was detached and reattached track new requests
        // after clearDisposables set it to null.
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
        // Disposing first stops pending callbacks from loading covers after the view has left the
        // window.
        clearDisposables()
        super.onDetachedFromWindow()
    }

    companion object
}
