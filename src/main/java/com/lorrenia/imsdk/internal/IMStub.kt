package com.lorrenia.imsdk.internal

import android.content.Context
import android.os.Binder
import com.google.gson.GsonBuilder
import com.lorrenia.imsdk.IMSdk
import com.lorrenia.imsdk.IimClient
import com.lorrenia.imsdk.MissiveEventType
import com.lorrenia.imsdk.api.ApiService
import com.lorrenia.imsdk.api.model.ContactModel
import com.lorrenia.imsdk.api.model.MentionModel
import com.lorrenia.imsdk.api.model.MentionType
import com.lorrenia.imsdk.api.model.MissiveModel
import com.lorrenia.imsdk.callback.ITransmitCallback
import com.lorrenia.imsdk.entity.Category2
import com.lorrenia.imsdk.entity.ControlEntity
import com.lorrenia.imsdk.entity.DeviceInfo
import com.lorrenia.imsdk.entity.MissiveEntity
import com.lorrenia.imsdk.entity.UploadStatus
import com.lorrenia.imsdk.entity.content.MediaContentEntity
import com.lorrenia.imsdk.enummap.MessageContentParser
import com.lorrenia.imsdk.enummap.toEntity
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

/**
 * The IM service's binder: it keeps the connection to the IM server, stores what is sent and
 * received, and tells every registered IimClient what happens. Missives arrive as MissiveModel
 * JSON on the single and group channels and are stored and handed to the clients; controls
 * (acknowledgements, errors, farewell, commands) arrive on the control channel and go through
 * ContentEntityHandler.
 */
class IMStub(private val context: Context, private val delegate: Delegate) : Binder() {

    interface Delegate {
        fun getDeviceInfo(): DeviceInfo
    }

    companion object {
        private var debug = false

        fun setDebug(value: Boolean) {
            debug = value
        }

        private const val RECONNECT_DELAY_SECONDS = 5L
    }

    private val gson = GsonBuilder().create()
    private val clients = CopyOnWriteArraySet<IimClient>()
    private val callbacks = ConcurrentHashMap<Long, WeakReference<ITransmitCallback>>()
    private var missiveStore: MissiveStore? = null
    private val connector = MqttConnector(this)
    private val api by lazy {
        IMSdk.getInstance().getRequestFactory()()
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
    private val serverProvider = ServerProvider(context) { api }
    private val disposables = CompositeDisposable()
    private val clientIds = AtomicLong(System.currentTimeMillis())

    /**
     * True between connect and disconnect: only then do a lost connection or a network that comes
     * back start a new connect.
     */
    private var connectEnabled: Boolean by ConnectEnabledObserver(this, false)

    @Volatile
    private var eventType = MissiveEventType.CHAOTIC
    private var farewellCode = 0

    /**
     * Nothing sets these yet: a connect tries the cached and the dispatched servers.
     */
    private val extras: Map<String, Any?>? = null
    private val serverURIs: List<String>? = null
    private var credentials: Triple<String, String, String>? = null
    private var myId = 0L

    fun registerClient(client: IimClient) {
        clients.add(client)
    }

    fun unregisterClient(client: IimClient) {
        clients.remove(client)
    }

    fun forEachClient(action: (IimClient) -> Unit) = clients.forEach(action)

    fun extras() = extras

    fun serverURIs() = serverURIs

    fun connector() = connector

    fun serverProvider() = serverProvider

    /**
     * The store of the selected user; before a user is selected there is none.
     */
    fun missiveStore(): MissiveStore = missiveStore ?: throw IMException(10040000, "no user selected")

    /**
     * Opens the store of userId, each user's missives in their own database.
     */
    @Synchronized
    fun selectUser(userId: Long) {
        if (missiveStore == null || myId != userId) {
            missiveStore?.close()
            missiveStore = MissiveStore(context, "imsdk_$userId.db")
            myId = userId
        }
    }

    fun callbacks() = callbacks

    fun eventType() = eventType

    fun updateEventType(type: MissiveEventType) {
        eventType = type
    }

    fun farewellCode() = farewellCode

    fun updateFarewellCode(code: Int) {
        farewellCode = code
    }

    /**
     * Signs in as userId with the token pair and connects. A farewell from an earlier session is
     * forgotten.
     */
    fun connect(userId: Long, username: String, password: String) {
        selectUser(userId)
        credentials = Triple("${userId}_${delegate.getDeviceInfo().deviceId}", username, password)
        farewellCode = 0
        if (eventType == MissiveEventType.FAREWELL) eventType = MissiveEventType.DISCONNECTED
        connectEnabled = true
        startConnect(ConnectionCloseAction)
    }

    private fun startConnect(notify: (IimClient) -> Unit) {
        val triple = credentials ?: return
        synchronized(this) {
            if (!connectEnabled || eventType == MissiveEventType.CONNECTING || eventType == MissiveEventType.CONNECTED
                || eventType == MissiveEventType.FAREWELL) return
            eventType = MissiveEventType.CONNECTING
        }
        forEachClient(notify)
        disposables.add(Observable.just(triple)
            .flatMap(ConnectAllFunction(this))
            .onErrorResumeNext(ExceptionWrapper)
            .firstOrError()
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer { onConnected(it) }, Consumer { onConnectFailed(it) }))
    }

    private fun onConnected(serverURI: String) {
        eventType = MissiveEventType.CONNECTED
        IMLog.info("imsdk-IMStub", "connected to $serverURI")
        forEachClient(ServerUriApplier(serverURI))
        loadOfflineMissives()
    }

    private fun onConnectFailed(error: Throwable) {
        eventType = MissiveEventType.DISCONNECTED
        IMSdk.getInstance().getErrorHandler()(error)
        IMLog.e("imsdk-IMStub", "connect failed: $error")
        IMLog.report("imsdk-IMStub", "connect", error)
        forEachClient(ErrorCodeResolver(error))
    }

    /**
     * A lost connection is retried after a short delay, unless the client disconnected meanwhile.
     */
    fun onConnectionLost(cause: Throwable) {
        if (eventType == MissiveEventType.FAREWELL) return
        eventType = MissiveEventType.DISCONNECTED
        forEachClient(ErrorCodeSetter(cause))
        disposables.add(Single.timer(RECONNECT_DELAY_SECONDS, TimeUnit.SECONDS)
            .subscribe(Consumer { startConnect(ConnectionShutdownAction) }))
    }

    fun disconnect() {
        connectEnabled = false
        connector.disconnect()
        if (eventType != MissiveEventType.FAREWELL) eventType = MissiveEventType.DISCONNECTED
        forEachClient(ConnectionStopAction)
    }

    fun onNetworkConnected() {
        startConnect(ConnectionShutdownAction)
    }

    fun onNetworkDisconnected() {
        connector.disconnect()
        if (eventType == MissiveEventType.CONNECTING || eventType == MissiveEventType.CONNECTED) {
            eventType = MissiveEventType.DISCONNECTED
            forEachClient(ConnectionResetAction)
        }
    }

    fun destroy() {
        disposables.clear()
        connectEnabled = false
        connector.disconnect()
        clients.clear()
        missiveStore?.close()
    }

    /**
     * Command code 1: the server has missives that this client has not got yet.
     */
    fun handleCommand() {
        loadOfflineMissives()
    }

    /**
     * What arrives from the server on one channel of the client's topic.
     */
    fun onArrived(channel: String, payload: ByteArray) {
        val model = gson.fromJson(String(payload), MissiveModel::class.java)
        when (channel) {
            "control" -> {
                val control = ControlEntity(model.serverId, model.clientId, model.type,
                    MessageContentParser.parse(model.type, model.content ?: byteArrayOf()),
                    model.extra, model.clientStamp, model.serverStamp, null)
                ContentEntityHandler(this, control).accept(control)
                forEachClient { it.sendControl(control) }
            }
            "single", "group" -> {
                val category = if (channel == "group") Category2.GROUP else Category2.SINGLE
                val missive = missiveStore().insert(model.toEntity(myId, category))
                forEachClient(ListApplier(listOf(missive)))
            }
            else -> IMLog.info("imsdk-IMStub", "unknown channel $channel")
        }
    }

    /**
     * Loads the sessions with unread missives from the server, then each session's missives, and
     * stores them; the session takes the server's title, avatar and unread count and keeps the
     * rest of what is stored.
     */
    fun loadOfflineMissives() {
        disposables.add(Observable.defer { api.getOfflineSessionList() }
            .map { list ->
                list.items.orEmpty().mapNotNull { model ->
                    val (session, missive) = model.toEntity(myId)
                    missive?.let { Triple(session, it, model.callback.orEmpty()) }
                }
            }
            .flatMap(MissiveListMapper)
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer { (session, last, callback) ->
                val missives = if (callback.isEmpty()) listOf(last) else {
                    api.getOfflineMissiveList(callback).blockingFirst().items.orEmpty()
                        .map { it.toEntity(myId, session.category) }
                }
                val stored = missives.map { missiveStore().insert(it) }
                val local = missiveStore().session(session.targetId, session.category) ?: session
                missiveStore().putSession(local.apply {
                    title = session.title ?: title
                    avatar = session.avatar ?: avatar
                    unread = session.unread
                })
                forEachClient(ListApplier(stored))
            }, OfflineLoadErrorHandler))
    }

    /**
     * Stores the missive as sending and sends it; a media content without a remote URL is uploaded
     * first. The server's acknowledgement (or error) on the control channel finishes it through
     * the callback, which is held weakly: the caller keeps it.
     */
    fun transmitMissive(missive: MissiveEntity, callback: ITransmitCallback?): MissiveEntity {
        val clientId = clientIds.incrementAndGet()
        val stored = missiveStore().insert(missive.copy(id = null, clientId = clientId, sendStatus = UploadStatus.PROCEED))
        callback?.let { callbacks[clientId] = WeakReference(it) }
        send(stored, callback)
        return stored
    }

    /**
     * Sends a stored missive that failed again, under its own clientId.
     */
    fun retransmitMissive(id: Long, callback: ITransmitCallback?): Single<MissiveEntity> =
        Single.fromCallable { missiveStore().queryById(id) ?: throw NoSuchElementException("no missive $id") }
            .onErrorResumeNext(MissiveErrorMapper)
            .map { old ->
                missiveStore().updateStatus(old.clientId, 0L, 0L, UploadStatus.PROCEED)
                val missive = missiveStore().query(old.clientId)!!
                callback?.let { callbacks[missive.clientId] = WeakReference(it) }
                send(missive, callback)
                missive
            }

    private fun send(missive: MissiveEntity, callback: ITransmitCallback?) {
        disposables.add(Single.fromCallable {
            (missive.content as? MediaContentEntity)?.takeIf { it.mediaUrl.isNullOrEmpty() && !it.localUrl.isNullOrEmpty() }
                ?.let { upload(missive.type, it) }
            val model = MissiveModel(0L, missive.clientId, missive.targetId,
                missive.user?.let { ContactModel(it.contactId, it.title, it.avatar) }, missive.type,
                missive.content?.encode(), missive.extra,
                missive.mention?.let { MentionModel(MentionType.values().getOrElse(it.type) { MentionType.NOP }, it.ids) },
                missive.clientStamp, 0L)
            connector.publish(if (missive.category == Category2.GROUP) "group" else "single", gson.toJson(model).toByteArray())
            missive
        }
            .onErrorResumeNext(TransmitErrorMapper)
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer { }, Consumer { error ->
                missiveStore().updateStatus(missive.clientId, 0L, 0L, UploadStatus.FAILURE)
                callbacks.remove(missive.clientId)
                TransmitFailureHandler(callback, missiveStore().query(missive.clientId) ?: missive).accept(error)
            }))
    }

    /**
     * Uploads the local file through the configured uploader, trying again up to uploadRetries
     * times; on success the content takes the remote URL.
     */
    private fun upload(type: String, media: MediaContentEntity) {
        var lastError: Exception? = null
        repeat(IMLog.uploadRetries + 1) {
            val done = CountDownLatch(1)
            var url: String? = null
            IMSdk.getInstance().getUploader()(type, media.localUrl!!, object : IMSdk.UploadCallback {
                override fun onStart() {}
                override fun onProgress(progress: Long, max: Long) {}
                override fun onSuccess(accessUrl: String) { url = accessUrl; done.countDown() }
                override fun onError(error: Exception) { lastError = error; done.countDown() }
            })
            done.await()
            url?.let { media.mediaUrl = it; return }
        }
        throw IMException(10030002, "upload failed", lastError)
    }
}
