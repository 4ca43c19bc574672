/*
 * Abstract presenter for the follow tip: subclasses provide a timer measured in seconds and the
 * follow action, and getViewClass ties it to FollowTipCallback.
 */
package com.lorrenia.quasato.profile

import com.lorrenia.framework.base.mvp.BasePresenter

/**
 * @Description: 底部关注 Tip 弹窗的 Presenter
 */
abstract class FollowTipPresenter : BasePresenter<FollowTipCallback>() {

    abstract fun startTimer(delaySeconds: Long)

    abstract fun followUser()

    override fun getViewClass(): Class<*> {
        return FollowTipCallback::class.java
    }
}
