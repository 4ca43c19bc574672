/*
 * Fragment screen that lists share targets for a vocal challenge invite and is driven by a lazily
 * built ShareContract presenter. The invite data travels from newInstance through the arguments
 * bundle into onViewCreated, which reads it, wires the views and subscribes to CacheManager
 * events. Those events, and clicks, go to the presenter. The presenter reports back through the
 * ShareListView callbacks, which switch the ContentContainer between content, loading and warning
 * states and feed the adapter. Every presenter call except getPresenter uses a safe call, so each
 * does nothing until getPresenter has created the instance.
 */
package com.lorrenia.quasato.share.ui.vocalchallenge

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.quavarex.lego.util.StickyHeaderRecyclerViewContainer
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.framework.base.PresenterFragment
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.event.ShareRefreshEvent
import com.lorrenia.quasato.share.ShareComponentAdapter
import com.lorrenia.quasato.share.component.vocal.VocalShareStickyComponent
import com.lorrenia.quasato.share.contract.ShareContract
import com.lorrenia.quasato.share.invite.VocalChallengeInvitePresenter
import com.lorrenia.quasato.share.model.CheckFriendEvent
import com.lorrenia.quasato.vocalchallengeinterface.bean.VocalChallengeInviteData
import com.quavarex.lego.util.c
import io.reactivex.android.schedulers.AndroidSchedulers

class VocalChallengeInviteFragment : PresenterFragment(), View.OnClickListener, ShareContract.ShareListView {

    private var inviteData: VocalChallengeInviteData? = null

    private var viewCache: HashMap<*, *>? = null

    private var presenter: ShareContract.SharePresenter? = null

    /**
     * Builds the presenter once, with whatever inviteData holds at that moment. Because inviteData
     * is only read from the arguments in onViewCreated, a call before that hands the presenter
     * null, and it keeps that null.
     */
    override fun getPresenter(): ShareContract.SharePresenter {
        if (presenter == null) {
            presenter = VocalChallengeInvitePresenter(this, inviteData)
        }
        return presenter!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no host activity, this falls back to the base implementation instead of inflating
        // the layout.
        if (activity == null) return super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_invite_vocal_challenge, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The key must match the one newInstance writes, or inviteData stays null.
        inviteData = arguments?.getParcelable("key_vocal_challenge_invite_data")
        initViews()
        registerEventBus()
    }

    override fun onDestroyView() {
        // The presenter is destroyed before the base teardown runs.
        presenter?.destroy()
        super.onDestroyView()
        clearViewCache()
    }

    private fun registerEventBus() {
        addDisposable(CacheManager.getInstance().observe(CheckFriendEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe { checkFriendEvent ->
            when(checkFriendEvent.eventSourceType.toInt()) {
                // Only source types 1 and 2 toggle a share target, using the event's id and
                // checked flag; every other type is ignored.
                1, 2 -> {
                    presenter?.setShareTarget(checkFriendEvent.id, checkFriendEvent.checked)
                }
            }
        })
        addDisposable(CacheManager.getInstance().observe(ShareRefreshEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe { _ ->
            presenter?.refresh()
        })
    }

    /**
     * bindView properties resolve against the inflated view, so they may only be touched after
     * onCreateView has returned a view.
     */
    private val mContainer: ContentContainer by bindView(R.id.container)

    private val mRvFriends: RecyclerView by bindView(R.id.rv_friends)

    private val mBtnShare: TextView by bindView(R.id.btn_share)

    private val mBtnBackward: ImageButton by bindView(R.id.imb_backward)

    private val mBtnSearch: AppCompatImageButton by bindView(R.id.imb_search)

    private val mStickyHeaderRecyclerViewContainer: StickyHeaderRecyclerViewContainer by bindView(R.id.sticky_container)

    /**
     * requireContext throws if the fragment is not attached, so the adapter must first be used
     * while attached.
     */
    private val mFriendsAdapter: ShareComponentAdapter by lazy { ShareComponentAdapter(requireContext()) }

    private fun initViews() {
        mBtnBackward.setOnClickListener(this)
        mBtnShare.setOnClickListener(this)
        mContainer.showContent()
        mBtnSearch.setOnClickListener(this)

        mRvFriends.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mRvFriends.itemAnimator = c()

        // Extra bottom space under the last item only
        mRvFriends.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // With 5 items, position 4 gets the margin_normal_90 bottom offset and positions 0
                // to 3 get 0. Setting 0 explicitly clears any offset left on a recycled view.
                when (parent.getChildAdapterPosition(view)) {
                    mFriendsAdapter.itemCount - 1 -> outRect.bottom = ResourceUtils.getDimension(R.dimen.margin_normal_90).toInt()
                    else -> outRect.bottom = 0
                }
            }
        })
        mRvFriends.adapter = mFriendsAdapter

        mStickyHeaderRecyclerViewContainer.f(VocalShareStickyComponent())

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imb_backward -> {
                if (ActivityUtils.isActive(activity))
                    activity?.finish()
            }
            R.id.btn_share -> {
                presenter?.loadMore()
            }
            R.id.imb_search -> {
                // Hiding instead of replacing keeps this fragment and its state alive. The back
                // stack entry lets Back pop the search fragment and show this one again. The
                // targets passed are null if no presenter exists yet.
                fragmentManager?.let {
                    it.beginTransaction()?.apply {
                        hide(this@VocalChallengeInviteFragment)
                        add(R.id.fragment_container, InviteVocalChallengeSearchFragment.newInstance(presenter?.getShareTargets()))
                        addToBackStack(null)
                        commit()
                    }
                }
            }
        }
    }

    override fun setPresenter(presenter: ShareContract.SharePresenter) {

    }

    override fun showLoading() {
    }

    override fun showItems(items: List<Any>?, isEdit: Boolean) {
        mContainer.showContent()
        if (isEdit) {
            // INVISIBLE rather than GONE keeps the buttons' layout space while editing.
            mBtnShare.visibility = View.INVISIBLE
            mBtnSearch.visibility = View.INVISIBLE
        } else {
            mBtnShare.visibility = View.VISIBLE
            mBtnSearch.visibility = View.VISIBLE
        }
        mFriendsAdapter.c(items)
    }

    override fun showError(error: String) {
        // Only an empty list gets the full warning screen. Its reconnect button shows loading and
        // resets the presenter. When data is already shown, the error is only a toast and the list
        // stays visible.
        if (mFriendsAdapter.data.isEmpty()) {
            mContainer.setWarningMessage(error)
            mContainer.setWarningButtonText(ResourceUtils.getString(R.string.RECONNECT))
            mContainer.setWarningClickListener {
                mContainer.showLoading()
                presenter?.reset()
            }
            mContainer.showWarning()
            mBtnSearch.visibility = View.INVISIBLE
        } else {
            ToastUtils.show(error)
            mContainer.showContent()
            mBtnSearch.visibility = View.VISIBLE
        }
    }

    override fun showEmpty() {
        // An empty result is shown with the loading state, not a dedicated empty view.
        mContainer.showLoading()
    }

    override fun showData(data: Any?) {
        // Null data is ignored and the adapter is left as it was.
        data?.let { mFriendsAdapter.f(it) }
    }

    override fun setState(enable: Boolean, isAllSelected: Boolean) {
        mBtnShare.isEnabled = enable
        // The label is only rewritten when the sticky container holds more than one child and the
        // extra view is a visible TextView. When isAllSelected is true it reads as the uppercased
        // unselect_all string, otherwise select_all, both uppercased with the default locale.
        if (mStickyHeaderRecyclerViewContainer.childCount > 1) {
            mStickyHeaderRecyclerViewContainer.findViewById<View>(R.id.tv_sticky_extra)?.run {
                if (this is TextView) {
                    if (visibility == View.VISIBLE) {
                        text = if(isAllSelected) ResourceUtils.getString(R.string.unselect_all).toUpperCase() else ResourceUtils.getString(R.string.select_all).toUpperCase()
                    }
                }
            }
        }
    }

    override fun hideLoading() {
        // Used as the completion signal: it shows the success toast and closes the activity if
        // that activity is still active.
        ToastUtils.show(ResourceUtils.getString(R.string.share_to_friend_success_default))
        if (ActivityUtils.isActive(activity))
            activity?.finish()
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    companion object {

        /**
         * A null data argument is stored as is, and onViewCreated then leaves inviteData null.
         */
        fun newInstance(data: VocalChallengeInviteData?): VocalChallengeInviteFragment {
            val instance = VocalChallengeInviteFragment()
            val args = Bundle()
            args.putParcelable("key_vocal_challenge_invite_data", data)
            instance.arguments = args
            return instance
        }
    }
}
