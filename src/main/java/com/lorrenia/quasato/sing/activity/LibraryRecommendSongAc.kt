/*
 * Shows a recommended-song list inside a SingSubpageFragment with a single tab, opened through
 * start with a URL and a title as intent extras. onCreate inflates the layout, wires the back,
 * search and play-status-bar clicks, then reads the extras. The URL gets a more_recommend_song
 * scene parameter and becomes the fragment's only tab, and the title replaces the default one.
 * Without a key_url extra the screen finishes before any fragment is added.
 */
package com.lorrenia.quasato.sing.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.activity.SearchActivity
import com.lorrenia.quasato.break_.launch.NameProvider
import com.lorrenia.quasato.common.logconfig.IntentSourceHelper
import com.lorrenia.quasato.playmanager.PlayManagerActivity
import com.lorrenia.quasato.sing.SingSubpageFragment
import com.lorrenia.quasato.sing.bean.TabBean
import com.lorrenia.quasato.view.PlayStatusBar
import java.util.concurrent.CopyOnWriteArrayList

class LibraryRecommendSongAc : BaseActivity2(), NameProvider {

    private val mTitle by bindView<TextView>(R.id.title_tv)
    private val mBackView by bindView<ImageView>(R.id.back_iv)
    private val mSearchView by bindView<ImageView>(R.id.search_iv)
    private val playStatusBar by bindView<PlayStatusBar>(R.id.play_status_bar)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bound views come from this layout, so it is set before setupViews reads them.
        setContentView(R.layout.activity_library_sing_recommend)
        setupViews()
        loadIntentData()
    }

    override fun getSourceName(): String {
        return getPageId()
    }

    private fun setupViews() {
        // Placeholder title; loadIntentData replaces it whenever a URL is present.
        mTitle.text = ResourceUtils.getString(R.string.recommend)
        mBackView.setOnClickListener {
            finish()
        }
        mSearchView.setOnClickListener {
            EventLogger.getInstance().logClick("library", "search_button", null, null)
            SearchActivity.startFromSource(this, 2)
        }
        playStatusBar.setOnClickListener {
            PlayManagerActivity.launch(this)
        }
    }

    /**
     * Builds one TabBean keyed "Recommend" for the URL and hands it to a new SingSubpageFragment
     * as tab index 0. The intent's source page is passed on as play data source only when it is
     * neither null nor empty.
     */
    private fun loadRecommendFragment(url: String?) {
        val tab = TabBean().apply {
            this.url = url
            this.key = "Recommend"
        }
        val datasource = IntentSourceHelper.getFromPageSource(intent)
        val transaction = supportFragmentManager.beginTransaction()
        val fragment = SingSubpageFragment.create().apply {
            if (!datasource.isNullOrEmpty()) {
                setPlayDatasource(datasource)
            }
            setTabs(CopyOnWriteArrayList(listOf(tab)), 0)
        }
        // places the fragment into its container and commits the transaction
        transaction.replace(R.id.fl_recommend_song, fragment)
        transaction.commit()
    }

    private fun loadIntentData() {
        // A missing key_url ends the screen at once, so no fragment is added. This also happens
        // when start was called with a null url.
        val url = intent?.getStringExtra("key_url")
        if (url == null) {
            finish()
            return
        }
        // For example "/songs" becomes "/songs?scene=more_recommend_song", and "/songs?a=1"
        // becomes "/songs?a=1&scene=more_recommend_song".
        val singUrl = appendMoreRecommendScene(url)
        // Replaces the default title; if this extra is absent the TextView gets null and shows
        // empty text.
        mTitle.text = intent?.getStringExtra("sing_song_title")
        loadRecommendFragment(singUrl)
    }

    fun getPageId(): String {
        return "library:recommend"
    }

    companion object {

        /**
         * Both extras may be null; a null url makes the new screen finish immediately, and a null
         * context starts nothing.
         */
        fun start(context: Context?, url: String?, title: String?) {
            val intent = Intent(context, LibraryRecommendSongAc::class.java)
            intent.putExtra("key_url", url)
            intent.putExtra("sing_song_title", title)
            context?.startActivity(intent)
        }

        /**
         * Adds scene=new_recommend_song as a query parameter, joined with & when the URL already
         * contains a question mark anywhere and with ? otherwise; a null URL yields an empty
         * string.
         */
        fun appendNewRecommendScene(url: String?): String {
            return url?.let {
                if (url.contains("?")) {
                    "$url&scene=new_recommend_song"
                } else {
                    "$url?scene=new_recommend_song"
                }
            } ?: ""
        }

        /**
         * Same rule as appendNewRecommendScene but with scene=more_recommend_song; loadIntentData
         * uses this one.
         */
        fun appendMoreRecommendScene(url: String?): String {
            return url?.let {
                if (url.contains("?")) {
                    "$url&scene=more_recommend_song"
                } else {
                    "$url?scene=more_recommend_song"
                }
            } ?: ""
        }
    }
}
