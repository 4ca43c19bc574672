/*
 * Shows draft items of three kinds (ProfileHolder, MyRecordings and TweetDraft) in one list that
 * loads more on scroll, and acts on taps on them. The view creates a MyDraftsPresenter lazily,
 * starts it with start4 in onStart, refreshes it on onResume, retry and deletion, asks it for more
 * on load-more, and destroys it on onStop and onDestroy. The presenter answers through showList,
 * showEmpty, showError, setLoading and showCount. onItemClick routes taps by item class: it
 * composes or deletes a ProfileHolder's recording, opens a MyRecordings in the song editor, or
 * republishes or edits a TweetDraft. A child tap on a TweetDraft asks for confirmation before
 * deleting it.
 */
package com.lorrenia.quasato.profile.newentrance.draftdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.base.PresenterOwner
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.CollectionUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.recorderinterfacelib.RecorderBridge
import com.lorrenia.quasato.MyRecordings
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.event.PostTweetEvent
import com.lorrenia.quasato.general.event.RecordingDeleteEvent
import com.lorrenia.quasato.general.latency.RecordingRepository
import com.lorrenia.quasato.general.publish.SendBindHelper
import com.lorrenia.quasato.general.publish.job.BaseJob
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView
import com.lorrenia.quasato.lofter.post.activity.PicassoActivity
import com.lorrenia.quasato.player.PlayOptions
import com.lorrenia.quasato.profile.adapter.DraftItemBinder
import com.lorrenia.quasato.profile.adapter.ItemClickAdapter
import com.lorrenia.quasato.profile.adapter.ProfileDraftAdapter
import com.lorrenia.quasato.profile.adapter.ProfileDraftAdapter2
import com.lorrenia.quasato.profile.contract.ProfileListContract
import com.lorrenia.quasato.profile.holder.ProfileHolder
import com.lorrenia.quasato.profile.search2.MyDraftsPresenter
import com.lorrenia.quasato.tweet.dao.TweetDraft
import com.lorrenia.quasato.tweet.dao.deleteDraft
import com.lorrenia.quasato.tweet.history.PublishTweetLauncher
import com.lorrenia.quasato.tweet.history.TweetPublisher
import com.lorrenia.quasato.tweet.publish.job.TweetMediaPublishJob
import com.lorrenia.quasato.tweet.publish.job.TweetPublishJob
import com.lorrenia.quasato.util.ActivityJumpUtil

//Draft 页面
class DraftDetailFragment : BaseFragment(), View.OnClickListener, LogRecordSource,
    TypeRecyclerView.LoadingListener, ItemClickAdapter.OnItemClickListener,
    ItemClickAdapter.OnItemChildClickListener, ProfileListContract.ProfileListView {

    /**
     * Made by ensurePresenter once the view exists; the lifecycle calls use ?., so those before
     * then do nothing.
     */
    private var presenter: ProfileListContract.ProfileListPresenter? = null
    private var recyclerView: TypeRecyclerView? = null
    private var errorView: View? = null
    private var emptyImageView: View? = null
    private var containerView: View? = null
    private var emptyView: View? = null

    /**
     * Items handed to adapter.items in onCreateView; showList replaces its contents in place
     * rather than assigning a new list.
     */
    private val datas = mutableListOf<Any>()
    private val adapter = MultiTypeAdapter()

    fun getPresenter(): PresenterOwner? = ensurePresenter()

    override fun setPresenter(presenter: ProfileListContract.ProfileListPresenter) =
        attachPresenter(presenter)

    override fun getPage(): String = page

    fun getSourceName(): String = source ?: ""

    /**
     * Creates the presenter on the first call only, so later calls from onViewCreated and
     * getPresenter reuse one MyDraftsPresenter; the non-null assertion holds because the field was
     * just set when it was null.
     */
    fun ensurePresenter(): ProfileListContract.ProfileListPresenter {
        if (presenter == null) {
            presenter = MyDraftsPresenter(this)
        }
        return presenter!!
    }

    // the presenter is created lazily in ensurePresenter()
    public fun attachPresenter(presenter: ProfileListContract.ProfileListPresenter) {
    }

    /**
     * Registers one binder per item class before inflating, so ProfileHolder, MyRecordings and
     * TweetDraft items in datas are each bound by their own binder.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        //引入多类型的Adapter
        adapter.register(ProfileHolder::class.java, ProfileDraftAdapter(this))
        adapter.register(MyRecordings::class.java, DraftItemBinder(this))
        adapter.register(TweetDraft::class.java, ProfileDraftAdapter2(this, this))
        adapter.items = datas
        return inflater.inflate(R.layout.fragment_drafts_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        containerView = view.findViewById(R.id.lyt_container)
        emptyView = view.findViewById(R.id.lyt_empty)
        emptyImageView = view.findViewById(R.id.iv_empty)

        errorView = view.findViewById(R.id.lyt_error)
        view.findViewById<View>(R.id.btn_retry).setOnClickListener(this)
        // Pull-to-refresh is off and load-more is on, so scrolling only ever reaches onLoadMore;
        // refreshing comes from onResume, retry and deletion.
        recyclerView = view.findViewById<View>(R.id.rcc_list) as TypeRecyclerView
        recyclerView?.setPullRefreshEnabled(false)
        recyclerView?.setLoadingMoreEnabled(true)
        recyclerView?.setLoadingListener(this)
        recyclerView?.adapter = adapter
        recyclerView?.layoutManager = LinearLayoutManager(context)
        // Creating the presenter here, after the views are found, means onStart and onResume find
        // it non-null on the first run.
        ensurePresenter()
    }

    override fun onStart() {
        super.onStart()
        presenter?.start4()
    }

    override fun onResume() {
        super.onResume()
        presenter?.refresh()
    }

    fun onVisibilityChanged(isVisivle: Boolean) {
    }

    override fun onStop() {
        super.onStop()
        // The presenter is destroyed on every stop and started again through start4 in the next
        // onStart; onDestroy calls destroy once more.
        presenter?.destroy()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.destroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRefresh() {
        presenter?.refresh()
    }

    override fun onLoadMore() {
        presenter?.loadMore()
    }

    override fun onClick(view: View) {
        when (view.id) {
            // The error layout's retry button reloads through the presenter.
            R.id.btn_retry -> presenter?.refresh()
        }
    }

    /**
     * Routes by item class and by the id of the tapped view; a null item or an unmatched class
     * does nothing.
     */
    override fun onItemClick(view: View, data: Any?) {
        if (data == null) return
        if (data is ProfileHolder) {
            if (view.id == R.id.btn_retry) {
                // Publishing is refused with a toast while TweetPublisher disallows it, before
                // anything is logged or started; the tweet retry below uses the same check.
                if (!TweetPublisher.isPublishAllowed()) {
                    ToastUtils.show(R.string.publish_tip_duplicate)
                    return
                }
                EventLogger.getInstance()
                    .logEvent(getPage(), "post", getSourceName(), LinkedHashMap<String, Any>())
                //发布歌曲，
                val recordings = data.myRecordings
                // The compose task is keyed only by the recording's id.
                val id = recordings.id
                RecorderBridge.executeComposeTask(id)
            } else if (view.id == R.id.icon_draft_compose_close) {
                // Deletes the recording and its files, then puts a RecordingDeleteEvent into
                // CacheManager; the list itself is not refreshed here.
                RecordingRepository.getInstance().deleteRecordingAndFiles(data.myRecordings.id)
                CacheManager.getInstance().put(RecordingDeleteEvent(data.myRecordings.id))
            }

        } else if (data is MyRecordings) {
            // A recording still being composed cannot be opened for editing, so the tap is
            // ignored.
            if (data.isComposing) {
                return
            }

            data.isClickedInDrafts = true
            PlayOptions.createFromLog(LogRecordBean.obtain(getPage(), getSourceName()))

            // Saves the recording with isClickedInDrafts set before the song editor opens with its
            // id.
            RecordingRepository.getInstance().saveRecording(data)
            RecorderBridge.initPageSource("", getPage(), -1)
            EventLogger.getInstance()
                .logEvent(getPage(), "edit", getSourceName(), LinkedHashMap<String, Any>())
            ActivityJumpUtil.openSongEdit(context, data.id)
        } else if (data is TweetDraft) {
            if (view.id == R.id.tv_retry) {
                if (!TweetPublisher.isPublishAllowed()) {
                    ToastUtils.show(R.string.publish_tip_duplicate)
                    return
                }
                // A draft whose payload is null counts as not a repost. Reposts go out as
                // TweetPublishJob, and anything else as TweetMediaPublishJob.
                val isRepost = data.payload?.isRepost ?: false

                val draft = data
                val job =
                    if (isRepost) TweetPublishJob(draft) as BaseJob else TweetMediaPublishJob(draft)
                // Only when SendBindHelper accepts the job does the publish screen open with the
                // job and draft ids and the hosting activity finish; either way the handler
                // returns without opening the editor.
                if (SendBindHelper.send(job)) {
                    activity?.let {
                        EventLogger.getInstance()
                            .logEvent(getPage(), "post", getSourceName(), LinkedHashMap<String, Any>())
                        PublishTweetLauncher.startPublishActivity(
                            it,
                            PostTweetEvent(job.jobId, draft.draftId)
                        )
                        it.finish()
                    }
                }
                return
            }

            // Any other tap on a TweetDraft opens it in PicassoActivity for editing.
            activity?.let {
                EventLogger.getInstance()
                    .logEvent(getPage(), "edit", getSourceName(), LinkedHashMap<String, Any>())
                PicassoActivity.openDraft(it, data)
            }
        }
    }

    /**
     * Child taps only delete tweet drafts; other item classes are ignored.
     */
    override fun onItemChildClick(view: View, data: Any?) {
        if (data == null) return
        if (data is TweetDraft) {
            showDeleteDialog(data)
        }
    }

    private fun showDeleteDialog(draft: TweetDraft) {
        // No dialog is shown unless ActivityUtils reports the activity as active.
        if (!ActivityUtils.isActive(activity)) {
            return
        }

        AlertDialog.Builder(activity!!)
            .setMessage(R.string.dialog_delete_draft)
            .setNegativeButton(R.string.Cancel, NoOpClickListener)
            .setPositiveButton(R.string.dialog_delete) { _, _ ->
                if (draft.payload != null) {
                    // Capture files are released before the draft record is removed, and then the
                    // presenter refreshes the list.
                    draft.payload!!.releaseCaptureFiles()
                }
                deleteDraft(draft.draftId, false)
                presenter?.refresh()
            }
            .show()
    }

    override fun showCount(redCount: Int) {
        // redCount is used as an adapter position: with 3 items, 2 redraws item 2, while 3 or -1
        // does nothing.
        if (redCount in 0 until CollectionUtils.size(adapter.items)) {
            val found = redCount
            // a non-empty payload makes the item rebind partially
            val payloads = mutableSetOf<String>()
            payloads.add("")
            adapter.notifyItemChanged(found, payloads)
        }
    }

    override fun setLoading(isLoading: Boolean) {
        // Ends both the refresh and the load-more indicators whatever isLoading is.
        recyclerView?.stopRefresh()
        recyclerView?.resetLoadMore()
    }

    override fun showEmpty() {
        errorView?.visibility = View.GONE
        emptyView?.visibility = View.VISIBLE
        emptyImageView?.visibility = View.VISIBLE
        recyclerView?.visibility = View.GONE
    }

    override fun showError() {
        errorView?.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
        // Unlike showEmpty, the error state leaves emptyImageView visible next to the error
        // layout.
        emptyImageView?.visibility = View.VISIBLE
        recyclerView?.visibility = View.GONE
    }

    override fun showList(datas: List<Any>, totalNum: String, hasMore: Boolean) {
        errorView?.visibility = View.GONE
        emptyView?.visibility = View.GONE
        emptyImageView?.visibility = View.GONE
        recyclerView?.visibility = View.VISIBLE
        // Each call replaces every item rather than appending, then redraws the whole list.
        this.datas.clear()
        this.datas.addAll(datas)
        this.adapter.notifyDataSetChanged()
    }

    companion object {

        /**
         * Stores source and page under the "SOURCE" and "PAGE" argument keys; source may be null.
         */
        fun newInstance(source: String?, page: String): DraftDetailFragment {
            val fragment = DraftDetailFragment()
            val args = Bundle()
            args.putString("SOURCE", source)
            args.putString("PAGE", page)
            fragment.arguments = args
            return fragment
        }
    }
}
