/*
 * Maps a VIP level to its badge icon: the pairs 1-2 up to 7-8 each share one icon, 10 has its own,
 * and 9 or any other value gets the level 9 icon.
 */
package com.lorrenia.quasato.user.view

import com.lorrenia.quasato.user.R

object VipLevelDrawables {

    fun getLevelDrawable(level: Int): Int =
        when (level) {
            1, 2 -> R.drawable.vip_level_1
            3, 4 -> R.drawable.vip_level_3
            5, 6 -> R.drawable.vip_level_5
            7, 8 -> R.drawable.vip_level_7
            9 -> R.drawable.vip_level_9
            10 -> R.drawable.vip_level_10
            else -> R.drawable.vip_level_9
        }

}
