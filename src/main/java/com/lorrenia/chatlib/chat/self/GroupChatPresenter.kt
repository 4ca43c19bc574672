/*
 * Drives a group chat screen. It keeps the chat target profile, a cached group detail header and a
 * list of IM messages used for the @-message count in step with events from CacheManager, network
 * calls and the view. setIntent reads the target and family ids and then loads the group detail.
 * That detail decides whether family chat text or say-hello suggestions are requested. onPostLoad
 * reads local messages before the parent load continues, and setAnonymous polls the group buttons
 * once a minute until onStop2 or the next call clears it.
 */
package com.lorrenia.chatlib.chat.self

import com.lorrenia.imsdk.IMClient
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.google.gson.JsonSyntaxException
import com.lorrenia.chatlib.MessageConverter
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.SMSelfChatHelper
import com.lorrenia.chatlib.bean.ChatTargetProfileBean
import com.lorrenia.chatlib.bean.message.MessageExtra
import com.lorrenia.chatlib.userinfo.ChatInfoRepository
import com.lorrenia.chatlib.chat.profile.ProfileHeaderBinder.ProfileHeaderModel
import com.lorrenia.chatlib.chat.message.cell.BaseMessageAdapter.FamilyMessageModel
import com.lorrenia.chatlib.chat.message.cell.TextMessageProvider.TextMessageModel
import com.lorrenia.chatlib.chat.component.ChatMessageDelegate.UnsupportedMessageModel
import com.lorrenia.chatlib.chat.message.system.TipMessageDelegate.TipMessageModel
import com.lorrenia.chatlib.chat.presenter.ChatMessageContract
import com.lorrenia.chatlib.chat.model.MessageModel
import com.lorrenia.chatlib.event.ApproveChatRequestEvent
import com.lorrenia.chatlib.event.LeaveGroupEvent
import com.lorrenia.chatlib.group.detail.ChatGroupDetailActivity
import com.lorrenia.chatlib.group.detail.FamilyChatGroupDetailActivity
import com.lorrenia.chatlib.network.ChatNetwork
import com.lorrenia.chatlib.ChatTrackHelper
import com.lorrenia.chatlib.utils.ChatMessageHelper
import com.lorrenia.framework.network.kit.ApiObserver as ApiSubscriber
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.date.DateFormatUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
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
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Group
import io.rong.imlib.model.Message
import io.rong.imlib.model.UserInfo
import io.rong.message.InformationNotificationMessage
import java.util.concurrent.TimeUnit

/**
 * 群聊页面的 Presenter：处理群消息、群信息以及家族群相关的展示
 */
class GroupChatPresenter(private val context: Context) : SelfChatPresenter() {
    /**
     * Family id taken from the intent's "familyId" extra; it is used only when
     * chatTargetProfile.familyId is null or empty.
     */
    private var familyId2: String? = null
    /**
     * Set once the say-hello request has started, so that later group detail loads cannot request
     * suggestions again for this presenter.
     */
    private var sayHelloSent: Boolean = false
    /**
     * Header model built from the first group detail received; it stays null until then and is
     * reset to null by clearMessages, so the next detail rebuilds it instead of updating it.
     */
    private var groupDetailHolder: ProfileHeaderModel? = null
    /**
     * Group id from the intent's "targetId" extra, needed for the family chat text request and the
     * family detail screen.
     */
    private var targetId: String? = null
    /**
     * Holds only the group button polling subscription, apart from the disposables added through
     * addDisposable, so setAnonymous and onStop2 can stop polling without cancelling the other
     * requests.
     */
    private var disposables2: CompositeDisposable? = null
    /**
     * Entry key sent with the join approval; it is read from the intent only when chatMode is 5
     * and otherwise stays empty.
     */
    private var groupEntryKey: String = ""
    // 本地与新收到的消息，用于 @消息列表
    private val messages = mutableListOf<Message>()

    /**
     * Each subscription compares an event id with chatTargetProfile, so events for other groups or
     * families are ignored.
     */
    init {
        // filterMessage and the messages read in onPostLoad depend on this type being GROUP.
        conversationType = Conversation.ConversationType.GROUP
        disposables2 = CompositeDisposable()

        // 群信息更新时刷新标题
        addDisposable(CacheManager.getInstance()
            .observe(Group::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { groupInfo ->
                if (chatTargetProfile.targetId == groupInfo.id) {
                    // Reapplies the profile and title using the updated Group from the cache.
                    applyTargetInfo(groupInfo.id, chatTargetProfile, groupInfo)
                }
            })

        // 本群相关事件时刷新页面
        addDisposable(CacheManager.getInstance()
            .observe(LeaveGroupEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (groupId) ->
                if (chatTargetProfile.targetId == groupId) {
                    // A leave event for this group makes the view retry loading the page.
                    view?.onRetryRequested()
                }
            }))
        // 当前家族相关事件时刷新页面
        addDisposable(CacheManager.getInstance()
            .observe(FamilyLinkPair::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ event ->
                if (chatTargetProfile.familyId == event.url) {
                    // FamilyLinkPair events are matched against the family id through their url
                    // field.
                    view?.onRetryRequested()
                }
            }))
        addDisposable(CacheManager.getInstance()
            .observe(FamilyKeyData::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ event ->
                // 当前家族相关事件时重新加载群详情
                if (chatTargetProfile.familyId == event.value) {
                    // Reloads with shouldSubscribe false, so neither family text nor say-hello
                    // suggestions are requested again.
                    loadGroupDetail()
                }
            }))

        // 本群通知消息中带有 refreshUser 时刷新该成员角色
        addDisposable(CacheManager.getInstance()
            .observe(ObjectHolder::class.java)
            .subscribe { receivedMessageEvent ->
                val message = receivedMessageEvent.value as Message
                // The holder's value is cast to Message without a check; filterMessage then keeps
                // only messages for this group.
                if (filterMessage(message)) {
                    if (message.content is InformationNotificationMessage) {
                        val im = message.content as InformationNotificationMessage
                        // Only notification messages whose extra is non-empty are parsed; the
                        // extra is JSON for MessageExtra.
                        if (im.extra != null && !TextUtils.isEmpty(im.extra)) {
                            try {
                                // A refreshUser id in the extra names the member whose role has to
                                // be fetched again.
                                val refreshUser = Gsons.getInstance().fromJson(im.extra, MessageExtra::class.java).refreshUser
                                if (refreshUser != null) {
                                    refreshMemberRole(refreshUser)
                                }
                            } catch (e: JsonSyntaxException) {
                                // Malformed extra JSON is logged and the message is otherwise
                                // ignored.
                                LogUtils.warn(e.toString())
                            }
                        }
                    }
                }
            })
        // 角色更新刷新群成员角色
        addDisposable(CacheManager.getInstance()
            .observe(FamilyTextData::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ event ->
                val id = event.value
                // The member id comes from the event's value, and a null value is skipped.
                if (id != null) {
                    refreshMemberRole(id)
                }
            }))

    }

    /**
     * Reads the extras before super.setIntent runs, so chatTargetProfile already holds the passed
     * bean when the parent handles the intent.
     */
    override fun setIntent(intent: Intent?) {
        if (intent != null) {
            // Also used by getLastMessageId and attachActivity.
            targetId = intent.getStringExtra("targetId")
            familyId2 = intent.getStringExtra("familyId")
            // 更新传入数据的群信息UI
            intent.getParcelableExtra<ChatTargetProfileBean?>("CHAT_TARGET_PROFILE_BEAN")?.let {
                // If the bean is missing, the existing chatTargetProfile stays as it is.
                chatTargetProfile = it
            }
            // Mode 5 is the pending join request state that resetState and approveJoin also check.
            if (chatTargetProfile.chatMode == 5) {
                groupEntryKey = intent.getStringExtra("group_entry_key") ?: ""
            }

            // Uses the locally known Group if there is one; otherwise applyTargetInfo falls back
            // to the id as the name.
            val group = ChatInfoRepository.getInstance().getGroup(targetId)
            targetId?.let {
                applyTargetInfo(it, chatTargetProfile, group)
            }
            // True lets the first successful detail load decide between family chat text and
            // say-hello suggestions.
            loadGroupDetail(true)
        }
        super.setIntent(intent)
    }

    // 满足条件时加载家族聊天文案，返回是否已发起加载
    private fun getLastMessageId(): Boolean {
        // Returns false right away when neither the profile nor the intent gives a family id.
        if (chatTargetProfile.familyId.isNullOrEmpty() && familyId2.isNullOrEmpty()) {
            return false
        }
        // The profile's family id wins; for example, profile "" and intent "f1" gives "f1".
        val familyId = when {
            !chatTargetProfile.familyId.isNullOrEmpty() -> chatTargetProfile.familyId!!
            !familyId2.isNullOrEmpty() -> familyId2!!
            else -> ""
        }
        // The family chat popup preference is read per family id.
        if (UserPreferences.isFamilyChatPopEnabled(familyId)) {
            if (targetId.isNullOrEmpty()) {
                return false
            }
            // Returning true tells loadGroupDetail that say-hello suggestions should be skipped.
            loadFamilyChatText(familyId, targetId!!)
            return true
        }
        return false
    }

    /**
     * Opens the family group detail screen when a family id is known from the profile or from the
     * intent (with a target id), and the plain group detail screen otherwise.
     */
    override fun attachActivity(sourceActivity: Activity) {
        if (!chatTargetProfile.familyId.isNullOrEmpty()) {
            FamilyChatGroupDetailActivity.start(sourceActivity, chatTargetProfile.familyId, chatTargetProfile.targetId)
        } else if (!familyId2.isNullOrEmpty() && !targetId.isNullOrEmpty()) {
            FamilyChatGroupDetailActivity.start(sourceActivity, familyId2, targetId)
        } else {
            ChatGroupDetailActivity.start(sourceActivity, chatTargetProfile.targetId)
        }
    }

    /**
     * Loads this conversation's stored messages, converted to Rong messages, into messages before
     * the parent load continues.
     */
    override fun onPostLoad() {
        // 先读取本地消息（用于 @消息列表），再继续父类的加载
        addDisposable(IMClient
            .getMissives(MessageConverter.toTargetIdValue(conversationType, chatTargetProfile.targetId),
                MessageConverter.toConversationCategory(conversationType))
            .map { list -> list.filterNotNull().map { MessageConverter.toRongMessage(it) } }
            .subscribe({
                // Appends, so messages already received through onMessageReceived are kept.
                messages.also { list ->
                    list.addAll(it)
                }
                // The parent load only continues after local messages are read; if reading fails
                // it is logged and the parent load still runs.
                super.onPostLoad()
            }, {
                // The tag names a different presenter than this class.
                AppLog.error("SelfGroupChatPresenter getAtMessages", it)
                super.onPostLoad()
            }))
    }

    /**
     * Dropping the header model makes the next updateGroupDetail create a fresh one instead of
     * updating a stale one.
     */
    override fun clearMessages() {
        groupDetailHolder = null
        super.clearMessages()
    }

    /**
     * Restarts the group button polling each time the screen resumes, because onStop2 clears it.
     */
    override fun onResume4() {
        super.onResume4()
        // This local value shadows the targetId field and is read from the presenter's intent.
        val targetId = intent.getStringExtra("targetId")
        if (targetId != null) {
            setAnonymous(targetId, true)
        }
    }

    /**
     * Stops the group button polling while stopped; other subscriptions are kept.
     */
    override fun onStop2() {
        super.onStop2()
        disposables2?.clear()
    }

    /**
     * Clearing first keeps at most one polling stream; the interval fires at once and then every
     * minute.
     */
    override fun setAnonymous(targetId: String, onlyFirst: Boolean) {
        disposables2?.clear()
        val observable = Observable.interval(0L, 1L, TimeUnit.MINUTES)
            .flatMap {
                // A failed request is turned into an empty stream, so one error does not end the
                // interval.
                mApi.requestGroupChatButtons(targetId)
                    .onErrorResumeNext(Observable.empty())
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiSubscriber<GroupChatButtonBean?>() {
                // onlyFirst is passed through to the view on every tick, not only the first.
                override fun onSuccess(model: GroupChatButtonBean?) {
                    view?.showGroupButton(model, onlyFirst)
                }

                override fun onFinish() {
                }

                override fun onNetError() {
                }

                override fun onApiError(code: Int, msg: String?) {
                }
            })
        // Kept in disposables2 so the next call or onStop2 can cancel it.
        disposables2?.add(observable.disposable)
    }

    // 数据库查询的消息也要加，用于 @消息列表
    override fun onMessageReceived(message: Message) {
        // Every received message is added, even when it is not for this group.
        super.onMessageReceived(message)
        messages.add(message)
    }

    /**
     * Uses the cached group detail when there is one and fetches it from the network only
     * otherwise.
     */
    override fun retryLoad() {
        val lastMessageTime = getLastMessageTime()
        if (lastMessageTime != null) {
            updateGroupDetail(lastMessageTime)
        } else {
            loadGroupDetail()
        }
    }

    /**
     * Despite its name, this removes nothing: it finds the first text message after index that is
     * also in messages and scrolls the view to it.
     */
    override fun deleteMessages(models: List<Any>, index: Int) {
        if (messages.isEmpty()) {
            // With no tracked messages, the @ count is reset to zero.
            view?.showAtCount(0)
        } else {
            // 查找 index 之后、属于 messages 的文本消息并滚动到该处
            models.forEachIndexed { i, model ->
                if (i > index && model is TextMessageModel) {
                    // Matches by messageId against the locally read and received messages.
                    messages.firstOrNull { it.messageId == model.messageId }?.apply {
                        view?.showMessageWithScroll(model, true)
                        model.needsAnimation = true
                        // Non-local return: it leaves deleteMessages after the first match, so
                        // only one message is scrolled to and animated.
                        return
                    }
                }
            }
        }
    }

    // 只保留 index 之后仍在列表中的文本消息
    override fun forwardMessages(models: List<Any>, index: Int) {
        // Keeps only tracked messages that still appear as text models after index and reports the
        // new count.
        if (messages.isNotEmpty()) {
            // Models after the given index; for example, 10 models and index 4 gives positions 5
            // to 9.
            val textMessages = (index + 1 until models.size).map { models[it] }.filterIsInstance<TextMessageModel>()
            messages.filter { message ->
                textMessages.any { it.messageId == message.messageId }
            }.let {
                // Rebuilt in place so that onPostLoad and onMessageReceived keep adding to the
                // same list.
                messages.clear()
                messages.addAll(it)
            }
            // The count shown is the number of messages left after filtering.
            view?.showAtCount(messages.size)
        }
    }

    /**
     * The first detail only builds the header model; each later detail updates it and then
     * reapplies member roles.
     */
    private fun updateGroupDetail(model: GroupDetailBean?) {
        if (model == null) {
            return
        }
        // On the first call groupDetailHolder is still null, so refreshFamilyMembers does not run
        // yet.
        if (groupDetailHolder != null) {
            groupDetailHolder?.updateGroup(model)
            // refreshMemberRole passes the holder's own group back here, which sends its role
            // changes through this method.
            refreshFamilyMembers(model)
        } else {
            groupDetailHolder = ProfileHeaderModel(model)
        }
    }

    // 刷新家族群消息中的成员角色
    private fun refreshFamilyMembers(group: GroupDetailBean) {
        // Only a family group has its message models changed.
        if (group.isFamilyGroup) {
            // Every FamilyMessageModel is notified, even when its sender is not in greatMembers.
            models.filterIsInstance<FamilyMessageModel>().forEach {
                // Roles are looked up by the sender's IM id in the holder's greatMembers map.
                groupDetailHolder?.group?.greatMembers?.get(it.senderIMId)?.let { bean ->
                    applyMemberRole(it, bean)
                }
                view?.notifyMessageChanged(it)
                it.isInFamilyChatGroup = group.isFamilyGroup
                // Checked once for each family message, so the view can be asked to scroll more
                // than once.
                if (!needsRefresh) {
                    view?.scrollToBottom(false)
                }
            }
        }
    }

    /**
     * Requests say-hello suggestions at most once per presenter, only for a family group, and
     * limited by the stored last show time and daily count.
     */
    private fun subscribeEvents() {
        if (sayHelloSent) {
            return
        }
        // Groups that are not family groups skip the request.
        if (groupDetailHolder?.group?.isFamilyGroup == true) {
            // On the same day as the last show, a stored count above 1 stops it; on a new day the
            // count goes back to 0.
            if (DateFormatUtils.isSameDay(System.currentTimeMillis(), UserPreferences.lastSayHelloShowTime)) {
                if (UserPreferences.weakSayHelloShowTimes > 1) {
                    return
                }
            } else {
                UserPreferences.weakSayHelloShowTimes = 0
            }
            // A last show time in the future also stops the request.
            if (DateFormatUtils.isBefore(System.currentTimeMillis(), UserPreferences.lastSayHelloShowTime)) {
                return
            }
            // At least a full day must pass since the last show; for example, a show at 10:00
            // yesterday blocks requests until 10:00 today.
            if (DateFormatUtils.isBefore(System.currentTimeMillis(), UserPreferences.lastSayHelloShowTime + TimeUnit.DAYS.toMillis(1))) {
                return
            }
            // Set before the request so that another detail load cannot start a second one.
            sayHelloSent = true
            addDisposable(
                ChatNetwork.API
                    .getSayHelloWords(groupDetailHolder?.group?.familyId)
                    .compose(RxCache.getWriteThroughTransformer())
                    .subscribe({
                        view?.showSuggestions(it)
                        // The time and count are stored only after suggestions are shown; a failed
                        // request is only logged.
                        UserPreferences.lastSayHelloShowTime = System.currentTimeMillis()
                        UserPreferences.weakSayHelloShowTimes = UserPreferences.weakSayHelloShowTimes + 1
                    }, {
                        AppLog.error("GroupChatPresenter getSayHelloWords", it)
                    })
            )
        }
    }

    /**
     * Fetches one member's current role and family title, stores them on the group's member, and
     * then pushes the group through updateGroupDetail.
     */
    private fun refreshMemberRole(id: String) {
        // 刷新群成员角色
        addDisposable(ChatNetwork.API.groupMemberUserInfo(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { user ->
                groupDetailHolder?.group?.members?.filterNotNull()?.firstOrNull { member -> member.id == id }?.apply {
                    role = user.role
                    familyTitle = user.familyTitle
                }?.let {
                    // A member whose role is not a plain member, or who has a title name, is added
                    // to greatMembers under the IM id.
                    if (it.role?.isMember == false || it.familyTitle?.titleName != null) {
                        groupDetailHolder?.group?.greatMembers?.put(it.imId, it)
                    }
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Sends the holder's own group back through updateGroupDetail so family message
                // models pick up the new role.
                updateGroupDetail(groupDetailHolder?.group)
            }, {
                AppLog.error("GroupChatPresenter refreshMemberRole", it)
            }))
    }

    /**
     * Fetches the group detail through the repository; shouldSubscribe is true only for the load
     * started by setIntent.
     */
    private fun loadGroupDetail(shouldSubscribe: Boolean = false) {
        val disposable = object : ApiSubscriber<GroupDetailBean>() {
            override fun onSuccess(model: GroupDetailBean) {
                updateGroupDetail(model)
                if (shouldSubscribe) {
                    // Family chat text is tried only when the group has more than one member and
                    // the current user is not the owner or has no role.
                    val hasFamilyWelcome = if (model.memberCount > 1) {
                        val selfRole = findSelfRole(model.members)
                        if (selfRole == null || !selfRole.isOwner) {
                            // True means family chat text is being loaded; for example, 3 members,
                            // role not owner and the pref enabled gives true.
                            getLastMessageId()
                        } else {
                            false
                        }
                    } else {
                        false
                    }
                    // Say-hello suggestions are requested only when no family chat text was
                    // started.
                    if (!hasFamilyWelcome) {
                        subscribeEvents()
                    }
                }
            }

            // The empty handlers leave errors without any user-visible feedback.
            override fun onFinish() {
            }

            override fun onNetError() {
            }

            override fun onApiError(code: Int, msg: String?) {
            }
        }
        // The subscriber is also kept with addDisposable so it is released with the presenter's
        // other requests.
        ChatInfoRepository.getInstance().fetchGroup(chatTargetProfile.targetId).subscribe(disposable)

        addDisposable(disposable.disposable)
    }

    /**
     * Returns the current user's role among the members; a null list or no match gives null.
     */
    private fun findSelfRole(members: List<ChatUserBean?>?): FamilyInfoBean.RoleBean? {
        return members?.firstOrNull { member ->
            member?.id == UserManager.currentUserId
        }?.role
    }

    /**
     * Requests the family chat text for the group and passes it, with the family id, to the view.
     */
    private fun loadFamilyChatText(familyId: String, targetId: String) {
        val disposable = object : ApiSubscriber<FamilyChatTextBean>() {
            override fun onSuccess(model: FamilyChatTextBean) {
                view?.showFamilyText(model, familyId)
            }

            override fun onFinish() {
            }

            override fun onNetError() {
            }

            override fun onApiError(code: Int, msg: String?) {
            }
        }
        // Runs the request on the io scheduler and delivers the result on the main thread.
        ChatNetwork.API
            .getFamilyChatText(targetId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(disposable)
        addDisposable(disposable.disposable)

    }

    /**
     * Rebuilds the status rows; with chatMode 5 a tip and the pending request text are inserted
     * before the view is refreshed.
     */
    override fun resetState() {
        // Cleared first so that no old status row is kept when the mode is no longer 5.
        statusModel = null
        // 待审批的入群申请：插入提示与申请内容
        if (chatTargetProfile.chatMode == 5) {
            statusModel = TipMessageModel(ResourceUtils.getString(R.string.chatlib_chatbox_request_recievedcontent_group))
            // insertIndex is advanced after each insert, so the tip comes before the request row.
            models.add(insertIndex, statusModel!!)
            insertIndex++
            UnsupportedMessageModel().apply {
                messageTime = System.currentTimeMillis()
                // Shows the applicant's request message as a row from the target, using its
                // portrait.
                text = chatTargetProfile.requestMessage
                userAvatar = chatTargetProfile.portrait
                senderIMId = chatTargetProfile.targetId
            }.also {
                models.add(insertIndex, it)
                insertIndex++
            }
        }
        // Refreshes the view in every mode, also when nothing was inserted.
        notifyViewData()
    }

    /**
     * Copies the id, name and portrait into the profile, updates the header from the cached detail
     * and sets the title.
     */
    private fun applyTargetInfo(groupId: String,
            chatTargetProfileBean: ChatTargetProfileBean?, group: Group?) {
        if (chatTargetProfileBean == null) {
            return
        }
        if (group == null) {
            // Without a Group the id is also used as the name, and the portrait stays unchanged.
            chatTargetProfileBean.targetId = groupId
            chatTargetProfileBean.stageName = groupId
        } else {
            chatTargetProfileBean.targetId = group.id
            chatTargetProfileBean.stageName = group.name
            chatTargetProfileBean.portrait = group.portraitUri?.toString()
        }
        // The header is refreshed from the cached detail only once it exists and the cache has an
        // entry.
        if (groupDetailHolder != null) {
            val groupDetail = getLastMessageTime()
            if (groupDetail != null) {
                groupDetailHolder!!.updateGroup(groupDetail)
                view?.notifyMessageChanged(groupDetailHolder)
            }
        }
        view?.setTitle(chatTargetProfileBean.stageName)
    }

    /**
     * Despite its name, returns the repository's cached group detail for the current target, or
     * null.
     */
    fun getLastMessageTime(): GroupDetailBean? {
        return ChatInfoRepository.getInstance().getCachedGroup(chatTargetProfile.targetId)
    }

    /**
     * Updates the avatar and name on every message model from that sender and notifies the view
     * for each one.
     */
    override fun onUserInfoUpdated(userInfo: UserInfo?) {
        if (userInfo != null) {
            models.filterIsInstance<MessageModel>()
                .filter { it.senderIMId == userInfo.userId }
                .forEach {
                    it.apply {
                        userAvatar = userInfo.portraitUri?.toString()
                        senderName = userInfo.name
                    }
                    view?.notifyMessageChanged(it)
                }
        }
    }

    /**
     * Fills in sender avatar and name after the parent binding, then adds the family role when the
     * chat belongs to a family.
     */
    override fun bindMessage(model: MessageModel?, rongMessage: Message?) {
        super.bindMessage(model, rongMessage)
        if (model == null) {
            return
        }
        rongMessage?.let { message ->
            val userBean = UserManager.getCurrentUser()
            // An empty string is used when the current user has no avatar.
            val userAvatar = userBean?.avatar ?: ""
            if (isSelfMessage(message)) {

                model.userAvatar = userAvatar
                model.senderName = userBean?.stageName
            } else {
                // Other senders are filled only when the repository has their user info; otherwise
                // the values set by the parent stay.
                ChatInfoRepository.getInstance().getUserInfo(message.getSenderUserId())?.also {
                    model.userAvatar = it.portraitUri?.toString()
                    model.senderName = it.name
                }
            }

            // 只有家族群才显示成员的家族角色
            if (groupDetailHolder?.group?.isFamilyGroup != true && chatTargetProfile.familyId.isNullOrBlank()) {
                return
            }
            if (model is FamilyMessageModel) {
                model.isInFamilyChatGroup = true
                // greatMembers is keyed by IM id, the same key refreshMemberRole uses when it adds
                // a member.
                groupDetailHolder?.group?.greatMembers?.get(message.getSenderUserId())?.let { member ->
                    applyMemberRole(model, member)
                }
            }
        }
    }

    /**
     * Sets the role name only for family roles that are not plain members; the title and family id
     * are always overwritten.
     */
    private fun applyMemberRole(model: FamilyMessageModel, member: ChatUserBean) {
        if (member.role?.isInFamily == true && member.role?.isMember != true) {
            model.roleName = member.role?.name
        }
        model.familyTitleName = member.familyTitle?.titleName
        model.familyId = groupDetailHolder?.group?.familyId
    }

    override fun deleteMessageAt(state: Int) {
        // The approve action starts the join approval; other actions do nothing here.
        if (state == ChatMessageContract.ChatMessageView.ACTION_TYPE.approveAction()) {
            approveJoin()
        } else {
            ChatMessageContract.ChatMessageView.ACTION_TYPE.IGNORE
        }
    }

    /**
     * Switches to mode 6 and the approving button before the request and restores mode 5 if it
     * fails.
     */
    private fun approveJoin() {
        chatTargetProfile.chatMode = 6
        view?.setSendButtonType(ChatMessageContract.ChatMessageView.ACTION_TYPE.approvingAction())
        val disposable = object : ApiSubscriber<EmptyResponse>() {
            override fun onApiError(code: Int, msg: String?) {
                if (msg != null) {
                    ToastUtils.showToast(msg)
                }
            }

            override fun onNetError() {
                ToastUtils.showToast(R.string.network_error)
            }

            override fun onFinish() {
                if (isSuccess) {
                    // Calls the parent's onPostLoad directly, so the local @ messages are not read
                    // again.
                    super@GroupChatPresenter.onPostLoad()
                } else {
                    // On failure the mode and button return to the approve state, so the user can
                    // try again.
                    chatTargetProfile.chatMode = 5
                    view?.setSendButtonType(ChatMessageContract.ChatMessageView.ACTION_TYPE.approveAction())
                }
            }

            // Emits an approval event with the target id and the prefix for this conversation
            // type.
            override fun onSuccess(model: EmptyResponse) {
                CacheManager.getInstance()
                    .emit(ApproveChatRequestEvent(
                        chatTargetProfile.targetId,
                        ChatMessageHelper.conversationTypeToPrefix(conversationType)))
            }
        }
        mApi
            .approveJoinGroupChat(
                chatTargetProfile.targetId,
                mapOf("key" to groupEntryKey)
            )
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(disposable)
        addDisposable(disposable.disposable)
    }

    // 只接收本群融云消息
    override fun filterMessage(message: Message): Boolean {
        // Accepts a message only when both its conversation type and target id match this chat.
        return if (message != null && message.getConversationType() == conversationType) {
            chatTargetProfile.targetId == message.targetId
        } else {
            false
        }
    }

    /**
     * Adds the group marker to the shared chat status params.
     */
    override fun getExtraParams(): MutableMap<String, Any?> {
        val params = ChatTrackHelper.buildChatStatusParams()
        params["chat_message_group"] = "group"
        return params
    }
}
