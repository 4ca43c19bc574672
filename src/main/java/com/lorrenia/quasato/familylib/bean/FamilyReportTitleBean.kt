package com.lorrenia.quasato.familylib.bean

/**
 * 家族任务报表标题
 */
data class FamilyReportTitleBean(
        var title: String
)
