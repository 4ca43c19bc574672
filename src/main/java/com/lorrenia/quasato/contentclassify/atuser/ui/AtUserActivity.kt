/*
 * Hosts the screen for choosing a user to mention: a search box above one container that holds the
 * recommended list and, once text is typed, the search result list. Typed text is debounced and
 * drives the result fragment, the IME search key submits a full search, and an empty box removes
 * the results again. A pick from either fragment reaches onSelected and goes through the presenter
 * to be saved to history. It comes back through showAtUser, which returns the user to the caller
 * and closes the screen. A resumed flag stops fragment transactions from being committed after
 * state has been saved.
 */
package com.lorrenia.quasato.contentclassify.atuser.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.jakewharton.rxbinding2.widget.RxTextView
import com.lorrenia.baserecord.model.AtUserRecordModel
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.prefs.RemoteConfigManager
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.display.KeyboardUtils
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.contentclassify.atuser.AtUserPresenter
import com.lorrenia.quasato.contentclassify.atuser.AtUserSelectListener
import com.lorrenia.quasato.contentclassify.atuser.AtUserView
import com.lorrenia.quasato.contentclassify.atuser.presenter.AtUserHistoryPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * 添加@用户界面
 */
class AtUserActivity : MvpActivity<AtUserPresenter, AtUserView>(), View.OnClickListener, AtUserView,
    AtUserSelectListener {

    companion object {
        /**
         * Starts the screen for a result; the caller gets the picked user under "choose_at_user"
         * in onActivityResult, and a theme of "dark" selects the dark style.
         */
        fun launch(ctx: Activity, requestCode: Int, theme: String) {
            ctx.startActivityForResult(
                Intent(ctx, AtUserActivity::class.java).apply { putExtra("theme_key", theme) },
                requestCode
            )


        }

        /**
         * Same as launch, but the result is delivered to the given fragment's onActivityResult.
         */
        fun launchFromFragment(fragment: Fragment, requestCode: Int, theme: String) {
            fragment.startActivityForResult(
                Intent(fragment.activity, AtUserActivity::class.java).apply { putExtra("theme_key", theme) },
                requestCode
            )


        }
    }

    val etInput: EditText by bindView(R.id.et_input_activity_topic_search)
    private val flContent: FrameLayout by bindView(R.id.fl_content_activity_topic_search)
    val tvCancel: TextView by bindView(R.id.tv_cancel_activity_topic_search)
    /**
     * False between onSaveInstanceState and the next onResumeFragments; fragment transactions are
     * committed only while it is true, since committing after state is saved throws
     * IllegalStateException.
     */
    private var resumed = true
    lateinit var recommendAtUserFragment: RecommendAtUserFragment
    lateinit var searchAtUserResultFragment: SearchAtUserResultFragment

    override fun createPresenter(): AtUserPresenter {
        return AtUserHistoryPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme has to be set before setContentView so the inflated views pick up its
        // attributes.
        applyTheme()
        setContentView(R.layout.activity_topic_search)
        // Runs before initSearchBar because the listeners set there read
        // searchAtUserResultFragment, a lateinit property assigned in this call.
        setupRecommendFragment()
        initSearchBar()

    }

    private fun initSearchBar() {
        val editorActionDisposable = RxTextView.editorActionEvents(etInput)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event ->
                if (event.actionId() == EditorInfo.IME_ACTION_DONE) {
                    hideSoftKeyboard()
                }
            }
        addDisposable(editorActionDisposable)

        // skip(1) drops the current text that RxBinding emits on subscribe, so only edits start a
        // search; debounce waits for a remote-configured number of quiet milliseconds, so typing
        // "a" then "b" quickly gives one search for "ab".
        val textChangeDisposable = RxTextView.textChangeEvents(etInput)
            .skip(1)
            .debounce(
                RemoteConfigManager.config.getLong("search_instant_delay"),
                TimeUnit.MILLISECONDS
            )

            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event ->
                val keyword = event.text().toString()
                AppLog.d("输入变化：$keyword")
                // Clearing the box removes the result fragment, leaving the recommended list in
                // the container.
                if (keyword.isEmpty()) {
                    hideSearchResult()
                } else {
                    showSearchResult(keyword)
                }
            }
        addDisposable(textChangeDisposable)

        etInput.setCompoundDrawablesRelativeWithIntrinsicBounds(
            R.drawable.icon_searchbar_atuser,
            0,
            0,
            0
        )
        etInput.setHint(ResourceUtils.getString(R.string.search_at_hint_v2))
        etInput.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val text = etInput.getText()
                // An empty submit returns false, so the key event is not consumed and no search
                // runs.
                if (text.isNullOrEmpty()) {
                    return@OnEditorActionListener false
                }
                searchAtUserResultFragment.searchOnSubmit(etInput.text.toString())
                KeyboardUtils.hideKeyboardForActivity(this)
                return@OnEditorActionListener true
            }
            return@OnEditorActionListener false
        })
        tvCancel.setOnClickListener(this)

    }

    private fun showSearchResult(content: String) {
        // Only the fragment transaction is guarded; the query below is still passed on while the
        // screen is paused or finishing.
        if (resumed && ActivityUtils.isActivityValid(this)) {
            // An already added fragment is shown rather than added a second time.
            if (searchAtUserResultFragment.isAdded) {
                supportFragmentManager.beginTransaction().show(searchAtUserResultFragment).commit()
            } else {
                supportFragmentManager.beginTransaction()
                    .add(R.id.fl_content_activity_topic_search, searchAtUserResultFragment).commit()
            }
        }
        searchAtUserResultFragment.searchFromInput(content)
    }

    private fun hideSearchResult() {
        if (resumed && ActivityUtils.isActivityValid(this)) {
            // Clears the query and the list before removal, so the next add starts empty.
            searchAtUserResultFragment.resetSearch()
            // Removal makes isAdded false, so the next showSearchResult adds the fragment again.
            supportFragmentManager.beginTransaction().remove(searchAtUserResultFragment).commit()
        }
    }

    /**
     * The presenter saves the user and then calls showAtUser, which ends the screen.
     */
    private fun selectUser(user: AtUserRecordModel) {
        (presenter as AtUserPresenter).selectUser(user)
    }

    override fun showAtUser(user: AtUserRecordModel) {
        setResult(Activity.RESULT_OK, Intent().apply { putExtra("choose_at_user", user) })
        finish()
    }

    private fun setupRecommendFragment() {
        // Both fragments share one container; restored instances are reused, and a new search one
        // is only added once the user types.
        recommendAtUserFragment = supportFragmentManager.fragments
            .filterIsInstance<RecommendAtUserFragment>().firstOrNull() ?: RecommendAtUserFragment.create()
        if (!recommendAtUserFragment.isAdded) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_content_activity_topic_search, recommendAtUserFragment).commit()
        }
        searchAtUserResultFragment = supportFragmentManager.fragments
            .filterIsInstance<SearchAtUserResultFragment>().firstOrNull() ?: SearchAtUserResultFragment.create()

    }

    private fun applyTheme() {
        val themeKey = intent.getStringExtra("theme_key")
        // Any other value, including a missing extra, falls back to the light style.
        if (themeKey == "dark") {
            setTheme(R.style.AppTheme_NoActionBar_SearchTopic_Dark)
        } else {
            setTheme(R.style.AppTheme_NoActionBar_SearchTopic_Light)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cancel_activity_topic_search -> {
                finish()
            }
        }
    }

    private fun hideSoftKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(etInput.windowToken, 0)

    }

    /**
     * Called by both fragments, which take this activity as their listener in onAttach.
     */
    override fun onSelected(user: AtUserRecordModel) {
        selectUser(user)
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        resumed = true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Cleared after super, so transactions are skipped until onResumeFragments sets the flag
        // again.
        resumed = false
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        //点击非EdiText的地方，隐藏键盘
        if (ev.action == MotionEvent.ACTION_DOWN && DeviceUtils3.isTouchOutsideEditText(currentFocus, ev)) {
            KeyboardUtils.hideKeyboardForActivity(this)
        }
        // The event is always passed on, so the tap that hid the keyboard still reaches its
        // target.
        return super.dispatchTouchEvent(ev)
    }
}
