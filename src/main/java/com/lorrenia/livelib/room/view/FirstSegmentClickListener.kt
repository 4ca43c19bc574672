/*
 * Forwards a tap on the first segment view to the optional OnSegmentClickListener as that segment
 * user's userId, and does nothing when the listener is null.
 */
package com.lorrenia.livelib.room.view

import android.view.View
import com.lorrenia.livelib.bean.LivePkSegmentUserInfo

internal class FirstSegmentClickListener(private val info: LivePkSegmentUserInfo, private val layout: LivePkScoreLayout, private val listener: LivePkScoreLayout.OnSegmentClickListener?) : View.OnClickListener {
    override fun onClick(v: View) {
        listener?.onUserClick(info.userId)
    }
}
