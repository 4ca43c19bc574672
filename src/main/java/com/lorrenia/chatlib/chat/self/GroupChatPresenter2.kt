/*
 * Runs a group conversation screen: it keeps the chat target profile in step with cached group
 * data, loads the group detail into a header model held in groupDetailHolder, and adds family
 * roles and titles to message models when the group is a family group. The constructor subscribes
 * to CacheManager event streams that refresh the title, ask the view to retry, reload the detail
 * or re-fetch one member. setIntent reads the extras and starts the first detail load with the
 * greeting check turned on. The messages list gathers received and unread-mentioned messages, and
 * the two scroll-window methods trim it to drive the view's count. The per-minute button poll
 * lives in its own disposables3, apart from the addDisposable subscriptions, so it can be
 * restarted and stopped on its own.
 */
package com.lorrenia.chatlib.chat.self

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.text.format.DateUtils
import com.google.gson.JsonSyntaxException
import com.lorrenia.chatlib.ChatManager
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.bean.ChatTargetProfileBean
import com.lorrenia.chatlib.bean.message.MessageExtra
import com.lorrenia.chatlib.chat.message.cell.BaseMessageAdapter.FamilyMessageModel
import com.lorrenia.chatlib.chat.message.cell.TextMessageProvider.TextMessageModel
import com.lorrenia.chatlib.chat.profile.ProfileHeaderBinder
import com.lorrenia.chatlib.chat.component.ChatMessageDelegate.UnsupportedMessageModel
import com.lorrenia.chatlib.chat.message.system.TipMessageDelegate.TipMessageModel
import com.lorrenia.chatlib.chat.model.MessageModel
import com.lorrenia.chatlib.chat.presenter.ChatMessageContract.ChatMessageView.ACTION_TYPE
import com.lorrenia.chatlib.event.ApproveChatRequestEvent
import com.lorrenia.chatlib.event.LeaveGroupEvent
import com.lorrenia.chatlib.group.detail.ChatGroupDetailActivity
import com.lorrenia.chatlib.group.detail.FamilyChatGroupDetailActivity
import com.lorrenia.chatlib.network.ChatNetwork
import com.lorrenia.chatlib.ChatTrackHelper
import com.lorrenia.chatlib.userinfo.ChatInfoRepository
import com.lorrenia.chatlib.utils.ChatMessageHelper
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.time.DateFormatUtils
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserBean
import com.lorrenia.quasato.chatinterfacelib.bean.FamilyChatTextBean
import com.lorrenia.quasato.chatinterfacelib.bean.GroupChatButtonBean
import com.lorrenia.quasato.chatinterfacelib.bean.GroupDetailBean
import com.lorrenia.quasato.chatinterfacelib.common.ObjectHolder
import com.lorrenia.quasato.familyinterface.bean.FamilyInfoBean
import com.lorrenia.quasato.familyinterface.model.FamilyKeyData
import com.lorrenia.quasato.familyinterface.model.FamilyLinkPair
import com.lorrenia.quasato.familyinterface.model.FamilyTextData
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import io.reactivex.Observable
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Group
import io.rong.imlib.model.Message
import io.rong.imlib.model.UserInfo
import io.rong.message.InformationNotificationMessage
import java.util.concurrent.TimeUnit

/**
 * Presenter bound to one group target; most state below is read and written on the main thread
 * through observeOn.
 */
class GroupChatPresenter2(private val context: Context) : ChatPresenter() {
    /**
     * Header model wrapping the latest GroupDetailBean; null until the first setGroupDetail, and
     * reset by clearMessages so the next detail builds a new model.
     */
    private var groupDetailHolder: ProfileHeaderBinder.ProfileHeaderModel? = null
    /**
     * Set once registerEvents passes its checks, so this instance asks for greeting words at most
     * once, even if that request fails.
     */
    private var sayHelloRequested = false
    /**
     * Family id from the intent, used only when targetProfile.familyId is null or empty.
     */
    private var familyIdExtra: String? = null
    private var targetId: String? = null
    /**
     * Read only when chatMode is 5; sent as the "key" value when approving a join request,
     * otherwise it stays empty.
     */
    private var groupEntryKey: String = ""
    /**
     * Messages tracked for the mention count: received ones plus unread mentions; deleteMessages
     * and forwardMessages match adapter items against these by messageId.
     */
    private val messages: MutableList<Message> = ArrayList()
    /**
     * Holds only the button poll, so setAnonymous and onStop2 can clear it without touching the
     * subscriptions made through addDisposable.
     */
    private val disposables3 = io.reactivex.disposables.CompositeDisposable()

    init {
        // Set before any subscription, since shouldHandleMessage compares incoming messages
        // against this type.
        this.conversationType = Conversation.ConversationType.GROUP

        // Group cache updates matter only for this target; they refresh the name, portrait and
        // header.
        this.addDisposable(
            CacheManager.getInstance().observe(Group::class.java)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { group: Group ->
                    if (targetProfile.targetId == group.getId()) {
                        this.updateTargetProfile(group.getId(), this.targetProfile, group)
                    }
                }
        )

        // The first component of LeaveGroupEvent is taken as the group id; leaving this group
        // makes the view retry.
        addDisposable(
            CacheManager.getInstance().observe(LeaveGroupEvent::class.java)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { (groupId): LeaveGroupEvent ->
                    if (targetProfile.targetId == groupId) {
                        view?.onRetryRequested()
                    }
                }
        )

        // A FamilyLinkPair whose url equals this profile's family id also makes the view retry.
        addDisposable(
            CacheManager.getInstance().observe(FamilyLinkPair::class.java)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { link: FamilyLinkPair ->
                    if (this.targetProfile.familyId == link.url) {
                        this.view?.onRetryRequested()
                    }
                }
        )

        // A matching family key reloads the detail with checkSayHello false, so no greeting or
        // family text is shown again.
        addDisposable(
            CacheManager.getInstance().observe(FamilyKeyData::class.java)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { data: FamilyKeyData ->
                    if (this.targetProfile.familyId == data.value) {
                        this.loadGroupDetail(false)
                    }
                }
        )

        // Unlike the other streams, this one adds no observeOn; the held value is cast straight to
        // Message.
        addDisposable(
            CacheManager.getInstance().observe(ObjectHolder::class.java).subscribe { receivedMessageEvent: ObjectHolder ->
                val message = receivedMessageEvent.value as Message
                // Only information notifications in this group are read; others fall through
                // silently.
                if (this.shouldHandleMessage(message) && message.content is InformationNotificationMessage) {
                    val content = message.content as InformationNotificationMessage
                    if (content.extra != null && !TextUtils.isEmpty(content.extra)) {
                        try {
                            // The extra is parsed as MessageExtra JSON; a refreshUser id
                            // re-fetches that member, and malformed JSON is only logged.
                            val refreshUser = Gsons.getInstance().fromJson(content.extra, MessageExtra::class.java).refreshUser
                            if (refreshUser != null) {
                                this.fetchGroupMember(refreshUser)
                            }
                        } catch (e: JsonSyntaxException) {
                            LogUtils.warn(e.toString())
                        }
                    }
                }
            }
        )

        // No group check here: any non-null uid in FamilyTextData re-fetches that member, which
        // only changes state if the uid is in this group's members.
        addDisposable(
            CacheManager.getInstance().observe(FamilyTextData::class.java)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { data: FamilyTextData ->
                    val uid = data.value
                    if (uid != null) {
                        this.fetchGroupMember(uid)
                    }
                }
        )
    }

    override fun setIntent(intent: Intent?) {
        if (intent != null) {
            targetId = intent.getStringExtra("targetId")
            this.familyIdExtra = intent.getStringExtra("familyId")
            val profile = intent.getParcelableExtra<ChatTargetProfileBean>("CHAT_TARGET_PROFILE_BEAN")
            // The profile is replaced only when the extra is present; otherwise the existing
            // targetProfile stays.
            if (profile != null) {
                targetProfile = profile
            }
            // Mode 5 is the pending-request mode that resetPageState and approveJoinGroup act on.
            if (this.targetProfile.chatMode == 5) {
                this.groupEntryKey = intent.getStringExtra("group_entry_key") ?: ""
            }
            // The cached Group may be null, in which case updateTargetProfile uses the id as the
            // display name.
            var group = ChatInfoRepository.getInstance().getGroup(this.targetId)
            this.targetId?.let {
                this.updateTargetProfile(it, this.targetProfile, group)
            }
            // Passing true makes the first successful load decide between the family chat text and
            // the greeting words.
            this.loadGroupDetail(true)
        }
        super.setIntent(intent)
    }

    /**
     * Takes the family id from the profile, else from the extra, else returns false; it returns
     * true only after starting loadFamilyChatText, which needs the pop enabled for that family and
     * a non-empty targetId. Example: profile family id empty, extra "f1" with the pop enabled and
     * a target id → loads text for "f1" and returns true, so handleGroupDetail skips
     * registerEvents.
     */
    private fun hasFamilyChatTarget(): Boolean {
        val familyId = if (!this.targetProfile.familyId.isNullOrEmpty())
            this.targetProfile.familyId
        else if (!this.familyIdExtra.isNullOrEmpty())
            this.familyIdExtra
        else return false
        if (UserPreferences.isFamilyChatPopEnabled(familyId ?: "")) {
            if (!this.targetId.isNullOrEmpty()) {
                this.loadFamilyChatText(familyId ?: "", this.targetId!!)
                return true
            }
        }

        return false
    }

    /**
     * Opens the family detail screen when the profile has a family id, else when both the extra
     * family id and targetId exist, else the plain group detail screen.
     */
    override fun attachActivity(sourceActivity: Activity) {
        val familyId = this.targetProfile.familyId
        if (familyId.isNullOrEmpty().not()) {
            FamilyChatGroupDetailActivity.Launcher.start(sourceActivity, familyId, this.targetProfile.targetId)
        } else if (!this.familyIdExtra.isNullOrEmpty() && !this.targetId.isNullOrEmpty()) {
            FamilyChatGroupDetailActivity.Launcher.start(sourceActivity, familyIdExtra, targetId)
        } else {
            ChatGroupDetailActivity.start(sourceActivity, this.targetProfile.targetId)
        }
    }

    override fun clearUnread() {
        // Collects unread mentions into messages before the base clear; on error nothing is added
        // and the base clearUnread is not called either.
        ChatManager.getInstance()
            .getUnreadMentionedMessages(
                this.conversationType,
                this.targetProfile.targetId,
                object : ChatManager.ChatCallback<List<Message>>() {
                    override fun onSuccess(v: List<Message>?) {
                        if (v != null) {
                            messages.addAll(v)
                        }
                        super@GroupChatPresenter2.clearUnread()
                    }

                    override fun onError(errorCode: RongIMClient.ErrorCode) {}
                })
    }

    override fun clearMessages() {
        // Nulling the holder makes the next setGroupDetail create a fresh header model instead of
        // updating the old one.
        groupDetailHolder = null
        super.clearMessages()
    }

    override fun onResume4() {
        super.onResume4()
        // Restarts the button poll for the intent's target on every resume, with expanded true.
        intent.getStringExtra("targetId")?.also { this.setAnonymous(it, true) }
    }

    override fun onStop2() {
        super.onStop2()
        // Stops the poll while the screen is stopped; resume starts it again.
        disposables3.clear()
    }

    // polls the group chat buttons once a minute
    override fun setAnonymous(groupId: String, expanded: Boolean) {
        // Clearing first keeps repeated calls from stacking polls; interval(0, …) fires at once,
        // then every minute.
        disposables3.clear()
        val disposable = Observable.interval(0, 1, TimeUnit.MINUTES)
            .flatMap { mApi.requestGroupChatButtons(groupId).onErrorResumeNext(Observable.empty()) }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiObserver<GroupChatButtonBean>() {
                override fun onFinish() {}

                override fun showError(code: Int, msg: String?) {}

                override fun onSuccess(value: GroupChatButtonBean?) {
                    // Every successful poll pushes the buttons to the view with the same expanded
                    // flag given at start.
                    view?.showGroupButton(value, expanded)
                }

                override fun onDestroy2() {}

            })
        disposables3.add(disposable.disposable)
    }

    override fun onMessageReceived(message: Message) {
        super.onMessageReceived(message)
        // Added after the base handling, with no target check in this method.
        this.messages.add(message)
    }

    override fun retryLoad() {
        // A cached detail is applied with no network call; only a cache miss loads again, without
        // the greeting check.
        val cached = this.getCachedGroupDetail()
        if (cached != null) {
            this.setGroupDetail(cached)
        } else {
            this.loadGroupDetail(false)
        }
    }

    /**
     * Finds the first TextMessageModel after itemPosition whose messageId is tracked, scrolls to
     * it and flags it to animate. The return inside the inline forEach leaves the whole method.
     * Example: itemPosition 3 and a matching text item at index 5 → scroll to index 5, later items
     * ignored. An empty list just shows a count of 0.
     */
    override fun deleteMessages(data: List<Any>, itemPosition: Int) {
        if (messages.isEmpty()) {
            this@GroupChatPresenter2.view?.showAtCount(0)
            return
        }
        var index = 0
        data.forEach { item ->
            val old = index
            index++

            if (old > itemPosition && item is TextMessageModel) {
                messages.forEach { message ->
                    if (message.messageId == item.messageId) {
                        this@GroupChatPresenter2.view?.showMessageWithScroll(item, true)
                        item.needsAnimation = true
                        return
                    }
                }
            }
        }
    }

    /**
     * Rebuilds messages from a copy, keeping only those matched by a TextMessageModel after
     * itemPosition, in adapter order, then shows the remaining count. Example: tracked ids 1, 2, 3
     * and text items after the position with ids 2 and 3 → list [2, 3], count 2. An empty list
     * leaves everything untouched.
     */
    override fun forwardMessages(data: List<Any>, itemPosition: Int) {
        if (messages.isNotEmpty()) {
            var old = ArrayList(messages)
            messages.clear()
            var count = 0
            data.forEach { item ->
                val index = count
                count++

                if (index > itemPosition) {
                    old.forEach { message ->
                        if ((item is TextMessageModel) && (message.messageId == item.messageId)) {
                            messages.add(message)
                        }
                    }
                }
            }
            this@GroupChatPresenter2.view?.showAtCount(this@GroupChatPresenter2.messages.size)
        }
    }

    /**
     * The first detail only creates the header model; later ones replace its group and re-mark
     * family members.
     */
    private fun setGroupDetail(bean: GroupDetailBean?) {
        if (bean == null) return
        if (groupDetailHolder != null) {
            groupDetailHolder!!.group = bean
            markFamilyMembers(bean)
        } else {
            groupDetailHolder = ProfileHeaderBinder.ProfileHeaderModel(bean)
        }
    }

    private fun registerEvents() {
        // Needs a loaded group; non-family groups never request greeting words.
        if (sayHelloRequested) return
        val group = groupDetailHolder?.group ?: return
        if (group.isFamilyGroup) {
            val now = System.currentTimeMillis()
            if (DateFormatUtils.isSameDay(now, UserPreferences.lastSayHelloShowTime)) {
                // On the same day as the last showing, more than one showing stops here; on a new
                // day the counter starts over.
                if (UserPreferences.weakSayHelloShowTimes > 1) return
            } else {
                UserPreferences.weakSayHelloShowTimes = 0
            }

            // skip until a day has passed since the last greeting
            if (DateFormatUtils.isBefore(now, UserPreferences.lastSayHelloShowTime)) return
            if (DateFormatUtils.isBefore(now,
                    UserPreferences.lastSayHelloShowTime + DateUtils.DAY_IN_MILLIS
                )
            ) return
            // Set before the request, so neither success nor failure lets this instance ask again.
            sayHelloRequested = true

            addDisposable(ChatNetwork.API
                .getSayHelloWords(groupDetailHolder?.group?.familyId)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe({ it: List<String> ->
                    view?.showSuggestionsCount(it)
                    // Show time and counter are updated only after the words reach the view.
                    UserPreferences.lastSayHelloShowTime = System.currentTimeMillis()
                    UserPreferences.weakSayHelloShowTimes = UserPreferences.weakSayHelloShowTimes + 1

                }, { e -> LogUtils.warn(e.toString()) }))
        }
    }

    /**
     * For a family group, every FamilyMessageModel takes its role and title from greatMembers
     * keyed by senderIMId and is redrawn; when needsFilter is false the view scrolls to the bottom
     * once per model.
     */
    private fun markFamilyMembers(bean: GroupDetailBean) {
        if (bean.isFamilyGroup) {
            val targetModels = models
                .filterIsInstance(FamilyMessageModel::class.java)
                .toList()
            targetModels.forEach { model ->
                val member = groupDetailHolder?.group?.greatMembers?.get(model.senderIMId)
                if (member != null) {
                    applyFamilyRole(model, member)
                }
                this@GroupChatPresenter2.view?.notifyMessageChanged(model)
                model.isInFamilyChatGroup = bean.isFamilyGroup
                if (this@GroupChatPresenter2.needsFilter.not()) {
                    this@GroupChatPresenter2.view?.scrollToBottom(false)
                }
            }
        }
    }

    /**
     * Copies the fetched role and title onto the matching member of the current group, if any,
     * then re-applies the group so models are re-marked.
     */
    private fun fetchGroupMember(uid: String) {
        addDisposable(ChatNetwork.API.groupMemberUserInfo(uid)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .doOnNext { user: ChatUserBean ->
                groupDetailHolder?.group?.members?.filterNotNull()?.firstOrNull { it.id == uid }?.apply {
                    this.role = user.role
                    this.familyTitle = user.familyTitle

                    // A member is added to greatMembers when it has a role that is not a plain
                    // member, or has a title name; with a null role only the title counts. Entries
                    // are only added here, never removed.
                    if (!(this.role?.isMember ?: true) || this.familyTitle?.titleName != null) {
                        groupDetailHolder?.group?.let { bean ->
                            bean.greatMembers[this.getImId()] = this
                        }
                    }
                }
            }
            .subscribe({
                // Runs even if no member matched, re-marking all family models with the unchanged
                // group.
                setGroupDetail(groupDetailHolder?.group)
            }, { e -> LogUtils.warn(e.toString()) }))
    }

    /**
     * Detail comes from the repository; errors and finish are ignored, so a failed load leaves the
     * current header as it is.
     */
    private fun loadGroupDetail(checkSayHello: Boolean) {
        var disposable = object : ApiObserver<GroupDetailBean>() {
            override fun onSuccess(model: GroupDetailBean) {
                handleGroupDetail(model)
            }

            private fun handleGroupDetail(model: GroupDetailBean) {
                setGroupDetail(model)
                if (checkSayHello) {
                    // members other than the owner try the family chat text before the greeting
                    val handled = if (model.memberCount > 1) {
                        val role = model.members.findSelfRole()
                        if (role == null || !role.isOwner) this@GroupChatPresenter2.hasFamilyChatTarget() else false
                    } else false
                    if (!handled) this@GroupChatPresenter2.registerEvents()
                }
            }

            override fun onFinish() {}

            override fun showError(code: Int, msg: String?) {}

            override fun onDestroy2() {}

        }
        // Unlike the other network calls here, this subscription sets no schedulers.
        ChatInfoRepository.getInstance().fetchGroup(targetProfile.targetId).subscribe(disposable)
        addDisposable(disposable.getDisposable())
    }


    /**
     * Returns the role of the first entry whose id equals the current user id; null for a null
     * list, a missing user or a null role.
     */
    private fun List<ChatUserBean?>?.findSelfRole(): FamilyInfoBean.RoleBean? {
        var userId = UserManager.currentUserId

        this?.forEach { model ->
            if (model?.id == userId) {
                return model?.role
            }
        }
        return null
    }

    /**
     * Fetches the family chat text for the chat id and shows it with the family id; errors are
     * ignored.
     */
    private fun loadFamilyChatText(familyId: String, chatId: String) {
        var disposable = object : ApiObserver<FamilyChatTextBean>() {

            override fun onFinish() {}

            override fun showError(code: Int, msg: String?) {}

            override fun onSuccess(value: FamilyChatTextBean) {
                handleFamilyChatText(value)
            }

            private fun handleFamilyChatText(value: FamilyChatTextBean) {
                view?.showFamilyText(value, familyId)
            }

            override fun onDestroy2() {}
        }
        ChatNetwork.API.getFamilyChatText(chatId)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(disposable)
        addDisposable(disposable.getDisposable())
    }

    override fun resetPageState() {
        // dataModel is cleared first, so outside mode 5 it stays null after the reset.
        dataModel = null
        // In mode 5, a tip and then the request message are inserted at insertIndex, moving it
        // past each. Example: insertIndex 0 → tip at 0, request at 1, insertIndex becomes 2.
        if (targetProfile.chatMode == 5) {
            val tip = TipMessageModel(ResourceUtils.getString(R.string.chatlib_chatbox_request_recievedcontent_group))
            dataModel = tip
            models.add(insertIndex, dataModel!!)
            insertIndex++
            val customModel = UnsupportedMessageModel()
            customModel.messageTime = System.currentTimeMillis()
            customModel.text = targetProfile.requestMessage
            customModel.userAvatar = targetProfile.portrait
            customModel.senderIMId = targetProfile.targetId
            models.add(insertIndex, customModel)
            insertIndex++
        }
        notifyDataChanged()
    }

    /**
     * Without a Group the id doubles as the display name and the portrait is kept; with one, id,
     * name and portrait come from it. The header refreshes only if it exists and a cached detail
     * is found, but the title is always set.
     */
    private fun updateTargetProfile(s: String, bean: ChatTargetProfileBean?, group: Group?) {
        if (bean == null) return
        if (group == null) {
            bean.targetId = s
            bean.stageName = s
        } else {
            bean.targetId = group.getId()
            bean.stageName = group.getName()
            bean.portrait = group.getPortraitUri()?.toString()
        }
        if (groupDetailHolder != null) {
            val groupDetailBean = this.getCachedGroupDetail()
            if (groupDetailBean != null) {
                groupDetailHolder!!.group = groupDetailBean
                this.view?.notifyMessageChanged(groupDetailHolder)
            }
        }
        this@GroupChatPresenter2.view?.setTitle(bean.stageName)
    }

    fun getCachedGroupDetail(): GroupDetailBean? {
        // Plain cache lookup with no network call; null when the group is not cached.
        return ChatInfoRepository.getInstance().getCachedGroup(targetProfile.targetId)
    }

    /**
     * Updates avatar and name on every message model sent by that user and redraws each one.
     */
    override fun onUserInfoUpdated(info: UserInfo?) {
        if (info != null) {
            models
                .filterIsInstance<MessageModel>()
                .toMutableList()
                .forEach { model ->
                    if (model.senderIMId == info.getUserId()) {
                        model.userAvatar = info.getPortraitUri()?.toString()
                        model.senderName = info.getName()
                        this@GroupChatPresenter2.view?.notifyMessageChanged(model)
                    }
                }
        }
    }

    /**
     * After the base update, the sender's avatar and name come from the current user for own
     * messages, else from cached user info, and are left unchanged when none is cached.
     */
    override fun updateModel(model: MessageModel?, msg: Message?) {
        super.updateModel(model, msg)
        if (msg == null || model == null) return
        val userBean = UserManager.getCurrentUser()
        val selfAvatar = userBean?.avatar ?: ""
        if (isSentByMe(msg)) {
            model.userAvatar = selfAvatar
            model.senderName = userBean?.stageName
        } else {
            val id = msg.getSenderUserId()
            val userInfo = ChatInfoRepository.getInstance().getUserInfo(id)
            if (userInfo != null) {
                model.userAvatar = userInfo.getPortraitUri()?.toString()
                model.senderName = userInfo.getName()
            }
        }
        val group = groupDetailHolder?.group
        // Family decoration goes on when the loaded group is a family group or the profile has a
        // non-blank family id. Example: no detail yet but family id "f1" → goes on; no detail and
        // a blank id → returns.
        if (groupDetailHolder == null || group == null || !group!!.isFamilyGroup) {
            if (targetProfile.familyId.isNullOrBlank()) return
        }
        if (model is FamilyMessageModel) {
            model.isInFamilyChatGroup = true
            val id = msg.getSenderUserId()
            // Here greatMembers is keyed by the sender's user id, whereas markFamilyMembers uses
            // senderIMId.
            val member = groupDetailHolder?.group?.greatMembers?.get(id)
            if (member != null) {
                applyFamilyRole(model, member)
            }
        }
    }

    /**
     * roleName is set only for in-family roles that are not plain members and is otherwise left as
     * it was; title name and family id are always overwritten, possibly with null.
     */
    private fun applyFamilyRole(familyModel: FamilyMessageModel, bean: ChatUserBean) {
        if (bean.role?.isInFamily ?: false && !(bean.role?.isMember ?: false)) {
            familyModel.roleName = bean.role?.name
        }
        familyModel.familyTitleName = bean.familyTitle?.titleName
        familyModel.familyId = groupDetailHolder?.group?.familyId
    }

    /**
     * The argument is compared with action types: APPROVE starts approveJoinGroup, and IGNORE does
     * nothing here.
     */
    override fun deleteMessageAt(adapterPosition: Int) {
        if (adapterPosition == ACTION_TYPE.APPROVE) {
            approveJoinGroup()
        } else if (adapterPosition == ACTION_TYPE.IGNORE) {

        }
    }

    private fun approveJoinGroup() {
        // The mode and button change before the request, and onFinish reverts them to 5 and
        // APPROVE unless it succeeded.
        targetProfile.chatMode = 6
        this@GroupChatPresenter2.view?.setSendButtonType(ACTION_TYPE.APPROVED)
        var disposable = object : ApiObserver<EmptyResponse>() {
            override fun onFinish() {
                if (isSuccess()) {
                    // Success clears the messages, which also drops the header model so it is
                    // rebuilt.
                    this@GroupChatPresenter2.clearMessages()
                } else {
                    targetProfile.chatMode = 5
                    this@GroupChatPresenter2.view?.setSendButtonType(ACTION_TYPE.APPROVE)
                }
            }

            override fun showError(code: Int, msg: String?) {
                if (msg != null) {
                    ToastUtils.showToast(msg)
                }
            }

            override fun onSuccess(value: EmptyResponse) {
                onApproveSucceeded(value)
            }

            private fun onApproveSucceeded(value: EmptyResponse) {
                // Tells other listeners this target's request was approved, with the conversation
                // type given as its prefix.
                CacheManager.getInstance().emit(
                    ApproveChatRequestEvent(
                        targetProfile.targetId,
                        ChatMessageHelper
                            .conversationTypeToPrefix(this@GroupChatPresenter2.conversationType)
                    )
                )
            }

            override fun onDestroy2() {
                ToastUtils.showToast(R.string.network_error)
            }
        }
        mApi.approveJoinGroupChat(
            targetProfile.targetId, CollectionUtils2.newMapOf(
                "key",
                this@GroupChatPresenter2.groupEntryKey
            )
        ).compose(RxCache.getWriteThroughTransformer())
            .subscribe(disposable)

        addDisposable(disposable.getDisposable())
    }

    override fun shouldHandleMessage(msg: Message?): Boolean {
        // True only for group messages whose target id matches this profile.
        return if (msg == null || msg!!.getConversationType() != this.conversationType) {
            false
        } else {
            this.targetProfile.targetId == msg.getTargetId()
        }
    }

    override fun buildExtraParams(): MutableMap<String, Any?> {
        // Adds the group marker to the shared chat status tracking parameters.
        val params = ChatTrackHelper.buildChatStatusParams()
        params["chat_message_group"] = "group"
        return params
    }

}
