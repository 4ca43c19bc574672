/*
 * Marks danmu types 3, 5 and 7, which DanMuAnimPlayView makes clickable.
 */
package com.lorrenia.quasato.online.view.anim.danmu

class DanMuTypes {

    companion object {

        /**
         * 主要的弹幕
         */
        fun isPrimaryType(type: Int): Boolean {
            return type == 5 || type == 3 || type == 7
        }
    }
}
