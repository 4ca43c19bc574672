package com.lorrenia.quasato.profile

import com.lorrenia.framework.base.mvp.Viewer

/**
 * @Description: 底部关注 Tip 弹窗的 Callback
 */
interface FollowTipCallback : Viewer {

    /**
     * Called by the presenter to close the tip, for example when its timer runs out.
     */
    fun dismissTip()
}
