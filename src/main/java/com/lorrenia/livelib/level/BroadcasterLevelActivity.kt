package com.lorrenia.livelib.level

import android.os.Bundle
import com.lorrenia.framework.base.BaseActivity2

/**
 * Hosts the broadcaster level page; opened by LiveNavigator.jumpToLevel and the "/broadcasterlevel" route.
 */
class BroadcasterLevelActivity : BaseActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated activity keeps the fragment the manager restored.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(android.R.id.content, BroadcasterLevelUpgradeFragment.newInstance())
                    .commit()
        }
    }
}
