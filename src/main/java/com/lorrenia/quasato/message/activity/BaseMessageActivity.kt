/*
 * Base for message screens: it inflates the layout from the overridable layoutId, copies the
 * "SOURCE" extra into source, and makes toolbar navigation finish the activity.
 */
package com.lorrenia.quasato.message.activity

import android.os.Bundle
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.quasato.R

abstract class BaseMessageActivity : BaseActivity2() {
    val sourcePlayList: String?
        get() = intent?.getStringExtra("source_play_list")

    /**
     * Both views resolve lazily, so read them only after setContentView in onCreate has run.
     */
    val mRootView by lazy { findViewById<RelativeLayout>(R.id.root) }
    val mToolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }

    open val layoutId: Int
        get() = R.layout.activity_message_sum

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        source = intent.getStringExtra("SOURCE")
        mToolbar.setNavigationOnClickListener {
            finish()
        }
    }
}
