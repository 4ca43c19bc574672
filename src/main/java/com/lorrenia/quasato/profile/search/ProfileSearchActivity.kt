/*
 * Runs a search screen for one user. A history fragment and a suggestion fragment share one
 * container, and a result fragment is added once a keyword is chosen. Typed text goes through a
 * debounced Rx stream to the presenter, which calls back into the view methods here to show, hide,
 * add or remove those fragments. The resumed flag is cleared once state is saved and set again
 * when fragments resume, and it gates every presenter-driven fragment transaction. The keyword and
 * searchTriggered fields are shared between the text streams and openKeywordAt, so filling the
 * field from code does not start a new suggestion load.
 */
package com.lorrenia.quasato.profile.search

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.collection.ArrayMap
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.log.timing.LogTimestamp
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.prefs.RemoteConfigManager
import com.lorrenia.framework.utils.display.KeyboardUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.analytics.AppEventTracker
import com.lorrenia.quasato.bean.local.SearchSuggestBean
import com.lorrenia.quasato.general.bean.SearchArtist
import com.lorrenia.quasato.general.bean.SearchSong
import com.lorrenia.quasato.general.bean.SearchUser
import com.lorrenia.quasato.profile.contract.SearchSuggestView
import com.lorrenia.quasato.profile.contract.SearchSuggestPresenter
import com.lorrenia.quasato.profile.search2.ProfileSearchSuggestPresenter
import com.lorrenia.quasato.search.SearchListener
import com.lorrenia.quasato.search.fragment.SearchSuggestFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.HashMap
import java.util.concurrent.TimeUnit

class ProfileSearchActivity : MvpActivity<SearchSuggestPresenter, SearchSuggestView>(), SearchSuggestView, SearchListener {

    private val searchView: EditText by lazy { findViewById(R.id.searchView) }
    private val deleteIv: ImageView by lazy { findViewById(R.id.delete_iv) }
    private val searchViewContainer: LinearLayout by lazy { findViewById(R.id.searchview_container) }

    /**
     * Holds the last text sent to the presenter or chosen as a search; the debounced stream
     * compares new text against it so an unchanged value is not loaded again.
     */
    private var keyword: String? = null
    /**
     * Required: without it the activity finishes in onCreate before any layout is set.
     */
    private var userId: String? = null

    private var source: String? = null
    private var sourcePlayList: String? = null
    /**
     * Set just before the field is filled from code, and cleared by the next debounced text event,
     * which it tells to skip.
     */
    private var searchTriggered = false

    private var keyboardListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    private var suggestFragment: SearchSuggestFragment? = null
    private var profileSearchFragment: SearchHistoryFragment? = null
    /**
     * False between onSaveInstanceState and onResumeFragments, when committing a fragment
     * transaction would throw IllegalStateException.
     */
    private var resumed: Boolean = false

    override fun createPresenter(): SearchSuggestPresenter = ProfileSearchSuggestPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        resumed = true
        source = intent.getStringExtra("source")
        sourcePlayList = intent.getStringExtra("source_play_list")
        userId = intent.getStringExtra("userId")
        if (TextUtils.isEmpty(userId)) {
            finish()
            return
        }
        setContentView(R.layout.activity_profile_search)
        setupFragments()
        bindEvents()
        // The returned listener is kept so onDestroy can detach it; hiding the keyboard also hides
        // the cursor.
        keyboardListener = KeyboardUtils.attachKeyboardListenerToActivity(this, object : KeyboardUtils.KeyboardHeightCallback {
            override fun onKeyboardHidden(height: Int) {
                searchView.isCursorVisible = false
            }

            override fun onKeyboardShown(height: Int) {

            }

        })
        // Asks the presenter to clear suggestions, so the screen starts without any.
        getPresenter().clearSuggestions()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // State is saved now, so later presenter callbacks must not commit transactions until
        // fragments resume.
        resumed = false
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Fragment transactions may be committed again from this point.
        resumed = true
    }

    override fun onDestroy() {
        // Detached before super.onDestroy so the global-layout listener does not stay on the
        // window after the activity is gone.
        keyboardListener?.apply {
            KeyboardUtils.detachKeyboardListener(this@ProfileSearchActivity, this)
        }
        keyboardListener = null
        super.onDestroy()
    }

    override fun onBackPressed() {
        val text = searchView.text
        // Back works in two steps: with text in the field it clears the text and reopens the
        // keyboard; with an empty field it hides the keyboard and closes the screen.
        if (text.isNotEmpty()) {
            searchView.setText("")
            searchView.isCursorVisible = true
            KeyboardUtils.showKeyboard(searchView)
        } else {
            KeyboardUtils.hideKeyboardForActivity(this)
            super.onBackPressed()
        }
    }


    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            searchView.requestFocus()
        }
    }

    private fun setupFragments() {
        // After recreation the fragment manager restores the suggestion fragment under this tag,
        // so it is reused; otherwise a new one is built.
        suggestFragment = supportFragmentManager.findFragmentByTag("SearchSuggestFragment") as? SearchSuggestFragment
                ?: SearchSuggestFragment.newInstance(2)

        supportFragmentManager.beginTransaction().apply {
            profileSearchFragment = supportFragmentManager.findFragmentByTag("SearchHistoryFragment") as? SearchHistoryFragment
                    ?: SearchHistoryFragment()
            // A history fragment restored by the fragment manager is reused; only a newly created
            // one is added.
            if (profileSearchFragment?.isAdded != true) {
                add(R.id.activity_fragment_content, profileSearchFragment!!, "SearchHistoryFragment")
            }
            // Only a newly built suggestion fragment is added; a restored one is already attached.
            if (suggestFragment?.isAdded != true) {
                add(R.id.activity_fragment_content, suggestFragment!!, "SearchSuggestFragment")
            }
            commit()
        }
    }

    private fun bindEvents() {
        addDispose(RxTextView.editorActionEvents(searchView)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val keyword = it.view().text.toString()
                    if (keyword.isNotEmpty()) {
                        searchView.isCursorVisible = false
                        KeyboardUtils.hideKeyboardForActivity(this)
                        // Any editor action with text dismisses the keyboard and cursor, but only
                        // the search action starts a search; empty text is ignored entirely.
                        if (it.actionId() == EditorInfo.IME_ACTION_SEARCH) {
                            doSearch(keyword)
                        }
                    }

                })

        // The delay is read once, when events are bound, so a later config change takes effect
        // only for a new activity.
        val debounceDelay = RemoteConfigManager.getConfig2().getLong("search_instant_delay")
        // skip(1) drops the current-text value RxBinding emits on subscribe. With a 300 ms delay,
        // typing "a", "ab", "abc" within 300 ms delivers only "abc" to the presenter.
        addDispose(RxTextView.textChangeEvents(searchView)
                .skip(1)
                .debounce(debounceDelay, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // skip the text change caused by filling in a chosen keyword
                    if (searchTriggered) {
                        searchTriggered = false
                        return@subscribe
                    }
                    val text = it.text().toString()
                    //空字符串，需要清除建议
                    if (text.isEmpty()) {
                        keyword = null
                        getPresenter().clearSuggestions()
                    } else if (keyword == null || !TextUtils.equals(keyword, text)) {
                        keyword = text
                        getPresenter().loadSuggestions(text)
                    }
                })


        // This stream has no skip or debounce, so the initial empty value hides the delete icon at
        // startup and later edits toggle it at once.
        addDispose(RxTextView.textChangeEvents(searchView)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val text = it.text().toString()
                    if (text.isEmpty()) {
                        searchView.isCursorVisible = true
                        deleteIv.visibility = View.GONE

                    } else {
                        searchView.isCursorVisible = true
                        deleteIv.visibility = View.VISIBLE
                    }
                })

        // Clearing here also produces an empty text event, which the debounced stream turns into
        // clearSuggestions.
        addDispose(RxView.clicks(deleteIv)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    searchView.setText("")
                    searchView.isCursorVisible = true
                    KeyboardUtils.showKeyboard(searchView)
                })


        addDispose(RxView.clicks(searchView).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    searchView.isCursorVisible = true
                })
        // The back arrow goes through onBackPressed, so it follows the same clear-then-close
        // behavior.
        findViewById<ImageView>(R.id.iv_back).apply {
            setOnClickListener {
                onBackPressed()
            }
        }

    }

    override fun showSuggestLoading() {
        // Skipped when there is no history fragment, when state is saved, or when the activity is
        // ending.
        if (profileSearchFragment != null && resumed && !isDestroyedOrFinishing) {
            supportFragmentManager.beginTransaction().apply {
                show(profileSearchFragment!!)
                commit()
            }
        }
    }

    override fun hideSuggestLoading() {
        if (profileSearchFragment != null && resumed && !isDestroyedOrFinishing) {
            supportFragmentManager.beginTransaction().apply {
                hide(profileSearchFragment!!)
                commit()
            }
        }
    }

    /**
     * commit is asynchronous, so the fragment receives its data directly, possibly before the show
     * transaction has run.
     */
    override fun showSuggestions(suggestions: List<SearchSuggestBean>, keyword: String) {
        if (resumed && !isDestroyedOrFinishing) {
            supportFragmentManager.beginTransaction().apply {
                suggestFragment?.let {
                    show(it)
                    commit()
                    it.showSuggestions(suggestions, keyword)
                }
            }
            AppEventTracker.getInstance(this).logEvent("search", "show_search_suggest")
            // An empty result is logged as a failure to both trackers, with the keyword attached.
            if (suggestions.isEmpty()) {
                AppEventTracker.getInstance(this).logEventWithParam("search", "search_suggest_fail", keyword)
                val params = HashMap<String, Any>().apply {
                    put("keyword", keyword)
                }
                EventLogger.getInstance().logEvent("search", "search_suggest_fail", null, params)
            }
        }

    }

    override fun clearSuggestions() {
        if (resumed && !isDestroyedOrFinishing) {
            supportFragmentManager.beginTransaction().apply {
                if (suggestFragment != null) {
                    hide(suggestFragment!!)
                    commit()
                }
            }
        }
    }

    private var resultShowing = false
    override fun showSuggestionsFor(keyword: String, source: Int) {
        if (resumed && !isDestroyedOrFinishing) {
            // Storing the keyword makes the debounced stream treat the same text as already
            // handled.
            this.keyword = keyword
            resultShowing = true
            // A new result fragment is built on every call, so isAdded below is always false; the
            // presenter calls showSuggestError just before this, which removes the earlier one.
            val fragment = SearchResultFragment2.newInstance(keyword, userId, source)
            supportFragmentManager.beginTransaction().apply {
                if (!fragment.isAdded) {
                    add(R.id.activity_fragment_content, fragment, "SearchResultFragment")
                    commit()
                }
            }
        }
    }

    private var resultAttached = false
    override fun showSuggestError() {
        if (resumed && !isDestroyedOrFinishing) {
            // Finds the result fragment added under this tag in showSuggestionsFor; if none is
            // attached, only the flags are reset.
            val fragment = supportFragmentManager.findFragmentByTag("SearchResultFragment")
            if (fragment != null && fragment.isAdded) {
                supportFragmentManager.beginTransaction().run {
                    remove(fragment)
                    commit()
                }
            }
            resultShowing = false
            resultAttached = false
        }
    }

    override fun showKeyword(keyword: String?) {
        // do nothing
    }


    private fun hideKeyboard() {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(searchView.windowToken, 0)
    }

    override fun openArtist(bean: SearchArtist?) {
        // do nothing
    }

    /**
     * Entry point for a chosen keyword, whether from history, a suggestion or the search button.
     * It records non-null keywords in history, fills the field, asks the presenter for the result
     * page and hides the keyboard.
     */
    override fun openKeywordAt(keyword: String?, source: Int) {
        if (keyword != null) {
            profileSearchFragment?.addHistory(keyword)
        }
        LogTimestamp.timestamp = System.currentTimeMillis()
        searchView.isCursorVisible = false
        Log.i("ProfileSearchActivity", "goSearch: $keyword source: $source")
        // Must be set before setText so that the text event this call emits is ignored by the
        // debounced suggestion stream.
        searchTriggered = true
        this.keyword = keyword
        searchView.setText(keyword)
        searchView.setSelection(keyword?.length ?: 0)
        // A null keyword is passed to the presenter as an empty string.
        getPresenter().loadSuggestionsPage(keyword ?: "", source)
        hideKeyboard()
    }

    private fun doSearch(keyword: String) {
        EventLogger.getInstance().logEvent(
                "search", "search_btn", source,
                ArrayMap<String, Any>().apply {
                    put("keyword", keyword)
                }
        )
        // Source 7 goes to the presenter; the activity's own source string is used only in the log
        // event above.
        openKeywordAt(keyword, 7)
        hideKeyboard()
        AppEventTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "click_search_key")
    }

    override fun refresh() {

    }
    override fun openKeyword(keyword: String?) {

    }

    override fun openSong(bean: SearchSong?) {

    }

    override fun showArtist(bean: SearchArtist?) {

    }

    override fun showSong(bean: SearchSong?) {

    }

    override fun showUser(bean: SearchUser?) {

    }
}
