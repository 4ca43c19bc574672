/*
 * Base activity that builds a MessageDispatcher before the framework's onCreate, passes Message
 * objects to it, and releases it in onDestroy along with any full-screen keyboard handler. A
 * created flag is set at the start of onCreate. From then on it switches off the framework's base
 * init.
 */
package com.lorrenia.ktvlib

import android.os.Build
import android.os.Bundle
import android.os.Message
import android.view.WindowManager
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.framework.utils.display.KeyboardUtils
import com.lorrenia.ktvlib.message.KtvRoomManager
import com.lorrenia.ktvlib.message.MessageDispatcher
import com.lorrenia.ktvlib.room.RoomStateManager

abstract class KtvBaseActivity<P : BasePresenter<V>, V : Viewer> : MvpActivity<P, V>() {
    companion object {
    }

    private var screenHelper: KeyboardUtils.FullScreenKeyboardHandler? = null

    /**
     * Room state is read from KtvRoomManager once, when the activity instance is constructed.
     */
    val chatSelectList: RoomStateManager = KtvRoomManager.getRoomState()
    var helper: MessageDispatcher? = null
        private set
    /**
     * False until onCreate starts. While false, base init runs and keepScreenOn may install the
     * full-screen handler.
     */
    private var created = false

    override fun onBaseInit() {
        if (!created)
            super.onBaseInit()
    }

    override fun initContent() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        created = true
        // Built before super.onCreate, so the dispatcher already exists while super.onCreate runs.
        helper = MessageDispatcher(this)
        super.onCreate(savedInstanceState)
    }


    override fun onDestroy() {
        // The handler exists only if keepScreenOn ran before onCreate on API 18 or higher.
        screenHelper?.detach2()
        helper?.release()
        super.onDestroy()
    }

    protected fun keepScreenOn() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && !created) {
            screenHelper = KeyboardUtils.createFullScreenHandler(this)
        }
    }

    override fun isBaseInitEnabled(): Boolean {
        return !created
    }

    open fun dispatchMessage(msg: Message) {
        // Does nothing while helper is null, for example before onCreate.
        helper?.dispatch(msg)
    }
}
