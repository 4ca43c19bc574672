/*
 * Lays out a split-screen call inside the room. The root is placed inside a window rectangle,
 * computed one way for an audience member and another way for the anchor. The root holds an avatar
 * image and a SplitVideoCallView side by side, and the role type is set from the mode. startCall
 * passes the call time to the split view and wires up the hangup button. It then starts a
 * one-second timer on the main thread that shows and updates the elapsed call time. The listener
 * and the user info given to setData are shared with the split view. Detaching from the window
 * disposes the timer and clears both listeners.
 */
package com.lorrenia.livelib.room.videocall.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.setHeight
import com.lorrenia.framework.utils.extensions.setTopMargin
import com.lorrenia.livelib.R
import com.lorrenia.livelib.event.UserSeat
import com.lorrenia.livelib.room.LiveLogReporter
import com.lorrenia.livelib.room.helper.DisplayHeightUtils
import com.lorrenia.livelib.room.pk.PkViewUtil
import com.lorrenia.livelib.room.videocall.LiveCallManager
import com.lorrenia.livelib.room.videocall.model.VideoCallTime
import com.lorrenia.livelib.utils.ChatSpanUtils
import com.lorrenia.quasato.live.state.LiveRoomState
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class VideoCallView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val audienceMode: Boolean = true
) : RelativeLayout(context, attrs, defStyleAttr) {
    private var rootLayout: LinearLayout
    private var timeLayout: LinearLayout
    private var timeText: TextView
    private var hangupLayout: LinearLayout
    private var avatarImage: ImageView
    private var participantView: SplitVideoCallView

    private val bounds: Rect

    /**
     * Seconds counted by the timer that startCall starts, formatted for timeText. startCall does
     * not zero this value, so it carries on from whatever count it already holds.
     */
    private var elapsedSeconds = 0L

    private var userInfo: UserInfo? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.live_room_call_split_layout, this, true)
        rootLayout = findViewById(R.id.llyt_live_call_root)

        timeLayout = findViewById(R.id.live_call_llyt_time)
        timeText = findViewById(R.id.live_call_tv_time)
        hangupLayout = findViewById(R.id.live_call_rlyt_hangup)
        avatarImage = ImageView(context)
        participantView = SplitVideoCallView(context)

        // In audience mode the rectangle is computed from the screen width and the available
        // display height. In anchor mode it is computed from the context alone.
        bounds = if (audienceMode) {
            PkViewUtil.calcAudienceWindowRect(ScreenUtils.getScreenWidth(), DisplayHeightUtils.getAvailableHeight(context))
        } else {
            PkViewUtil.calcAnchorWindowRect(context)
        }

        rootLayout.setTopMargin(bounds.top)
        rootLayout.setHeight(bounds.height())
        rootLayout.visibility = View.VISIBLE
        // Under an RTL locale the children are added in reverse order, participant view first.
        // Each child has weight 1, so the two share the root's space equally.
        if (ResourceUtils.isLocaleRtl()) {
            rootLayout.addView(participantView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
            rootLayout.addView(avatarImage, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        } else {
            rootLayout.addView(avatarImage, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
            rootLayout.addView(participantView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        }
        // Audience mode gives the AUDIENCE role. Otherwise the role is ANCHOR when
        // LiveRoomState.isRoomModeOne is true, and PARTICIPANT when it is not.
        if (audienceMode) {
            participantView.roleType = RoleType.AUDIENCE
        } else {
            if (LiveRoomState.isRoomModeOne) {
                participantView.roleType = RoleType.ANCHOR
            } else {
                participantView.roleType = RoleType.PARTICIPANT
            }
        }
        // A tap on the avatar emits a UserSeat for the room creator. Nothing is emitted when
        // liveModel or creator is null.
        avatarImage.setOnClickListener {
            LiveRoomState.liveModel?.creator?.let {
                CacheManager.getInstance().emit(UserSeat(UserInfo.parseFromUserModel(it)))
            }
        }
        // An audience member sees the connecting text at once. In anchor mode the time layout
        // keeps its inflated visibility until the first timer tick.
        if (audienceMode) {
            timeLayout.visibility = VISIBLE
            timeText.text = ResourceUtils.getString3(R.string.live_call_connecting)
        }
        requestLayout()
    }

    /**
     * Stops the timer and drops every listener, so no tick or callback arrives after the view is
     * removed.
     */
    override fun onDetachedFromWindow() {
        disposeTimer()
        participantView.setRoomVideoCallListener(null)
        mListener = null
        super.onDetachedFromWindow()
    }

    /**
     * Returns the split view under its abstract type. The result is never null, although the
     * return type allows it.
     */
    fun getParticipantVideoView(): ParticipantVideoView? {
        return participantView
    }

    fun startCall(videoCallTime: VideoCallTime) {
        participantView.startCall(videoCallTime)
        // The hangup click is wired only once startCall runs. It reports the user info last passed
        // to setData and logs the role parameters.
        hangupLayout.setOnClickListener {
            mListener?.onAvatarClick(userInfo)
            val roleParams = LiveCallManager.instance.buildRoleParams()
            LiveLogReporter.logPageEvent("live_room", "exit_split_screen_button", roleParams)
        }
        // Any running timer is disposed first. Without this, calling startCall twice would leave
        // two timers ticking and add two seconds every second.
        disposeTimer()
        // Update the call duration once per second
        addDisposable(AndroidSchedulers.mainThread().schedulePeriodicallyDirect({
            // The first tick comes one second after start and reveals the time and hangup layouts.
            // The check skips the visibility change on later ticks.
            if (timeLayout.visibility != VISIBLE) {
                timeLayout.visibility = VISIBLE
                hangupLayout.visibility = VISIBLE
            }
            elapsedSeconds++
            timeText.text = ChatSpanUtils.formatDuration(elapsedSeconds)
        }, 1, 1, TimeUnit.SECONDS))
    }

    private var mListener: RoomVideoCallListener? = null

    /**
     * The listener is stored here for the hangup click and also handed to the split view.
     */
    fun setRoomVideoCallListener(listener: RoomVideoCallListener?) {
        mListener = listener
        participantView.setRoomVideoCallListener(listener)
    }

    /**
     * The stored userInfo is what the hangup click reports to the listener.
     */
    fun setData(userInfo: UserInfo?) {
        this.userInfo = userInfo
        participantView.bindUserInfo(userInfo)
    }

    /**
     * Created lazily by addDisposable and set back to null by disposeTimer, so each startCall
     * begins with a fresh container.
     */
    private var timerDisposable: CompositeDisposable? = null
    private fun addDisposable(disposable: Disposable) {
        if (timerDisposable == null) {
            timerDisposable = CompositeDisposable()
        }
        timerDisposable!!.add(disposable)
    }

    /**
     * Does nothing when the container is null or already disposed.
     */
    private fun disposeTimer() {
        timerDisposable?.takeIf { !it.isDisposed }?.let {
            it.dispose()
            timerDisposable = null
        }
    }
}
