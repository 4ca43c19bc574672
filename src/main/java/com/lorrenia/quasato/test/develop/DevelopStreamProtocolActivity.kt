/*
 * Builds a developer screen with a top bar and a scrolling list of switch rows, one for each
 * stream type name that LiveRoomRouter reports, where each switch turns support for that type on
 * or off. Each checkbox reads its state from LiveRoomRouter once, when the row is built, and
 * writes back only when toggled. The list is not refreshed while the screen stays open. launch
 * opens the screen.
 */
package com.lorrenia.quasato.test.develop

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.lorrenia.common.view.TranslucentTopBar
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.utils.ext.setBackgroundColorRes
import com.lorrenia.quasato.R
import com.lorrenia.quasato.liveinterfacelib.LiveRoomRouter
import org.jetbrains.anko.appcompat.v7.toolbar
import org.jetbrains.anko.applyRecursively
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class DevelopStreamProtocolActivity : BaseActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        verticalLayout {
            lparams(width = matchParent, height = matchParent)
            orientation = LinearLayout.VERTICAL
            // Forces left-to-right layout, so the top bar and rows keep the same arrangement in
            // right-to-left locales.
            layoutDirection = View.LAYOUT_DIRECTION_LTR
            ankoView({ TranslucentTopBar(it) }, theme = 0) {
                toolbar {
                    title = "Develop"
                    setNavigationOnClickListener {
                        finish()
                    }
                }.applyRecursively { }
            }.lparams(width = matchParent, height = wrapContent)
            scrollView {
                lparams(width = matchParent, height = matchParent)
                verticalLayout {
                    orientation = LinearLayout.VERTICAL
                    lparams(width = matchParent, height = wrapContent)
                    setBackgroundColorRes(R.color.app_bg)
                    // One switch row per name in LiveRoomRouter.getSupportedStreamTypes(), in list order. An
                    // empty list gives only the trailing empty text view.
                    LiveRoomRouter.getSupportedStreamTypes().forEach { name: String ->
                        ankoView({ SwitchItemView(it) }, theme = 0) {
                            title.text = name
                            checkbox.visibility = View.VISIBLE
                            // The checked state is set before the listener below is attached, so
                            // this first assignment does not call setStreamTypeSupport.
                            checkbox.isChecked = LiveRoomRouter.isValidStreamType(name)
                            val s = name
                            // Each toggle writes straight to the live module for this row's
                            // name; no save step follows.
                            checkbox.setOnCheckedChangeListener { _, isChecked ->
                                LiveRoomRouter.setStreamTypeSupport(s, isChecked)
                            }
                        }
                    }
                    // The empty 12sp text view with a 12dp margin only adds blank space below the
                    // last switch row.
                    textView {
                        textSize = 12f
                        text = ""
                    }.lparams {
                        margin = dip(12)
                    }
                }
            }
            // The inner list only wraps its content, so the root also gets app_bg to colour any
            // space below a short list.
            setBackgroundColorRes(R.color.app_bg)
        }
    }

    companion object {
        /**
         * Starts the activity with a plain intent that carries no extras or flags.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, DevelopStreamProtocolActivity::class.java))
        }
    }
}
