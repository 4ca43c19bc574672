/*
 * Keeps the chat user and group data that the IM layer shows, linking network beans, two in-memory
 * LRU caches and the SongInfo and ShareInfo records stored by ConversationInfoManager. Callers
 * must call init first. It registers a listener that turns changed records into IM UserInfo and
 * Group objects for CacheManager, and a requester the manager can use to start background fetches.
 * Fetches go through ChatNetwork and then cacheUser or cacheGroup, which fill the LRU caches and
 * save records to the manager; getUserInfo and getGroup read them back later. User records keep
 * the IM id in songName, and group records keep the group id in title.
 */
package com.lorrenia.chatlib.userinfo

import android.net.Uri
import androidx.collection.LruCache
import com.lorrenia.chatlib.inbox.InboxConversationRepository
import com.lorrenia.chatlib.network.ChatNetwork
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.MainThreadUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.ShareInfo
import com.lorrenia.quasato.SongInfo
import com.lorrenia.quasato.chatinterfacelib.UserIdCodec
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserBean
import com.lorrenia.quasato.chatinterfacelib.bean.GroupDetailBean
import io.reactivex.Observable
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Group
import io.rong.imlib.model.UserInfo
import java.util.concurrent.atomic.AtomicBoolean

class ChatInfoRepository private constructor() {
    companion object {
        @Synchronized
        @JvmStatic
        fun getInstance() = SingletonHolder.instance
    }

    /**
     * Network user beans keyed by imId, up to 256 entries; cleared whenever init sees a different
     * self id.
     */
    private val userBeanCache by lazy { LruCache<String, ChatUserBean>(256) }
    /**
     * Group detail beans keyed by groupId, up to 128 entries; getAllGroups serves from here when
     * it is not empty.
     */
    private val groupBeanCache by lazy { LruCache<String, GroupDetailBean>(128) }
    private val chatCacheManager by lazy { ConversationInfoManager.getInstance() }

    /**
     * Set by the first init only; until then getUserInfo and getGroup return null.
     */
    private val initialized by lazy { AtomicBoolean() }
    /**
     * Self id from the last init call; it starts as null, so the first init always clears both LRU
     * caches.
     */
    private var currentSelfId: String? = null
        private set

    private val conversationListener = object : ChatInfoListener {
        override fun onUserChanged(user: SongInfo?) {
            // Records with an empty songName convert to null and emit nothing.
            toUserInfo(user)?.let {
                CacheManager.getInstance().emit(it)
            }
        }

        override fun onConversationChanged(conversation: ShareInfo?) {
            // Only records tagged with the GROUP type name, which cacheGroup writes into url,
            // become Group events; other conversation types are ignored.
            if (conversation?.url == Conversation.ConversationType.GROUP.name) {
                toGroup(conversation)?.let {
                    CacheManager.getInstance().emit(it)
                }
            }
        }
    }

    /**
     * Both requests start a fetch on the main thread and return null at once; the fetched data
     * reaches the manager through cacheUser or cacheGroup, not through this return value.
     */
    private val requester = object : ChatInfoRequester {
        override fun requestGroup(groupId: String, type: String): ShareInfo? {
            MainThreadUtils.runOnMainThread {
                fetchGroup(groupId).subscribe(object : ApiObserver<GroupDetailBean>() {
                    override fun onSuccess(t: GroupDetailBean) {
                        onGroupLoaded(t)
                    }

                    override fun onFinish() {
                    }

                    override fun onNetError() {
                    }

                    override fun showError(code: Int, message: String) {
                    }

                    fun onGroupLoaded(model: GroupDetailBean) {
                    }
                })
            }

            return null
        }

        override fun requestUser(userId: String): SongInfo? {
            MainThreadUtils.runOnMainThread {
                fetchUser(userId).subscribe(object : ApiObserver<ChatUserBean>() {
                    override fun onSuccess(t: ChatUserBean) {
                        onUserLoaded(t)
                    }

                    override fun onFinish() {
                    }

                    override fun onNetError() {
                    }

                    override fun showError(code: Int, message: String) {

                    }

                    fun onUserLoaded(bean: ChatUserBean?) {

                    }
                })
            }

            return null
        }
    }

    fun init(selfId: String) {
        // compareAndSet limits registration with the manager to the first call, even when init is
        // called again for another account.
        if (initialized.compareAndSet(false, true)) {
            chatCacheManager.init(conversationListener, requester)
        }
        // Switching accounts drops beans cached for the previous self id; calling again with the
        // same id keeps them.
        if (currentSelfId != selfId) {
            userBeanCache.evictAll()
            groupBeanCache.evictAll()
        }
        currentSelfId = selfId
    }

    fun getUserInfo(userId: String?): UserInfo? {
        return if (isInitialized()) {
            // A null id is decoded as an empty string rather than skipped.
            val id = UserIdCodec.decodeUserId(userId ?: "")
            toUserInfo(chatCacheManager.getUserInfo(id))
        } else {
            null
        }
    }

    fun getGroup(groupId: String?): Group? {
        return if (isInitialized()) {
            // Group records are looked up by id together with the GROUP type name, the same tag
            // cacheGroup stores in url.
            val share = chatCacheManager.getConversation(groupId, Conversation.ConversationType.GROUP.name)
            toGroup(share)
        } else {
            null
        }
    }

    /** Stores a user's IM name and avatar, as getUserInfo then gives them. */
    fun refreshUserInfo(info: UserInfo?) {
        // Records without a user id are dropped, since toUserInfo would turn them into null
        // anyway.
        if (info == null || info.userId.isNullOrEmpty()) return
        chatCacheManager.saveUserInfo(SongInfo().also {
            it.songName = info.userId
            it.artist = info.name
            it.coverUrl = info.portraitUri?.toString() ?: ""
        })
    }

    fun getCachedUser(userId: String?): ChatUserBean? {
        if (userId.isNullOrEmpty()) return null
        return userBeanCache[userId]
    }

    fun getCachedGroup(groupId: String?): GroupDetailBean? {
        if (groupId.isNullOrEmpty()) return null
        return groupBeanCache[groupId]
    }

    fun cacheUser(bean: ChatUserBean?) {
        if (bean != null) {
            // A null profileImage becomes an empty string, so the saved record's coverUrl is not
            // null.
            if (bean.profileImage == null) {
                bean.profileImage = ""
            }
            userBeanCache.put(bean.imId, bean)
            saveUser(bean)
        }
    }

    fun cacheGroup(groupDetailBean: GroupDetailBean) {
        // toGroup reads these fields back as title for the id, icon for the name and desc for the
        // portrait, so writes here must keep the same mapping.
        val conversation = ShareInfo().also { info ->
            info.title = groupDetailBean.groupId
            info.url = Conversation.ConversationType.GROUP.name
            info.desc = groupDetailBean.image
            info.icon = groupDetailBean.groupName
            // Member ids are stored as a JSON array in platform; for example, members with ids a,
            // null and b give ["a","b"]. If no member has an id, platform is left unset.
            groupDetailBean.members?.mapNotNull { it?.id }?.also { ids ->
                if (ids.isNotEmpty()) {
                    info.platform = Gsons.getInstance().toJson(ids)
                }
            }
        }
        groupBeanCache.put(groupDetailBean.groupId, groupDetailBean)
        saveConversation(conversation)
    }

    fun getAllGroups(): Observable<List<GroupDetailBean>> {
        // A non-empty cache is returned as is, without a network call; only an empty cache falls
        // back to InboxConversationRepository.
        val all = groupBeanCache.snapshot()
        return if (all.isNullOrEmpty()) {
            InboxConversationRepository.loadAllGroupDetails()
        } else {
            Observable.just(all.values.toList())
        }
    }

    fun fetchUser(userId: String?): Observable<ChatUserBean> {
        // Blank ids fail fast as an error stream instead of reaching the network.
        if (userId.isNullOrBlank()) {
            return Observable.error(Exception("user id is null or empty"))
        }
        return ChatNetwork.API
            .getUserInfoList(listOf(userId))
            .map {
                // Every bean in the response is cached, though only the first is emitted; an empty
                // list makes it[0] throw, which map delivers as an onError.
                it.forEach { bean ->
                    cacheUser(bean)
                }
                return@map it[0]
            }
            .compose(RxCache.getWriteThroughTransformer())
    }

    fun fetchGroup(groupId: String?): Observable<GroupDetailBean> {
        if (groupId.isNullOrBlank()) {
            return Observable.error(Exception("group id is null or empty"))
        }
        return ChatNetwork.API
            .getGroupDetail(groupId)
            .doOnNext {
                // On each emitted group, cacheGroup runs before greatMembers is filled.
                cacheGroup(it)
                // Non-members, and members holding a family title, count as great members
                it.members?.forEach { bean ->
                    if (bean != null && (bean.role?.isMember == false || bean.familyTitle?.titleName != null)) {
                        // Entries are keyed by imId, so a later member with the same imId replaces
                        // an earlier one. A member whose role is null counts only through a family
                        // title name, because the comparison with false does not hold for null.
                        it.greatMembers[bean.imId] = bean
                    }
                }
            }
            .compose(RxCache.getWriteThroughTransformer())
    }

    fun saveUser(bean: ChatUserBean) {
        // toUserEntity also puts the bean into userBeanCache before building the record.
        chatCacheManager.saveUserInfo(toUserEntity(bean))
    }

    fun saveConversation(entity: ShareInfo) {
        chatCacheManager.saveConversation(entity)
    }

    private fun isInitialized(): Boolean {
        return initialized.get()
    }

    private fun toUserInfo(user: SongInfo?): UserInfo? {
        return if (user == null || user.songName.isNullOrEmpty()) {
            null
        } else {
            // A null coverUrl parses as an empty Uri rather than failing.
            UserInfo(user.songName, user.artist, Uri.parse(user.coverUrl ?: ""))
        }
    }

    private fun toGroup(share: ShareInfo?): Group? {
        return if (share == null || share.title.isNullOrEmpty()) {
            null
        } else {
            Group(share.title, share.icon, Uri.parse(share.desc ?: ""))
        }
    }

    private fun toUserEntity(bean: ChatUserBean): SongInfo {
        if (bean.profileImage == null) {
            bean.profileImage = ""
        }
        userBeanCache.put(bean.imId, bean)
        return SongInfo().also {
            try {
                // If bean.id does not parse as a Long, the exception is swallowed and the record
                // keeps SongInfo's default id; the other fields are still set.
                it.id = bean.id.toLong()
            } catch (ignore: Exception) {
            }
            // songName carries the IM id, the same key that toUserInfo and refreshUserInfo use.
            it.songName = bean.imId
            it.coverUrl = bean.profileImage
            it.isEnabled = bean.isVerified
            it.artist = bean.stageName
        }
    }

    /**
     * Holds the single instance, created on the first getInstance call.
     */
    private object SingletonHolder {
        val instance = ChatInfoRepository()
    }
}
