/*
 * Shows a bottom sheet that tells the user about the queue for the song in mediaBean. The user
 * cannot dismiss it by pressing back or by tapping outside. It closes through the close icon, or
 * through the start button once a login request succeeds. On that success it also emits a
 * "queue_tips" media log record before dismissing. Window and container backgrounds are made
 * transparent once the dialog is attached.
 */
package com.lorrenia.ktvlib.dialog

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.ktvlib.R
import com.lorrenia.quasato.general.bean.SMMediaBean
import com.lorrenia.quasato.general.event.MediaLogRecord
import com.lorrenia.quasato.user.LoginTips
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import io.reactivex.functions.Consumer

class QueueTipsDialog : BottomSheetDialog {
    val mediaBean: SMMediaBean
    private val rootContainer: ViewGroup by bindView(R.id.root_container)
    private val ivClose: ImageView by bindView(R.id.iv_close)
    private val tvQueueTips: TextView by bindView(R.id.queue_tips)
    private val tvStart: TextView by bindView(R.id.tv_start)

    constructor(context: Context, mediaBean: SMMediaBean) : super(context) {
        this.mediaBean = mediaBean
        setupViews()
        // Together with the next line, only ivClose or a successful start can close the dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    private fun setupViews() {
        setContentView(R.layout.dialog_ktv_queue_tips)

        ivClose.setOnClickListener { dismiss() }
        tvStart.setOnClickListener {
            // Only the success value is consumed. When it is false, the dialog stays open and
            // nothing is logged.
            RxLoginHelper(context).requestLogin(false, LoginTips.loginTipsDefault)
                .subscribe(Consumer {
                    if (it) {
                        // The record is sent through the CacheManager singleton's emit, with the
                        // same tag in both label fields and 0 as the number.
                        CacheManager.getInstance().emit(MediaLogRecord(mediaBean, LogRecordBean("queue_tips", "queue_tips", 0)))
                        dismiss()
                    }
                })
        }
        // The song name is inserted into the formatted tips string.
        tvQueueTips.text = ResourceUtils.getFormattedString(
            R.string.ktv_queue_tips_content_new, mediaBean.songName
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs here because the window is attached by now. Transparency makes only the layout's
        // own drawing visible.
        window?.apply {
            setDimAmount(0f)
            setBackgroundDrawableResource(android.R.color.transparent)
        }
        (rootContainer?.parent as? ViewGroup)?.setBackgroundResource(android.R.color.transparent)
    }

}
