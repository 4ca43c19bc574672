/*
 * Shows an up-next list of UpNextRecording rows kept in a local list, which may be filled before
 * or after the view exists. setItems stores the rows and pushes them to the adapter only once
 * isViewReady is true. onViewCreated builds the MultiTypeAdapter over the stored list, sets that
 * flag, and subscribes to PlayGroup and PlayBundle events. Each of those events only makes the
 * adapter rebind its rows on the main thread. setCallback must be called before the view is
 * created, because the row binder takes the listener at registration.
 */
package com.lorrenia.quasato.playdetail.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView
import com.lorrenia.quasato.playdetail.adapter.UpNextContentViewBinder
import com.lorrenia.quasato.playdetail.adapter.UpNextRecording
import com.lorrenia.quasato.player.event.PlayBundle
import com.lorrenia.quasato.player.event.PlayGroup

class UpNextFragment : BaseFragment2() {
    companion object {
        fun create(): UpNextFragment {
            return UpNextFragment()
        }
    }

    private val mRecyclerView: TypeRecyclerView by bindView(R.id.recycler_view_recommend)
    private val noContentView: View by bindView(R.id.no_comment_view)
    private var adapter: MultiTypeAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Holds the rows between setItems calls and view creation; this list is what the adapter is
     * given.
     */
    private val items: MutableList<Any> = ArrayList()
    /**
     * Guards adapter calls made before onViewCreated has built the adapter.
     */
    private var isViewReady = false

    private var callback: UpNextContentViewBinder.UpNextItemListener? = null

    /**
     * The field is read only when onViewCreated registers the binder, so a listener set later does
     * not reach rows created from that registration.
     */
    fun setCallback(upNextContentCallBack: UpNextContentViewBinder.UpNextItemListener) {
        this.callback = upNextContentCallBack
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_playdetail_comment_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = MultiTypeAdapter()
        adapter?.register(UpNextRecording::class.java, UpNextContentViewBinder(callback))
        adapter?.setItems(items)
        mRecyclerView.adapter = adapter
        // Pull-to-refresh and the footer are turned off, so the list has no refresh or load-more
        // controls.
        mRecyclerView.setPullRefreshEnabled(false)
        mRecyclerView.disablePullRefresh()
        mRecyclerView.hideFooter()
        layoutManager = androidx.recyclerview.widget.LinearLayoutManager(activity)
        mRecyclerView.layoutManager = layoutManager
        adapter?.notifyDataSetChanged()
        isViewReady = true

        // The empty-state view is hidden and the list shown even when items is empty.
        noContentView.visibility = View.GONE
        mRecyclerView.visibility = View.VISIBLE
        subscribeEvents()
    }


    /**
     * Neither event's contents are read. Both only trigger a redraw, and they are delivered on the
     * main thread so notifyDataSetChanged runs on the UI thread.
     */
    private fun subscribeEvents() {
        addDisposable(
            com.lorrenia.framework.utils.cache.CacheManager.getInstance()
                .observe(PlayGroup::class.java)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(::onPlayGroupEvent)
        )
        addDisposable(
            com.lorrenia.framework.utils.cache.CacheManager.getInstance()
                .observe(PlayBundle::class.java)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(::onPlayBundleEvent)
        )
    }

    private fun onPlayBundleEvent(it: PlayBundle) {
        refreshList()
    }

    private fun onPlayGroupEvent(it: PlayGroup) {
        refreshList()
    }

    /**
     * A null list keeps the current rows but still redraws them once the view is ready. Before
     * that, the rows are only stored, and onViewCreated picks them up.
     */
    fun setItems(list: List<Any>?) {
        if (list != null) {
            items.clear()
            items.addAll(list)
        }
        if (isViewReady) {
            adapter?.setItems(items)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Does nothing before the view is ready; there is no adapter to notify yet.
     */
    fun refreshList() {
        if (isViewReady) {
            adapter?.notifyDataSetChanged()
        }
    }
}
