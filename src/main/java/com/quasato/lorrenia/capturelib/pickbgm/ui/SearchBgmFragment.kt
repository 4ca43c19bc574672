/*
 * Drives the background-music search screen. An input box, a search/cancel label and a clear icon
 * turn what the user types into keyword changes and search requests for a BgmListPresenter backed
 * by a remote loader. A picked track goes back to the hosting activity as its result. Typed text
 * is debounced and only updates the shared keyword and the label; a query runs only when the label
 * is tapped while it reads search, or when the keyboard search action fires. The keyword and
 * search start time live in the companion object, feed every analytics map, and are cleared when
 * the fragment is hidden.
 */
package com.quasato.lorrenia.capturelib.pickbgm.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.CollectionUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.display.KeyboardUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.pickbgm.adapter.BgmSongAdapter
import com.quasato.lorrenia.capturelib.pickbgm.presenter.BgmListPresenter
import com.quasato.lorrenia.capturelib.pickbgm.loader.BgmRecordingRemoteLoader
import java.util.concurrent.TimeUnit

class SearchBgmFragment : BaseBgmListFragment() {
    // view references
    private val etSearchView: EditText by bindView(R.id.searchView)
    /**
     * The label doubles as state: after the debounced text watcher runs, it shows searchText when
     * the box has non-blank text and cancelText otherwise, and a tap acts on whichever one it
     * shows.
     */
    private val tvSearchAndCancel: TextView by bindView(R.id.tv_cancel)
    private val ivDelete: ImageView by bindView(R.id.delete_iv)

    /**
     * Each string is loaded once and used both to set the label and to compare against it, so both
     * uses see the same value.
     */
    private val searchText by lazy { ResourceUtils.getString(R.string.capture_bgm_search) }
    private val cancelText by lazy { ResourceUtils.getString(R.string.capture_bgm_cancel) }

    /**
     * Held so the same listener can be detached in onDestroyView; null means none is attached.
     */
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    override fun createPresenter() = BgmListPresenter(BgmRecordingRemoteLoader())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mContentContainer.apply {
            setEmptyBackground(ResourceUtils.getColor(R.color.white_fa))
            setWarmingBackground(ResourceUtils.getColor(R.color.white_fa))
        }
        bindEvents()
        // The keyboard opens right away, so the user can type without tapping the box first.
        showKeyboard()
    }

    override fun getLayoutId() = R.layout.capturelib_fragment_bgm_search

    /**
     * Only non-refresh loads reach the presenter; isRefreshEnabled returns false here in any case.
     */
    override fun loadData(isRefresh: Boolean) {
        if (!isRefresh) {
            presenter.load(false)
        }
    }

    override fun createAdapter() = com.quavarex.lego.d().apply {
        f(true)
        d(true)
        f(BgmSongAdapter(this@SearchBgmFragment, "bgm_search"))
    }

    /**
     * An item already in items returns early, so neither the show event nor super.onItemBound runs
     * for it again.
     */
    override fun onItemBound(item: BgmSongAdapter.BgmSongModel?) {
        if (items.contains(item)) {
            return
        }
        EventLogger.getInstance().logShow(
            "search_result_video",
            "recording",
            "choose_sounds",
            markSelected(item)
        )
        super.onItemBound(item)
    }

    /**
     * markSelected builds the analytics map from the shared keyword and start time plus the item's
     * fields. For example, keyword rain and start time 5000 give search_key rain_5000, and a null
     * item puts nulls in every item field.
     */
    override fun onItemPreviewed(item: BgmSongAdapter.BgmSongModel?) {
        EventLogger.getInstance().logClick("search_result_video", "button", "choose_sounds", markSelected(item))
    }

    /**
     * The action follows the item's playing flag at the time of the call: true logs play, while
     * false or a null item logs pause. The safe calls are needed because the map from markSelected
     * is nullable.
     */
    override fun onItemSelected(item: BgmSongAdapter.BgmSongModel?) {
        val params = markSelected(item)
        params?.put("action", if (item?.playing == true) "play" else "pause")
        EventLogger.getInstance().logClick("search_result_video", "recording", "choose_sounds", params)
    }

    override fun onProgress(item: BgmSongAdapter.BgmSongModel?, millions: Long) {
        val params = markSelected(item)
        // The millis value is logged unchanged as loading_time.
        params?.put("loading_time", millions)
        params?.put("data_source", "choose_sounds")
        EventLogger.getInstance().logRecord("search_result_video", "switch/start", "choose_sounds", params)
    }

    // keys and values alternate
    private fun markSelected(item: BgmSongAdapter.BgmSongModel?): MutableMap<String, Any>? =
        CollectionUtils.newMapOf(
            "keyword", searchKeyword,
            "search_key", "${searchKeyword}_$searchStartTime",
            "tab", "recording",
            "recording_id", item?.smId,
            "song_id", item?.song?.id,
            "user_id", item?.userId,
            "index", item?.adapterPosition
        )

    /**
     * Reuses the activity's own intent when there is one, so its existing extras travel back
     * alongside the picked audio under extra_bgm_result. The activity is then finished with
     * RESULT_OK.
     */
    override fun onAudioPicked(captureAudioModel: CaptureAudioModel) {
        val intent = activity?.intent ?: Intent()
        intent.putExtra("extra_bgm_result", captureAudioModel)
        activity?.let {
            it.setResult(Activity.RESULT_OK, intent)
        }
        activity?.run { finish() }
    }

    private fun bindEvents() {
        // The null check attaches at most one keyboard listener per view. A second attach would
        // overwrite the only reference that onDestroyView uses to detach. With no activity,
        // nothing is attached.
        activity?.let {
            if (layoutListener == null) {
                layoutListener = KeyboardUtils.attachKeyboardListenerToActivity(it, object : KeyboardUtils.KeyboardHeightCallback {
                    override fun onKeyboardShown(keyboardHeight: Int) {}

                    // Hiding the keyboard also hides the caret, so the box no longer looks
                    // focused.
                    override fun onKeyboardHidden(keyboardHeight: Int) {
                        etSearchView.isCursorVisible = false
                    }

                })
            }
        }

        //搜索内容改变
        com.jakewharton.rxbinding2.widget.RxTextView.textChangeEvents(etSearchView)
                .debounce(200L, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe {
                    // Runs on the main thread 200 ms after typing stops. Blankness is checked
                    // after stripping whitespace, so input of only spaces counts as empty and
                    // shows cancel. Otherwise the raw text, spaces included, becomes the shared
                    // keyword, but no search starts here.
                    val text = it.text().toString()
                    val searchTextWithOutSpace = StringUtils.replaceBlank(text)
                    if (searchTextWithOutSpace.isEmpty()) {
                        tvSearchAndCancel.text = cancelText
                        ivDelete.visibility = View.GONE
                    } else {
                        tvSearchAndCancel.text = searchText
                        setKeyword(text)
                        ivDelete.visibility = View.VISIBLE
                        EventLogger.getInstance().logClick("search", "search_input", "choose_sounds", CollectionUtils.newMapOf<Any>("keyword", text, "tab", "recording"))
                    }
                }.let { addDisposable(it) }

        //搜索/取消按钮点击事件
        com.jakewharton.rxbinding2.view.RxView.clicks(tvSearchAndCancel).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe {
                    // The action depends on the label's current text, which only changes after the
                    // debounce. A tap within 200 ms of typing therefore acts on the earlier label.
                    if (tvSearchAndCancel.text == searchText) {
                        etSearchView.isCursorVisible = false
                        KeyboardUtils.hideKeyboardForActivity(activity)
                        val searchText = etSearchView.text.toString()
                        performSearch(searchText)
                    } else if (tvSearchAndCancel.text == cancelText) {
                        KeyboardUtils.hideKeyboardForActivity(activity)
                        activity?.run { finish() }
                    }
                }.let { addDisposable(it) }

        //软键盘回车键事件监听
        com.jakewharton.rxbinding2.widget.RxTextView.editorActionEvents(etSearchView).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe {
                    val view = it.view()
                    val txt = view.text.toString()
                    // Only the search IME action is handled. Unlike the label tap, this path
                    // checks the text itself and shows a toast for blank input instead of
                    // searching.
                    if (it.actionId() == EditorInfo.IME_ACTION_SEARCH) {
                        if (!TextUtils.isEmpty(StringUtils.replaceBlank(txt))) {
                            etSearchView.isCursorVisible = false
                            KeyboardUtils.hideKeyboardForActivity(activity)
                            performSearch(txt)
                        } else {
                            ToastUtils.show(ResourceUtils.getString(R.string.capture_bgm_input_text_empty))
                        }
                    }
                }.let { addDisposable(it) }

        com.jakewharton.rxbinding2.view.RxView.clicks(etSearchView).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe {
                    // Tapping the box brings back the caret that was hidden by a search or by the
                    // keyboard closing.
                    etSearchView.isCursorVisible = true
                    KeyboardUtils.showKeyboard(etSearchView)
                }.let { addDisposable(it) }

        com.jakewharton.rxbinding2.view.RxView.clicks(ivDelete).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe {
                    // Clearing the text also passes through the debounced watcher, which switches
                    // the label back to cancel and hides this icon.
                    etSearchView.setText("")
                    showKeyboard()
                }.let { addDisposable(it) }
    }


    /**
     * An empty keyword skips the reset, so the current list and selection stay. The start time is
     * recorded and loading is shown only while the presenter's list is empty, as it is right after
     * a reset. That time then becomes the search_key suffix in the analytics maps.
     */
    private fun performSearch(keyword: String) {
        if (keyword.isNotEmpty()) {
            presenter.reset()
            (presenter as? BgmListPresenter)?.setSelected(keyword)
        }
        if (presenter.isListEmpty) {
            // start count load delay
            searchStartTime = System.currentTimeMillis()
            showLoading()
        }
    }

    override fun isRefreshEnabled(): Boolean = false

    override fun isLoadMoreEnabled(): Boolean = false

    /**
     * On hide, the text, shared keyword, start time and results are all cleared, so a later show
     * starts empty. The setText call also reaches the debounced watcher, which restores the cancel
     * label.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            etSearchView.isCursorVisible = false
            KeyboardUtils.hideKeyboardForActivity(activity)
            etSearchView.setText("")
            searchKeyword = null
            searchStartTime = 0
            resetSearch()
        } else {
            showKeyboard()
        }
    }

    private fun resetSearch() {
        // Clears the shown items, then calls registerListener on the presenter when it is a
        // BgmListPresenter.
        clearResults()
        (presenter as? BgmListPresenter)?.registerListener()
    }

    private fun clearResults() {
        adapter.f().clear()
        adapter.notifyDataSetChanged()
        // showContent replaces any loading or empty state left over from the last search.
        mContentContainer.showContent()
    }

    private fun showKeyboard() {
        etSearchView.isCursorVisible = true
        KeyboardUtils.showKeyboard(etSearchView)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener is detached and cleared only while an activity is attached.
        if (layoutListener != null) {
            activity?.let {
                KeyboardUtils.detachKeyboardListener(it, layoutListener!!)
                layoutListener = null
            }
        }
    }

    /**
     * The keyword and start time are static, so they are shared by all instances and outlive any
     * single fragment. setKeyword is public, so code outside this class can also change the
     * keyword.
     */
    companion object {
        fun setKeyword(keyword: String) {
            searchKeyword = keyword
        }

        private var searchKeyword: String? = null
        /**
         * Zero until performSearch records a start; it is reset to zero on hide.
         */
        private var searchStartTime = 0L
    }
}
