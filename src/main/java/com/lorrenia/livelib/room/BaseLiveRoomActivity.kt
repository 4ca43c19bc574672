/*
 * Base activity for live rooms. It forwards lifecycle callbacks and incoming signal messages to a
 * RoomListenerDispatcher and keeps the current live model in the LiveRoomState singleton. The
 * dispatcher is created lazily by getRoomDelegate. onDestroy releases it and sets it to null, and
 * a later getRoomDelegate call would build a new one. On a notched device the status bar styling
 * is turned off. Subclasses handle room messages in onRoomMessage, which runs after the dispatcher
 * has seen each message.
 */
package com.lorrenia.livelib.room

import android.os.Bundle
import android.os.Message
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.livelib.room.delegate.RoomListenerDispatcher
import com.lorrenia.livelib.room.delegate.LiveRoomPresenter
import com.lorrenia.livelib.signal.MessageCallback
import com.lorrenia.quasato.live.state.LiveRoomState
import com.lorrenia.quasato.live.model.LiveModel

abstract class BaseLiveRoomActivity : BaseActivity2(), MessageCallback {

    /**
     * Set before super.onCreate, so the status-bar overrides below already see the value if the
     * base onCreate asks them.
     */
    @JvmField
    var isRestricted: Boolean = false

    @JvmField
    var roomDelegate: RoomListenerDispatcher? = null

    fun initView() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        isRestricted = DeviceUtils2.hasNotch(this)
        super.onCreate(savedInstanceState)
    }

    /**
     * On a notched device the inherited status bar style is skipped, and isStatusBarStyleEnabled
     * reports false to match.
     */
    override fun applyStatusBarStyle() {
        if (!isRestricted) {
            super.applyStatusBarStyle()
        }
    }

    override fun isStatusBarStyleEnabled(): Boolean {
        return !isRestricted
    }

    /**
     * Each lifecycle callback lets super run first and then tells the dispatcher. onDestroy does
     * it the other way round.
     */
    override fun onResume() {
        super.onResume()
        roomDelegate?.dispatchResume()
    }

    override fun onStart() {
        super.onStart()
        roomDelegate?.dispatchStart()
    }

    override fun onRestart() {
        super.onRestart()
        roomDelegate?.dispatchRestart()
    }

    override fun onStop() {
        super.onStop()
        roomDelegate?.dispatchStop()
    }

    override fun onPause() {
        super.onPause()
        roomDelegate?.dispatchPause()
    }

    override fun onDestroy() {
        // The dispatcher is released and its listeners are cleared before the field is set to
        // null, so nothing stays registered after the activity is gone.
        roomDelegate?.let {
            it.dispatchRelease()
            it.clearListeners()
        }
        roomDelegate = null
        super.onDestroy()
    }

    /**
     * 分发消息，并交给roomDelegate处理
     */
    fun dispatchMessage(presenter: LiveRoomPresenter?, msg: Message) {
        // The dispatcher handles the message first, then the subclass hook.
        getRoomDelegate().dispatchMessage(presenter, msg)
        onRoomMessage(presenter, msg)
    }

    override fun onMessage(msg: Message) {
        // Messages from the signal callback carry no presenter.
        dispatchMessage(null, msg)
    }

    protected abstract fun onRoomMessage(presenter: LiveRoomPresenter?, msg: Message)

    fun getRoomDelegate(): RoomListenerDispatcher {
        // Creates and stores a dispatcher on first use, so callers never get null, even after
        // onDestroy.
        return roomDelegate ?: RoomListenerDispatcher().also { roomDelegate = it }
    }

    fun getLiveModel(): LiveModel? {
        // Reads and writes go to the shared LiveRoomState singleton, not to this activity.
        return LiveRoomState.instance.liveModel
    }

    fun hasLiveModel(): Boolean = getLiveModel() != null

    fun setLiveModel(model: LiveModel) {
        LiveRoomState.instance.liveModel = model
    }

    fun getLiveId(): Long {
        return LiveRoomState.instance.liveId
    }

    public fun getBroadcasterId(): String? {
        return LiveRoomState.instance.creatorUid
    }

    fun hasLiveCreator(): Boolean {
        // Gives false both when there is no live model and when the model has no creator.
        val liveModel = LiveRoomState.instance.liveModel ?: return false
        return liveModel.creator != null
    }
}
