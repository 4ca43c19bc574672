/*
 * Maps numeric beauty-preset and facelift IDs to a default preset, string-resource labels and
 * drawable icons. Each lookup is a stateless when-table, and unknown IDs fall back to an empty
 * string for names and to the facetheme_original drawable for icons.
 */
package com.lorrenia.quasato.general.beauty

import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.general.R

object BeautyMapper {

    @JvmStatic
    fun isEnabled(id: Int): Boolean = false

    @JvmStatic
    fun defaultBeautyId(type: Int): Int = when (type) {
        1 -> 20203
        else -> 20001
    }

    @JvmStatic
    fun getFaceliftName(id: Int): String = when (id) {
        10001 -> ResourceUtils.getString(R.string.recorderlib_video_facelift_smooth)
        10002 -> ResourceUtils.getString(R.string.recorderlib_video_facelift_reshape)
        10005 -> ResourceUtils.getString(R.string.recorderlib_video_facelift_nose)
        10009 -> ResourceUtils.getString(R.string.recorderlib_video_facelift_enlarge)
        10011 -> ResourceUtils.getString(R.string.recorderlib_video_facelift_skin)
        else -> ""
    }

    @JvmStatic
    fun getBeautyIcon(id: Int): Int = when (id) {
        20001 -> R.drawable.recorderlib_icon_facetheme_original
        20201 -> R.drawable.recorderlib_icon_shoot_beauty_01
        20202 -> R.drawable.recorderlib_icon_shoot_beauty_02
        20203 -> R.drawable.recorderlib_icon_shoot_beauty_03
        20204 -> R.drawable.recorderlib_icon_shoot_beauty_custom
        20300 -> R.drawable.recorderlib_icon_shoot_beauty_custom
        20301 -> R.drawable.recorderlib_icon_shoot_beauty_02
        20302 -> R.drawable.recorderlib_icon_shoot_beauty_03
        20303 -> R.drawable.recorderlib_icon_shoot_beauty_01
        else -> R.drawable.recorderlib_icon_facetheme_original
    }

    @JvmStatic
    fun getFaceliftIcon(id: Int): Int = when (id) {
        10001 -> R.drawable.recorderlib_icon_facelift_mopi
        10002 -> R.drawable.recorderlib_icon_facelift_shoulian
        10005 -> R.drawable.recorderlib_icon_facelift_shoubi
        10009 -> R.drawable.recorderlib_icon_facelift_dayan
        10011 -> R.drawable.recorderlib_icon_facelift_fuse
        else -> R.drawable.recorderlib_icon_facetheme_original
    }

    @JvmStatic
    fun getBeautyName(id: Int): String = when (id) {
        20001 -> ResourceUtils.getString(R.string.sm_filter_none)
        20201 -> ResourceUtils.getString(R.string.recorderlib_video_beauty_01)
        20202 -> ResourceUtils.getString(R.string.recorderlib_video_beauty_02)
        20203 -> ResourceUtils.getString(R.string.recorderlib_video_beauty_03)
        20204 -> ResourceUtils.getString(R.string.recorderlib_video_beauty_custom)
        20300 -> ResourceUtils.getString(R.string.recorderlib_video_beauty_custom)
        20301 -> ResourceUtils.getString(R.string.live_video_beauty_01)
        20302 -> ResourceUtils.getString(R.string.live_video_beauty_02)
        20303 -> ResourceUtils.getString(R.string.live_video_beauty_03)
        else -> ""
    }
}
