package com.lorrenia.ktvlib

import android.os.Bundle
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.ktvlib.helper.PartyStatusUtils

/**
 * Base of the party room screens: while one is alive it is the party that PartyStatusUtils
 * reports (room, member count, live state) to the rest of the app.
 */
abstract class PartyBaseActivity<P : BasePresenter<V>, V : Viewer> : KtvBaseActivity<P, V>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PartyStatusUtils.registerParty(this)
    }

    override fun onDestroy() {
        PartyStatusUtils.unregisterParty(this)
        super.onDestroy()
    }
}
