/*
 * Runs the song search screen: it creates a PickSongSearchLoader as the presenter, then connects
 * the search box, the search/cancel button and the clear icon through Rx subscriptions registered
 * with addDisposable. Debounced typing stores the keyword and switches the button label, and the
 * label then decides whether a tap searches or closes the activity. Hiding the fragment wipes the
 * text, keyword, results and player, and picking a song hands it back to the activity as its
 * result. The keyword and last search time sit in the companion object, so all instances share
 * them.
 */
package com.lorrenia.recorder.recorderlib.picksong.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.jakewharton.rxbinding2.widget.TextViewEditorActionEvent
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent
import com.lorrenia.recorder.recorderlib.picksong.presenter.PickSongPresenter
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.display.KeyboardUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.recorder.recorderlib.R
import com.lorrenia.recorder.recorderlib.picksong.adapter.SongAdapter
import com.lorrenia.recorder.recorderlib.picksong.adapter.SongAdapter.SongModel
import com.lorrenia.recorder.recorderlib.picksong.source.PickSongRemoteSource
import com.lorrenia.recorder.recorderlib.picksong.player.PickSongSearchLoader
import com.lorrenia.recorderinterfacelib.RecorderUtils
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.bean.SMMediaBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * @FileName: SearchSongFragment
 * @Description: 搜索歌曲页面
 */
class SearchSongFragment : SongListFragment2() {

    /**
     * Kept so onDestroyView can detach it; staying null until attached is what stops
     * setupListeners from registering a second listener.
     */
    private var keyboardListener: ViewTreeObserver.OnGlobalLayoutListener? = null


    /**
     * The presenter is always a PickSongSearchLoader here, which is why performSearch and
     * clearSearchState can cast it back to call searchSongs and detachPlayer.
     */
    override fun createPresenter(): PickSongPresenter {
        return createSearchLoader()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mContentContainer.apply {
            setEmptyBackground(ResourceUtils.getColor(R.color.white_fa))
            setWarmingBackground(ResourceUtils.getColor(R.color.white_fa))
        }

        setupListeners()
        showKeyboard()
    }

    /**
     * Load-more requests are dropped, so search results never page beyond the first load.
     */
    override fun loadData(isLoadMore: Boolean) {
        if (!isLoadMore) {
            presenter.load(false)
        }
    }

    /**
     * Registers a SongAdapter that uses this fragment for item callbacks and carries the tag
     * song_search.
     */
    override fun createAdapter(): com.quavarex.lego.d {
        return com.quavarex.lego.d().apply {
            f(true)
            d(true)
            f(SongAdapter(this@SearchSongFragment, "song_search"))
        }
    }

    override fun getLayoutId(): Int = R.layout.recorderlib_fragment_song_search

    fun useEventBus(): Boolean = false

    override fun isPullRefreshEnabled(): Boolean = false

    private fun setupListeners() {
        // Both checks are needed: there must be an activity to attach to, and a listener that
        // already exists must not be attached again.
        if (activity != null && keyboardListener == null) {
            keyboardListener =
                    KeyboardUtils
                            .attachKeyboardListenerToActivity(activity!!, object : KeyboardUtils.KeyboardHeightCallback {
                                override fun onKeyboardShown(keyboardHeight: Int) {
                                }

                                // The cursor is hidden whenever the keyboard closes, and only
                                // showKeyboard or a tap on the field turns it back on.
                                override fun onKeyboardHidden(keyboardHeight: Int) {
                                    //隐藏光标
                                    etSearchView.isCursorVisible = false
                                }
                            })
        }

        // Debounce collapses rapid keystrokes into one event 200 ms after typing stops, and it
        // emits off the main thread, so observeOn moves the view updates back onto it.
        addDisposable(RxTextView.textChangeEvents(etSearchView)
                .debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Any> { event ->
                    event as TextViewTextChangeEvent
                    // Input that StringUtils.replaceBlank reduces to nothing counts as empty, so
                    // the button reads cancel. Clearing the box leaves the last keyword in
                    // searchKeyword.
                    val trimText = StringUtils.replaceBlank(event.text().toString())
                    if (trimText.isEmpty()) {
                        tvSearchAndCancel.text = cancelText
                        ivDelete.visibility = View.GONE
                    } else {
                        tvSearchAndCancel.text = searchText
                        // The raw text, not the stripped one, becomes the keyword that the warning
                        // retry later searches for.
                        searchKeyword = event.text().toString()
                        ivDelete.visibility = View.VISIBLE
                    }
                }))

        addDisposable(RxView.clicks(tvSearchAndCancel)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Any> {
                    //点击搜索和取消
                    when (tvSearchAndCancel.text) {
                        // The visible label chooses the action. For example, typing "abc" sets
                        // searchText, so a tap searches for the field's current text.
                        searchText -> {
                            etSearchView.isCursorVisible = false
                            KeyboardUtils.hideKeyboardForActivity(activity)
                            val value = etSearchView.text.toString()
                            performSearch(value)
                        }
                        // With an empty box the button closes the hosting activity instead of
                        // searching.
                        cancelText -> {
                            KeyboardUtils.hideKeyboardForActivity(activity)
                            activity?.finish()
                        }
                    }
                })
        )

        //点击键盘的搜索
        addDisposable(RxTextView.editorActionEvents(etSearchView)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Any> { event ->
                    event as TextViewEditorActionEvent
                    val textView = event.view()
                    val value = textView.text.toString()

                    // Only the IME search action with non-blank text starts a search; any other
                    // editor action is ignored.
                    if (event.actionId() == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(StringUtils.replaceBlank(value))) {
                        etSearchView.isCursorVisible = false
                        KeyboardUtils.hideKeyboardForActivity(activity)
                        performSearch(value)
                    }
                }))

        //点击编辑框
        addDisposable(RxView.clicks(etSearchView)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Any> {
                    etSearchView.isCursorVisible = true
                    KeyboardUtils.showKeyboard(etSearchView)
                })
        )

        //点击清空
        addDisposable(RxView.clicks(ivDelete)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Any> {
                    etSearchView.setText("")
                    showKeyboard()
                })
        )

        // A retry from the warning view repeats the search for the stored keyword, not for
        // whatever is in the box now.
        mContentContainer.setWarningClickListener(View.OnClickListener { performSearch(searchKeyword) })

    }


    /**
     * A non-empty keyword triggers loadData and then searchSongs. Whatever the keyword, an empty
     * list also records the time and reloads, so a null keyword with no results still calls
     * reloadList.
     */
    private fun performSearch(keyword: String?) {
        if (!keyword.isNullOrEmpty()) {
            presenter.loadData()
            (presenter as? PickSongSearchLoader)?.searchSongs(keyword)
        }

        if (presenter.isListEmpty) {
            lastSearchTime = System.currentTimeMillis()
            reloadList()
        }
    }

    /**
     * Clearing the text here also fires the text watcher after the debounce, which brings back the
     * cancel label and hides the clear icon.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            //隐藏搜索页面时，清空搜索关键字和结果
            etSearchView.isCursorVisible = false
            KeyboardUtils.hideKeyboardForActivity(activity)
            etSearchView.setText("")
            searchKeyword = null
            lastSearchTime = 0L
            clearSearchState()
        } else {
            //显示键盘
            showKeyboard()
        }
    }

    /**
     * Empties the visible results first, then releases the loader's player.
     */
    private fun clearSearchState() {
        clearResults()
        (presenter as? PickSongSearchLoader)?.detachPlayer()
    }

    override fun onItemBound(t: SongModel?) {
    }


    /**
     * Clears the collection the adapter returns, redraws the list and forces the content view so
     * no empty or warning state remains shown.
     */
    private fun clearResults() {
        adapter.f().clear()
        adapter.notifyDataSetChanged()
        mContentContainer.showContent()
    }


    private fun showKeyboard() {
        etSearchView.isCursorVisible = true
        KeyboardUtils.showKeyboard(etSearchView)
    }

    fun createSearchLoader(): PickSongSearchLoader {
        return PickSongSearchLoader(PickSongRemoteSource())
    }

    /**
     * Removes the listener added in setupListeners and nulls the field, so a recreated view can
     * attach a new one.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (keyboardListener != null && activity != null) {
            KeyboardUtils.detachKeyboardListener(activity!!, keyboardListener!!)
            keyboardListener = null
        }
    }

    /**
     * The media bean takes only the song from the picked model; the other fields come from a new
     * Recordings in which only song was set, and the index is -1.
     */
    override fun onUseClick(t: SongModel?) {
        val recordings = Recordings().apply {
            song = t?.song
        }
        val mediaBean = SMMediaBean()
        mediaBean.setMediaType("audio")
                .setSong(recordings.song)
                .setRecording(recordings.recording)
                .setUserInvite(recordings.user_invite)
                .setUser(recordings.user)
                .setIndex(-1)
        // Nothing happens without a context, and if RecorderUtils.checkSing returns false the
        // activity stays open and no result is set.
        context?.let {
            if (!RecorderUtils.checkSing(it, mediaBean, true)) {
                return
            }
            // The activity's own intent is reused as the result when present, with the song stored
            // as a Parcelable under record_song_extras.
            val result = activity?.intent ?: Intent()
            result.putExtra("record_song_extras", t?.song as Parcelable?)
            activity?.setResult(Activity.RESULT_OK, result)
            activity?.finish()
        }
    }

    /**
     * The views are looked up by id through bindView only when first used, so setupListeners must
     * run after the view exists.
     */
    private val tvSearchAndCancel by bindView<TextView>(R.id.tv_cancel)
    private val ivDelete by bindView<ImageView>(R.id.delete_iv)
    /**
     * The click handler compares the button text against these strings by value to choose between
     * searching and cancelling.
     */
    private val searchText by lazy { ResourceUtils.getString(R.string.recorderlib_sing_search) }
    private val cancelText by lazy { ResourceUtils.getString(R.string.cancle) }
    private val etSearchView by bindView<EditText>(R.id.searchView)

    /**
     * Values here are static, so they are shared by every instance and outlive a recreated
     * fragment until onHiddenChanged resets them.
     */
    companion object SearchKeywordHolder {
        var searchKeyword: String? = null
        private var lastSearchTime = 0L
    }
}
