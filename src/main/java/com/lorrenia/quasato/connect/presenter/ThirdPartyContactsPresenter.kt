/*
 * Builds the contacts screen list from two sources: friends the server matches (pymkFriends) and
 * local phone-book contacts to invite (localFriends). refresh reads and filters the phone book,
 * uploads it, then asks for guest contacts so that matching contacts are ordered first and turned
 * into invite rows. loadInitial and loadMore fetch pages of matched friends through
 * parseInsideFriends. Every change ends in publishList, which rebuilds the whole item list from
 * this shared state. search and clearSelection follow one or all matched friends and update their
 * isFollowing flags in place.
 */
package com.lorrenia.quasato.connect.presenter

import android.text.TextUtils
import com.lorrenia.common.items.LoadMoreBinder
import com.lorrenia.common.items.LoadingItemBinder
import com.lorrenia.common.items.SeparatorAdapter
import com.lorrenia.framework.App
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.R
import com.lorrenia.quasato.connect.ContactsContract2
import com.lorrenia.quasato.connect.contacts.PhoneContactsHelper
import com.lorrenia.quasato.user.BlackListProvider as PhoneBlackList
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.adapter.FollowFriendAdapter
import com.lorrenia.quasato.user.adapter.InviteFriendAdapter
import com.lorrenia.quasato.user.connect.ConnectUtil
import com.lorrenia.quasato.user.connect.bean.ContactsDataModel
import com.lorrenia.quasato.user.connect.bean.ContactsModel
import com.lorrenia.quasato.user.connect.bean.InsideDataModel
import com.lorrenia.quasato.user.connect.followall.FollowAllAdapter
import com.lorrenia.quasato.user.model.FollowResponseBean
import com.lorrenia.quasato.user.model.GuestContactsModel
import com.lorrenia.quasato.user.network.ApiHolder
import io.reactivex.functions.Consumer
import java.security.NoSuchAlgorithmException
import java.util.Locale

class ThirdPartyContactsPresenter : ContactsContract2.ContactsPresenter() {

    /**
     * Contacts at indexes 0 through this value (five rows, because buildContactItems uses <=) get
     * a non-zero mutualCount.
     */
    private val initialColorCount = 4
    /**
     * Taken from totalFriendsNum for the follow-all header, so it can differ from pymkFriends.size
     * while pages are still unloaded.
     */
    private var friendCount: Int = 0
    /**
     * Set once guest matching delivers a result, and required before publishList shows the local
     * section.
     */
    private var showLocalFriends = false
    /**
     * Only ever set to true, in parseInsideFriends; while false, publishList puts the loading row
     * first.
     */
    private var insideLoaded = false
    /**
     * Built on first use; phones are checked by exact string match against the value getValidPhone
     * returns, spaces included.
     */
    private val blackList: HashSet<String> by lazy { HashSet(PhoneBlackList().items) }

    /**
     * Cleared at the start of loadGuestContacts and filled by buildContactItems.
     */
    private val localFriends = ArrayList<InviteFriendAdapter.InviteModel>()
    /**
     * Cleared only when loadInitial succeeds and appended to by every parsed page, so loadMore
     * pages accumulate.
     */
    private val pymkFriends = ArrayList<FollowFriendAdapter.FollowFriendModel>()
    /**
     * These row models are created once and reused by every publishList call; followAllModel's
     * numTxt is overwritten on each call.
     */
    private val loadingModel by lazy { LoadingItemBinder.LoadingModel(ResourceUtils.getString(R.string.signup_accesscontacts_list_match)) }
    private val loadMoreModel by lazy { LoadMoreBinder.LoadMoreModel(ResourceUtils.getString(R.string.load_more)) }
    private val sepPymkModel by lazy { SeparatorAdapter.SeparatorItem(ResourceUtils.getString(R.string.signup_accesscontacts_list_subtitle1)) }
    private val sepLocalModel by lazy { SeparatorAdapter.SeparatorItem(ResourceUtils.getString(R.string.signup_accesscontacts_list_subtitle2)) }
    private val followAllModel: FollowAllAdapter.FollowAllModel by lazy { FollowAllAdapter.FollowAllModel(0, null) }
    /**
     * parseInsideFriends replaces this with the server link or ""; an empty value hides the
     * load-more row.
     */
    private var loadMoreLink: String? = null

    init {
        // Until a page is parsed, loadMore sends this value.
        loadMoreLink = "default"
    }

    override fun getViewClass(): Class<*> {
        return ContactsContract2.ContactsView::class.java
    }

    /**
     * Returns the live pymkFriends list itself, so changes to it show up here.
     */
    override val selectedUsers: ArrayList<FollowFriendAdapter.FollowFriendModel>
        get() = pymkFriends

    override fun refresh() {
        // Publishes first, so the loading row (insideLoaded is still false) appears before the
        // synchronous phone-book read.
        publishList(false)
        val phoneBook = PhoneContactsHelper.loadContacts(App.INSTANCE)
        val contactList = ArrayList<ContactsModel>()
        val filterList = phoneBook.contactUserList
        for (model in filterList) {
            // A contact is kept only with a non-blank name and a phone that getValidPhone accepts
            // and the blacklist lacks; e.g. only "12 34" strips to 4 digits, gives null, and null
            // counts as blacklisted.
            val isFiltered = model.name.isNullOrBlank() || model.phoneList.isEmpty() || isPhoneBlacklisted(getValidPhone(model))
            if (!isFiltered) {
                contactList.add(model)
            }
        }
        // Replaces the list so the upload and guest matching see only the filtered contacts.
        phoneBook.contactUserList = contactList
        if (phoneBook.contactUserList.isEmpty()) {
            view?.showEmptyState()
        }
        if (phoneBook.contactUserList.isEmpty()) {
            view?.showEmptyState()
        }
        // Both requests still run when the list is empty.
        uploadContacts(phoneBook)
        loadGuestContacts(phoneBook)
    }

    /**
     * The upload result is ignored; its only visible effect is hiding the loading indicator when
     * the request finishes.
     */
    private fun uploadContacts(model: ContactsDataModel) {
        ApiHolder.API.uploadContacts(model.toTypedByteArray())
            .compose(RxCache.getWriteThroughTransformer())
            .subscribeWith(object : ApiObserver<EmptyResponse>() {
                override fun onSuccess(response: EmptyResponse?) {
                }

                override fun onDestroy2() {
                }

                override fun showError(code: Int, message: String?) {
                }

                override fun onFinish() {
                    view?.hideLoading()
                }
            })
    }

    /**
     * Requests the first page for the lowercased contacts platform name; a null body leaves
     * pymkFriends untouched.
     */
    override fun loadInitial() {
        ApiHolder.API.getInsideFriendList(ConnectUtil.ConnectPlatform.TYPE_CONTACTS.appName.lowercase(Locale.getDefault()))
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(object : ApiObserver<InsideDataModel>() {
                override fun onSuccess(model: InsideDataModel?) {
                    if (model == null) {
                        return
                    }
                    pymkFriends.clear()
                    // reload=true is passed through to view.showContacts for this first page.
                    parseInsideFriends(model, true)
                }

                override fun showError(code: Int, message: String?) {
                    ToastUtils.show(message ?: ResourceUtils.getString(R.string.tip_unknown_error))
                }

                override fun onDestroy2() {
                    ToastUtils.show(ResourceUtils.getString(R.string.network_error))
                }

                override fun onFinish() {

                }
            })
    }

    /**
     * Sends the stored link, or "" if it is null, and appends the page with reload=false.
     */
    override fun loadMore() {
        ApiHolder.API.getMoreInsideFriendList(loadMoreLink.orEmpty())
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(object : ApiObserver<InsideDataModel>() {
                override fun onSuccess(model: InsideDataModel?) {
                    if (model != null) {
                        parseInsideFriends(model, false)
                    }
                }

                override fun showError(code: Int, message: String?) {
                    ToastUtils.show(message ?: ResourceUtils.getString(R.string.tip_unknown_error))
                }

                override fun onDestroy2() {
                    ToastUtils.show(ResourceUtils.getString(R.string.network_error))
                }

                override fun onFinish() {

                }
            })
    }

    /**
     * Maps each returned user to a FollowFriendModel with isFollowing false, appends it, marks
     * friends as loaded and republishes; returns the shared list, not a copy.
     */
    private fun parseInsideFriends(model: InsideDataModel, reload: Boolean): List<FollowFriendAdapter.FollowFriendModel> {
        // Null or empty links are stored as "", which hides the load-more row.
        loadMoreLink = if (TextUtils.isEmpty(model.loadMoreLink)) "" else model.loadMoreLink
        friendCount = model.totalFriendsNum
        model.insideUserList?.forEach { user ->
            FollowFriendAdapter.FollowFriendModel().apply {
                userId = user.id
                userName = user.username
                avatarUrl = user.avatarUrl
                role = user.externalName
                isFollowing = false
                verifiedInfo = user.verifiedInfoModel
                level = user.vipLevel
                trackId = user.rInfo
            }.let { pymkFriends.add(it) }
        }
        insideLoaded = true
        publishList(reload)
        return pymkFriends
    }


    /**
     * Observable.just evaluates filterContacts when it is called, on the calling thread; only the
     * result is delivered on the main thread.
     */
    private fun matchGuestContacts(model: GuestContactsModel?, filterList: List<ContactsModel>) {
        if (view == null) return
        io.reactivex.Observable.just(filterContacts(model, filterList))
            .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<ArrayList<ContactsModel>> {
                @Throws(NoSuchAlgorithmException::class)
                override fun accept(contactsModels: ArrayList<ContactsModel>) {
                    // Set even for an empty result, but then no rows are built and nothing is
                    // republished from here.
                    showLocalFriends = true
                    contactsModels.takeIf { view != null && it.isNotEmpty() }?.let { buildContactItems(it) }
                }
            })
    }

    /**
     * Success, error and onDestroy2 all lead to matching; without guest data the phone-book order
     * is kept.
     */
    private fun loadGuestContacts(phoneBook: ContactsDataModel) {
        localFriends.clear()
        ApiHolder.API.getGuestContacts()
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(object : ApiObserver<GuestContactsModel>() {
                override fun onSuccess(model: GuestContactsModel) {
                    val filterList = phoneBook.contactUserList
                    matchGuestContacts(model, filterList)
                }

                override fun showError(code: Int, message: String?) {
                    val filterList = phoneBook.contactUserList
                    matchGuestContacts(null, filterList)
                }

                override fun onDestroy2() {
                    val filterList = phoneBook.contactUserList
                    matchGuestContacts(null, filterList)
                }

                override fun onFinish() {
                }
            })
    }

    // Contacts that match a guest come first, followed by the remaining contacts
    private fun filterContacts(model: GuestContactsModel?, beforeList: List<ContactsModel>): ArrayList<ContactsModel> {
        // Example: contacts [A, B, C] with C's name among the guest strings gives [C, A, B].
        val contacts = ArrayList<ContactsModel>().apply {
            addAll(beforeList)
        }
        val filterList = ArrayList<ContactsModel>()
        // A null userList does not take this branch, because null?.size == 0 is false, so matching
        // still runs.
        if (model == null || model.userList?.size == 0) {
            beforeList.forEach { filterList.add(it) }
            return filterList
        }
        contacts.forEach { each ->
            if (isGuestContact(each, model)) {
                filterList.add(each)
            }
        }
        // Unmatched contacts keep their original order; contains relies on ContactsModel equality.
        contacts.filterNot { filterList.contains(it) }.forEach { filterList.add(it) }
        return filterList
    }

    /**
     * Returns the first non-empty phone with at least 7 characters once spaces are removed, but
     * returns it with its spaces; "555 1234" strips to 7 digits, so "555 1234" is returned.
     */
    private fun getValidPhone(model: ContactsModel): String? {
        if (TextUtils.isEmpty(model.name) || StringUtils.isBlank(model.name)) return null
        model.phoneList.forEach { phone ->
            val localPhone = if (!TextUtils.isEmpty(phone)) {
                phone
            } else {
                null
            }
            localPhone?.let {
                val dummyPhone = phone.replace(" ", "")
                if (dummyPhone.length >= 7) return localPhone
            }
        }
        return null
    }

    private fun isPhoneBlacklisted(phone: String?): Boolean {
        // Missing phones count as blacklisted, which drops the contact in refresh.
        return if (phone == null || TextUtils.isEmpty(phone)) {
            return true
        } else {
            return blackList.contains(phone)
        }
    }

    /**
     * Matches on the contact's name against every entry of toStringList; false when either
     * argument is null.
     */
    private fun isGuestContact(contact: ContactsModel?, guestContactsModel: GuestContactsModel?): Boolean {
        return if (guestContactsModel == null || contact == null) {
            false
        } else {
            guestContactsModel.toStringList().contains(contact.name)
        }
    }

    @Throws(NoSuchAlgorithmException::class)
    private fun buildContactItems(contacts: ArrayList<ContactsModel>) {
        if (contacts.size == 0) return
        // userId holds the invite phone, not a user id.
        contacts.forEachIndexed { index, contact ->
            val model = InviteFriendAdapter.InviteModel().apply {
                name = contact.name
                userId = getValidPhone(contact)  // Use as invite phone
                // Only for the early rows: e.g. a hash of -23 gives -23 % 10 = -3, abs 3, plus 1 =
                // 4, so values fall in 1..10.
                mutualCount = if (index <= initialColorCount) {
                    Math.abs(StringUtils.stringHash(this.userId) % 10) + 1
                } else {
                    0
                }
            }
            localFriends.add(model)
        }
        // Publishes with reload=false.
        publishList(false)
    }

    /**
     * Order: loading row until friends load, then follow-all header, separator, friends and
     * load-more row when a link remains, then the local separator and invite rows.
     */
    private fun publishList(reload: Boolean) {
        if (view == null) {
            return
        }

        val items = ArrayList<Any>()
        if (!this.insideLoaded) {
            items.add(loadingModel)
        }
        if (pymkFriends.isNotEmpty()) {
            // Fills the third_party_count string with friendCount and the contacts platform name.
            followAllModel.numTxt = String.format(ResourceUtils.getString(R.string.third_party_count), friendCount, ConnectUtil.ConnectPlatform.TYPE_CONTACTS.appName)
            items.add(followAllModel)
            items.add(sepPymkModel)
            items.addAll(pymkFriends)
            if (!TextUtils.isEmpty(loadMoreLink)) {
                items.add(loadMoreModel)
            }
        }
        // Local rows need both finished guest matching and at least one invite model.
        if (this.showLocalFriends && localFriends.isNotEmpty()) {
            items.add(sepLocalModel)
            items.addAll(localFriends)
        }
        view?.showContacts(items, reload)
    }

    override fun selectContact(phone: String) {
        // Only passes the phone to view.showMessage.
        view?.showMessage(phone)
    }

    override fun search(userID: String) {
        //show following
        val model = pymkFriends.firstOrNull { it.userId == userID }
        model?.let {
            it.isFollowing = true
            view?.showItem(it)
        }
        publishList(false)

        //request
        if (view != null) {
            // The follow request is sent only while a view is attached, though the local flag was
            // already set above.
            UserManager.followUser("friend_contacts", userID)
                .subscribe(object : ApiObserver<FollowResponseBean>() {
                    // On failure, shows the server message or follow_fail, turns the flag back off
                    // and republishes.
                    override fun showError(code: Int, message: String?) {
                        ToastUtils.show(message ?: ResourceUtils.getString(R.string.follow_fail))
                        val model0 = pymkFriends.firstOrNull { it.userId == userID }
                        model0?.let {
                            it.isFollowing = false
                            view?.showItem(it)
                        }
                        publishList(false)
                    }

                    override fun onDestroy2() {
                    }

                    // Sets the flag again on success and refreshes only that item, without
                    // republishing.
                    override fun onSuccess(bean: FollowResponseBean?) {
                        ToastUtils.show(ResourceUtils.getString(R.string.follow_success))
                        val model1 = pymkFriends.firstOrNull { it.userId == userID }
                        model1?.let {
                            it.isFollowing = true
                            view?.showItem(it)
                        }
                    }

                    override fun onFinish() {
                    }
                })
        }
    }

    /**
     * Asks the server to follow every matched friend on the contacts platform; on success each
     * model in pymkFriends is marked as following and refreshed one by one.
     */
    override fun clearSelection() {
        ApiHolder.API.followAllInsideFriend(ConnectUtil.ConnectPlatform.TYPE_CONTACTS.appName.lowercase(Locale.getDefault()))
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(object : ApiObserver<EmptyResponse>() {
                override fun onSuccess(response: EmptyResponse?) {
                    pymkFriends.forEach { each ->
                        each.isFollowing = true
                        view?.showItem(each)
                    }
                }

                override fun showError(code: Int, message: String?) {
                    // Errors show a toast only while a view is attached; follow states are left
                    // unchanged.
                    if (view != null) ToastUtils.show(ResourceUtils.getString(R.string.tip_unknown_error))
                }

                override fun onDestroy2() {
                    if (view != null) ToastUtils.show(ResourceUtils.getString(R.string.no_network_toast))
                }

                override fun onFinish() {
                }
            })
    }
}
