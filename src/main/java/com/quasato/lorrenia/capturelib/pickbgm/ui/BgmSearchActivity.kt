/*
 * Activity that only inflates the background-music search layout when created; it adds no
 * behaviour of its own beyond its base activity.
 */
package com.quasato.lorrenia.capturelib.pickbgm.ui

import android.os.Bundle
import com.quasato.lorrenia.capturelib.R
import com.lorrenia.framework.base.BaseActivity2

class BgmSearchActivity : BaseActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.capturelib_layout_bgm_search_ac)
    }
}
