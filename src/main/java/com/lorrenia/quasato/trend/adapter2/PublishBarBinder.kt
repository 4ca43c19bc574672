/*
 * Binds an upload status bar for a recording being published. It forwards the bar's delete and
 * resend actions, with the recording's database id, to an optional callback.
 */
package com.lorrenia.quasato.trend.adapter2

import android.view.LayoutInflater
import android.view.ViewGroup
import com.quavarex.lego.LegoBase
import com.lorrenia.quasato.R
import com.lorrenia.quasato.publish.view.PublishBarCallbacks
import com.lorrenia.quasato.trend.bean.TrendRecordingPublishBarViewModel
import com.lorrenia.quasato.trend.holder.SendBarViewHolder

class PublishBarBinder(val callback: PublishBarCallback? = null) :  LegoBase<SendBarViewHolder, TrendRecordingPublishBarViewModel>() {

    override fun inflateHolder(parent: ViewGroup): SendBarViewHolder {
        val holder = SendBarViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_trend_recording_publish_bar, parent, false)
        )
        // The bar callback is attached once, when the holder is created. It forwards the id from
        // whatever model the bar passes back, and does nothing if no callback was given.
        holder.sendBar.setPublishBarCallback(object : PublishBarCallbacks.Callback {
            override fun onDelete(model: TrendRecordingPublishBarViewModel?) {
                callback?.onCancel(model?.recordingDbId)
            }

            override fun onResend(model: TrendRecordingPublishBarViewModel?) {
                callback?.onRetry(model?.recordingDbId)
            }
        })
        return holder
    }

    override fun bindItem(holder: SendBarViewHolder, model: TrendRecordingPublishBarViewModel) {
        holder.sendBar.setViewModel(model)
        // State 1 shows uploading with its progress, and state 3 shows failure. Any other state
        // triggers neither call here, beyond setViewModel.
        when (model.state) {
            1 -> {
                holder.sendBar.showUploading()
                holder.sendBar.setUploadProgress(model.progress)
            }
            3 -> holder.sendBar.showFailed()
        }
    }

    /**
     * Receives the recording's database id, which is null when the bar passes a null model.
     */
    interface PublishBarCallback {

        fun onRetry(recordingDbId: Long?)

        fun onCancel(recordingDbId: Long?)
    }
}
