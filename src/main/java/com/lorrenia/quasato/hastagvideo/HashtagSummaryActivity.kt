/*
 * Screen that inflates the hashtag summary list layout and sets its toolbar as the action bar. The
 * toolbar's navigation button closes the screen.
 */
package com.lorrenia.quasato.hastagvideo

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R

class HashtagSummaryActivity : BaseActivity2() {

    private val mToolbar: Toolbar by bindView(R.id.toolbar)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hashtagsummary_list)
        initToolbar()
    }

    private fun initToolbar() {
        setSupportActionBar(mToolbar)
        mToolbar.setNavigationOnClickListener { finish() }
    }


    /**
     * Fixed name for this screen, returned through the base activity's page-name hook.
     */
    override fun getCurrentPageName(): String = "hashtag_square"

}
