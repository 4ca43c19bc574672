package com.lorrenia.quasato.familylib.ui

import com.google.android.material.appbar.AppBarLayout

/**
 * The overridden check always returns true, whatever app bar it is given.
 */
class NoDragAppBarBehavior : AppBarLayout.Behavior.f() {
    override fun f(appBarLayout: AppBarLayout) = true
}
