/*
 * Drives the follow button in a chat user profile header. attachView recreates eventDisposables
 * and subscribes to UserManager's follow and block event streams, filtered by the bound user's id,
 * so the view's follow state tracks changes made elsewhere; bindUser supplies that id.
 * setStageName sends the follow request, guarded by the requesting flag, and adds its disposable
 * to the same composite, so detachView ends both the event listeners and any request still
 * running.
 */
package com.lorrenia.chatlib.profile

import android.text.TextUtils
import com.lorrenia.chatlib.R
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.chatinterfacelib.UserIdCodec
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserBean
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.BlockEvent
import com.lorrenia.quasato.user.model.FollowEvent
import com.lorrenia.quasato.user.model.FollowResponseBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

class ChatUserFollowPresenter : ChatUserProfileHeaderContract.Presenter() {
    /**
     * Replaced on every attach and disposed on detach; disposing the old one first stops a
     * repeated attach from leaving duplicate listeners.
     */
    private var eventDisposables: CompositeDisposable? = null
    /**
     * True while a follow request is running, to drop repeated taps; reset on attach, detach,
     * finish and both error paths.
     */
    private var requesting = false
    /**
     * Used only to match the id in incoming events; while it is null, only events whose userID is
     * null match.
     */
    private var userBean: ChatUserBean? = null

    override fun getViewClass(): Class<*> {
        return ChatUserProfileHeaderContract.View2::class.java
    }

    override fun bindUser(user: ChatUserBean) {
        if (user != null) {
            userBean = user
            view?.showUser(user)
        }
    }

    override fun attachView(view: ChatUserProfileHeaderContract.View2) {
        super.attachView(view)
        eventDisposables?.dispose()
        requesting = false
        val compositeDisposable = CompositeDisposable()
        eventDisposables = compositeDisposable
        compositeDisposable.add(UserManager.observeFollow().subscribe(object : Consumer<FollowEvent> {
            override fun accept(followEvent: FollowEvent) {
                // Events tagged with this presenter's own TAG are skipped, since setStageName
                // already updates the view for its own request.
                if (TextUtils.equals(userBean?.id, followEvent.userID) && !TextUtils.equals(followEvent.tag, TAG)) {
                    this@ChatUserFollowPresenter.view?.setFollowState(followEvent.isFollow)
                }
            }
        }))
        // Block events are delivered on the main thread; a block of the bound user shows as not
        // followed, and an unblock changes nothing.
        compositeDisposable.add(UserManager.observeBlock().observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<BlockEvent> {
            override fun accept(event: BlockEvent) {
                if (TextUtils.equals(userBean?.id, event.userID) && event.isBlocked) {
                    this@ChatUserFollowPresenter.view?.setFollowState(false)
                }
            }
        }))
    }

    /**
     * Despite its name, this follows the user: it decodes the IM id into a user id and calls
     * followUser under TAG.
     */
    override fun setStageName(userImId: String) {
        val userId: String = UserIdCodec.decodeUserId(userImId)
        if (requesting) {
            return
        }
        requesting = true
        val observer = object : ApiObserver<FollowResponseBean>() {
            override fun onFinish() {
                requesting = false
            }

            override fun showError(code: Int, message: String?) {
                LogUtils.error("rxx", message)
                requesting = false
                view?.setFollowState(false)
                ToastUtils.show(message ?: ResourceUtils.getString(R.string.follow_fail))
            }

            override fun onNetError() {
                requesting = false
                view?.setFollowState(false)
                ToastUtils.show(ResourceUtils.getString(R.string.network_error))
            }

            override fun onSuccess(bean: FollowResponseBean) {
                // Success shows the followed state and a toast; requesting is cleared by onFinish
                // rather than here.
                view?.setFollowState(true)
                ToastUtils.show(ResourceUtils.getString(R.string.follow_success))
            }
        }
        UserManager.followUser(TAG, userId).subscribe(observer)
        // Added to the event composite so that detachView also disposes an unfinished request.
        eventDisposables?.add(observer.getDisposable())
    }

    override fun detachView(retain: Boolean) {
        // Disposed before super.detachView, so no listener can reach the view while it is being
        // detached.
        eventDisposables?.dispose()
        requesting = false
        super.detachView(retain)
    }

    companion object {
        /**
         * Sent with each follow request and used in the follow listener to tell this presenter's
         * own events from others.
         */
        private const val TAG = "chat_user_follow"
    }
}
