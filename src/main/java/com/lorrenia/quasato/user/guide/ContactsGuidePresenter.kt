package com.lorrenia.quasato.user.guide

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.lorrenia.common.items.LoadingItemBinder
import com.lorrenia.common.items.SeparatorAdapter
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.user.BlackListProvider
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.adapter.FollowFriendAdapter
import com.lorrenia.quasato.user.adapter.FollowFriendAdapter.FollowFriendModel
import com.lorrenia.quasato.user.adapter.InviteFriendAdapter.InviteModel
import com.lorrenia.quasato.user.connect.ConnectUtil.ConnectPlatform
import com.lorrenia.quasato.user.connect.bean.ContactsDataModel
import com.lorrenia.quasato.user.connect.bean.ContactsModel
import com.lorrenia.quasato.user.connect.bean.InsideDataModel
import com.lorrenia.quasato.user.model.FollowResponseBean
import com.lorrenia.quasato.user.model.GuestContactsModel
import com.lorrenia.quasato.user.network.ApiHolder
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.Collections

/**
 * Guide-screen presenter. Pymk friends come from the server and local contacts from the phone
 * book; both are merged into one list by notifyView.
 */
internal class ContactsGuidePresenter : GuideContract.GuidePresenter() {

    // 只有下标不超过该值的本地联系人会计算共同好友数量
    private val localAvatarLimit = 4

    /**
     * Upper bound on how many phone contacts pickContacts returns.
     */
    private var maxPickCount = 5
    private var totalFriends = 0
    /**
     * Stays false until the inside friend list arrives; until then notifyView keeps the loading
     * row at the top.
     */
    private var insideLoaded = false

    // 通讯录匹配完成后才展示本地联系人
    private var pymkEnabled = false

    /**
     * Loaded once on first use; later changes to the provider are not seen by this presenter.
     */
    private val mBlackList by lazy {
        BlackListProvider().items.toHashSet()
    }

    private val mLocalFriends: ArrayList<InviteModel> by lazy { ArrayList() }
    private val mPymkFriends: ArrayList<FollowFriendModel> by lazy { ArrayList() }
    private val mLoadingModel: LoadingItemBinder.LoadingModel by lazy {
        LoadingItemBinder.LoadingModel(ResourceUtils.getString(R.string.signup_accesscontacts_list_match))
    }
    private val mSepPymkModel: SeparatorAdapter.SeparatorItem by lazy {
        SeparatorAdapter.SeparatorItem(ResourceUtils.getString(R.string.signup_accesscontacts_list_subtitle1))
    }
    private val mSepLocalModel: SeparatorAdapter.SeparatorItem by lazy {
        SeparatorAdapter.SeparatorItem(ResourceUtils.getString(R.string.signup_accesscontacts_list_subtitle2))
    }

    override fun getViewClass(): Class<*> {
        return GuideContract.GuideView::class.java
    }

    override fun onSkip() {
        notifyView(false)
        //获取当前的联系人
        val phoneContacts = AppRouter.loadPhoneContacts() as ContactsDataModel
        val filterList = ArrayList<ContactsModel>()
        for (contacts in phoneContacts.contactUserList) {
            //过滤掉没有名字的联系人和没有手机号的联系人
            if (!contacts.name.isNullOrBlank() && contacts.phoneList.isNotEmpty()) {
                val phoneNumber = findPhone(contacts)
                // findPhone returns null when no usable number exists, and isBlackListed treats
                // null as blacklisted, so such contacts are dropped too.
                if (!isBlackListed(phoneNumber)) {
                    filterList.add(contacts)
                }
            }
        }
        phoneContacts.contactUserList = filterList
        // The empty state is shown, but upload and guest fetch still run with the empty list.
        if (phoneContacts.contactUserList.isEmpty()) {
            view?.showEmptyState()
        }
        // Upload errors are ignored. Only onFinish reacts, switching the view to its loading
        // state.
        uploadContacts(phoneContacts)
        fetchGuestContacts(phoneContacts)
    }

    private fun uploadContacts(phoneContacts: ContactsDataModel) {
        ApiHolder.API.uploadContacts(phoneContacts.toTypedByteArray())
            .compose(RxCache.getWriteThroughTransformer())
            .subscribeWith(object : ApiObserver<EmptyResponse>() {
                override fun onNetError() {
                }

                override fun onFinish() {
                    view?.showLoading()
                }

                override fun onSuccess(t: EmptyResponse?) {
                }

                override fun showError(code: Int, msg: String?) {
                }
            })

    }

    override fun loadData() {
        ApiHolder.API.getInsideFriendList(ConnectPlatform.TYPE_CONTACTS.appName.toLowerCase())
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(object : ApiObserver<InsideDataModel>() {
                override fun onFinish() {

                }

                override fun showError(code: Int, msg: String?) {
                    ToastUtils.show(msg ?: ResourceUtils.getString(R.string.tip_unknown_error))
                }

                override fun onNetError() {
                    ToastUtils.show(ResourceUtils.getString(R.string.network_error))
                }

                override fun onSuccess(t: InsideDataModel?) {
                    if (t != null) {
                        // Cleared before appending so a repeated load replaces the pymk list
                        // instead of duplicating it.
                        mPymkFriends.clear()
                        addInsideUsers(t, true)
                    }
                }
            })
    }

    override fun onSelect(phone: String) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$phone"))
        val msgTemp = String.format(
            "%s %s",
            ResourceUtils.getFormattedString(
                R.string.share_invite_friend_description,
                UserManager.stageName
            ),
            AppConfig.getAppConfig().downloadUrl
        )
        intent.putExtra("sms_body", msgTemp)
        // startActivity can throw when no app handles smsto; the failure is only logged. Nothing
        // happens if there is no current activity.
        try {
            StateManager.getInstance().currentActivity?.startActivity(intent)
        } catch (e: Exception) {
            AppLog.error("", e)
        }

    }

    override fun onCodeInput(userID: String) {
        //先把状态改为已关注，请求失败时再恢复
        mPymkFriends.find { it.userId == userID }?.let {
            it.isFollowing = true
            view?.showResult(it)
        }
        notifyView(false)

        val followRequest = UserManager.followUser(javaClass.name, userID)
        val followObserver = object : ApiObserver<FollowResponseBean>() {
            override fun onNetError() {
            }

            override fun onFinish() {

            }

            override fun onSuccess(t: FollowResponseBean?) {
                ToastUtils.show(ResourceUtils.getString(R.string.follow_success))
                // The lookup is repeated because the list may have been reloaded since the request
                // started; a missing user is silently skipped.
                mPymkFriends.find { it.userId == userID }?.let {
                    it.isFollowing = true
                    view?.showResult(it)
                }
            }

            override fun showError(code: Int, msg: String?) {
                ToastUtils.show(msg ?: ResourceUtils.getString(R.string.follow_fail))
                mPymkFriends.find { it.userId == userID }?.let {
                    it.isFollowing = false
                    view?.showResult(it)
                }
                notifyView(false)
            }

        }
        followRequest.subscribe(followObserver)
        // Registered so the request is disposed with the presenter and its callbacks do not touch
        // a detached view.
        addDisposable(followObserver.disposable)

    }

    private fun addInsideUsers(model: InsideDataModel, append: Boolean): List<FollowFriendModel> {
        // Taken from the response regardless of how many users the list actually holds.
        totalFriends = model.totalFriendsNum
        model.insideUserList?.forEach {
            val followFriendItem = FollowFriendAdapter.FollowFriendModel().apply {
                userId = it.id
                userName = it.username
                avatarUrl = it.avatarUrl
                role = it.externalName
                isFollowing = false
                verifiedInfo = it.verifiedInfoModel
                level = it.vipLevel
                trackId = it.rInfo
            }
            mPymkFriends.add(followFriendItem)
        }
        // Set even when insideUserList is null, so the loading row goes away on any successful
        // response.
        insideLoaded = true
        notifyView(append)
        return mPymkFriends
    }

    private fun fetchGuestContacts(phoneContacts: ContactsDataModel){
        // Cleared here, not when results arrive, so stale local items vanish on the next
        // notifyView.
        mLocalFriends.clear()
        ApiHolder.API.getGuestContacts()
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(object : ApiObserver<GuestContactsModel>() {
                    override fun onFinish() {
                    }

                    // Every failure path still publishes, passing null guest data, so the local
                    // section appears unmatched instead of never appearing.
                    override fun onNetError() {
                        publishMatchedContacts(null, phoneContacts.contactUserList)
                    }

                    override fun onSuccess(model: GuestContactsModel) {
                        publishMatchedContacts(model, phoneContacts.contactUserList)
                    }

                    override fun showError(code: Int, msg: String?) {
                        publishMatchedContacts(null, phoneContacts.contactUserList)
                    }
                })
    }

    private fun publishMatchedContacts(guest: GuestContactsModel?, list: List<ContactsModel>) {
        if (view == null) {
            return
        }
        // pickContacts is evaluated as an argument on the calling thread before the scheduler
        // calls apply. Only the result is delivered on the main thread.
        Observable.just(pickContacts(guest, list))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<ArrayList<ContactsModel>> {
                    override fun accept(list: ArrayList<ContactsModel>) {
                        // Set before the view check, so a later notifyView can still show local
                        // contacts once a view is attached.
                        pymkEnabled = true
                        if (view == null) {
                            return
                        }
                        if (list.isNotEmpty()) {
                            buildContactItems(list)
                        }
                    }
                })
    }

    /**
     * 返回最多maxPickCount个联系人，优先返回匹配到的联系人
     */
    private fun pickContacts(guest: GuestContactsModel?, list: List<ContactsModel>): ArrayList<ContactsModel>{
        // Works on a copy so shuffling never reorders the caller's list.
        val result = ArrayList<ContactsModel>()
        result.addAll(list)
        // Shuffled only when there are more contacts than can be shown, so which five are picked
        // varies between runs.
        if(maxPickCount < result.size){
            Collections.shuffle(result)
        }
        val matched = ArrayList<ContactsModel>()
        if (guest != null) {
            val userList = guest.userList
            // An empty, non-null server list means take the first contacts in original, unshuffled
            // order. A null list falls through to name matching instead.
            if (userList != null && userList.size == 0) {
                // 服务端返回空列表时，直接按原顺序取联系人，最多maxPickCount人
                list.forEach {
                    matched.add(it)
                    if (matched.size >= maxPickCount) {
                        return matched
                    }
                }
                return matched
            }
        }
        // 出现在服务端列表中的联系人
        for (contacts in result) {
            if (isGuestContact(contacts, guest)) {
                matched.add(contacts)
                if (matched.size >= maxPickCount) {
                    return matched
                }
            }
        }
        // Relies on ContactsModel equality. Contacts already matched are not added twice.
        val others = result.filter { !matched.contains(it) }
        // 其他好友
        others.forEach {
            matched.add(it)
            if (matched.size >= maxPickCount) {
                return matched
            }
        }
        return matched
    }

    private fun findPhone(model: ContactsModel): String? {
        // A number is returned only when the name is non-empty and StringUtils.isValidName rejects
        // it. Otherwise the result is null.
        if (!TextUtils.isEmpty(model.name) && !StringUtils.isValidName(model.name)) {
            model.phoneList.forEach {
                if (!TextUtils.isEmpty(it)) {
                    val trim = it.replace(" ", "")
                    // At least seven characters once spaces are removed, e.g. "123 4567"
                    // qualifies. The untrimmed original is returned.
                    if (trim.length >= 7) {
                        return it
                    }
                }
            }
        }
        return null
    }

    private fun isBlackListed(phone: String?): Boolean {
        // Null or empty counts as blacklisted, which filters out contacts without a usable number.
        if (TextUtils.isEmpty(phone)) {
            return true
        }
        return mBlackList.contains(phone)
    }

    /**
     * 检查通讯录中的联系人是否出现在服务端返回的列表中
     */
    private fun isGuestContact(contacts: ContactsModel?, guest: GuestContactsModel?): Boolean {
        if(guest == null || contacts == null){
            return false
        }
        // The name set is rebuilt on every call. Matching is by exact contact name, not by phone.
        val names = guest.toStringList().toSet()
        return names.contains(contacts.name)
    }

    private fun buildContactItems(dataList: ArrayList<ContactsModel>) {
        if (dataList.size == 0) {
            return
        }
        for (i in 0 until dataList.size) {
            val contact = dataList[i]
            val inviteModel = InviteModel()
            inviteModel.name = contact.name
            inviteModel.userId = findPhone(contact)
            // 靠前的联系人根据手机号算出1到10之间的共同好友数量
            if (i <= localAvatarLimit) {
                // rem can be negative, so abs keeps it in 0..9, then +1 gives 1..10. For example,
                // a hash of -23 gives rem -3, abs 3, and a count of 4. The count is stable for a
                // given number.
                inviteModel.mutualCount = Math.abs(StringUtils.hashCodeOf(inviteModel.userId).rem(10)) + 1
            } else {
                inviteModel.mutualCount = 0
            }
            mLocalFriends.add(inviteModel)
        }
        notifyView(false)
    }

    private fun notifyView(append: Boolean) {
        if (view == null) {
            return
        }
        // Row order is: loading placeholder, pymk header and users, then local header and
        // contacts.
        val models = ArrayList<Any>()
        if (!insideLoaded) {
            models.add(mLoadingModel)
        }
        if (mPymkFriends.isNotEmpty()) {
            models.add(mSepPymkModel)
            models.addAll(mPymkFriends)
        }
        if (pymkEnabled && mLocalFriends.isNotEmpty()) {
            models.add(mSepLocalModel)
            models.addAll(mLocalFriends)
        }
        view?.showItems(models, append)
    }

}
