/*
 * Abstract presenter over FamilyRoomContract that reports that interface as its view class;
 * subclasses supply loading, release, follower updates and visibility handling.
 */
package com.lorrenia.quasato.online.ktvfamilyroom

import com.lorrenia.framework.base.mvp.BasePresenter

abstract class FamilyRoomPresenter : BasePresenter<FamilyRoomContract>() {

    override fun getViewClass(): Class<FamilyRoomContract>? {
        return FamilyRoomContract::class.java
    }

    abstract fun release()

    abstract fun loadData()

    abstract fun updateFollowers(set: Set<Long>)

    abstract fun setVisible(visible: Boolean)
}
