/*
 * Implements LiveFragmentFactory by passing each createFragment call to
 * LiveRoomRouter.getLiveHallFragment and returning that fragment unchanged.
 */
package com.lorrenia.quasato.live.provider

import androidx.fragment.app.Fragment
import com.lorrenia.quasato.live.fragment.factory.LiveFragmentFactory
import com.lorrenia.quasato.liveinterfacelib.LiveRoomRouter

class LiveFragmentFactoryImpl: LiveFragmentFactory {
    override fun createFragment(): Fragment {
        return LiveRoomRouter.getLiveHallFragment()
    }
}
