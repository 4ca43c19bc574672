/*
 * Abstract presenter for editing room settings, bound to RoomExtraView through getViewClass. It
 * covers title, notice, password, seat grid, join rule, sing-cut limit and time, singing rule and
 * cover URL. Each setter takes one value, and subclasses decide how the change is applied and
 * reported back.
 */
package com.lorrenia.ktvlib.comment2

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.quasato.ktv.bean.JoinRule
import com.lorrenia.quasato.ktv.bean.SingCutLimit
import com.lorrenia.quasato.ktv.bean.SingCutTime
import com.lorrenia.quasato.ktv.bean.SingRule

abstract class RoomSettingPresenter : BasePresenter<RoomExtraView>() {
    override fun getViewClass(): Class<RoomExtraView> {
        return RoomExtraView::class.java
    }

    abstract fun setRoomTitle(title: String)

    abstract fun setRoomNotice(notice: String)

    abstract fun setRoomPassword(password: String)

    /**
     * row and column are passed as separate counts of the seat grid, with no range check here.
     */
    abstract fun setSeatLayout(row: Int, column: Int)

    abstract fun setJoinRule(rule: JoinRule)

    abstract fun setSingCutLimit(limit: SingCutLimit)

    abstract fun setSingCutTime(cutTime: SingCutTime)

    abstract fun setSingRule(rule: SingRule)

    abstract fun setCoverUrl(coverUrl: String)
}
