/*
 * Holds a source id (default 0) and an entrance name (default empty).
 */
package com.lorrenia.quasato.profile.bean

class NewProfileEntranceBean {
    var sourceId: Int = 0
    /**
     * 入口名
     */
    var entranceName: String = ""
}
