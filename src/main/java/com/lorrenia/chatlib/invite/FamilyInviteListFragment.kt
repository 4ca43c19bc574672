/*
 * Shows the family invites in a paged list and keeps it in sync with events. Tapping a row opens
 * the detail screen and marks that invite read on the server. Only after the server confirms does
 * the row change, and the fragment checks whether any unread rows remain. A FamilyInviteEvent
 * removes the handled invite and recounts the rows. The screen closes when FamilyNamePair arrives
 * or when the list becomes empty.
 */
package com.lorrenia.chatlib.invite

import android.os.Bundle
import android.view.View
import com.quavarex.lego.LegoAdapter
import com.lorrenia.chatlib.bean.FamilyInviteInfoBean
import com.lorrenia.chatlib.event.EmptyMarkerEvent
import com.lorrenia.chatlib.event.EmptyPlaceholderEvent
import com.lorrenia.chatlib.event.FamilyInviteEvent
import com.lorrenia.chatlib.network.ChatNetwork
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.familyinterface.model.FamilyNamePair
import com.lorrenia.quasato.general.list.BaseListFragment
import com.lorrenia.quasato.general.list.ListView2
import io.reactivex.android.schedulers.AndroidSchedulers

class FamilyInviteListFragment : BaseListFragment<FamilyInviteInfoBean, ListView2, FamilyInviteDelegate>() {
    override fun createPresenter(): FamilyInviteDelegate = FamilyInviteDelegate()

    override fun createAdapter(): LegoAdapter {
        val legoAdapter = LegoAdapter()

        // The detail screen opens first, and the read request runs afterward. Both are skipped if
        // the fragment has no context.
        val familyInviteAdapter = FamilyInviteAdapter(object : InviteActionListener {
            override fun onInviteAction(model: FamilyInviteInfoBean) {
                context?.let {
                    FamilyInviteDetailActivity.start(it, model)
                    markRead(model)
                }
            }
        })
        legoAdapter.register(familyInviteAdapter)
        return legoAdapter
    }

    /**
     * The local isRead flag changes only in onSuccess. Errors, finish and destroy callbacks do
     * nothing, so a failed request leaves the row unread.
     */
    private fun markRead(invite: FamilyInviteInfoBean) {
        val observer = object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(t: EmptyResponse) {
                invite.isRead = true
                mAdapter.notifyItemChanged(mAdapter.data.indexOf(invite))
                var markCount = 0
                // Counts the remaining unread invites. When none are left, EmptyPlaceholderEvent
                // tells listeners there is nothing unread.
                for (index in mAdapter.data.size - 1 downTo 0) {
                    val bean = mAdapter.data[index]
                    if (bean is FamilyInviteInfoBean && bean.isRead != true) {
                        markCount++
                    }
                }
                if (markCount == 0) {
                    CacheManager.getInstance().emit(EmptyPlaceholderEvent())
                }
            }

            override fun showError(code: Int, msg: String?) {
            }

            override fun onFinish() {
            }

            override fun onDestroy2() {
            }
        }
        ChatNetwork.API
                .markFamilyInviteRead(hashMapOf<String, Any?>("invite_id" to invite.inviteId))
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer)
        // The observer's disposable is tied to the fragment, so the callback stops once the
        // fragment is torn down.
        addDisposable(observer.getDisposable())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any FamilyNamePair event closes the hosting activity.
        addDisposable(CacheManager.getInstance()
                .observe(FamilyNamePair::class.java)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    activity?.finish()
                })
        // The loop runs backwards so removeAt does not shift rows that are still to be visited.
        // Example: three invites, one unread, and the unread one matches. Then totalCount = 3 - 1
        // = 2 and markCount = 1 - 1 = 0, so only EmptyPlaceholderEvent is emitted.
        addDisposable(CacheManager.getInstance()
                .observe(FamilyInviteEvent::class.java)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // 移除已处理的邀请，并统计剩余数量与未读数量
                    var totalCount = 0
                    var markCount = 0
                    for (index in mAdapter.data.size - 1 downTo 0) {
                        val bean = mAdapter.data[index]
                        if (bean is FamilyInviteInfoBean) {
                            totalCount++
                            if (bean.isRead != true) {
                                markCount++
                            }
                            if (bean.inviteId == it.familyInviteInfo?.inviteId) {
                                mAdapter.data.removeAt(index)
                                totalCount--
                                if (bean.isRead != true) {
                                    markCount--
                                }
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged()
                    // With no invites left, the activity closes and EmptyMarkerEvent is emitted.
                    // Otherwise, with zero unread, only the placeholder event is emitted.
                    if (totalCount == 0) {
                        activity?.finish()
                        CacheManager.getInstance().emit(EmptyMarkerEvent())
                    } else if (markCount == 0) {
                        CacheManager.getInstance().emit(EmptyPlaceholderEvent())
                    }
                })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Turning off clipToPadding lets rows scroll through the list's padding area.
        mRvList.clipToPadding = false
    }

    /**
     * Updates local state only. The caller sends the server request separately, and this method
     * does not emit any events.
     */
    fun markAllRead() {
        for (index in mAdapter.data.size - 1 downTo 0) {
            val bean = mAdapter.data[index]
            if (bean is FamilyInviteInfoBean) {
                bean.isRead = true
            }
        }
        mAdapter.notifyDataSetChanged()
    }
}
