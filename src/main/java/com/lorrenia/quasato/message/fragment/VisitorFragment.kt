/*
 * Shows visitors as a MessagePageFragment page backed by a VisitorPresenter, reporting its page as
 * "notification_visitor". Once its view exists, it listens for VisitorRefreshEvent from
 * CacheManager and calls the presenter's onRefreshResult with false for each event, on the main
 * thread.
 */
package com.lorrenia.quasato.message.fragment

import android.os.Bundle
import android.view.View
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.event.VisitorRefreshEvent
import com.lorrenia.quasato.message.list.VisitorPresenter
import com.lorrenia.quasato.message.contract.MessageListContract
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 访客Fragment
 */
class VisitorFragment : MessagePageFragment() {
    override fun createPresenter(): MessageListContract.MessageListPresenter {
        return VisitorPresenter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This subscribes after super, so listening starts only once the view is created. The
        // disposable is handed to addDisposable, and observeOn moves each event to the main thread
        // before the presenter is touched.
        addDisposable(CacheManager.getInstance().observe(VisitorRefreshEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            presenter.onRefreshResult(false)
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getPage(): String {
        return "notification_visitor"
    }

    companion object {
        fun newInstance(page: String?, source: String?): MessagePageFragment {
            return VisitorFragment().apply {
                arguments = Bundle().apply {
                    putString("PAGE", page)
                    putString("SOURCE", source)
                }
            }
        }
    }
}
