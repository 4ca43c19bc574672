package com.lorrenia.livelib.level

import android.os.Bundle
import com.lorrenia.framework.base.BaseActivity2

/**
 * Hosts the broadcaster task page for the "uid" extra; opened by LiveNavigator.jumpToLevelTask and
 * the "/broadcasterleveltask" route.
 */
class BroadcasterLevelTaskActivity : BaseActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated activity keeps the fragment the manager restored.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(android.R.id.content, BroadcasterLevelTaskFragment.newInstance(intent.getLongExtra("uid", 0L)))
                    .commit()
        }
    }
}
