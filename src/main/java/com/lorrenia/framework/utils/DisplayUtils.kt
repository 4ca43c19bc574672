package com.lorrenia.framework.utils

import android.content.Context
import com.lorrenia.framework.App

object DisplayUtils {

    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dip2px(context: Context, dp: Int): Int = dp2px(context, dp.toFloat())

    @JvmStatic
    fun getScreenWidth(): Int = ScreenUtils.getScreenWidth()
}

object DensityUtils {

    @JvmStatic
    fun dip2px(dp: Float): Int = DisplayUtils.dp2px(App.INSTANCE, dp)
}
