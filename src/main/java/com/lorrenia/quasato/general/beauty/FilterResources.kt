/*
 * Maps integer filter ids to display names and icon drawables, and maps list positions to filter
 * ids. A position goes through getFilterIdByIndex to an id, which getFilterName and
 * getFilterIconRes then resolve independently. A new id therefore needs an entry in both
 * when-blocks to get both a name and its own icon. Id 30001 is the original filter: it is the
 * fallback for unmapped indexes and icons, and it is the only id that isFilterApplied reports as
 * not applied.
 */
package com.lorrenia.quasato.general.beauty

import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.general.R
import java.util.Locale

/**
 * 滤镜资源工具类
 */
object FilterResources {

    /**
     * 判断是否是特殊滤镜（始终返回 false）
     */
    @Suppress("unused")
    @JvmStatic
    fun isSpecialFilter(id: Int): Boolean = false

    /**
     * 获取滤镜名称
     */
    @JvmStatic
    fun getFilterName(id: Int): String {
        // Each id appears once and the branches are not in numeric order. An unknown id yields an
        // empty string rather than an error, and that string stays empty after uppercasing.
        val name = when (id) {
            30001 -> ResourceUtils.getString3(R.string.sm_filter_none)
            30002 -> ResourceUtils.getString3(R.string.sm_filter_cherry)
            30010 -> ResourceUtils.getString3(R.string.sm_filter_lime)
            30014 -> ResourceUtils.getString3(R.string.sm_filter_sweet)
            30006 -> ResourceUtils.getString3(R.string.sm_filter_shine)
            30023 -> ResourceUtils.getString3(R.string.sm_filter_paris)
            30024 -> ResourceUtils.getString3(R.string.sm_filter_memory)
            30025 -> ResourceUtils.getString3(R.string.sm_filter_literary)
            30026 -> ResourceUtils.getString3(R.string.sm_filter_gray_rose)
            30030 -> ResourceUtils.getString3(R.string.sm_filter_lake)
            30031 -> ResourceUtils.getString3(R.string.sm_filter_london)
            30034 -> ResourceUtils.getString3(R.string.sm_filter_oslo)
            30033 -> ResourceUtils.getString3(R.string.sm_filter_new_york)
            30032 -> ResourceUtils.getString3(R.string.sm_filter_lonely_city)
            30035 -> ResourceUtils.getString3(R.string.sm_filter_grey_day)
            30036 -> ResourceUtils.getString3(R.string.sm_filter_dark_night)
            30037 -> ResourceUtils.getString3(R.string.sm_filter_gold_memory)
            30038 -> ResourceUtils.getString3(R.string.sm_filter_soft)
            40004 -> ResourceUtils.getString3(R.string.sm_filter_ginghamq)
            40003 -> ResourceUtils.getString3(R.string.sm_filter_vintage)
            40005 -> ResourceUtils.getString3(R.string.sm_filter_crema)
            30028 -> ResourceUtils.getString3(R.string.sm_filter_bali09)
            30029 -> ResourceUtils.getString3(R.string.sm_filter_huateng)
            30027 -> ResourceUtils.getString3(R.string.sm_filter_xiyan)
            30021 -> ResourceUtils.getString3(R.string.sm_filter_quasato)
            30020 -> ResourceUtils.getString3(R.string.sm_filter_urban)
            30019 -> ResourceUtils.getString3(R.string.sm_filter_grayscale)
            30013 -> ResourceUtils.getString3(R.string.sm_filter_chunri)
            else -> ""
        }
        // Uppercasing uses the device's default locale, so the result can differ by locale; for
        // example, under a Turkish locale a lowercase i becomes a dotted capital İ.
        return name.uppercase(Locale.getDefault())
    }

    /**
     * 获取滤镜图标资源ID
     */
    @JvmStatic
    fun getFilterIconRes(id: Int): Int = when (id) {
        // The ids match those in getFilterName. An unknown id falls back to the same drawable as
        // 30001, so an unmapped filter shows the original icon instead of failing.
        30001 -> R.drawable.recorderlib_icon_facetheme_original
        30002 -> R.drawable.ic_beautify_filter_cherry
        30010 -> R.drawable.ic_beautify_filter_lime
        30014 -> R.drawable.ic_beautify_filter_sweet
        30006 -> R.drawable.ic_beautify_filter_shine
        30023 -> R.drawable.ic_beautify_filter_paris
        30024 -> R.drawable.ic_beautify_filter_memory
        30025 -> R.drawable.ic_beautify_filter_literary
        30026 -> R.drawable.ic_beautify_filter_gray_rose
        30030 -> R.drawable.icon_style_filter_lake
        30031 -> R.drawable.icon_style_filter_london
        30034 -> R.drawable.icon_style_filter_oslo
        30033 -> R.drawable.icon_style_filter_new_york
        30032 -> R.drawable.icon_style_filter_lonely_city
        30035 -> R.drawable.icon_style_filter_grey_day
        30036 -> R.drawable.icon_style_filter_dark_night
        30037 -> R.drawable.icon_style_filter_gold_memory
        30038 -> R.drawable.icon_style_filter_soft
        40004 -> R.drawable.recorderlib_icon_filter_ginghamq
        40003 -> R.drawable.recorderlib_icon_filter_vintage
        40005 -> R.drawable.recorderlib_icon_filter_crema
        30028 -> R.drawable.recorderlib_icon_filter_bali09
        30029 -> R.drawable.recorderlib_icon_filter_huateng
        30027 -> R.drawable.recorderlib_icon_filter_xiyan
        30021 -> R.drawable.recorderlib_icon_filter_quasato
        30020 -> R.drawable.recorderlib_icon_filter_urban
        30019 -> R.drawable.recorderlib_icon_filter_grayscale
        30013 -> R.drawable.recorderlib_icon_filter_chunri
        else -> R.drawable.recorderlib_icon_facetheme_original
    }

    /**
     * 根据 index 获取滤镜 ID
     */
    @JvmStatic
    fun getFilterIdByIndex(index: Int): Int = when (index) {
        // Index 1 has no branch. Like any negative index or any index above 6, it falls to else
        // and gives 30001. For example, index 1 gives 30001 and index 3 gives 30021.
        0 -> 30001
        2 -> 40004
        3 -> 30021
        4 -> 30019
        5 -> 40003
        6 -> 40005
        else -> 30001
    }

    /**
     * 判断滤镜是否已应用 (非默认滤镜)
     */
    @JvmStatic
    fun isFilterApplied(id: Int): Boolean =
        id != 30001
}
