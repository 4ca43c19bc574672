/*
 * Declares what a collab cover view must offer: it takes a record bean, an interaction callback
 * and a chosen photo path, resets to its earlier cover, and emits the final cover path
 * asynchronously.
 */
package com.lorrenia.quasato.publish.edit.cover

import com.lorrenia.quasato.general.bean.PublishRecordBean
import io.reactivex.Observable

interface CollabCoverDisplay {
    /**
     * 显示数据
     * */
    fun setData(bean: PublishRecordBean?)

    /**
     * 设置回调
     * */
    fun setInteraction(interaction: CoverInteraction?)

    /**
     * 展示图片
     * @param path 图片路径
     * */
    fun setCoverPath(path: String?)

    /**
     * 获取封面的路径
     * */
    fun getCoverPath(): Observable<String>

    /**
     * 重置到原来的封面
     * */
    fun resetToOldCover()

    /**
     * 是否展现"回到原封面"按钮
     * */
    fun isShowBackToOldCover(): Boolean
}
