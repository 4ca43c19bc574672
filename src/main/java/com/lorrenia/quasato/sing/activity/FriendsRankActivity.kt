/*
 * Shows the recordings of one song in a list that can be refreshed and paged. onCreate reads the
 * required songId and optional songBean, registers binders for Recordings and TitleBean items,
 * shows the loading overlay and asks the presenter to search. The presenter answers through
 * showList, showMore, showLoading and hideLoading. Pull-to-refresh searches again and scrolling to
 * the end calls loadMore. Tapping a recording plays the whole list from that position, and tapping
 * a user opens their profile.
 */
package com.lorrenia.quasato.sing.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorrenia.common.view.STLoadingView
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.activity.SearchActivity
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.bean.SongBean
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView
import com.lorrenia.quasato.player.PlayOptions
import com.lorrenia.quasato.player.PlayerFacade
import com.lorrenia.quasato.playmanager.PlayManagerActivity
import com.lorrenia.quasato.sing.bean.TitleBean
import com.lorrenia.quasato.sing.collab.SongDetailHotChartsAdapter
import com.lorrenia.quasato.sing.collab.TitleBinder
import com.lorrenia.quasato.sing.contract.RecordingListContract
import com.lorrenia.quasato.sing.library2.SongSearchPresenter
import com.lorrenia.quasato.util.ActivityJumpUtil
import com.lorrenia.quasato.view.PlayStatusBar

class FriendsRankActivity : MvpActivity<RecordingListContract.Presenter, RecordingListContract.View2>(), View.OnClickListener, SongDetailHotChartsAdapter.OnItemInteractionListener, RecordingListContract.View2 {

    private var songBean: SongBean? = null

    private val titleTv: TextView by bindView(R.id.title_tv)
    private val backIv: ImageView by bindView(R.id.back_iv)
    private val searchIv: ImageView by bindView(R.id.search_iv)
    private val lytLoading: STLoadingView by bindView(R.id.lyt_loading)
    private val playStatusBar: PlayStatusBar by bindView(R.id.play_status_bar)
    private val lytError: View by bindView(R.id.lyt_error)
    private val rclFriends: TypeRecyclerView by bindView(R.id.rcc_friends_list)

    private val adapter = MultiTypeAdapter()

    private val songBeanExtraKey = "songBean"
    private val songIdExtraKey = "songId"

    override fun createPresenter(): RecordingListContract.Presenter = SongSearchPresenter()

    private val recordingsBinder = SongDetailHotChartsAdapter()

    private var songId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friendsrank)
        // Throws if the intent lacks songId, so callers must always pass it.
        songId = intent.getStringExtra(songIdExtraKey)!!
        // May be null; the title is then empty and recording taps do nothing.
        songBean = intent.getParcelableExtra(songBeanExtraKey)

        initViews()
        bindListeners()
        // Binders are registered before the adapter is attached, so the first items already have a
        // binder for their type.
        adapter.register(Recordings::class.java, recordingsBinder)
        adapter.register(TitleBean::class.java, TitleBinder())
        val rv = rclFriends
        val manager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv.layoutManager = manager
        rv.adapter = adapter

        // The overlay stays until showList or hideLoading hides it.
        lytLoading.visibility = View.VISIBLE
        presenter.search(songId)
    }

    private fun bindListeners() {
        backIv.setOnClickListener(this)
        recordingsBinder.setOnItemInteractionListener(this)
    }

    private fun initViews() {
        titleTv.text = songBean?.title
        rclFriends.setLoadingListener(object : TypeRecyclerView.LoadingListener {
            override fun onRefresh() {
                presenter.search(songId)
            }

            override fun onLoadMore() {
                presenter.loadMore()
            }
        })

        searchIv.setOnClickListener { SearchActivity.startFromSource(this, 13) }

        playStatusBar.setWaveColor(ResourceUtils.getColor(R.color.common_text_color_333))
        playStatusBar.setOnClickListener { PlayManagerActivity.launch(this) }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_iv -> finish()
            else -> {
            }
        }
    }

    override fun showList(list: MutableList<Any>) {
        lytLoading.visibility = View.GONE
        lytError.visibility = View.GONE
        // Replaces all items at once, so each call must pass the complete list of recordings and
        // titles.
        adapter.items = list
        adapter.notifyDataSetChanged()
    }

    override fun showMore(hasMore: Boolean) {
        updateLoadingState(hasMore)
    }

    /**
     * Ends any pull-to-refresh animation before updating the load-more footer.
     */
    override fun showLoading(reloading: Boolean) {
        rclFriends.stopRefresh()
        updateLoadingState(reloading)
    }

    private fun updateLoadingState(reloading: Boolean) {
        // True resets load-more so paging can continue; false reports a result with both flags
        // false.
        if (reloading) {
            rclFriends.resetLoadMore()
        } else {
            rclFriends.setLoadMoreResult(false, false)
        }
    }

    /**
     * Also used as the failure path: it hides the overlay and shows the error view.
     */
    override fun hideLoading() {
        lytLoading.visibility = View.GONE
        lytError.visibility = View.VISIBLE
    }

    override fun onItemClick(mediaBeanList: List<Recordings>, item: Recordings, position: Int) {
        // Playback needs the songBean from the intent; without it taps are ignored.
        if (songBean != null) {
            // The log record uses this screen's page name as both page and source, plus the tapped
            // position.
            PlayerFacade.playList(mediaBeanList, position, PlayOptions.createFromLog(LogRecordBean.obtain(pageName, pageName, position)), "source_sing_song_detail")
        }
    }

    override fun onUserClick(userId: String) {
        // Logs the page name and logSource with a fixed position of 0.
        ActivityJumpUtil.openProfile(this, userId, LogRecordBean(pageName, logSource, 0))
    }
}
