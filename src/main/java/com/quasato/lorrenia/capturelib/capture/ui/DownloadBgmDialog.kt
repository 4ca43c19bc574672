/*
 * A small centred dialog that asks GroupTplPresenter for a group template and reports the outcome
 * to a CaptureCallback. The presenter drives it through the view calls: showProgress moves the
 * round bar, and showTemplate hands the path and template to onTemplateChosen. showStatus reports
 * a failure message with its state through onProgress, and resetView just closes. On an
 * unsupported device it reports failure with state 1 and closes before any request. Each of these
 * exits goes through dismiss, and onDismiss clears the presenter.
 */
package com.quasato.lorrenia.capturelib.capture.ui

import android.content.DialogInterface
import android.os.Bundle
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.quasato.lorrenia.capturefacade.CaptureCallback
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.capture.ui.presenter.GroupTplPresenter
import com.quasato.lorrenia.capturelib.group.utils.isDeviceSupported
import com.lorrenia.framework.base.mvp.MvpFragment
import com.lorrenia.framework.utils.MainThreadUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.general.bean.tweet.GroupTplBean
import com.lorrenia.quasato.general.view.RoundProgressBar

class DownloadBgmDialog : MvpFragment<BaseGroupTplPresenter, GroupTplView>(), GroupTplView {

    private var downloadSucceeded = false
    private var progressBar: RoundProgressBar? = null
    private var titleView: TextView? = null

    override fun createPresenter(): BaseGroupTplPresenter {
        return GroupTplPresenter()
    }

    private var propsId: Long? = null
    private var groupTpl: GroupTplBean? = null
    private var callback: CaptureCallback? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The title must be dropped before the dialog's content is added, which is why it happens
        // here and not later.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.attributes?.windowAnimations = android.R.style.Animation_Dialog

        return inflater.inflate(R.layout.capture_dialog_download_bgm_file, container, false).apply {
            titleView = findViewById(R.id.tv_title_dialog_download_share_file)
            progressBar = findViewById(R.id.rpb_progress_dialog_download_share_file)
            progressBar?.setRoundProgressBarListener(ProgressBarListener())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback is already set by newInstance, so the failure reaches the caller;
        // onViewCreated checks again, so no request starts.
        if (!isDeviceSupported()) {
            callback?.onProgress(sMsg = ResourceUtils.getString(R.string.capture_download_failed), processingState = 1)
            dismiss()
        }
    }

    class ProgressBarListener : RoundProgressBar.ProgressListener {
        override fun onComplete() {
        }

        override fun onProgressChanged(progress: Int, total: Int) {
        }
    }

    /**
     * Allowing state loss lets the presenter's callbacks close the dialog even after the host's
     * state has been saved.
     */
    override fun dismiss() {
        super.dismissAllowingStateLoss()
    }

    override fun onDismiss(di: DialogInterface) {
        presenter.onClear()
        super.onDismiss(di)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setBackgroundDrawable(ResourceUtils.getDrawable(R.color.black_10))
            attributes = attributes?.apply {
                gravity = Gravity.CENTER
                width = ResourceUtils.dpToPx(150f)
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }

        }
        // Back closes it; a touch outside does not.
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isDeviceSupported()) {
            // A null props id is sent as 0.
            presenter.onGroupTplSelected(propsId ?: 0L, groupTpl)
        }

    }

    override fun showTemplate(path: String?, groupTplBean: GroupTplBean?) {
        // Off the main thread, the call reposts itself to the main handler and returns, so the
        // views and callback are touched only on the main thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MainThreadUtils.getMainHandler().post {
                showTemplate(path, groupTplBean)
            }
            return
        }
        titleView?.text = ResourceUtils.getString(R.string.capture_bgm_download_success)
        downloadSucceeded = true
        progressBar?.setProgressInternal(100, true)
        callback?.onTemplateChosen(groupTplBean, path)
        dismiss()
    }

    override fun showStatus(status: Int) {
        callback?.onProgress(sMsg = ResourceUtils.getString(R.string.capture_download_failed), processingState = status)
        dismiss()
    }

    override fun showProgress(progress: Int) {
        progressBar?.setProgressInternal(progress, true)
    }

    override fun resetView() {
        dismiss()
    }

    companion object {
        /**
         * The props id, template and callback live in fields, not in the arguments bundle, so they
         * must be set here and are not kept if the system recreates the fragment.
         */
        fun newInstance(propsId: Long, bean: GroupTplBean?, callback: CaptureCallback?): DownloadBgmDialog {
            return DownloadBgmDialog().apply {
                arguments = Bundle()
                this.groupTpl = bean
                this.callback = callback
                this.propsId = propsId

            }
        }
    }
}
