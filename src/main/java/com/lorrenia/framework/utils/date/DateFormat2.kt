package com.lorrenia.framework.utils.date

/** The date patterns the screens show, for DateFormatUtils. */
enum class DateFormat2(val value: String) {
    YYYY_MM_DD("yyyy-MM-dd"),
    YYYYMMDD("yyyyMMdd"),
    YYYY_MM_DD_HH_MM("yyyy-MM-dd HH:mm"),
    MM_DD_HH_MM("MM-dd HH:mm"),
    HH_MM_SS("HH:mm:ss"),
    HH_MM("HH:mm"),
    E_MMM_d("E, MMM d"),
    YYYY_MM_DD_EN("dd/MM/yyyy"),
    YYYY_MM_DD_HH_MM_EN("dd/MM/yyyy HH:mm"),
    MM_DD_HH_MM_EN("dd/MM HH:mm")
}
