/*
 * Drives a contact picker that starts a private chat, creates a group, or, when given an existing
 * group, invites new members to it. Every user seen is kept in mSelectMap, keyed by user id, with
 * checked and disabled flags. The mutual-follower list fills this map, and server search results
 * update entries already in it. Selections come from the view or from
 * CreateConversationCheckedEvent and pass through selectUser and onModelSelected, which enforce
 * the member limit, keep the avatar strip in mSelectAvatarModel and recount. setIntent must run
 * first, because it fixes the preselected users and whether groupId is set, and clearSubscriptions
 * then submits according to that mode.
 */
package com.lorrenia.chatlib.create

import android.content.Intent
import android.graphics.Bitmap
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.bean.request.CreateGroupRequest
import com.lorrenia.chatlib.bean.request.InviteGroupRequest
import com.lorrenia.chatlib.chat.ChatActivity
import com.lorrenia.chatlib.event.CreateConversationCheckedEvent
import com.lorrenia.chatlib.group.edit.GroupMemberContract
import com.lorrenia.chatlib.network.ChatNetwork
import com.lorrenia.chatlib.utils.GroupAvatarUploader
import com.lorrenia.common.items.LoadMoreBinder
import com.lorrenia.framework.App
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.chatinterfacelib.UserIdCodec
import com.lorrenia.quasato.chatinterfacelib.bean.CouldChatBean
import com.lorrenia.quasato.chatinterfacelib.bean.GroupDetailBean
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.UserModel
import io.rong.imlib.model.Conversation
import kotlin.math.max

class CreateGroupPresenter : GroupMemberContract.GroupMemberPresenter() {
    /**
     * Set while the mutual-follower request runs, so refreshMembers does not start a second one;
     * onFinish clears it.
     */
    private var isLoading = false
    /**
     * Count of checked, non-disabled entries as of the last updateSelectedCount; onModelSelected
     * checks the limit against this value before the current change is counted.
     */
    private var selectedCount = 0
    /**
     * Empty means create mode; addGroupMembers sets it only when the group bean has members, and
     * clearSubscriptions picks invite over create by it.
     */
    private var groupId: String = ""
    /**
     * Ids of current group members; they are shown checked and disabled, are left out of invites
     * and reduce the selectable limit.
     */
    private val disabledIds = ArrayList<String>()

    /**
     * Text last typed, compared against requestKeyword to decide whether a search response still
     * applies.
     */
    private var keyword = ""
    /**
     * Keyword of the search in flight; the newest search resets it to empty when it finishes,
     * which lets loadMembers tell whether a page request is pending.
     */
    private var requestKeyword = ""
    /**
     * Incremented for each search; a response is applied only if its serial is still the latest.
     */
    private var searchSerial = 0
    /**
     * Default capacity, replaced by the group's maxMemberCount in invite mode.
     */
    private var maxMemberCount = 50

    /**
     * Decides whether refreshList shows all known users (MODE_MENTION) or the paged search results
     * (MODE_SEARCH).
     */
    private var searchMode = MODE_MENTION
    /**
     * Users shown in the selected-avatar strip, in selection order, with intent-preselected users
     * first.
     */
    private val mSelectAvatarModel by lazy {
        ArrayList<CreateConversationComponent.Model>()
    }
    /**
     * Every known user by id; the checked flags here are what startChatOrCreateGroup and
     * inviteMembers submit.
     */
    private val mSelectMap by lazy {
        HashMap<String, CreateConversationComponent.Model>()
    }
    private val searchResults = CommonListWithPosLoader<Any>(arrayListOf(), 1, false)
    /**
     * Placeholder row appended to the search results while the next page loads, and removed when
     * an accepted page arrives.
     */
    private val mLoadMoreModel by lazy {
        LoadMoreBinder.LoadMoreModel(ResourceUtils.getString(R.string.load_more))
    }

    override fun attachView(view: GroupMemberContract.GroupMemberView) {
        super.attachView(view)
        // Checks toggled elsewhere arrive as events and take the same selectUser path as a tap or
        // kickMember.
        addDisposable(CacheManager.instance.observe(CreateConversationCheckedEvent::class.java)
            .subscribe { event ->
                selectUser(event.id, event.isChecked)
            })
    }

    override fun setIntent(intent: Intent?) {
        super.setIntent(intent)
        intent ?: return
        // Cleared so a repeated intent does not duplicate avatars; mSelectMap is not cleared, so
        // earlier entries stay.
        mSelectAvatarModel.clear()
        intent.getParcelableArrayListExtra<UserModel>("CREATE_CONVERSATION_SELECTED_USER")?.forEach { user ->
            if (!user.userID.isNullOrEmpty()) {
                // Preselected users are checked and disabled, so they cannot be unchecked and are
                // not counted by updateSelectedCount, but they are still submitted.
                val model = CreateConversationComponent.Model.fromUser(user).apply {
                    checked = true
                    disabled = true
                }
                mSelectMap[user.userID!!] = model
                mSelectAvatarModel.add(model)
            }
        }
        val groupBean = intent.getParcelableExtra<GroupDetailBean>("CREATE_CONVERSATION_GROUP_BEAN")
        // A group bean means inviting to that group, shown with the DONE and invite texts;
        // otherwise the create texts are shown.
        if (groupBean != null) {
            addGroupMembers(groupBean)
            view?.showMemberName(ResourceUtils.getString(R.string.DONE))
            view?.showToast(ResourceUtils.getString(R.string.chatlib_invite))
        } else {
            view?.showMemberName(ResourceUtils.getString(R.string.chatlib_create))
            view?.showToast(ResourceUtils.getString(R.string.chatlib_title_new_message))
        }
        // Shows the preselected avatars right away.
        updateSelectedView()
    }

    private fun addGroupMembers(groupDetailBean: GroupDetailBean?) {
        groupDetailBean ?: return
        // With no members, groupId stays empty, so the picker falls back to create mode even
        // though a group bean was passed.
        if (!groupDetailBean.members.isNullOrEmpty()) {
            groupId = groupDetailBean.groupId
            maxMemberCount = groupDetailBean.maxMemberCount
            // Null member entries and null ids are dropped.
            setDisabledIds(groupDetailBean.members!!.mapNotNull { it?.id })
        }
    }

    fun setDisabledIds(disableIdList: List<String>) {
        // Replaces the whole list rather than adding to it.
        disabledIds.clear()
        disabledIds.addAll(disableIdList)
        disabledIds.forEach { id ->
            if (!mSelectMap.containsKey(id)) {
                mSelectMap[id]?.disabled = true
                mSelectMap[id]?.checked = true
            }
        }
    }

    override fun refreshMembers() {
        if (isLoading) {
            return
        }
        val observer = object : ApiObserver<List<CreateConversationComponent.Model>>() {
            override fun onSuccess(models: List<CreateConversationComponent.Model>) {
                models.forEach { user ->
                    val userId = user.userId
                    // Results are merged, not replaced: entries already in the map keep their
                    // state, so preselected or checked users survive a reload and only new ids are
                    // added.
                    if (!userId.isNullOrEmpty() && !mSelectMap.containsKey(userId)) {
                        if (disabledIds.contains(userId)) {
                            user.checked = true
                            user.disabled = true
                        }
                        mSelectMap[userId] = user
                    }
                }
                refreshList()
            }

            override fun onFinish() {
                isLoading = false
            }

            override fun onDestroy2() {
            }

            override fun showError(errorCode: Int, message: String) {
            }
        }
        // Set before subscribing so that a call made during the request is ignored.
        isLoading = true
        ChatNetwork.API.getMutualFollowers()
            .map { users -> users.map { CreateConversationComponent.Model.fromChatUser(it) }.filterNotNull() }
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(observer)
        addDisposable(observer.disposable)
    }

    override fun followMember(after: String) {
        searchMode = MODE_MENTION
        // Filters only when the text has changed, using a case-insensitive substring match on
        // stageName over known users; for example, "an" matches "Anna" and "DAN", and users
        // without a stage name never match.
        if (keyword != after) {
            keyword = after
            val cacheList = mSelectMap.values.filter {
                !it.stageName.isNullOrEmpty() && it.stageName!!.toLowerCase().contains(after.toLowerCase())
            }
            view?.appendMembers(cacheList)
        }
    }

    override fun removeMember(text: String) {
        searchMode = MODE_SEARCH
        keyword = text
        // A new query starts over from page 1 with an empty list before asking the server.
        searchResults.list.clear()
        searchResults.page = 1
        view?.setLoading(true)
        searchUsers()
    }

    override fun loadMembers() {
        // Pages only in search mode and only when no search for the current keyword is in flight:
        // while one runs requestKeyword equals keyword, and onFinish resets it to empty. An empty
        // keyword also equals that reset value, so it never pages.
        if (searchMode == MODE_SEARCH && keyword != requestKeyword) {
            searchResults.list.add(mLoadMoreModel)
            refreshList()
            searchUsers()
        }
    }

    private fun searchUsers() {
        // Incremented before the request, so responses still in flight from earlier requests see a
        // higher searchSerial and are ignored.
        val serial = ++searchSerial
        val observer = object : ApiObserver<List<CreateConversationComponent.Model>>() {
            override fun onSuccess(list: List<CreateConversationComponent.Model>?) {
                // Responses for a keyword that has since changed, or for a request that a newer one
                // replaced, are dropped, and so is the page increment.
                if (list != null && serial == searchSerial && keyword == requestKeyword) {
                    searchResults.list.remove(mLoadMoreModel)
                    // The page advances only on an accepted response, so the next loadMembers asks
                    // for the following page.
                    searchResults.page++
                    list.forEach { user ->
                        val userId = user.userId
                        if (!userId.isNullOrEmpty()) {
                            val old = mSelectMap[userId]
                            if (disabledIds.contains(userId)) {
                                user.checked = true
                                user.disabled = true
                            }
                            // A known user keeps its checked flag, and the fresh object replaces
                            // the map entry, so the row shown and the map entry are the same
                            // object; users not yet in the map are added only when selected.
                            if (old != null) {
                                user.checked = old.checked
                                mSelectMap[userId] = user
                            }
                            // The current user is never listed as a search result.
                            if (userId != UserManager.instance.currentUserId) {
                                searchResults.list.add(user)
                            }
                        }
                    }
                    refreshList()
                }

            }

            override fun onFinish() {
                // Only the newest search clears the spinner and resets requestKeyword, so a stale
                // response finishing does not unlock paging for the current one.
                if (serial == searchSerial) {
                    view?.setLoading(false)
                    requestKeyword = ""
                }
            }

            override fun showError(errorCode: Int, errorMessage: String?) {
                if (errorMessage != null) {
                    ToastUtils.show(errorMessage)
                }
            }

            override fun onDestroy2() {
                ToastUtils.show(R.string.no_network_toast)
            }
        }
        // Recorded before the call so that onSuccess can compare it with the keyword at response
        // time.
        requestKeyword = keyword
        ChatNetwork.API.searchUser(requestKeyword, searchResults.page)
            .map { users ->
                users.map { CreateConversationComponent.Model.fromChatUser(it) }.filterNotNull()
            }
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(observer)
        addDisposable(observer.disposable)
    }

    private fun updateSelectedCount() {
        selectedCount = mSelectMap.values.filter { it.checked && !it.disabled }.size
        // The view gets false when nothing is selected or the limit is exceeded, and true
        // otherwise.
        if (selectedCount == 0 || selectedCount > getMaxSelectable()) {
            view?.setRefreshing(false)
        } else {
            view?.setRefreshing(true)
        }
    }

    private fun getMaxSelectable(): Int {
        // Capacity minus existing members, subtracting at least one and never going below 0; for
        // example, 50 with no members gives 49, and 50 with 10 members gives 40.
        return max(0, maxMemberCount - max(1, disabledIds.size))
    }

    override fun kickMember(userId: String) {
        // Unchecks through the same path as a tap.
        selectUser(userId, false)
    }

    private fun selectUser(id: String, isChecked: Boolean) {
        // Known users are searched first; a disabled match is skipped, so existing and preselected
        // users cannot be toggled.
        mSelectMap.values.forEach { value ->
            if (id == value.userId && !value.disabled) {
                value.checked = isChecked
                onModelSelected(value)
                return
            }
        }
        // Otherwise a matching search row is used and stored in mSelectMap so that it gets
        // submitted; non-Model rows such as the load-more placeholder are skipped.
        searchResults.list.forEach {
            if (it !is CreateConversationComponent.Model) {
                return@forEach
            }
            if (id == it.userId && !it.disabled) {
                it.checked = isChecked
                it.userId?.let { userId ->
                    if (userId.isNotEmpty()) {
                        mSelectMap[userId] = it
                    }
                }
                onModelSelected(it)
                return
            }
        }
    }

    private fun onModelSelected(model: CreateConversationComponent.Model) {
        if (model.userId.isNullOrEmpty()) {
            return
        }
        // selectedCount excludes this change, so with a limit of 49 and 49 already checked, the
        // 50th check is reverted, its row is redrawn unchecked and a toast is shown.
        if (model.checked && selectedCount >= getMaxSelectable()) {
            model.checked = false
            view?.showItem(model)
            ToastUtils.show(R.string.chatlib_group_exceed_limit)
            return
        }

        // On check the avatar is appended; on uncheck every avatar with that id is removed.
        if (model.checked) {
            mSelectAvatarModel.add(model)
            view?.onLoadMoreRequested()
        } else {
            mSelectAvatarModel.removeAll { it.userId == model.userId }
        }
        updateSelectedView()
        view?.showItem(model)
        // Recounted last, after the view has been updated.
        updateSelectedCount()
    }

    private fun updateSelectedView() {
        view?.showMemberList(mSelectAvatarModel)
    }

    private fun refreshList() {
        // Recounts first so the view's enabled state matches the list it receives.
        updateSelectedCount()
        when (searchMode) {
            MODE_MENTION -> {
                // Passes a new list built from the map's values.
                view?.appendMembers(ArrayList(mSelectMap.values))
            }
            MODE_SEARCH -> {
                view?.appendMembers(searchResults.list)
            }
        }
    }

    override fun clearSubscriptions() {
        // An empty groupId submits as a chat or group create; otherwise the selection is invited
        // to groupId.
        if (groupId.isEmpty()) {
            startChatOrCreateGroup()
        } else {
            inviteMembers()
        }
    }

    private fun startChatOrCreateGroup() {
        // Checked entries include disabled preselected users, so one preselected user with nothing
        // else checked opens a private chat, while two or more ids create a group.
        val memberIds: List<String> = mSelectMap.values.filter { it.checked }
            .map { it.userId }.filterNotNull().filter { it.isNotEmpty() }

        if (memberIds.isEmpty()) {
            return
        }
        if (memberIds.size == 1) {
            checkAndStartChat(memberIds[0])
        } else {
            createGroup2(memberIds)
        }
    }

    private fun checkAndStartChat(userId: String) {
        val observer = object : ApiObserver<CouldChatBean>() {
            override fun onSuccess(bean: CouldChatBean) {
                // Reads view once into a local for the null check.
                val view = view
                if (view != null) {
                    // couldChat true passes chat type 1, otherwise 2; the user id is encoded with
                    // UserIdCodec before launch.
                    val chatType = if (bean.couldChat) 1 else 2
                    view.getContext().let {
                        ChatActivity.ChatLauncher.startChat(it, "", UserIdCodec.encodeUserId(userId), Conversation.ConversationType.PRIVATE, chatType)
                    }
                }
            }

            override fun onFinish() {
                // This closes the picker only when the inherited isSuccess flag is set.
                if (isSuccess) {
                    view?.finish()
                }
                view?.setLoading(false)
            }

            override fun showError(errorCode: Int, errorMessage: String?) {
                if (errorMessage != null) {
                    ToastUtils.show(errorMessage)
                }
            }

            override fun onDestroy2() {
                ToastUtils.show(R.string.no_network_toast)
            }
        }
        view?.setLoading(true)
        ChatNetwork.API.checkCouldChat(userId)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(observer)
        addDisposable(observer.disposable)
    }

    private fun createGroup2(memberIds: List<String>) {
        // Only the member ids are filled; the other fields are empty strings.
        val request = CreateGroupRequest("", memberIds, "", "")
        val observer = object : ApiObserver<GroupDetailBean>() {
            override fun onSuccess(result: GroupDetailBean?) {
                openGroupChat(result)
            }

            override fun onFinish() {
                view?.setLoading(false)
            }

            override fun showError(errorCode: Int, errorMessage: String?) {
                if (errorMessage != null) {
                    ToastUtils.show(errorMessage)
                }
            }

            override fun onDestroy2() {
                ToastUtils.show(R.string.no_network_toast)
            }
        }
        view?.setLoading(true)
        ChatNetwork.API.createGroup(request)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(observer)
        addDisposable(observer.disposable)
    }

    private fun openGroupChat(result: GroupDetailBean?) {
        val groupId = result?.groupId
        if (result != null && !groupId.isNullOrEmpty()) {
            // Takes up to five member images; a single image is loaded as one value, otherwise the
            // list is passed as the model, and the bitmap is requested at 200 by 200.
            val icons = result.members?.take(5)?.map { it.profileImage } ?: listOf()
            GlideSdk.getRequestManager(App.INSTANCE).asBitmap().load(if (icons.size == 1) icons[0] else icons)
                .into(object : SimpleTarget<Bitmap>(200, 200) {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // The upload happens after the chat has opened and the picker has
                        // finished, and its result goes to GroupDetailCallback.
                        uploadGroupAvatar(groupId, resource)
                    }
                })
            // The group chat opens without waiting for the avatar.
            view?.getContext()?.let {
                ChatActivity.ChatLauncher.startChat(it, "", result.groupId, Conversation.ConversationType.GROUP)
            }
        }
        // Finishes even when the result has no group id, closing the picker without opening a
        // chat.
        view?.finish()
    }

    private fun uploadGroupAvatar(groupId: String, resource: Bitmap?) {
        resource ?: return
        GroupAvatarUploader().uploadGroupAvatarBitmap(groupId, resource)
            .subscribe(GroupDetailCallback())
    }

    private fun inviteMembers() {
        val memberIds: List<String> = mSelectMap.values.filter { it.checked }
            .map { it.userId }
            .filterNotNull()
            .filter {
                // Only ids in disabledIds are dropped, so checked preselected intent users who are
                // not members are invited too.
                it.isNotEmpty() && !disabledIds.contains(it)
            }
        if (memberIds.isEmpty()) {
            return
        }

        val request = InviteGroupRequest(memberIds)
        val observer = object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(model: EmptyResponse) {
                ToastUtils.show(R.string.chatlib_invite_member_success)
                // Closes the picker only on success; errors only show a toast and leave the
                // selection in place.
                view?.finish()
            }

            override fun onFinish() {
                view?.setLoading(false)
            }

            override fun showError(errorCode: Int, errorMessage: String?) {
                if (!errorMessage.isNullOrEmpty()) {
                    ToastUtils.show(errorMessage)
                }
            }

            override fun onDestroy2() {
                ToastUtils.show(R.string.no_network_toast)
            }
        }
        view?.setLoading(true)
        ChatNetwork.API.inviteGroup(groupId, request)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(observer)
        addDisposable(observer.disposable)
    }

    override fun getViewClass(): Class<*> {
        return GroupMemberContract.GroupMemberView::class.java
    }

    companion object {
        /**
         * Values of searchMode.
         */
        const val MODE_MENTION = 1
        const val MODE_SEARCH = 2
    }
}
