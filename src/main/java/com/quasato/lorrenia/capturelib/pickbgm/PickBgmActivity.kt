/*
 * Hosts the track-picking screen. onCreate sets up full screen and the navigation bar colors, then
 * inflates the layout. It puts a PickBgmFragment, given the current_bgm_id extra, into lyt_content
 * and logs a show event carrying the pick_from extra. Status bar hiding runs on every onStart and
 * again whenever the window regains focus, so it is reapplied after focus returns. Each onResume
 * emits an AdMuteEvent through CacheManager.
 */
package com.quasato.lorrenia.capturelib.pickbgm

import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.pickbgm.ui.PickBgmFragment
import com.lorrenia.quasato.general.event.AdMuteEvent
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.WindowUtils

class PickBgmActivity : BaseActivity2() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Full screen applies only for ratio type 0, and other ratio types keep the status bar.
        if (ScreenUtils.getScreenRatioType() == 0) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        if (ScreenUtils.hasNavigationBar(this)) {
            // SDK checks guard each setter: navigationBarColor needs API 21 and
            // navigationBarDividerColor needs API 28. Any Exception or Error is only logged, so
            // the screen still opens with default bar colors.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.navigationBarColor = ResourceUtils.getColor2(R.color.black)
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    window.navigationBarDividerColor = ResourceUtils.getColor2(R.color.black)
                }
            } catch (e: Exception) {
                AppLog.error("set navigationBarColor or navigationBarDividerColor exception", e)
            } catch (e: Error) {
                AppLog.error("set navigationBarColor or navigationBarDividerColor exception", e)
            }
        }
        setContentView(R.layout.capturelib_activity_pickbgm)

        // replace swaps out whatever fragment already sits in lyt_content, including one restored
        // after recreation. The extra is null when the caller did not pass it.
        supportFragmentManager?.beginTransaction()?.replace(
            R.id.lyt_content,
            PickBgmFragment(intent?.getStringExtra("current_bgm_id"))
        )?.commit()

        refreshBanners()
    }


    fun isOrientationFixNeeded() {

    }

    override fun onStart() {
        super.onStart()
        hideNavigationBar()
    }

    override fun onResume() {
        super.onResume()
        // Emitted on every resume, not only the first, so listeners receive it again each time the
        // screen comes back to the foreground.
        CacheManager.getInstance().emit(AdMuteEvent(11))
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            hideNavigationBar()
        }
    }

    /**
     * Despite the name, only the status bar is hidden, and only on devices without a notch whose
     * ratio type is 0, the same case in which onCreate sets the full-screen flag.
     */
    private fun hideNavigationBar() {
        window ?: return
        if (!DeviceUtils2.hasNotch(this) && ScreenUtils.getScreenRatioType() == 0) {
            window?.let {
                WindowUtils.hideStatusBar(it)
            }
        }
    }

    /**
     * Logs the show event under "choose_sounds", passing the pick_from extra, which may be null.
     */
    private fun refreshBanners() {
        EventLogger.getInstance().outerShow("choose_sounds",
                                            null,
                                            intent?.getStringExtra("pick_from"),
                                            null)
    }

    companion object
}
