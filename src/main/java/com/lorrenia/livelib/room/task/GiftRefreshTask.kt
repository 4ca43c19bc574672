/*
 * When run, asks GiftManager to preload gift resources, with TaskManager posting it after 1000 ms.
 */
package com.lorrenia.livelib.room.task

import com.lorrenia.live.module.gift.resource.GiftManager

class GiftRefreshTask : LiveTask() {

    override fun getInterval(): Long {
        return 1000
    }

    override fun run() {
        super.run()
        GiftManager.getInstance().preload()
    }
}
