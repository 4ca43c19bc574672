/*
 * Shows one PK prop as a circular icon with a download-state overlay, and can start and follow
 * that prop's download. loadSticker reads the stored prop record, falls back to the sticker's own
 * data, and passes the result to showProps, which loads the icon and sets the first download
 * state. Download results come back through the PropsDownloader callbacks, which post state
 * changes to the main thread and keep their handles in one shared CompositeDisposable. Call
 * release when the view is finished so pending posts are cancelled and the helper stops calling
 * back.
 */
package com.lorrenia.livelib.room.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.livelib.R
import com.lorrenia.livelib.bean.LivePkAnchorSticker
import com.lorrenia.livelib.props.LivePkPropsHelper
import com.lorrenia.livelib.room.pk.PkManager
import com.lorrenia.livelib.room.pk.event.LivePkPropsDownloadEvent
import com.lorrenia.quasato.general.database.props.PropsDbModel
import com.lorrenia.quasato.general.props.PropsDownloader
import com.lorrenia.quasato.general.props.PropsManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class LivePkPropsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), PropsDownloader.DownloadCallback {

    private val ivImage by bindView<ImageView>(R.id.iv_image_live_view_props_item)
    private val flDownloadState by bindView<FrameLayout>(R.id.fl_download_state_live_view_props_item)
    private val ivDownloadState by bindView<ImageView>(R.id.iv_download_state_live_view_props_item)
    private val pbDownloadState by bindView<ProgressBar>(R.id.pb_download_state_live_view_props_item)

    /**
     * Holds NOT_DOWNLOAD, DOWNLOADING or DOWNLOADED from the companion; it starts at 0
     * (NOT_DOWNLOAD), so a fresh view is able to begin a download.
     */
    private var downloadState: Int = 0
    /**
     * Created lazily by addDisposable and set back to null by clearDisposables, so the view still
     * works after release.
     */
    private var disposables: CompositeDisposable? = null

    init {
        View.inflate(context, R.layout.live_pk_props_view, this)
        // The default icon stays shown until loadSticker supplies the prop's own icon.
        GlideSdk.getRequestManager(context)
            .load(R.drawable.live_icon_props_normal)
            .transform(CircleCrop())
            .into(ivImage)
    }

    /**
     * 停止观察下载情况
     */
    fun release() {
        clearDisposables()
        LivePkPropsHelper.removeDownloadListener(this)
    }

    /**
     * 读取礼物，展示
     *
     * @param canDownload 当未下载到礼物到时候，是否开始下载
     */
    fun loadSticker(props: LivePkAnchorSticker, canDownload: Boolean) {
        // A failed database read is not shown to the user; the error branch tries again with the
        // sticker's own data.
        PropsManager.loadDbProps(props.propsId)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe({ propsDbModel ->
                showProps(propsDbModel, canDownload)
            }, {
                showStickerProps(props, canDownload)
            })
            .let { addDisposable(it) }
    }

    private fun showStickerProps(sticker: LivePkAnchorSticker, canDownload: Boolean) {
        // When the helper returns null, nothing changes and the default icon stays.
        LivePkPropsHelper.getStickerProps(sticker)?.let {
            showProps(it, canDownload)
        }
    }

    private fun showProps(props: PropsDbModel, canDownload: Boolean) {
        if (canDownload) {
            // The props are recorded in PkManager only by views that are allowed to download.
            PkManager.instance.setRankData(props)
        }
        if (props.iconUrl.isNullOrEmpty()) {
            GlideSdk.getRequestManager(context)
                .load(R.drawable.live_icon_props_normal)
                .transform(CircleCrop())
                .into(ivImage)
        } else {
            GlideSdk.getRequestManager(context)
                .load(props.iconUrl)
                .transform(CircleCrop())
                .into(ivImage)
        }
        // The listener stays in place for retries: if the automatic download below fails, the
        // state goes back to NOT_DOWNLOAD and a tap calls beginDownload again. Views that cannot
        // download, and props already downloaded, are marked DOWNLOADED so the overlay is hidden.
        if (canDownload && !PropsManager.isDownloaded(props)) {
            setOnClickListener { beginDownload(props.propsId) }
        } else {
            downloadState = DOWNLOADED
        }
        setDownloadState(downloadState)
        if (canDownload) {
            // Starts at once; when the state was set to DOWNLOADED above, this call does nothing.
            beginDownload(props.propsId)
        }
    }

    private fun beginDownload(propsId: Long) {
        // Only a NOT_DOWNLOAD view starts a download, so taps or repeated loadSticker calls while
        // DOWNLOADING do not send a second request.
        if (downloadState == NOT_DOWNLOAD) {
            downloadState = DOWNLOADING
            setDownloadState(downloadState)
            LivePkPropsHelper.downloadProp(propsId, this)
        }
    }

    private fun setDownloadState(state: Int) {
        when (state) {
            DOWNLOADING -> {
                flDownloadState.visibility = View.VISIBLE
                ivDownloadState.visibility = View.GONE
                pbDownloadState.visibility = View.VISIBLE
                // Tints the spinner white each time the view enters DOWNLOADING.
                pbDownloadState.indeterminateDrawable.setColorFilter(ResourceUtils.getColor2(R.color.white), PorterDuff.Mode.SRC_ATOP)
            }
            DOWNLOADED -> {
                flDownloadState.visibility = View.GONE
                ivDownloadState.visibility = View.GONE
                pbDownloadState.visibility = View.GONE
            }
            else -> {
                // NOT_DOWNLOAD, and any other value, shows the overlay with the static icon and no
                // spinner, which is the tap-to-download look.
                flDownloadState.visibility = View.VISIBLE
                ivDownloadState.visibility = View.VISIBLE
                pbDownloadState.visibility = View.GONE
            }
        }
    }

    override fun onProgress(propsId: Long, progress: Float) {
    }

    override fun onSuccess(propsId: Long, filePath: String?) {
        // View changes are posted to the main thread with scheduleDirect; keeping the returned
        // handle lets release cancel a post that has not yet run.
        val subscription = AndroidSchedulers.mainThread()
            .scheduleDirect {
                downloadState = DOWNLOADED
                setDownloadState(downloadState)
                // Removes the retry listener, then sends the finished file path out through
                // CacheManager as a success event.
                setOnClickListener(null)
                CacheManager.instance.emit(LivePkPropsDownloadEvent(propsId, true, filePath))
            }
        addDisposable(subscription)
    }

    override fun onError(propsId: Long, errorMsg: String) {
        val subscription = AndroidSchedulers.mainThread()
            .scheduleDirect {
                // Going back to NOT_DOWNLOAD shows the static icon, and the click listener that is
                // still attached lets a tap retry.
                downloadState = NOT_DOWNLOAD
                setDownloadState(downloadState)
            }
        addDisposable(subscription)
    }

    override fun onTimeout(propsId: Long) {
        val subscription = AndroidSchedulers.mainThread()
            .scheduleDirect {
                // A timeout is handled the same way as an error.
                downloadState = NOT_DOWNLOAD
                setDownloadState(downloadState)
            }
        addDisposable(subscription)
    }

    private fun addDisposable(disposable: Disposable) {
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        disposables?.add(disposable)
    }

    private fun clearDisposables() {
        // Only a composite that is not yet disposed is disposed and cleared; the next
        // addDisposable then creates a new one.
        disposables?.takeIf { !it.isDisposed }?.apply {
            dispose()
            disposables = null
        }
    }

    companion object {
        /**
         * 0 matches the starting value of downloadState.
         */
        private const val NOT_DOWNLOAD = 0
        private const val DOWNLOADING = 1
        private const val DOWNLOADED = 2
    }
}
