package com.lorrenia.quasato.test.develop

import android.view.ViewManager
import com.lorrenia.common.view.TranslucentTopBar
import org.jetbrains.anko.custom.ankoView

/** Adds a [SwitchItemView] row to this layout, as the develop screens build their rows. */
fun ViewManager.searchSwitchItemView(init: SwitchItemView.() -> Unit): SwitchItemView = ankoView({ SwitchItemView(it) }, 0, init)

/** Adds a [TranslucentTopBar] holding the screen's toolbar. */
fun ViewManager.translucentTopbar(init: TranslucentTopBar.() -> Unit): TranslucentTopBar = ankoView({ TranslucentTopBar(it) }, 0, init)
