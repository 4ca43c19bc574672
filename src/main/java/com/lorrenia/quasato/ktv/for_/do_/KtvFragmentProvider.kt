package com.lorrenia.quasato.ktv.for_.do_

import androidx.fragment.app.Fragment

/**
 * 从ktv创建页面置入主页接口
 */
interface KtvFragmentProvider {

    /**
     * 主页
     */
    fun getMainFragment(): Fragment

    /**
     * 同唱
     */
    fun getPartyFragment(): Fragment
}
