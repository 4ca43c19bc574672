/*
 * Shows a list of collaboration rows and routes their clicks to playback, the profile screen or
 * the presenter. onAttach hands the host activity's intent to the presenter first. onCreate gives
 * three row binders, each holding this fragment as its Interaction, to the adapter and sets up the
 * paging controller, and onViewCreated attaches the RecyclerView. Each time the fragment becomes
 * visible it asks the presenter to refresh. The presenter then calls back into showList with the
 * rows and into setLoading with the paging state.
 */
package com.lorrenia.quasato.playdetail.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.quavarex.lego.d
import com.lorrenia.framework.base.BackPressHandler
import com.lorrenia.framework.base.SMBaseActivity
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.view.loadmore.RefreshLoadMoreController
import com.lorrenia.quasato.player.PlayOptions
import com.lorrenia.quasato.player.PlayerFacade
import com.lorrenia.quasato.playdetail.collab.CollabPartlyBinder as FollowItem
import com.lorrenia.quasato.playdetail.collab.CollabRecordBinder as PlayItem
import com.lorrenia.quasato.playdetail.collab.CollabEmptyBinder as ShareItem
import com.lorrenia.quasato.playdetail.contract.PlayDetailListPresenter
import com.lorrenia.quasato.playdetail.contract.PlayDetailListView
import com.lorrenia.quasato.playdetail.presenter.PlayDetailPresenterImpl
import com.lorrenia.quasato.util.ActivityJumpUtil

/**
 * 加入 fragment
 */
class CollabListFragment : MvpSupportFragment<PlayDetailListPresenter, PlayDetailListView>(), BackPressHandler, RefreshLoadMoreController.OnLoadListener, FollowItem.Interaction, ShareItem.Interaction, PlayItem.Interaction, PlayDetailListView {
    override fun onRecordingClick(record: Recordings) {
        playRecording(record, true)
    }

    override fun createPresenter() = PlayDetailPresenterImpl()

    private val rccRecycler: RecyclerView by bindView(R.id.rcc_recycler)
    private val adapter = d()

    private val pageHelper = RefreshLoadMoreController()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast assumes the host is an Activity, and the intent reaches the presenter before
        // onCreate and before any refresh can run.
        presenter.setIntent((context as Activity).intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter.f(FollowItem(this))
        adapter.f(ShareItem(this))
        adapter.f(PlayItem(this))
        // Load-more starts switched off and is only turned on when the presenter calls setLoading
        // with true.
        pageHelper.setLoadMoreEnabled(false)
        pageHelper.setListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_playdetail_collab_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.back_iv).setOnClickListener { activity?.onBackPressed() }
        view.findViewById<View>(R.id.btn_join).setOnClickListener { presenter.pausePlayback() }

        rccRecycler.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
        rccRecycler.adapter = adapter
        // The paging controller gets the list only after the adapter and layout manager are set.
        pageHelper.setRecyclerView(rccRecycler)
    }

    /**
     * Data reloads each time the fragment becomes visible, for example when it is paged into view;
     * becoming hidden does nothing.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            presenter.refreshData()
        }
    }

    /**
     * Back closes the whole host activity rather than popping this fragment, and returning true
     * marks the press as handled.
     */
    override fun handleBackPress(): Boolean {
        activity?.finish()
        return true
    }

    override fun showList(data: List<Any>) {
        adapter.c(data)
    }

    /**
     * Each call ends the current loading round: the spinner stops and the footer hides either way,
     * and the flag decides whether onLoadMore can fire again. For example, setLoading(false) after
     * the last page stops further paging.
     */
    override fun setLoading(isLoading: Boolean) {
        pageHelper.setLoadMoreEnabled(isLoading)
        pageHelper.stopRefreshing()
        pageHelper.hideLoadMore()
    }

    override fun onLoadMore() {
        presenter.loadRecordings()
    }

    /**
     * The host must be an SMBaseActivity, or the cast throws. Play options carry a log record
     * built from the host's page name and source id, and playback starts at position 0.
     */
    fun playRecording(record: Recordings, autoPlay: Boolean) {
        val activity = context as SMBaseActivity
        val extras = PlayOptions.createFromLog(LogRecordBean.obtain(activity.getPageName(), activity.getSourceId()))
        extras.setStartPosition(0)
        PlayerFacade.playRecording(record, extras, activity.getPageName())
    }

    override fun onUserClick() {
        val activity = context as SMBaseActivity
        val bean = LogRecordBean(activity.getPageName(), activity.getSourceId(), 0)
        ActivityJumpUtil.openProfile(activity, presenter.getCurrentUser().userID, bean)
    }

    /**
     * A user who is already followed gets a confirmation dialog first; otherwise the presenter is
     * called directly, with no dialog.
     */
    override fun onFollowClick() {
        if (presenter.getCurrentUser().isFollowed) {
            showUnfollowDialog()
        } else {
            presenter.release()
        }
    }

    /**
     * Returns quietly if there is no context or no current user, so it is harmless after the
     * fragment detaches.
     */
    private fun showUnfollowDialog() {
        context ?: return
        presenter ?: return
        val model = presenter.getCurrentUser() ?: return
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_profile_unfollow, null)
        val builder = AlertDialog.Builder(context!!).setView(view)
        val dialog = builder.create()
        val avatar = view.findViewById<ImageView>(R.id.avatar)
        GlideSdk.with(this).load(model.avatar).transform(com.bumptech.glide.load.resource.bitmap.CircleCrop()).dontAnimate().into(avatar)
        val title = view.findViewById<TextView>(R.id.text_unfollow_name)
        // The stage name goes into a format string and the result is parsed as HTML, so markup in
        // the string resource shows as styling.
        val nameText = String.format(getString(R.string.dialog_unfollow_name_format), model.stageName)
        title.text = Html.fromHtml(nameText)

        // Only the confirm button calls the presenter; both buttons close the dialog.
        view.findViewById<View>(R.id.btn_unfollow).setOnClickListener {
            presenter.resumePlayback()
            dialog.cancel()
        }

        view.findViewById<View>(R.id.btn_cancel).setOnClickListener {
            dialog.cancel()
        }
        dialog.show()
    }

    /**
     * Retry takes the same reload path as becoming visible.
     */
    override fun onRetryClick() {
        presenter.refreshData()
    }

    override fun onRefresh() {
    }
}
