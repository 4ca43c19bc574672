/*
 * Implements KtvFragmentProvider by handing every fragment request to KtvRoomRouter;
 * getSoloFragment is an extra method outside the interface and returns the room rank fragment.
 */
package com.lorrenia.quasato.ktv.if_

import androidx.fragment.app.Fragment
import com.lorrenia.quasato.ktv.for_.do_.KtvFragmentProvider
import com.lorrenia.quasato.ktvinterfacelib.KtvRoomRouter

/**
 * 从ktv创建页面置入主页接口
 */
class KtvFragmentProviderImpl : KtvFragmentProvider {

    fun getSoloFragment(): Fragment {
        return KtvRoomRouter.getKtvRoomRankFragment()
    }

    override fun getMainFragment(): Fragment {
        return KtvRoomRouter.getPartyFeedSoloFragment()
    }

    override fun getPartyFragment(): Fragment {
        return KtvRoomRouter.getPartyFeedMultiVoiceFragment()
    }
}
