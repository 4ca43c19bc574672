package com.lorrenia.quasato.profile.newentrance.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.quasato.R
import com.lorrenia.quasato.profile.newentrance.draftdetail.DraftDetailFragment

/**
 * The user's drafts: a title bar over DraftDetailFragment, which lists the unpublished
 * recordings and posts.
 */
class DraftsActivity : BaseActivity2() {

    override fun getPage(): String = "drafts"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drafts)
        findViewById<ImageView>(R.id.back_iv).setOnClickListener { finish() }
        findViewById<TextView>(R.id.title_tv).setText(R.string.drafts_title)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_drafts_container, DraftDetailFragment.newInstance(source, page))
                .commit()
        }
    }
}
