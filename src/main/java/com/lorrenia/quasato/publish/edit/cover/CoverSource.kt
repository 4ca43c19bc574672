/*
 * Declares a cover provider that emits its path and reports whether a cover is set, its mode and
 * whether it can be edited.
 */
package com.lorrenia.quasato.publish.edit.cover

import io.reactivex.Observable

interface CoverSource {
    /**
     * 获取封面
     * */
    fun getCoverPath(): Observable<String>

    fun isCoverSet():Boolean

    /**
     * 获取模式
     * */
    fun getMode(): Int

    /**
     * 封面是否允许编辑
     * */
    fun isEditable(): Boolean
}
