/*
 * Drives a family member list on top of ListPresenter, with a FamilyMembersLoader as the data
 * source, and sends the actions a user can take on a member. The role checks read selfRole from
 * that loader. Removal and role change share one pattern: they call view.onTitleSaved before the
 * request and again in onFinish, and on success they edit dataList or the item and redraw. Removal
 * is sent as a role change to 0. Follow and unfollow go through UserManager with a request id made
 * from familyId and userId, and their nested callbacks only show toasts. Each subscription passes
 * its disposable to addDisposable.
 */
package com.lorrenia.quasato.familylib.presenter

import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.familyinterface.bean.FamilyInfoBean
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.adapter2.FamilyMembersAdapter
import com.lorrenia.quasato.familylib.bean.FamilyMemberRole
import com.lorrenia.quasato.familylib.bean.FamilyTitleSetRequest
import com.lorrenia.quasato.familylib.bean.FamilyTitleSetResponse
import com.lorrenia.quasato.familylib.contract.FamilyTitleEditView
import com.lorrenia.quasato.familylib.tabs.FamilyMembersLoader
import com.lorrenia.quasato.familylib.network.FamilyApi
import com.lorrenia.quasato.general.list.ListPresenter
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.FamilyTitle
import com.lorrenia.quasato.user.model.FollowResponseBean

/**
 * familyId goes to the loader and into the follow and unfollow request ids, and canInvite goes
 * only to the loader.
 */
class FamilyMembersPresenter(private val familyId: String?, canInvite: Boolean) : ListPresenter<Any, FamilyTitleEditView>(
    FamilyMembersLoader(familyId, canInvite),
    { it },
    null
) {
    // Role codes read from the source: 30 owner, 20 admin, 10 member. The casts assume dataSource
    // is always a FamilyMembersLoader.
    val isOwner: Boolean
        get() = (dataSource as FamilyMembersLoader).selfRole == 30

    // The three checks compare one value, so at most one is true, and a selfRole such as 0 makes
    // all three false.
    val isAdmin: Boolean
        get() = (dataSource as FamilyMembersLoader).selfRole == 20

    val isMember: Boolean
        get() = (dataSource as FamilyMembersLoader).selfRole == 10

    // A null item is ignored without calling the view or the network.
    fun removeMember(item: FamilyMembersAdapter.FamilyMemberItem?) {
        if (item == null) return
        view?.onTitleSaved()
        object : ApiObserver<FamilyInfoBean>() {
            override fun onSuccess(bean: FamilyInfoBean?) {
                // Removes the item that was passed in, then shows the whole list again with the
                // current hasQuery flag.
                dataList.remove(item)
                view?.showItemsWithMore(dataList, hasQuery)
            }

            override fun showError(code: Int, message: String?) {
                ToastUtils.showToast(message ?: ResourceUtils.getString(R.string.common_server_error))
            }

            override fun onDestroy2() {
                ToastUtils.showToast(ResourceUtils.getString(R.string.network_error))
            }

            // Runs after both success and failure, so each removal produces two onTitleSaved
            // calls, one before the request and one after.
            override fun onFinish() {
                view?.onTitleSaved()
            }
        }.let {
            // Removal reuses the role endpoint with role 0, and a member with no user still sends
            // a null userId.
            FamilyApi.FamilyApiProvider.api.changeMembersRole(
                bean = FamilyMemberRole(
                    userId = item.member.user?.userID,
                    role = 0L
                )
            )
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(it)
            addDisposable(it.disposable)
        }
    }

    fun changeMemberRole(item: FamilyMembersAdapter.FamilyMemberItem?, role: Long) {
        if (item == null) return
        view?.onTitleSaved()
        object : ApiObserver<FamilyInfoBean>() {
            override fun onSuccess(bean: FamilyInfoBean?) {
                // The role comes from the response, so a null response sets the member's role to
                // null.
                item.member.role = bean?.role
                // Only the changed item is passed to the view, not the whole list.
                view?.showData(item)
            }

            override fun showError(code: Int, message: String?) {
                ToastUtils.showToast(message ?: ResourceUtils.getString(R.string.common_server_error))
            }

            override fun onDestroy2() {
                ToastUtils.showToast(ResourceUtils.getString(R.string.network_error))
            }

            override fun onFinish() {
                view?.onTitleSaved()
            }
        }.let {
            FamilyApi.FamilyApiProvider.api.changeMembersRole(
                bean = FamilyMemberRole(
                    userId = item.member.user?.userID,
                    role = role,
                )
            )
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(it)
            addDisposable(it.disposable)
        }
    }

    fun follow(userId: String?) {
        if (userId != null) {
            // For familyId "f1" and userId "u2" the id is "f1u2 ", and a null familyId gives
            // "nullu2 " because String?.plus renders null as text.
            val requestId = familyId + userId + " "
            // subscribeWith returns the callback, so run reads that callback's disposable.
            UserManager.instance.followUser(requestId, userId)
                .subscribeWith(FollowCallback())
                .run { addDisposable(disposable) }
        }
    }

    fun unfollow(userId: String?) {
        if (userId != null) {
            // Builds the id the same way as follow, so follow and unfollow for the same pair get
            // the same request id.
            val requestId = familyId + userId + " "
            UserManager.instance.unfollowUser(requestId, userId)
                .subscribeWith(UnfollowCallback())
                .run { addDisposable(disposable) }
        }
    }

    // userId has no null check here, unlike follow and unfollow, and a null value is passed into
    // the request.
    fun changeTitle(userId: String?, title: FamilyTitle) {
        FamilyApi.FamilyApiProvider.api.familyTitleChange(
            bean = FamilyTitleSetRequest(
                userId = userId,
                tittleId = title.titleId,
            )
        )
            .compose(RxCache.getWriteThroughTransformer())
            .subscribeWith(object : ApiObserver<FamilyTitleSetResponse>() {

                override fun onSuccess(response: FamilyTitleSetResponse?) {
                    // A null response also counts as success because its reason is null, and the
                    // title is shown.
                    if (response?.reason.isNullOrEmpty()) {
                        view?.showTitle(userId, title)
                    } else {
                        view?.showTitleError(response?.reason)
                    }
                }

                override fun showError(code: Int, message: String?) {
                    // Treats an empty message like null, where the other handlers in this
                    // presenter fall back only on null.
                    ToastUtils.showToast(if (message.isNullOrEmpty()) ResourceUtils.getString(R.string.tip_unknown_error) else message)
                }

                override fun onDestroy2() {
                    ToastUtils.showToast(ResourceUtils.getString(R.string.network_error))
                }

                override fun onFinish() {
                }
            })
            ?.let {
                addDisposable(it.disposable)
            }
    }

    // A nested class, not inner, so it cannot reach the presenter or its view and can only show
    // toasts.
    private class FollowCallback : ApiObserver<FollowResponseBean>() {
        override fun onSuccess(response: FollowResponseBean?) {
            ToastUtils.showToast(ResourceUtils.getString(R.string.follow_success))
        }

        override fun showError(code: Int, message: String?) {
            // Ignores the server code and message and always shows the same failure text.
            ToastUtils.showToast(ResourceUtils.getString(R.string.follow_fail))
        }

        override fun onFinish() {
        }

        override fun onDestroy2() {
            ToastUtils.showToast(ResourceUtils.getString(R.string.network_error_tips))
        }
    }

    // Uses the same follow_fail string as FollowCallback when unfollowing fails.
    private class UnfollowCallback : ApiObserver<EmptyResponse>() {
        override fun onSuccess(response: EmptyResponse?) {
            ToastUtils.showToast(ResourceUtils.getString(R.string.unfollow_success_default))
        }

        override fun showError(code: Int, message: String?) {
            ToastUtils.showToast(ResourceUtils.getString(R.string.follow_fail))
        }

        override fun onFinish() {
        }

        override fun onDestroy2() {
            ToastUtils.showToast(ResourceUtils.getString(R.string.network_error_tips))
        }
    }
}
