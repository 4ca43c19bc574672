/*
 * Binds a system song message row by storing one song-detail URL, built from the model's recording
 * name and song id, as the tag on both the row and its cover image. Cover taps first report the
 * model type to the tracker, then both cover and row taps hand that URL to the listener's
 * onAvatarClick, while avatar taps do nothing.
 */
package com.lorrenia.quasato.message.binder.system

import android.view.View
import com.lorrenia.quasato.message.adapter.MessageListAdapter
import com.lorrenia.quasato.message.case_.MessageRouter
import com.lorrenia.quasato.message.case_.NotificationTracker
import com.lorrenia.quasato.message.for_.do_.ImageMessageBinder
import com.lorrenia.quasato.message.holder.MessageImageHolder
import com.lorrenia.quasato.message.model.system.SystemEnterSongTopModel

class SystemEnterSongTopBinder(private val listener: MessageListAdapter.MessageListener?) : ImageMessageBinder<MessageImageHolder, SystemEnterSongTopModel>() {

    override fun bindHolder(holder: MessageImageHolder, baseModel: SystemEnterSongTopModel) {
        super.bindHolder(holder, baseModel)
        holder.itemView.tag = MessageRouter.buildSongDetailUrl(baseModel.recordingName, baseModel.songId)
        // The cover needs its own copy of the tag because onImageClick reads the tag from the
        // cover view itself, not from the row.
        holder.coverImg.tag = MessageRouter.buildSongDetailUrl(baseModel.recordingName, baseModel.songId)
    }

    override fun onAvatarClick(view: View) {}

    override fun onImageClick(v: View) {
        getBaseModel(v)?.type?.let { NotificationTracker.trackCoverClick(it) }
        // A view with no String tag is ignored, but the tracking call above has still run.
        if (v.tag is String) listener?.onAvatarClick(v.tag as String)
    }

    override fun onItemClick(v: View) {
        super.onItemClick(v)
        if (v.tag is String) listener?.onAvatarClick(v.tag as String)
    }
}
