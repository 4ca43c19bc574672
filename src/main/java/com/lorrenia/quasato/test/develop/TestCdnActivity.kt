/*
 * Debug screen for the multi-CDN feature, built with Anko: a top bar, a status row and a button
 * that starts a speed test. The status row reads its values once in onCreate and is not updated
 * afterwards. Tapping the row opens another test activity.
 */
package com.lorrenia.quasato.test.develop

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.lorrenia.common.view.TranslucentTopBar
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.prefs.RemoteConfigManager
import com.lorrenia.framework.utils.extensions.setBackgroundColorID
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.network.multicdn.CdnSpeedTester
import com.lorrenia.quasato.test.TestActivity1
import org.jetbrains.anko.applyRecursively
import org.jetbrains.anko.button
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.appcompat.v7.toolbar
import org.jetbrains.anko.startActivity

class TestCdnActivity : BaseActivity2() {
    companion object Navigator {
        /**
         * Uses an explicit intent with no extras or flags, launched from the given activity.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, TestCdnActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        verticalLayout {
            setBackgroundColorID(R.color.app_bg)
            layoutParams = LinearLayout.LayoutParams(matchParent, matchParent)
            orientation = LinearLayout.VERTICAL
            layoutDirection = View.LAYOUT_DIRECTION_LTR
            // ankoView wraps TranslucentTopBar so the toolbar can be nested inside it in the DSL;
            // the toolbar's back arrow finishes this activity.
            ankoView({ TranslucentTopBar(it) }, theme = 0) {
                toolbar {
                    title = "Test Cdn"
                    setNavigationOnClickListener { finish() }
                }.applyRecursively { }
            }.lparams(width = matchParent, height = wrapContent) {
            }
            SwitchItemView(context).apply {
                title.text = "Cdn 功能开关状态"
                // Shows "on" only when the device runs Lollipop or newer and the multi_cdn remote
                // flag is true. The SDK check comes first, so the flag is not read on older
                // devices.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && RemoteConfigManager.getBoolean(
                        "multi_cdn"
                    )){
                    content.text = "开启"
                }else{
                    content.text = "关闭 或 不支持"
                }
            }.let {
                // Added with no params, so the vertical LinearLayout gives it match_parent width
                // and wrap_content height below the top bar.
                addView(it)
                it.setOnClickListener {
                    startActivity<TestActivity1>()
                }
            }

            button ("Test Cdn") {
                // Fetches the CDN config and runs the speed tests now; the status row above is not
                // refreshed.
                setOnClickListener { CdnSpeedTester.refresh(true) }
            }.lparams(width = matchParent, height = wrapContent){

            }
        }
    }
}
