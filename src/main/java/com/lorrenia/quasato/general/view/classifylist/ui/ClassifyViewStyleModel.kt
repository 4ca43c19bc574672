package com.lorrenia.quasato.general.view.classifylist.ui

/**
 * ClassifyView Style Model
 */
data class ClassifyViewStyleModel(

        var primaryBackground: Int = 0, // ClassifyView 父控件的背景色
        var primaryItemBackground: Int = 0, // 一级列表 item 的背景
        var primaryItemNeedDot: Boolean = false,
        var primaryTextColor: Int = 0, // 一级列表item 的文字颜色
        var secondBackground: Int = 0, // ClassifyView 二级列表背景色
        var secondItemBackgroundNormal: Int = 0, //二级列表item title 背景颜色 当前未被选中
        var secondItemBackgroundSelected: Int = 0, //二级列表item title 背景颜色 当前选中
        var secondItemTextColorNormal: Int = 0, // 二级列表item title 文字颜色 当前未被选中
        var secondItemTextColorSelected: Int = 0 // 二级列表item title 文字颜色 当前选中

)
