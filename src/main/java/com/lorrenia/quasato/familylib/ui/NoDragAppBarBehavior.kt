package com.lorrenia.quasato.familylib.ui

import com.google.android.material.appbar.AppBarLayout

/**
 * The overridden check always returns false, whatever app bar it is given.
 */
class NoDragAppBarBehavior : AppBarLayout.Behavior.DragCallback() {
    override fun canDrag(appBarLayout: AppBarLayout) = false
}
