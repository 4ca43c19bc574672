package com.lorrenia.chatlib.base

import android.os.Bundle
import com.lorrenia.chatlib.connection.BaseConnectionActivity
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer

/**
 * Base of the chat screens: once the screen is built, and again each time the IM connection is
 * restored, initData loads its data.
 */
abstract class ChatBaseActivity<P : BasePresenter<*>, V : Viewer> : BaseConnectionActivity<P, V>() {

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        initData()
    }

    override fun onConnectionRestored() {
        initData()
    }

    protected abstract fun initData()
}
