/*
 * Holds drawer constants: the SHOW_STYLE ints for the showStyle field and the TYPE strings for the
 * type field of drawer items.
 */
package com.lorrenia.livelib.bean

class LiveDrawerItemType {
    companion object {
        /**
         * Full screen is 0 and window is 1; buildDefaultItem sets -1, which matches neither.
         */
        const val SHOW_STYLE_FULL_SCREEN = 0
        const val SHOW_STYLE_WINDOW = 1

        const val TYPE_FILTER = "filter"  // 滤镜和美颜
        const val TYPE_EFFECTS = "effects" // 特效
        const val TYPE_NOBLE = "noble" // 贵族
        const val TYPE_SHOP = "shop" // 装扮店
        const val TYPE_SOUNDS = "sounds" // 音效
        const val TYPE_H5 = "h5"
        const val TYPE_ADMIN_LIST = "admin_list" // 超管列表
        const val TYPE_MAGIC_MASK = "mask"
        const val TYPE_MAGIC_BEAUTY = "beauty_magic"
        const val TYPE_LYRIC = "lyric" // 歌词类型
        const val TYPE_MIRRORING = "mirroring"
        const val TYPE_SHARE_LIVE = "share" // 分享直播
        const val TYPE_FLIP_CAMERA = "flip_camera" // 翻转


    }
}
