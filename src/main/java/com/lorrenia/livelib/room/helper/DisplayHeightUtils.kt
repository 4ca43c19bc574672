/*
 * Works out the pixel height usable for display. It starts from the screen height and subtracts
 * the navigation bar and status bar according to orientation and the device's navigation bar and
 * notch. In portrait with a navigation bar it uses the visible height instead.
 */
package com.lorrenia.livelib.room.helper

import android.content.Context
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.ScreenUtils

/**
 * Helper for display area
 */
internal object DisplayHeightUtils {
    /**
     * 获取实际可用的显示区域
     * 根据是否横竖屏，以及是否有导航栏（虚拟按键）做出了最优的计算
     *
     * @return 可用的显示区域高度（单位为像素）
     */
    @JvmStatic
    fun getAvailableHeight(context: Context): Int {
        // The application context is passed to every ScreenUtils and DeviceUtils2 query below.
        val application = context.applicationContext
        //横屏使用屏幕原始高度-虚拟按键高度-状态栏高度
        return if (ScreenUtils.isLandscape()) {
            if (ScreenUtils.hasNavigationBar(application)) {
                ScreenUtils.getScreenHeight() - DeviceUtils2.getNavigationBarHeight(application) -
                        DeviceUtils2.getStatusBarHeight()
            } else {
                // Without a navigation bar in landscape, the status bar is subtracted only on
                // notched devices. Example: a screen height of 1080 and a status bar of 60 give
                // 1020 with a notch and 1080 without one.
                if (DeviceUtils2.hasNotch(application)) {
                    ScreenUtils.getScreenHeight() - DeviceUtils2.getStatusBarHeight()
                } else {
                    ScreenUtils.getScreenHeight()
                }
            }
        } else {  //竖屏有虚拟按键时使用可见高度
            if (ScreenUtils.hasNavigationBar(application)) {
                ScreenUtils.getVisibleHeight()
            } else {
                // Portrait without a navigation bar returns the full screen height with no
                // status-bar subtraction.
                ScreenUtils.getScreenHeight()
            }
        }
    }
}
