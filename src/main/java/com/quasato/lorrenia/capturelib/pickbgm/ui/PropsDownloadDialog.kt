package com.quasato.lorrenia.capturelib.pickbgm.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.quasato.general.props.PropsDownloader
import com.lorrenia.quasato.general.props.PropsManager
import com.lorrenia.quasato.general.props.model.Props
import com.lorrenia.quasato.general.view.RoundProgressBar
import com.quasato.lorrenia.capturelib.R

/**
 * Downloads one props package through PropsManager with a progress ring; the caller's callback
 * hears the result for this props only, then the dialog closes.
 */
class PropsDownloadDialog : BaseFragment(), PropsDownloader.DownloadCallback {

    companion object FACTORY {
        private const val KEY_PROPS = "props"

        fun newInstance(props: Props, callback: PropsDownloader.DownloadCallback?): PropsDownloadDialog {
            return PropsDownloadDialog().apply {
                arguments = Bundle().apply { putParcelable(KEY_PROPS, props) }
                this.callback = callback
            }
        }
    }

    private var callback: PropsDownloader.DownloadCallback? = null
    private var progressBar: RoundProgressBar? = null
    private val props: Props? get() = arguments?.getParcelable(KEY_PROPS)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        isCancelable = false
        return inflater.inflate(R.layout.capture_dialog_download_bgm_file, container, false)?.apply {
            findViewById<TextView>(R.id.tv_title_dialog_download_share_file)?.setText(R.string.capture_props_downloading)
            progressBar = findViewById(R.id.rpb_progress_dialog_download_share_file)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val props = props
        if (props == null) {
            dismissAllowingStateLoss()
        } else {
            PropsManager.download(props, this)
        }
    }

    private fun isMine(propsId: Long) = propsId == props?.propsId

    override fun onSuccess(propsId: Long, path: String?) {
        if (!isMine(propsId)) return
        callback?.onSuccess(propsId, path)
        dismissAllowingStateLoss()
    }

    override fun onError(propsId: Long, msg: String) {
        if (!isMine(propsId)) return
        callback?.onError(propsId, msg)
        dismissAllowingStateLoss()
    }

    override fun onProgress(propsId: Long, progress: Float) {
        if (!isMine(propsId)) return
        progressBar?.progress = (progress * 100).toInt()
        callback?.onProgress(propsId, progress)
    }

    override fun onTimeout(propsId: Long) {
        if (!isMine(propsId)) return
        callback?.onTimeout(propsId)
        dismissAllowingStateLoss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        PropsManager.removeListener(this)
        super.onDismiss(dialog)
    }
}
