/*
 * Lets the user pick or type a topic and returns it to the launching screen as an activity result.
 * A recommendation fragment is shown from the start. After a remotely configured debounce, typed
 * text adds or shows a search-result fragment over it, and clearing the text removes that
 * fragment. A picked row or the IME done action goes through submitTopic to the presenter. The
 * onTopicSaved callback then sets RESULT_OK with the topic and id and finishes. Fragment
 * transactions are skipped while the resumed flag is false, which is after state has been saved.
 */
package com.lorrenia.quasato.contentclassify.topic.search.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.lorrenia.framework.base.mvp.MvpActivity
import com.jakewharton.rxbinding2.widget.RxTextView
import com.lorrenia.framework.prefs.RemoteConfigManager
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.framework.utils.display.KeyboardUtils
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.framework.utils.extensions.findView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.contentclassify.topic.search.TopicHistoryContract
import com.lorrenia.quasato.contentclassify.topic.search.TopicSelectListener
import com.lorrenia.quasato.contentclassify.topic.search.for_.HistorySavePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class TopicSearchActivity : MvpActivity<TopicHistoryContract.HistoryPresenter, TopicHistoryContract.HistoryView>(), View.OnClickListener, TopicSelectListener, TopicHistoryContract.HistoryView {

    companion object {
        /**
         * The caller receives the choice in onActivityResult under requestCode. A theme of "dark"
         * selects the dark style, and any other value selects the light one.
         */
        fun start(ctx: Activity, requestCode: Int, theme: String, from: String? = "") {
            ctx.startActivityForResult(Intent(ctx, TopicSearchActivity::class.java).apply {
                putExtra("theme_key", theme)
                putExtra("from", from)
            }, requestCode)
        }
    }


    val etInput by findView<EditText>(R.id.et_input_activity_topic_search)
    val tvCancel by findView<TextView>(R.id.tv_cancel_activity_topic_search)
    private val flContent: FrameLayout by findView(R.id.fl_content_activity_topic_search)
    /**
     * Starts true, is cleared in onSaveInstanceState and is set again in onResumeFragments,
     * because committing a fragment transaction after state is saved throws an
     * IllegalStateException.
     */
    private var resumed = true
    lateinit var recommendTopicFragment: RecommendTopicFragment
    lateinit var searchTopicResultFragment: SearchTopicFragment

    override fun createPresenter(): TopicHistoryContract.HistoryPresenter = HistorySavePresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView so the inflated views pick up the chosen style.
        applyTheme()
        setContentView(R.layout.activity_topic_search)
        initFragments()
        bindSearchInput()
    }

    private fun applyTheme() {
        val theme = intent.getStringExtra("theme_key")
        if (theme == "dark") {
            setTheme(R.style.AppTheme_NoActionBar_SearchTopic_Dark)
        } else {
            setTheme(R.style.AppTheme_NoActionBar_SearchTopic_Light)
        }
    }

    private fun bindSearchInput() {
        addDisposable(
                RxTextView.editorActionEvents(etInput)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            if (it.actionId() == EditorInfo.IME_ACTION_DONE) {
                                // Typed text has no row id, so 0 is passed with it.
                                submitTopic(etInput.text.toString(), 0)
                            }
                        })
        addDisposable(
                RxTextView.textChangeEvents(etInput)
                        .skip(1L)
                        .debounce(RemoteConfigManager.config.getLong("search_instant_delay"), TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            val keyword = it.text().toString()
                            AppLog.debug("输入变化：$keyword")
                            if (keyword.isEmpty()) {
                                removeSearchFragment()
                            } else {
                                showSearchResult(keyword)
                            }
                        })
        tvCancel.setOnClickListener(this)
    }

    private fun showSearchResult(keyword: String) {
        if (resumed && ActivityUtils.isAlive(this)) {
            // Uses show once the fragment is added and add only the first time, so the same
            // instance is never added to the container twice.
            if (searchTopicResultFragment.isAdded) {
                supportFragmentManager.beginTransaction().show(searchTopicResultFragment).commit()
            } else {
                supportFragmentManager.beginTransaction().add(R.id.fl_content_activity_topic_search, searchTopicResultFragment).commit()
            }
        }
        // Still runs when the transaction is skipped, and always receives the keyword with
        // surrounding whitespace trimmed.
        searchTopicResultFragment.search(keyword.trim())
    }

    private fun removeSearchFragment() {
        if (resumed && ActivityUtils.isAlive(this)) {
            searchTopicResultFragment.clearResults()
            // The instance stays in searchTopicResultFragment, so the next non-empty keyword adds
            // the same fragment again.
            supportFragmentManager.beginTransaction().remove(searchTopicResultFragment).commit()
        }
    }

    private fun initFragments() {
        // Restored instances are reused, so a recreated screen does not stack new fragments on them.
        recommendTopicFragment = supportFragmentManager.fragments
            .filterIsInstance<RecommendTopicFragment>().firstOrNull() ?: RecommendTopicFragment.create()
        if (!recommendTopicFragment.isAdded) {
            supportFragmentManager.beginTransaction().add(R.id.fl_content_activity_topic_search, recommendTopicFragment).commit()
        }
        // Only created or restored here, not added; showSearchResult adds it on the first
        // non-empty keyword.
        searchTopicResultFragment = supportFragmentManager.fragments
            .filterIsInstance<SearchTopicFragment>().firstOrNull() ?: SearchTopicFragment.newInstance()
    }

    override fun onTopicSelected(topic: String, id: Long) {
        submitTopic(topic, id)
    }

    private fun submitTopic(topic: String, id: Long) {
        if (topic.trim().isEmpty()) {
            // Blank or whitespace-only input closes the screen without calling setResult, so the
            // caller gets RESULT_CANCELED.
            finish()
        } else {
            // No result is set here; the screen returns a topic only once onTopicSaved is called.
            presenter.saveTopic(topic.trim(), id)
        }
    }

    override fun onTopicSaved(topic: String, id: Long) {
        Intent().run {
            putExtra("choose_topic", topic)
            setResult(Activity.RESULT_OK, this)
            putExtra("choose_topic_id", id)
            finish()
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        resumed = true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        resumed = false
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // Checks only ACTION_DOWN, so the keyboard is hidden once per gesture. The event is
            // still passed on, so the tapped view still receives it.
            if (DeviceUtils3.isTouchOutsideEditText(currentFocus, ev)) {
                KeyboardUtils.helper.hideKeyboardForActivity(this)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onClick(v: View?) {
        // The cancel text is the only view registered with this listener, and it closes the screen
        // without setting a result.
        when (v?.id) {
            R.id.tv_cancel_activity_topic_search -> {
                finish()
            }
        }
    }
}
