/*
 * Drives the suggestion view for profile search. A typed key either resets the view or fires an
 * instant-search request. That request maps the returned SearchOptions into suggestion beans off
 * the main thread and delivers them back on it. Choosing a suggestion page skips the network and
 * hands the key and type straight to the view. Request errors are only logged, so the view keeps
 * whatever state the pre-request calls left.
 */
package com.lorrenia.quasato.profile.search2

import android.text.TextUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.bean.local.SearchSuggestBean
import com.lorrenia.quasato.general.bean.SearchOptions
import com.lorrenia.quasato.profile.contract.SearchSuggestPresenter
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

/**
 * 搜索建议的presenter 实现
 */
class ProfileSearchSuggestPresenter : SearchSuggestPresenter() {
    override fun clearSuggestions() {
        view?.let {
            it.showSuggestError()
            it.clearSuggestions()
            it.showSuggestLoading()
        }

    }

    /**
     * An empty or null key resets the view and returns without a request. Any other key first
     * updates the view's loading and error state, then subscribes. The list is shown together with
     * the key it was fetched for.
     */
    override fun loadSuggestions(key: String) {
        if (TextUtils.isEmpty(key)) {
            view?.showSuggestLoading()
            view?.clearSuggestions()
            view?.showSuggestError()
            return
        }

        view?.let {
            it.showSuggestError()
            it.hideSuggestLoading()
        }
        addDisposable(QuasaToApplication.getAppComponent()
            .apiService
            .searchProfileInstant(key)
            .map(SearchOptionsMapper)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list -> view?.showSuggestions(list, key) }, SearchSuggestErrorHandler))
    }

    /**
     * Does nothing for an empty key. Otherwise it resets the list state and asks the view to show
     * the page for this key and type, with no request made here.
     */
    override fun loadSuggestionsPage(key: String, type: Int) {
        if (TextUtils.isEmpty(key)) {
            return
        }
        view?.let {
            it.showSuggestError()
            it.clearSuggestions()
            this.view?.hideSuggestLoading()
            it.showSuggestionsFor(key, type)
        }
    }

    /**
     * Logs the throwable's message at verbose level and does not rethrow, so a failed request ends
     * quietly.
     */
    private object SearchSuggestErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            logError(t)
        }

        fun logError(throwable: Throwable) =
            LogUtils.verbose("search suggest error", throwable.message)
    }

    private object SearchOptionsMapper : Function<SearchOptions, ArrayList<SearchSuggestBean>> {
        override fun apply(t: SearchOptions): ArrayList<SearchSuggestBean> {
            return t.toSuggestions()
        }

        /**
         * Wraps each item with type 6 and this response's rInfo, in the order given. Null items
         * yield an empty list rather than an error.
         */
        fun SearchOptions.toSuggestions(): ArrayList<SearchSuggestBean> {
            val suggest = ArrayList<SearchSuggestBean>()
            this.items?.forEach {
                suggest.add(SearchSuggestBean(it, 6, rInfo))
            }
            return suggest
        }
    }

}
