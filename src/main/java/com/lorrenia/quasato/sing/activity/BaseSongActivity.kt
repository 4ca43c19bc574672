/*
 * Base for song screens that place one fragment under a title bar with back, search and
 * play-status actions. Subclasses supply the title, play source and fragment, and setup, run at
 * the end of onCreate after layout inflation and ButterKnife binding, combines them.
 */
package com.lorrenia.quasato.sing.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import butterknife.ButterKnife
import butterknife.OnClick
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.activity.SearchActivity
import com.lorrenia.quasato.playmanager.PlayManagerActivity
import com.lorrenia.quasato.util.WakeupHelper

abstract class BaseSongActivity : BaseActivity2() {
    private var sourcePlayList: String? = null

    val mTitle: TextView by bindView(R.id.title_tv)
    private val mSearchBtn: View by bindView(R.id.search_iv)

    abstract fun getPlaySource(): String?
    abstract fun createFragment(): Fragment
    abstract fun getActionTitle(): String

    override fun onCreate(savedInstanceState: Bundle?) {
        // The intent is parsed before super.onCreate runs.
        sourcePlayList = WakeupHelper.parseIntent(intent)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_song_base)
        ButterKnife.bind(this)
        setup()
    }

    open fun setup() {
        mTitle.text = getActionTitle()
        // Only the source "search_tag" hides the button, which keeps its space; a null source
        // counts as empty.
        mSearchBtn.visibility = if ((getPlaySource() ?: "") == "search_tag") View.INVISIBLE else View.VISIBLE

        val transaction = supportFragmentManager.beginTransaction()
        val fragment = createFragment()
        val source = getPlaySource()
        if (!source.isNullOrEmpty()) {
            (fragment.arguments ?: Bundle()).apply {
                putString("source_play_list", source)
                fragment.arguments = this
            }
        }
        transaction.replace(R.id.flyt_content, fragment)
        // Commits even after state has been saved, in which case the transaction can be lost on
        // restore.
        transaction.commitAllowingStateLoss()
    }

    override fun onPause() {
        // Runs before super.onPause.
        WakeupHelper.handleDeeplinkWakeup()
        super.onPause()
    }

    @OnClick
    fun back() {
        finish()
    }

    @OnClick
    fun search() {
        SearchActivity.start(this, 5, getPlaySource())
    }

    @OnClick
    fun onPlayStatusClick() {
        PlayManagerActivity.launch(this)
    }
}
