// Stand-in for Anko (org.jetbrains.anko, not served): the appcompat Toolbar builder.
@file:JvmName("AnkoToolbarStandIn")

package org.jetbrains.anko.appcompat.v7

import android.view.ViewManager
import androidx.appcompat.widget.Toolbar
import org.jetbrains.anko.custom.ankoView

fun ViewManager.toolbar(init: Toolbar.() -> Unit = {}): Toolbar = ankoView({ Toolbar(it) }, 0, init)
