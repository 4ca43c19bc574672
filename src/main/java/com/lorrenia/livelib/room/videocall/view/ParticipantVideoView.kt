/*
 * Defines the contract that a single call slot view must meet. Callers read the slot's state
 * through the query methods: caller uid, user info, video, connection and mute. They drive the
 * slot with reset, startCall and bind. A listener is attached to the slot to receive call events.
 */
package com.lorrenia.livelib.room.videocall.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.lorrenia.livelib.room.videocall.model.VideoCallModel
import com.lorrenia.livelib.room.videocall.model.VideoCallTime
import com.lorrenia.quasato.online.smgateway.bean.UserInfo

abstract class ParticipantVideoView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : RelativeLayout(context, attrs, defStyleAttr) {

    companion object {}

    /**
     * The uid is returned here as a Long, whereas VideoCallModel and VideoCallTime carry it as a
     * String.
     */
    abstract fun getCallerUid(): Long

    abstract fun getUserInfo(): UserInfo?

    abstract fun isVideoEnabled(): Boolean

    abstract fun isConnected(): Boolean

    abstract fun isMuted(): Boolean

    abstract fun reset()

    abstract fun startCall(videoCallTime: VideoCallTime)

    /**
     * Binds one slot's model; loading shows the slot's loading state until the call is connected.
     */
    abstract fun bind(videoCallModel: VideoCallModel, loading: Boolean)

    /**
     * The listener is nullable so that callers can detach it, as VideoCallView does when it leaves
     * the window.
     */
    abstract fun setRoomVideoCallListener(listener: RoomVideoCallListener?)
}
