/*
 * Sorts TabBean items in ascending order of key using compareValues, which puts null keys first.
 */
package com.lorrenia.quasato.familylib

import com.lorrenia.quasato.general.bean.TabBean

/**
 * 按tab key排序
 */
class TabKeyComparator : Comparator<TabBean> {
    override fun compare(o1: TabBean, o2: TabBean): Int =
            compareValues(o1.key, o2.key)
}
