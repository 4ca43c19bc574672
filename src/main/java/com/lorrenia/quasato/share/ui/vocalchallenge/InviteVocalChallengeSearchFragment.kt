/*
 * Shows a searchable list of the friends cached under the invite presenter's key, with each row's
 * checkbox reflecting a private copy of the selected ids. onViewCreated sets up the list, loads
 * the cached friends, hooks the keyboard search action to filterFriends and starts listening for
 * CheckFriendEvent updates. The full friend list lives in friendsLazy; buildItems turns it or a
 * filtered subset into check items, reading selectedIds at build time. Check events with source
 * type 2 add or remove ids in selectedIds, so rows built by later searches show the updated state.
 */
package com.lorrenia.quasato.share.ui.vocalchallenge

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.google.gson.reflect.TypeToken
import com.jakewharton.rxbinding2.widget.RxTextView
import com.quavarex.lego.util.StickyHeaderRecyclerViewContainer
import com.lorrenia.framework.base.PresenterFragment
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.display.KeyboardUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.share.CheckableFriendAdapter
import com.lorrenia.quasato.share.component.CheckableFriendComponent
import com.lorrenia.quasato.share.invite.VocalChallengeInvitePresenter
import com.lorrenia.quasato.share.model.CheckFriendEvent
import com.lorrenia.quasato.share.model.FriendModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.LinkedList

class InviteVocalChallengeSearchFragment : PresenterFragment() {
    private var filteredFriends: List<FriendModel>? = null
    private val friendsLazy: MutableList<FriendModel> by kotlin.lazy { mutableListOf<FriendModel>() }
    private val adapterLazy by kotlin.lazy {
        return@lazy CheckableFriendAdapter(requireContext())
    }

    /**
     * Copy of the ids passed to newInstance. It stays null when no ids were passed; then check
     * events are ignored and every row starts unchecked.
     */
    private var selectedIds: LinkedList<String>? = null

    fun getAdapter() = adapterLazy

    @BindView(R.id.emptyView)
    lateinit var mEmptyView: View

    @BindView(R.id.rv_friends)
    lateinit var mRvFriends: androidx.recyclerview.widget.RecyclerView

    @BindView(R.id.stickyHeaderRecyclerViewContainer)
    lateinit var mStickyHeaderRecyclerViewContainer: StickyHeaderRecyclerViewContainer

    @BindView(R.id.et_search_input)
    lateinit var mSearchInput: EditText

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (activity == null)
            return super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.fragment_invite_vocal_challenge_search, container, false)
        ButterKnife.bind(this, view)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        loadFriends()
        bindSearchInput()
        observeCheckEvents()
    }

    private fun observeCheckEvents() {
        addDisposable(CacheManager.getInstance().observe(CheckFriendEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // Only events whose source type is 2 change the selection; all others return at
                // once.
                if (it.eventSourceType != 2.toShort())
                    return@Consumer
                // A local val lets the nullable property be smart-cast to non-null for the block
                // below.
                val selectedIds = selectedIds
                if (selectedIds != null) {
                    val id = it.id
                    // An unchecked event removes the id, and so does a checked event whose id is
                    // already present, the same toggle as VocalChallengeInvitePresenter.setShareTarget
                    // applies to these events, so both selections stay alike.
                    if (it.checked && !selectedIds.contains(id)) {
                        selectedIds.add(id)
                    } else {
                        selectedIds.remove(id)
                    }
                }
            }))
    }

    private fun setupRecyclerView() {
        mRvFriends.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mRvFriends.adapter = getAdapter()
        mRvFriends.itemAnimator = com.quavarex.lego.util.c()
        KeyboardUtils.showKeyboard(mSearchInput)
    }

    private fun loadFriends() {
        arguments?.let {
            val serializable = it.getSerializable("select_data_key")
            if (serializable != null) {
                // Cloning the LinkedList means toggles made here do not change the list stored in
                // the arguments bundle.
                selectedIds = (serializable as LinkedList<String>).clone() as LinkedList<String>
            }
        }

        // Reads the friend list stored under the presenter's cache key. onSuccess replaces the
        // friends only when the result is non-null, so a null result leaves the existing list as
        // it is.
        RxCache.readCacheOrError<List<FriendModel>>(VocalChallengeInvitePresenter.cacheKey, object : TypeToken<List<FriendModel?>?>() {}.type)
            .compose(RxCache.getWriteThroughTransformer<List<FriendModel>>())
            .subscribe(object : ApiObserver<List<FriendModel>>() {
                override fun onSuccess(t: List<FriendModel>?) {
                    t?.let {
                        getFriends().clear()
                        getFriends().addAll(it)
                    }
                }

                override fun onFinish() {
                    // If the cache holds three friends, the list becomes visible with three rows;
                    // if the list is empty, the empty view is shown instead.
                    if (!CollectionUtils2.isNullOrEmpty(getFriends())) {
                        mRvFriends.visibility = View.VISIBLE
                        getAdapter().c(buildItems(getFriends()))
                    } else {
                        mEmptyView.visibility = View.VISIBLE
                    }
                }

                override fun onNetError() {
                }
            })
    }

    private fun bindSearchInput() {
        addDisposable(RxTextView.editorActionEvents(mSearchInput)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(io.reactivex.functions.Consumer {
                // 3 is the keyboard's search action
                if (it.actionId() == 3) {
                    KeyboardUtils.hideKeyboardForActivity(activity)
                    val searchKey = it.view().text.toString()
                    filterFriends(searchKey)
                }
            }))

    }

    /**
     * Builds one FriendCheckItem per friend, keeping the input order. It is used for both the
     * first load and every search.
     */
    private fun buildItems(friends: List<FriendModel>): MutableList<Any> {
        val models = mutableListOf<Any>()
        friends.forEach {
            val item = CheckableFriendComponent.FriendCheckItem()
            item.avatar = it.profileImage
            item.name = it.stageName
            item.id = it.id
            // A row is checked only if its id is in selectedIds at build time; with no selection
            // it is false.
            item.checked = selectedIds?.contains(it.id)?: false
            models.add(item)
        }

        return models
    }

    private fun filterFriends(searchKey: String?) {
        if (TextUtils.isEmpty(searchKey)) {
            // An empty query rebuilds the full list only when the adapter shows a different count.
            // For example, after a search narrows 10 friends to 2, clearing the query restores all
            // 10. If 10 rows already show, nothing changes.
            if (!CollectionUtils2.isNullOrEmpty(getFriends()) && getAdapter().itemCount != getFriends().size) {
                filteredFriends = null
                val items = buildItems(getFriends())
                getAdapter().c(items)
                mEmptyView.visibility = View.INVISIBLE
            }
        } else {

            val friends = getFriends().filter {
                // Case-insensitive substring match on stageName, so "an" matches both "Anna" and
                // "DAN". Friends with a null stageName never match.
                return@filter it.stageName?.contains(searchKey!!, true) ?: false
            }
            val newFriends = mutableListOf<FriendModel>()
            newFriends.addAll(friends)
            filteredFriends = newFriends
            getAdapter().c(buildItems(newFriends))

            // The empty view appears only when the query matched no friends; otherwise it is
            // hidden but still takes up layout space.
            mEmptyView.visibility = if (CollectionUtils2.isNullOrEmpty(newFriends))
                View.VISIBLE
            else
                View.INVISIBLE
        }
    }

    @OnClick(R.id.tv_back)
    fun onBack() {
        // Hides the keyboard before popping back, so it does not stay open over the previous
        // screen.
        KeyboardUtils.hideKeyboardForActivity(activity)
        fragmentManager?.popBackStack()
    }

    private fun getFriends() = friendsLazy

    companion object {
        /**
         * Stores ids under "select_data_key", the key loadFriends reads. Passing null leaves
         * selectedIds null in the new fragment.
         */
        fun newInstance(ids: LinkedList<String>?): InviteVocalChallengeSearchFragment {
            val fragResp = InviteVocalChallengeSearchFragment()
            val bundle = Bundle()
            bundle.putSerializable("select_data_key", ids)
            fragResp.arguments = bundle

            return fragResp
        }
    }
}
