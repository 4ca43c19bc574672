/*
 * Shows a full-screen download dialog over a blurred, half-size capture of the current activity,
 * with a round progress bar and a cancel button. newInstance stores the URL, file path, mode and
 * callback on the fragment, and createPresenter picks a presenter from mode. Once the view exists,
 * a storage-write permission request runs; if it is granted, the URL goes to the presenter's
 * sendMessage, and if it is denied, the dialog closes as cancelled. The presenter reports back
 * through the MessageView methods, which move the progress bar, finish at 100, close as failed, or
 * offer retry and cancel.
 */
package com.lorrenia.quasato.fragment

import android.Manifest
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import butterknife.BindView
import butterknife.ButterKnife
import com.permissions.request.PermissionRequest
import com.lorrenia.framework.base.mvp.MvpDialogFragment
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.BitmapUtils2
import com.lorrenia.framework.utils.StackBlur
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.discover2.RecordingSharePresenter
import com.lorrenia.quasato.discover2.VideoShareDownloadPresenter
import com.lorrenia.quasato.general.view.RoundProgressBar
import com.lorrenia.quasato.presenter.MessagePresenter
import com.lorrenia.quasato.presenter.MessageView
import com.lorrenia.quasato.share.ShareKeys
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.HashMap

class RecordingDownloadDialogFragment : MvpDialogFragment<MessagePresenter, MessageView>(), MessageView {

    @BindView(R.id.container)
    lateinit var mContainer: RelativeLayout

    @BindView(R.id.progressbar)
    lateinit var mProgressbar: RoundProgressBar

    @BindView(R.id.tv_title)
    lateinit var mTvTitle: TextView

    @BindView(R.id.tv_content)
    lateinit var mTvContent: TextView

    @BindView(R.id.tv_cancel)
    lateinit var mTvCancel: TextView

    /**
     * Only newInstance sets these fields; cancellable reaches only the non-2 presenter, while
     * coverImage, avatar and saveToAlbum reach only the mode-2 one.
     */
    private var downloadUrl: String? = null
    private var callback: Callback? = null
    private var filePath: String? = null
    private var cancellable: Boolean = true
    private var coverImage: String? = null
    private var avatar: String? = null
    private var saveToAlbum: Boolean = false
    private var mode: Int = 0

    /**
     * The presenter is built from fields that newInstance sets, so they must hold their values
     * when this runs; in the non-2 branch a sid of "42" becomes 42, while a missing or non-numeric
     * sid becomes -1.
     */
    override fun createPresenter(): MessagePresenter {
        return disposeAll()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Style 0 is STYLE_NORMAL, and the translucent full-screen theme lets the blurred capture
        // cover the whole screen.
        setStyle(0, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.frg_share_video, container, false)
        // Binding has to come before bindListeners, which reads mTvCancel.
        ButterKnife.bind(this, view)
        bindListeners()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val blurredBitmap = loadBlurredBackground()
        blurredBitmap?.let {
            val drawable = BitmapDrawable(resources, it)
            mContainer.background = drawable
        }
        // The download starts only from the permission result, so it waits until the view and its
        // progress bar exist.
        requestStoragePermission()
    }

    override fun onDestroyView() {
        getPresenter().loadData()
        super.onDestroyView()
        clearViewCache()
    }

    private fun bindListeners() {
        mTvCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
                callback?.onCancelled()
            }
        })
    }

    private fun loadBlurredBackground(): Bitmap? {
        val currentActivity = StateManager.getInstance().getCurrentActivity() ?: return null
        val originBitmap = BitmapUtils2.captureActivity(currentActivity) ?: return null
        // Each side is halved but kept at least 1, so 1080x1920 becomes 540x960 and a 1x1 capture
        // stays 1x1.
        val scaled = Bitmap.createScaledBitmap(originBitmap, Math.max(1, originBitmap.width / 2), Math.max(1, originBitmap.height / 2), true)
        // The last argument is false when createScaledBitmap handed back the source bitmap itself
        // rather than a new one.
        return StackBlur.blur(scaled, 30, scaled !== originBitmap)
    }

    // Mode 2 uses the recording presenter, every other mode the video download one
    fun disposeAll(): MessagePresenter =
        when (mode) {
            // If arguments is null, every value read from it here is null, including the duration.
            2 ->
                RecordingSharePresenter(context,
                    filePath,
                    coverImage,
                    avatar,
                    arguments?.getString(ShareKeys.songNameKey),
                    arguments?.getString(ShareKeys.stageNameKey),
                    arguments?.getInt(ShareKeys.durationKey),
                    arguments?.getString(ShareKeys.sidKey),
                    saveToAlbum)
            else -> VideoShareDownloadPresenter(mode,
                filePath,
                cancellable,
                arguments?.getString(ShareKeys.stageNameKey),
                arguments?.getString(ShareKeys.sidKey)?.toLongOrNull() ?: -1,
                arguments?.getString(ShareKeys.avatarKey))
        }

    private fun requestStoragePermission() {
        // When the activity is not active, no request is made, the download never starts and the
        // dialog stays open.
        if (ActivityUtils.isActive(activity)) {
            PermissionRequest(activity!!).addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { aBoolean ->
                    if (aBoolean) {
                        startDownload()
                    } else {
                        dismiss()
                        callback?.onCancelled()
                    }
                }
        }
    }

    private fun startDownload() {
        // TextUtils.isEmpty is also true for null, so the !! below only runs on a non-empty URL.
        if (TextUtils.isEmpty(downloadUrl)) {
            dismiss()
            callback?.onFailed()
        } else {
            getPresenter().sendMessage(downloadUrl!!)
        }
    }

    override fun showLoading() {
        // In this dialog showLoading means the download failed, so it closes and reports onFailed.
        dismiss()
        callback?.onFailed()
    }

    override fun showError(position: Int) {
        // The position value is passed straight through as the bar's progress.
        mProgressbar.setProgressInternal(position, true)
    }

    override fun showEmpty() {
        // The listener is set before progress jumps to 100, so onComplete is in place when the bar
        // reaches the end.
        mProgressbar.setRoundProgressBarListener(object : RoundProgressBar.ProgressListener {
            override fun onComplete() {
                // onCompleted runs before dismiss.
                callback?.onCompleted()
                dismiss()
            }

            override fun onProgressChanged(progress: Int, targetProgress: Int) {

            }
        })
        mProgressbar.setProgressInternal(100, true)
    }

    override fun showToast(msg: String) {
        // Nothing is shown once the fragment is detached.
        if (!isAdded) {
            return
        }
        if (activity == null) {
            // Without an activity, only a plain message is shown, with no retry or cancel choice.
            ResourceUtils.showMessage(msg)
            return
        }
        // Building and showing the dialog is posted to the main thread.
        AndroidSchedulers.mainThread().scheduleDirect({
            context?.let { context: android.content.Context ->
                AlertDialog.Builder(context)
                    .setMessage(msg)
                    .setPositiveButton(R.string.retry) { dialog, which ->
                        showError(0)
                        startDownload()
                    }
                    .setNegativeButton(R.string.cancle) { dialog, which ->
                        dismiss()
                        callback?.onCancelled()
                    }
                    .setCancelable(false)
                    .apply {
                        // The dialog is created only while the context is still alive.
                        if (ActivityUtils.isContextAlive(context)) {
                            create().show()
                        }
                    }
            }
        })
    }

    interface Callback {
        fun onCompleted()

        fun onCancelled()

        fun onFailed()
    }

    companion object Factory {
        fun newInstance(filePath: String,
                        url: String,
                        cancellable: Boolean,
                        mode: Int,
                        coverImage: String,
                        avatar: String,
                        arg: Bundle?,
                        saveToAlbum: Boolean?,
                        callback: Callback): RecordingDownloadDialogFragment {

            val fragment = RecordingDownloadDialogFragment()
            fragment.mode = mode
            fragment.avatar = avatar
            fragment.coverImage = coverImage
            fragment.callback = callback
            fragment.downloadUrl = url
            fragment.filePath = filePath
            fragment.cancellable = cancellable
            fragment.arguments = arg
            // A null saveToAlbum is stored as false.
            fragment.saveToAlbum = saveToAlbum ?: false
            return fragment
        }
    }

    private var viewCache: HashMap<*, *>? = null

    fun clearViewCache() {
        viewCache?.clear()
    }
}
