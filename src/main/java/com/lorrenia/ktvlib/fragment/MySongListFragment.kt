/*
 * Shows the current user's songs in a pull-to-refresh list. JukeboxMySongsPresenter is created on
 * first use and tied to this fragment. The adapter is built in initViews, so createAdapter returns
 * null before that. The start-sing button forwards to a StartSingListener found at attach time on
 * the parent fragment or the activity.
 */
package com.lorrenia.ktvlib.fragment

import android.content.Context
import android.view.View
import com.lorrenia.framework.base.PresenterOwner
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.presenter.JukeboxMySongsPresenter
import com.lorrenia.quasato.general.adapter.BaseListAdapter
import com.lorrenia.quasato.general.adapter.JukeboxAdapter
import com.lorrenia.quasato.general.bean.SongList
import com.lorrenia.quasato.general.collab.ListContract

/**
 * Lists the current user's songs.
 */
class MySongListFragment : BasePullRecyclerViewFragment<SongList.Song>() {
    /**
     * Only getPresenter31 assigns this field.
     */
    private var presenter: ListContract.ListCallback? = null
    /**
     * Null until initViews runs.
     */
    private var adapter: JukeboxAdapter? = null
    private var listener: StartSingListener? = null

    override fun setPresenter(o: ListContract.ListCallback) {
        bindPresenter(o)
    }

    override fun getPresenter(): PresenterOwner {
        return getPresenter31()
    }

    override fun createAdapter(): BaseListAdapter<SongList.Song>? {
        // Returns the existing adapter instead of building one, so the result is null before
        // initViews.
        return adapter as BaseListAdapter<SongList.Song>?
    }

    /**
     * The first call creates the presenter with this fragment as its view; later calls return the
     * same instance.
     */
    override fun getPresenter31(): ListContract.ListCallback {
        if (presenter == null) {
            presenter = JukeboxMySongsPresenter(this)
        }
        return presenter!!
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment takes precedence; if neither it nor the activity implements the
        // interface, clicks do nothing.
        listener = parentFragment as? StartSingListener ?:
                (activity as? StartSingListener)
    }

    override fun initViews() {
        tvMessage1.visibility = View.GONE
        tvMessage2.setText(R.string.You_have_not_song)
        tvRefresh.setText(R.string.common_reconnect)

        tvStartSing.setOnClickListener {
            // Clicks are ignored while the fragment is detached from an activity.
            if (activity != null) {
                listener?.onStartSing()
            }
        }
        adapter = JukeboxAdapter(activity, "mysongs")
        recyclerView.setPullRefreshEnabled(true)
    }

    override fun showPage(list: List<SongList.Song>?) {
        super.showPage(list)
        // When the list is null or empty, the adapter's items are left as they were and only the
        // message text changes.
        if (list == null || list.isEmpty()) {
            tvMessage2.setText(getString(R.string.You_have_never_song))
        } else {
            createAdapter()?.setItems(list)
        }
    }


    override fun showMessage(errMsg: String) {
        super.showMessage(errMsg)
        // Replaces whatever message the superclass displays with the generic no-content tip.
        tvMessage2.setText(getString(R.string.common_no_content_tips))
    }

    /**
     * Does not call the superclass; it only re-enables pull refresh when there is no adapter yet
     * or the adapter is empty.
     */
    override fun showLoading() {
        val songAdapter = createAdapter()
        if (songAdapter == null || songAdapter.itemCount <= 0) {
            recyclerView.setPullRefreshEnabled(true)
        }
    }

    fun bindPresenter(presenter: ListContract.ListCallback) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Implemented by the hosting fragment or activity to start singing from the empty-list button.
     */
    interface StartSingListener {
        fun onStartSing()
    }

    companion object Factory {
        fun create(): MySongListFragment {
            return MySongListFragment()
        }
    }
}
