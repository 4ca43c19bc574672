package com.lorrenia.imsdk

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.lorrenia.imsdk.callback.ITransmitCallback
import com.lorrenia.imsdk.entity.Category2
import com.lorrenia.imsdk.entity.ControlEntity
import com.lorrenia.imsdk.entity.MentionEntity
import com.lorrenia.imsdk.entity.MissiveEntity
import com.lorrenia.imsdk.entity.SessionEntity
import com.lorrenia.imsdk.entity.UserEntity
import com.lorrenia.imsdk.entity.content.ContentEntity
import com.lorrenia.imsdk.entity.content.ContentType
import com.lorrenia.imsdk.enummap.MessageContentParser
import com.lorrenia.imsdk.internal.IMException
import com.lorrenia.imsdk.internal.IMStub
import com.lorrenia.imsdk.internal.MissiveStore
import com.lorrenia.imsdk.listener.ConnectListener
import com.lorrenia.imsdk.listener.ImEventListener
import com.lorrenia.imsdk.listener.SendCallback
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The app's side of the IM SDK. connect binds IMService and login signs in on it; from then on
 * the service's IMStub reports to this client, which passes it on to the registered listeners on
 * the main thread. Sends and the queries of sessions and missives go to the stub's store.
 */
object IMClient {

    private val connectListeners = CopyOnWriteArraySet<ConnectListener>()
    private val listeners = CopyOnWriteArraySet<ImEventListener>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val unreadCount = BehaviorSubject.createDefault(0)

    /**
     * The stub holds transmit callbacks weakly; they are kept here until their send ends.
     */
    private val pendingSends = ConcurrentHashMap.newKeySet<ITransmitCallback>()

    @Volatile
    private var stub: IMStub? = null
    private var userId: Long? = null
    private var credentials: Pair<String, String>? = null
    private var reconnectAttempts = 0

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            stub = (service as IMStub).also { stub ->
                stub.registerClient(client)
                userId?.let { stub.selectUser(it) }
            }
            tryConnect()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            stub = null
        }
    }

    private val client = object : IimClient {
        override var appId: Int = 0
            set(value) {
                field = value
                post { connectListeners.forEach { it.onConnectMiscarry(value) } }
            }

        override var timeout: Int = 0
            set(value) {
                field = value
                val attempt = ++reconnectAttempts
                post { connectListeners.forEach { it.onReconnecting(attempt) } }
            }

        override var userId: String? = null
            set(value) {
                field = value
                reconnectAttempts = 0
                if (value != null) post { connectListeners.forEach { it.onConnectComplete(value) } }
            }

        override fun connect() = post { connectListeners.forEach { it.onConnectStart() } }

        override fun disconnect() = post { connectListeners.forEach { it.onDisconnected() } }

        override fun sendMessages(list: List<MissiveEntity>) = post {
            listeners.forEach { if (list.size == 1) it.onMessageReceived(list[0]) else it.onMessagesReceived(list.toMutableList()) }
            publishUnread()
        }

        override fun sendControl(control: ControlEntity) = post { listeners.forEach { it.onControlReceived(control) } }

        /**
         * Nothing on the app's side reads the stub's settings.
         */
        override fun updateExtras(map: Map<String, Any>) {
        }

        override fun removeChannel(code: Int) = post { connectListeners.forEach { it.onTokenInvalid(code) } }
    }

    private fun post(action: () -> Unit) {
        mainHandler.post(action)
    }

    val connectStatus: MissiveEventType
        get() = stub?.eventType() ?: MissiveEventType.CHAOTIC

    fun newConfig() = IMSdk()

    fun registerConnectListener(listener: ConnectListener) {
        connectListeners.add(listener)
    }

    fun unregisterConnectListener(listener: ConnectListener) {
        connectListeners.remove(listener)
    }

    fun registerListener(listener: ImEventListener) {
        listeners.add(listener)
    }

    fun unregisterListener(listener: ImEventListener) {
        listeners.remove(listener)
    }

    /**
     * Lets missives of an app-defined content class (with @ContentType) be received.
     */
    fun registerEntity(type: Class<out ContentEntity>) = MessageContentParser.register(type)

    /**
     * Binds the IM service for userId; the connect itself starts once login gave the token pair.
     */
    fun connect(context: Context, userId: Long) {
        this.userId = userId
        if (stub == null) {
            context.applicationContext.bindService(Intent(context, IMService::class.java), connection, Context.BIND_AUTO_CREATE)
        } else {
            stub?.selectUser(userId)
            tryConnect()
        }
    }

    fun login(token: String, secret: String) {
        credentials = token to secret
        tryConnect()
    }

    private fun tryConnect() {
        val stub = stub ?: return
        val userId = userId ?: return
        val (token, secret) = credentials ?: return
        stub.connect(userId, token, secret)
    }

    fun disconnect() {
        stub?.disconnect()
    }

    private fun store(): MissiveStore = stub?.missiveStore() ?: throw IMException(10040000, "IM service not bound")

    private fun publishUnread() {
        stub?.let { unreadCount.onNext(it.missiveStore().unreadTotal()) }
    }

    /**
     * Stores and sends content to the target; the callback hears of each step on the main thread.
     */
    fun sendMessage(targetId: Long, category: Category2, content: ContentEntity, mention: MentionEntity?, extra: String?, callback: SendCallback) {
        val type = content.javaClass.getAnnotation(ContentType::class.java)?.value ?: "unknown"
        val missive = MissiveEntity(targetId, category, UserEntity(userId ?: 0L, null, null), type, content, extra, mention)
        val stub = stub ?: return post { callback.onFailed(null, 10030000) }
        val stored = stub.transmitMissive(missive, transmitCallback(callback))
        post { callback.onSending(stored) }
    }

    /**
     * Sends a stored missive again, e.g. one that failed.
     */
    fun resendMessage(missiveId: Long, callback: SendCallback) {
        val stub = stub ?: return post { callback.onFailed(null, 10030000) }
        stub.retransmitMissive(missiveId, transmitCallback(callback))
            .subscribe({ post { callback.onSending(it) } }, { error -> post { callback.onFailed(null, (error as? IMException)?.code ?: 0) } })
    }

    private fun transmitCallback(callback: SendCallback): ITransmitCallback = object : ITransmitCallback {
        override fun onSuccess(missive: MissiveEntity) {
            pendingSends.remove(this)
            post { callback.onSent(missive) }
        }

        override fun onStatusChanged(missive: MissiveEntity?, code: Int) {
            pendingSends.remove(this)
            post { callback.onFailed(missive, code) }
        }
    }.also { pendingSends.add(it) }

    fun observeUnreadCount(): Observable<Int> = unreadCount.hide()

    fun notifyUnreadChanged(targetId: Long, category: Category2): Observable<Int> = Observable.fromCallable {
        store().unreadTotal().also { unreadCount.onNext(it) }
    }

    fun getUnreadCount(targetId: Long, category: Category2): Observable<Int> =
        Observable.fromCallable { store().session(targetId, category)?.unread ?: 0 }

    /**
     * Whether any session with this target, single or group, has unread missives.
     */
    fun getUnreadCountByTarget(targetId: Long): Observable<Boolean> = Observable.fromCallable {
        Category2.values().any { (store().session(targetId, it)?.unread ?: 0) > 0 }
    }

    fun markRead(id: Long): Observable<Boolean> = Observable.fromCallable { store().markRead(id).also { publishUnread() } }

    fun deleteSessionByTargetId(targetId: Long, category: Category2): Observable<Boolean> =
        Observable.fromCallable { store().deleteSession(targetId, category).also { publishUnread() } }

    fun deleteMessagesByTargetId(targetId: Long, category: Category2): Observable<Int> =
        Observable.fromCallable { store().deleteMissives(targetId, category).also { publishUnread() } }

    fun getSessionByTargetId(targetId: Long, category: Category2): Maybe<SessionEntity?> =
        Maybe.fromCallable { store().session(targetId, category) }

    fun getSessionLatest(targetId: Long, category: Category2): Maybe<MissiveEntity?> =
        Maybe.fromCallable { store().session(targetId, category)?.latest?.let { store().queryById(it) } }

    /**
     * Page page (from 0) of pageCount sessions, in the store's order, each with its latest missive.
     */
    fun getSessionMap(page: Int, pageCount: Int): Observable<MutableMap<SessionEntity?, MissiveEntity?>> = Observable.fromCallable {
        store().sessions().drop(page * pageCount).take(pageCount)
            .associateTo(LinkedHashMap<SessionEntity?, MissiveEntity?>()) { it to it.latest?.let { id -> store().queryById(id) } }
    }

    fun setSessionSticky(targetId: Long, category: Category2, isSticky: Boolean): Observable<Boolean> =
        updateSession(targetId, category) { sticked = isSticky }

    /**
     * Do-not-disturb: the app's callers name it hidden, the session holds it as blocked.
     */
    fun setSessionHidden(targetId: Long, category: Category2, isHidden: Boolean): Observable<Boolean> =
        updateSession(targetId, category) { blocked = isHidden }

    fun getSessionExtra(targetId: Long, category: Category2): Maybe<String?> =
        Maybe.fromCallable { store().session(targetId, category)?.extra }

    fun updateSessionExtra(targetId: Long, category: Category2, extra: String?): Observable<Boolean> =
        updateSession(targetId, category) { this.extra = extra }

    /**
     * Emits false when the session does not exist.
     */
    private fun updateSession(targetId: Long, category: Category2, change: SessionEntity.() -> Unit): Observable<Boolean> =
        Observable.fromCallable { store().session(targetId, category)?.apply(change)?.also { store().putSession(it) } != null }

    /**
     * Up to count missives of the session older than lastId (a negative lastId, as the message
     * picker's first page passes, meaning the newest), newest first.
     */
    fun getMessages(targetId: Long, category: Category2, lastId: Long, count: Int): Observable<MutableList<MissiveEntity?>> =
        Observable.fromCallable {
            store().list(targetId, category).filter { lastId < 0 || it.id!! < lastId }.sortedByDescending { it.id }.take(count).toMutableList<MissiveEntity?>()
        }

    fun getMissives(targetId: Long, category: Category2): Observable<MutableList<MissiveEntity?>> =
        Observable.fromCallable { store().list(targetId, category).toMutableList<MissiveEntity?>() }

    fun insertMissives(missives: List<MissiveEntity>): Int = missives.map { store().insert(it) }.size

    fun insertSessions(sessions: List<SessionEntity>): Int = sessions.onEach { store().putSession(it) }.size
}
