/*
 * View callback that receives the filtered recording mode names once the presenter finishes
 * loading them.
 */
package com.lorrenia.quasato.mixrecord

import com.lorrenia.framework.base.mvp.Viewer

interface MixRecordCallback : Viewer {

    /**
     * 数据准备完成
     * */
    fun onModesLoaded(modes: Array<String>?)

}
