/*
 * Bridges the app to the IM SDK through a lazily created singleton. init configures IMClient,
 * registers this object for connection and message callbacks, connects, and subscribes to login
 * and logout so the helper reconnects on login and tears itself down on logout. Connection
 * callbacks record timing analytics and store a status CodeHolder in CacheManager. Incoming
 * missives are converted to io.rong Message objects and re-emitted through CacheManager, with
 * local notifications when needed. Session, unread and message calls are thin Rx wrappers that
 * return empty or zero streams for a null target or category. Sends go through sender objects and
 * report progress and failures as MessageItem events.
 */
package com.lorrenia.chatlib

import android.content.Context
import android.database.sqlite.SQLiteException
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics
import com.lorrenia.chatlib.bean.message.BaseMessage
import com.lorrenia.chatlib.bean.sender.BaseMessageSender
import com.lorrenia.chatlib.bean.sender.CustomShareMessageSender
import com.lorrenia.chatlib.bean.sender.SharePostMessageSender
import com.lorrenia.chatlib.bean.sender.ShareRecordingMessageSender
import com.lorrenia.chatlib.entity.SharePostEntity
import com.lorrenia.chatlib.entity.ShareRecordingEntity
import com.lorrenia.chatlib.event.CodeHolder
import com.lorrenia.chatlib.event.ConversationInfo2
import com.lorrenia.chatlib.event.ConversationTarget
import com.lorrenia.chatlib.event.MessageItem
import com.lorrenia.chatlib.exception.IMSharePostException
import com.lorrenia.chatlib.push.ChatLocalNotificationManager
import com.lorrenia.chatlib.push.createFromMessage
import com.lorrenia.chatlib.userinfo.ChatInfoRepository
import com.lorrenia.chatlib.utils.ChatMessageHelper
import com.lorrenia.chatlib.utils.IMConnectUnknowCostException
import com.lorrenia.chatlib.utils.IMErrorReporter
import com.lorrenia.chatlib.utils.SpanTextUtils
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.network.NetworkFactory
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.BitmapUtils2
import com.lorrenia.framework.utils.ImageUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.MainThreadUtils
import com.lorrenia.framework.utils.FileUtils2
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.subscribeQuietly
import com.lorrenia.imsdk.IMClient
import com.lorrenia.imsdk.IMSdk
import com.lorrenia.imsdk.MissiveEventType
import com.lorrenia.imsdk.entity.Category2
import com.lorrenia.imsdk.entity.ControlEntity
import com.lorrenia.imsdk.entity.MissiveEntity
import com.lorrenia.imsdk.entity.SessionEntity
import com.lorrenia.imsdk.entity.content.ContentType
import com.lorrenia.imsdk.entity.content.ErrorContentEntity
import com.lorrenia.imsdk.entity.content.FarewellContentEntity
import com.lorrenia.imsdk.listener.ConnectListener
import com.lorrenia.imsdk.listener.ImEventListener
import com.lorrenia.imsdk.listener.SendCallback
import com.lorrenia.quasato.chatinterfacelib.UserIdCodec
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRecordingBean
import com.lorrenia.quasato.chatinterfacelib.bean.ChatShareBean
import com.lorrenia.quasato.chatinterfacelib.common.ObjectHolder
import com.lorrenia.quasato.chatinterfacelib.event.SessionSyncedEvent
import com.lorrenia.quasato.uploader.version2.callback.UploadProgressCallback
import com.lorrenia.quasato.uploader.version2.UploadFacade
import com.lorrenia.quasato.uploader.version2.model.FileInfo
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.model.LoginEvent
import com.lorrenia.quasato.user.model.LogoutEvent
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import java.io.File
import java.io.IOException
import okhttp3.Protocol
import top.zibin.luban.Luban

class SMSelfChatHelper private constructor() : ImEventListener, ConnectListener {

    companion object {

        /**
         * Kotlin's lazy uses synchronized initialization by default, so concurrent first accesses
         * all receive the same helper; the private constructor leaves this as the only way to
         * obtain one.
         */
        val instance by lazy { SMSelfChatHelper() }
    }

    /**
     * Holds the login and logout subscriptions made in init; it stays null until addDisposable
     * first runs and is set back to null by disposeAll.
     */
    private var disposables: CompositeDisposable? = null
    /**
     * Wall-clock millis of the last onConnectStart, used to compute connect cost; both terminal
     * connect callbacks set it back to 0.
     */
    private var connectStartTime = 0L

    /**
     * 是否已初始化
     */
    private var initialized: Boolean = false

    /**
     * 应用上下文
     */
    private var appContext: Context? = null

    /**
     * Uploader handed to the SDK through setUploader in init: it resolves the path, compresses
     * images, uploads through UploadFacade and reports back through the SDK callback.
     */
    private val imCallback = object : IMSdk.Uploader {

        override fun upload(type: String, path: String, callback: IMSdk.UploadCallback) {
            // The pipeline runs on an IO thread; any exception thrown while resolving or
            // compressing the path reaches the error consumer below and is passed on wrapped in an
            // IOException.
            Observable.just(path)
                    .subscribeOn(Schedulers.io())
                    .subscribe(Consumer<String> { p ->
                        var filePath = ImageUtils.getPathFromUri(Uri.parse(p))
                        // Only the type string "image" is compressed; other types upload the
                        // resolved file as it is.
                        if (type == "image") {
                            filePath = zipImage(filePath)
                        }

                        // Null here means either the URI could not be resolved or compression
                        // produced no file.
                        if (filePath == null) {
                            callback.onError(IOException("path is null"))
                            return@Consumer
                        }

                        // 创建文件上传信息对象
                        val fileInfo = FileInfo(
                                businessType = "im",
                                contentType = FileUtils2.getMimeType(filePath),
                                path = filePath)
                        UploadFacade.upload(fileInfo, object : UploadProgressCallback {

                            // The URL is read when the job starts and delivered on the main
                            // thread; a null URL is reported as an error instead.
                            override fun onJobStarted(id: Long) {

                                // 执行在主线程
                                MainThreadUtils.runOnMainThread {

                                    // 获取上传结果
                                    val url = UploadFacade.getUploadUrl(id)
                                    if (url != null) {
                                        callback.onSuccess(url)
                                    } else {
                                        callback.onError(IOException("getUrlById is null"))
                                    }
                                }
                            }

                            // Unlike start and progress, this error is delivered on whatever
                            // thread UploadFacade calls back on, not posted to the main thread.
                            override fun onJobFailed(id: Long, errorCode: Int, errorMsg: String) {
                                callback.onError(IOException("id=$id, errorCode=$errorCode, errorMsg=$errorMsg"))
                            }

                            override fun onJobProgress(id: Long, uploadedBytes: Long, totalBytes: Long) {
                                MainThreadUtils.runOnMainThread {
                                    callback.onProgress(uploadedBytes, totalBytes)
                                }
                            }
                        })
                    }, Consumer<Throwable> { e ->
                        callback.onError(IOException(e))
                    })
            // Runs on the caller's thread right after the work is scheduled, without waiting for
            // the IO-thread pipeline.
            callback.onStart()
        }
    }

    override fun onSessionsAndMissives(sessionsAndMissives: Map<SessionEntity, MissiveEntity>) {
        super.onSessionsAndMissives(sessionsAndMissives)
    }

    /**
     * 本地图片压缩
     */
    private fun zipImage(path: String?, size: Int = 100): String? {
        val pathList = Luban.with(App.INSTANCE)
                .load(path)
                .f(size)
                .setFocusAlpha(false)
                .setTargetDir(App.INSTANCE?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.path)
                .get()

        // If Luban returns an empty list, compressedPath is null, needCompress returns false at
        // once and zipImage returns null, which the uploader reports as "path is null".
        val compressedPath = pathList.firstOrNull()?.path

        // 压缩之后图片仍超过 100KB 时，逐步降低质量再次压缩
        var quality = 90
        var filePath: String? = compressedPath
        // Each pass decodes the current file scaled to 720 by 1280, re-encodes it as JPEG into a
        // new image file and lowers quality by 5. Passes use quality 90, 85 and so on down to 25;
        // after the pass at 25 quality becomes 20 and the loop stops, so at most 14 passes run
        // even if the file is still above 100 KB.
        while (needCompress(100, filePath)) {
            val bitmap = BitmapUtils2.decodeFileScaled(filePath, 720, 1280)
            val photoFile = ImageUtils.createImageFile(App.INSTANCE)
            BitmapUtils2.saveToFile(bitmap, Bitmap.CompressFormat.JPEG, quality, photoFile)
            filePath = photoFile.path

            quality -= 5
            if (quality <= 20) {
                break
            }
        }

        return filePath
    }

    /**
     * Returns false when the path is null, the file is missing or its size is at most
     * needCompressSize KB; a non-positive needCompressSize skips all checks and returns true. With
     * 100 the limit is 100 shl 10 = 102400 bytes, so a file of exactly 102400 bytes is left alone.
     */
    private fun needCompress(needCompressSize: Int, filePath: String?): Boolean {
        if (needCompressSize > 0) {
            val file = File(filePath ?: return false)
            Log.d("imClient", "needCompress file path = $filePath size = ${file.length()}")
            if (!file.exists() || file.length() <= (needCompressSize shl 10)) {
                return false
            }
        }
        return true
    }

    /**
     * 初始化 IM SDK
     * 已登录时立即连接
     */
    @Synchronized
    fun init(context: Context) {

        // 提供上下文保证
        appContext = context
        // appContext is stored before this guard, so even a rejected call refreshes the context
        // that connectIm later uses. Anonymous users never get the SDK configured, and repeated
        // calls return here until a logout clears initialized.
        if (UserManager.isAnonymous() || initialized) {
            LogUtils.warn("SMSelfChatHelper", "init returned")
            return
        }

        val isDev = AppPreferences2.developmentEnable2 || AppConfig.isDebug()
        IMClient.newConfig()
                .setDebug(isDev)
                .setLogFlags(true, isDev)
                .setCacheConfig(2, if (isDev) 2 else 3)
                .setPackageName(AppConfig.getAppName())
                .setLocale(AppPreferences2.contentLanguageCode2)
                .setUploader(imCallback)
                .setRequestFactory {
                    // The factory builds a new HTTP/2 OkHttp client and Retrofit builder each time
                    // the SDK invokes it.
                    val client = NetworkFactory.createClient(App.INSTANCE, Protocol.HTTP_2).build()
                    val builder = NetworkFactory.createRetrofitBuilder(App.INSTANCE).client(client)
                    builder
                }
                .setErrorHandler(IMErrorReporter)
                .apply()
        // Registering this object routes connection events to the onConnect, onReconnecting and
        // onDisconnected callbacks and incoming traffic to onMessageReceived, onMessagesReceived
        // and onControlReceived below.
        IMClient.registerConnectListener(this)
        IMClient.registerListener(this)

        // Registers the two share content classes with the SDK; the send failure handlers check
        // missive contents against these same classes.
        IMClient.registerEntity(ShareRecordingEntity::class.java)
        IMClient.registerEntity(SharePostEntity::class.java)

        // 立即连接，并订阅用户登入登出事件
        connectIm()

        // Each login event calls connectIm again; connectIm itself checks the user id and login
        // state.
        addDisposable(UserManager.observeLogin()
                .subscribe(Consumer<LoginEvent> {
                    connectIm()
                }))
        // On logout the helper unregisters itself and disposes these very subscriptions, so a
        // later init call repeats the full setup.
        addDisposable(UserManager.observeLogout()
                .subscribe(Consumer<LogoutEvent> {
                    reset()
                    disconnectIm()
                }))

        // Set last, so if any step above throws, the flag stays false and a later init call runs
        // again.
        initialized = true
        LogUtils.warn("SMSelfChatHelper", "init finish")
    }

    /**
     * Undoes init: unregisters both listeners, drops the login and logout subscriptions and clears
     * initialized. It does not call IMClient.disconnect; the public disconnect does that.
     */
    private fun disconnectIm() {
        IMClient.unregisterConnectListener(this)
        IMClient.unregisterListener(this)
        disposeAll()
        initialized = false
    }

    private fun addDisposable(disposable: Disposable) {
        // A fresh container is created after disposeAll has nulled the old one, since a disposed
        // CompositeDisposable would immediately dispose anything added to it.
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        disposables?.add(disposable)
    }

    private fun disposeAll() {
        // Returns without effect when nothing was added yet or the container is already disposed.
        if (disposables == null || disposables?.isDisposed == true) return

        disposables?.dispose()
        disposables = null
    }

    override fun onConnectStart() {
        LogUtils.warn("imsdk-helper", "connect init")
        connectStartTime = System.currentTimeMillis()
        // Each connection callback overwrites the status holder in CacheManager with its own code;
        // this one marks the start of an attempt.
        CacheManager.getInstance().put(CodeHolder(152))
    }

    override fun onConnectComplete(serverURI: String) {
        val cost = System.currentTimeMillis() - connectStartTime
        // Costs under two minutes (120000 ms) go to Firebase, e.g. 3000 ms; longer ones, e.g.
        // 150000 ms, are reported as a caught IMConnectUnknowCostException instead. If no
        // onConnectStart preceded this call, connectStartTime is 0 and the cost equals the current
        // epoch millis, which always takes the exception branch.
        if (cost < 2 * 60 * 1000) {
            val bundle = Bundle().apply {
                putLong("cost", cost)
            }
            FirebaseAnalytics.getInstance(App.INSTANCE).logEvent("qm_im_connect_succ", bundle)
            LogUtils.warn("imsdk-helper", "onConnectComplete cost = $cost")
        } else {
            AppRouter.postCatchedException(IMConnectUnknowCostException(cost.toString()))
        }
        // The internal event logger receives the cost in both branches.
        EventLogger.getInstance().trackEvent("im_connect_suc", mapOf("cost" to cost))
        connectStartTime = 0
        CacheManager.getInstance().put(CodeHolder(1))
    }

    override fun onConnectMiscarry(reason: Int) {
        val cost = System.currentTimeMillis() - connectStartTime
        val bundle = Bundle().apply {
            putString("reason", reason.toString())
            // The cost is attached to the Firebase event only below ten minutes (600000 ms); the
            // reason is always included, and EventLogger always gets both values.
            if (cost < 10 * 60 * 1000) {
                putLong("cost", cost)
            }
        }
        FirebaseAnalytics.getInstance(App.INSTANCE).logEvent("qm_im_connect_fail", bundle)
        connectStartTime = 0
        EventLogger.getInstance().trackEvent("im_connect_fail", mapOf("cost" to cost, "reason" to reason))
        LogUtils.warn("imsdk-helper", "onConnectMiscarry cost=$cost")
        CacheManager.getInstance().put(CodeHolder(7))
    }

    override fun onReconnecting(attempt: Int) {
        // onReconnecting and onDisconnected store the same code, so CacheManager observers cannot
        // tell the two apart.
        CacheManager.getInstance().put(CodeHolder(151))
    }

    override fun onTokenInvalid(code: Int) {
        CacheManager.getInstance().put(CodeHolder(3))
    }

    override fun onDisconnected() {
        CacheManager.getInstance().put(CodeHolder(151))
    }

    /**
     * A single incoming missive is converted to an io.rong Message, broadcast through
     * CacheManager, possibly shown as a local notification, then logged to Firebase with its type.
     */
    override fun onMessageReceived(missive: MissiveEntity) {
        val message = MessageConverter.toRongMessage(missive)
        CacheManager.getInstance().emit(ObjectHolder(message))
        notifyIfNeeded(message)

        val bundle = Bundle()
        // Group messages get a "group_" prefix on the type, e.g. type "text" becomes "group_text";
        // other categories use the type unchanged.
        if (missive.category == Category2.GROUP) {
            bundle.putString("msg_type", "group_" + missive.type)
        } else {
            bundle.putString("msg_type", missive.type)
        }
        FirebaseAnalytics.getInstance(App.INSTANCE).logEvent("qm_im_receive_msg", bundle)
        LogUtils.warn("imsdk-helper", "sendMsgSuc log = $bundle")
    }

    override fun onControlReceived(control: ControlEntity) {
        val content = control.content
        // Error and farewell controls show their text as a toast unless their code is in a
        // silenced list; any other control content shows nothing.
        val message = if (content is ErrorContentEntity) {
            // The error code is narrowed to Int before the lookup, so 1300000, 1300001 and 1500001
            // are silenced: code 1300000 gives null and no toast, while any other code with text
            // shows that text.
            val codes: Array<Int> = arrayOf(1500001, 1300000, 1300001)
            if (codes.contains(content.code.toInt())) {
                null
            } else {
                content.text
            }
        } else if (content is FarewellContentEntity) {
            // For farewell content only code 1 is silenced.
            val codes: Array<Long> = arrayOf(1L)
            if (codes.contains(content.code)) {
                null
            } else {
                content.text
            }
        } else {
            null
        }
        // Null or empty text never produces a toast.
        if (!message.isNullOrEmpty()) {
            ToastUtils.showToast(message)
        }
    }

    /**
     * Batch delivery only re-emits each converted message through CacheManager, in list order;
     * unlike onMessageReceived it shows no notification and logs no Firebase event.
     */
    override fun onMessagesReceived(missives: MutableList<MissiveEntity>) {
        val messages = missives.map { MessageConverter.toRongMessage(it) }
        messages.forEach {
            CacheManager.getInstance().emit(ObjectHolder(it))
        }
    }

    /**
     * BaseMessage content whose extra has isShowGlobalNotification set is notified even in the
     * foreground; every other message, including non-BaseMessage content or a null extra, is
     * notified only while the app is in the background. A null message is ignored.
     */
    private fun notifyIfNeeded(message: Message?) {
        if (message == null) {
            return
        }

        val content = message.content
        if (content is BaseMessage) {
            val extra = content.extra
            if (extra != null) {

                // 要求全局通知的消息在前台也展示通知
                if (extra.isShowGlobalNotification) {
                    pushNotification(message)
                } else if (!AppRouter.isAppInForeground()) {
                    pushNotification(message)
                }
            } else {
                if (!AppRouter.isAppInForeground()) {
                    pushNotification(message)
                }
            }
        } else {
            if (!AppRouter.isAppInForeground()) {
                pushNotification(message)
            }
        }
    }

    /**
     * Looks up the session for the message's peer and shows a local notification when that
     * session's notification status is NOTIFY; a missing conversation type or peer id returns
     * without notifying.
     */
    fun pushNotification(message: Message) {
        val conversationType = message.conversationType
        val peerId = ChatMessageHelper.getConversationPeerId(message)
        if (conversationType == null || peerId == null) return
        // If the lookup completes empty, neither consumer runs and nothing is shown. A null
        // session makes the !! throw inside map, which reaches the error consumer.
        getSessionByTargetId(MessageConverter.toTargetIdValue(conversationType, peerId), MessageConverter.toConversationCategory(conversationType))
                .map(Function<SessionEntity?, Conversation> { MessageConverter.toRongConversation(it!!, null) })
                .subscribe(Consumer<Conversation> {
                    if (it.getNotificationStatus() == Conversation.ConversationNotificationStatus.NOTIFY) {
                        ChatLocalNotificationManager.showNotification(App.INSTANCE, createFromMessage(message))
                    }
                }, Consumer<Throwable> { exception ->
                    exception.printStackTrace()
                    // Any lookup or conversion error still shows the notification.
                    ChatLocalNotificationManager.showNotification(App.INSTANCE, createFromMessage(message))
                })
    }

    /**
     * 重新连接 IM
     */
    fun syncIm() {
        connectIm()
    }

    /**
     * 断开 IM 连接
     */
    fun disconnect() {
        IMClient.disconnect()
    }

    /**
     * 获取连接状态
     * 未初始化时返回 CHAOTIC
     *
     * @return 当前用户与 IM 服务器的连接状态
     */
    fun getConnectStatus(): MissiveEventType {
        // Before init completes, or after logout clears the flag, CHAOTIC is returned without
        // asking the SDK.
        if (!initialized) {
            return MissiveEventType.CHAOTIC
        }
        return IMClient.connectStatus
    }

    /**
     * 是否已连接或正在连接
     */
    fun isConnected(): Boolean {
        // Unlike getConnectStatus, this ignores initialized and counts CONNECTING as connected.
        val connectStatus = IMClient.connectStatus
        return connectStatus == MissiveEventType.CONNECTING || connectStatus == MissiveEventType.CONNECTED
    }

    /**
     * 是否已初始化且允许分享到聊天
     */
    fun isLoggedIn(): Boolean {
        // Requires both a completed init and the share-to-chat preference; it does not look at the
        // SDK's connection state.
        return initialized && AppPreferences2.getCanShareToChat2()
    }

    /**
     * 累积未读数量
     */
    fun observeUnreadCount(): Observable<Int> {
        return IMClient.observeUnreadCount()
    }

    /**
     * 将未读信息填入 conversation 中
     */
    fun fillUnreadCount(conversation: Conversation): Observable<Conversation> {
        // The conversation's type and string target id are turned into the SDK's numeric target id
        // and category before the lookup.
        val targetId = MessageConverter.toTargetIdValue(conversation.getConversationType(), conversation.getTargetId())
        val category = MessageConverter.toConversationCategory(conversation.getConversationType())
        return getUnreadCountByTargetId(targetId, category)
                .map(Function<Int, Conversation> {
                    // Mutates the passed conversation in place and emits that same instance.
                    conversation.unreadMessageCount = it
                    conversation
                })
    }

    /**
     * 将未读信息填入 conversation 中
     */
    fun fillUnreadCounts(conversations: List<Conversation>): Observable<List<Conversation>> {
        // concatMap fills the conversations one at a time, so the output list keeps the input
        // order; an empty input emits an empty list, and an error for any conversation fails the
        // whole result. Subscription happens on an IO thread.
        return Observable.fromIterable(conversations)
                .concatMap(Function<Conversation, Observable<Conversation>> {
                    fillUnreadCount(it)
                })
                .toList()
                .toObservable()
                .subscribeOn(Schedulers.io())
    }

    /**
     * 获取某个会话的未读数量
     */
    fun getUnreadCountByTargetId(targetId: Long?, category: Category2?): Observable<Int> {
        // A null target or category yields a count of 0, where the other lookups in this class
        // return an empty stream.
        if (targetId == null || category == null) {
            return Observable.just(0)
        }
        return IMClient.getUnreadCount(targetId, category)
    }

    /**
     * 通知某个会话的未读数量变化
     */
    fun notifyUnreadChanged(targetId: Long?, category: Category2?) {
        if (targetId == null || category == null) {
            return
        }
        // Fire-and-forget; the caller gets no result back.
        IMClient.notifyUnreadChanged(targetId, category).subscribeQuietly()
    }

    fun getUnreadCountByTarget(targetId: Long?): Observable<Boolean> {
        if (targetId == null) {
            // A null target id gives an empty stream, so subscribers see completion without a
            // value.
            return Observable.empty()
        }
        return IMClient.getUnreadCountByTarget(targetId)
    }

    fun deleteSession(targetId: Long?, category: Category2?): Observable<Boolean> {
        if (targetId == null || category == null) {
            return Observable.empty()
        }
        // SessionSyncedEvent is emitted only when the SDK reports true, and only for a subscriber
        // of the returned stream, since doOnNext runs per subscription.
        return IMClient.deleteSessionByTargetId(targetId, category)
                .doOnNext(Consumer<Boolean> {
                    if (it) {
                        CacheManager.getInstance().emit(SessionSyncedEvent())
                    }
                })
    }

    fun deleteMessages(targetId: Long?, category: Category2?): Observable<Int> {
        if (targetId == null || category == null) {
            return Observable.empty()
        }
        return IMClient.deleteMessagesByTargetId(targetId, category)
                .doOnComplete(Action {
                    CacheManager.getInstance().emit(ConversationTarget(MessageConverter.toConversationType(category),
                            MessageConverter.toTargetIdString(category, targetId), true))
                })
                .doOnError(Consumer<Throwable> {
                    CacheManager.getInstance().emit(ConversationTarget(MessageConverter.toConversationType(category),
                            MessageConverter.toTargetIdString(category, targetId), false))
                })
    }

    fun getSessionByTargetId(targetId: Long?, category: Category2?): Maybe<SessionEntity?> {
        Log.e("getSessionByTargetId", "$targetId, $category")
        // Null arguments give an empty Maybe, which makes pushNotification show nothing.
        if (targetId == null || category == null) {
            return Maybe.empty()
        }
        return IMClient.getSessionByTargetId(targetId, category)
                .doOnSuccess(Consumer<SessionEntity?> { it -> Log.e("getSessionByTargetId", it.toString()) })
                .doOnError(Consumer<Throwable> { it -> Log.e("getSessionByTargetId", it.toString()) })
                .doOnComplete(Action {
                    Log.e("getSessionByTargetId", "doOnComplete")
                })
    }

    fun getSessionLatest(targetId: Long?, category: Category2?): Maybe<MissiveEntity?> {
        if (targetId == null || category == null) {
            return Maybe.empty()
        }
        return IMClient.getSessionLatest(targetId, category)
                .doOnSuccess(Consumer<MissiveEntity?> { it -> Log.e("getSessionLatestByTargetId", it.toString()) })
    }

    fun getSessionMap(page: Int, pageCount: Int): Observable<MutableMap<SessionEntity?, MissiveEntity?>> {
        return IMClient.getSessionMap(page, pageCount)
    }

    fun setSessionSticky(targetId: Long?, category: Category2?, isSticky: Boolean): Observable<Boolean> {
        if (targetId == null || category == null) {
            return Observable.empty()
        }
        // The ConversationInfo2 event carries the requested isSticky on completion, whatever
        // Boolean the SDK emitted.
        return IMClient.setSessionSticky(targetId, category, isSticky)
                .doOnComplete(Action {
                    CacheManager.getInstance().emit(ConversationInfo2(MessageConverter.toTargetIdString(category, targetId),
                            MessageConverter.toConversationType(category), isSticky))
                })
    }

    fun setSessionHidden(targetId: Long?, category: Category2?, isHidden: Boolean): Observable<Boolean> {
        if (targetId == null || category == null) {
            return Observable.empty()
        }
        return IMClient.setSessionHidden(targetId, category, isHidden)
    }

    fun getSessionExtra(targetId: Long?, category: Category2?): Maybe<String?> {
        if (targetId == null || category == null) {
            return Maybe.empty()
        }
        return IMClient.getSessionExtra(targetId, category)
    }

    fun updateSessionExtra(targetId: Long?, category: Category2?, extra: String?): Observable<Boolean> {
        if (targetId == null || category == null) {
            return Observable.empty()
        }
        return IMClient.updateSessionExtra(targetId, category, extra)
    }

    /**
     * lastId and count are passed through unchanged for paging; as with the other wrappers, a null
     * target or category gives an empty stream.
     */
    fun getMessages(targetId: Long?, category: Category2?, lastId: Long, count: Int): Observable<MutableList<MissiveEntity?>> {
        if (targetId == null || category == null) {
            return Observable.empty()
        }
        return IMClient.getMessages(targetId, category, lastId, count)
    }

    fun getMissives(targetId: Long?, category: Category2?): Observable<MutableList<MissiveEntity?>> {
        if (targetId == null || category == null) {
            return Observable.empty()
        }
        return IMClient.getMissives(targetId, category)
    }

    /**
     * 将消息标记为已读
     */
    fun markRead(missive: MissiveEntity) {
        // The local flag is set even when the missive has no id; only missives with an id are
        // marked read through the SDK.
        missive.readStatus.isRead = true
        missive.id?.let {
            IMClient.markRead(it).subscribeQuietly()
        }
    }

    fun sendRecording(recording: ChatRecordingBean?, targetId: String?) {
        if (recording == null || TextUtils.isEmpty(targetId)) {
            return
        }
        // Private targets are encoded with UserIdCodec before building the sender; the !! holds
        // because TextUtils.isEmpty returns true for null.
        val userId = UserIdCodec.encodeUserId(targetId!!)
        val sender = ShareRecordingMessageSender(userId, Conversation.ConversationType.PRIVATE, recording)
        sendMessage(sender)
    }

    fun sendShare(shareBean: ChatShareBean?, targetId: String?) {
        if (shareBean == null || TextUtils.isEmpty(targetId)) {
            return
        }
        val userId = UserIdCodec.encodeUserId(targetId!!)
        val sender = CustomShareMessageSender(userId, Conversation.ConversationType.PRIVATE, shareBean)
        sendMessage(sender)
    }

    fun sendSharePost(shareBean: ChatShareBean?, targetId: String?) {
        if (shareBean == null || TextUtils.isEmpty(targetId)) {
            return
        }
        val userId = UserIdCodec.encodeUserId(targetId!!)
        val sender = SharePostMessageSender(userId, Conversation.ConversationType.PRIVATE, shareBean)
        sendMessage(sender)
    }

    fun sendGroupRecording(recording: ChatRecordingBean?, targetId: String?) {
        if (recording == null || TextUtils.isEmpty(targetId)) {
            return
        }
        // Group targets go to the sender as given, without UserIdCodec encoding.
        val sender = ShareRecordingMessageSender(targetId, Conversation.ConversationType.GROUP, recording)
        sendMessage(sender)
    }

    fun sendGroupShare(shareBean: ChatShareBean?, targetId: String?) {
        if (shareBean == null || TextUtils.isEmpty(targetId)) {
            return
        }
        val sender = CustomShareMessageSender(targetId, Conversation.ConversationType.GROUP, shareBean)
        sendMessage(sender)
    }

    fun sendGroupSharePost(shareBean: ChatShareBean?, targetId: String?) {
        if (shareBean == null || TextUtils.isEmpty(targetId)) {
            return
        }
        val sender = SharePostMessageSender(targetId, Conversation.ConversationType.GROUP, shareBean)
        sendMessage(sender)
    }

    /**
     * 发送消息
     */
    fun sendMessage(sender: BaseMessageSender) {
        // startTime is taken before the missive is built, so the reported cost includes its
        // creation.
        val startTime = System.currentTimeMillis()
        val missive = sender.createMissive()

        // A null missive or content ends the call silently: no SDK call, no MessageItem event and
        // no analytics.
        if (missive != null) {
            val content = missive.content
            if (content != null) {

                // 读取消息类型注解
                val contentType = content.javaClass.getAnnotation(ContentType::class.java)
                // msgType in both analytics events comes from the ContentType annotation read just
                // above; content classes without it report a null msgType.
                IMClient.sendMessage(missive.targetId,
                        missive.category,
                        content,
                        missive.mention,
                        missive.extra,
                        object : SendCallback {

                            // onSending and onSent both broadcast a MessageItem with the default
                            // action; only onFailed passes an explicit action.
                            override fun onSending(missive: MissiveEntity) {
                                val message = MessageConverter.toRongMessage(missive)
                                CacheManager.getInstance().emit(MessageItem(message))
                            }

                            override fun onSent(missive: MissiveEntity) {
                                val message = MessageConverter.toRongMessage(missive)
                                CacheManager.getInstance().emit(MessageItem(message))

                                val bundle = Bundle().apply {
                                    putLong("cost", System.currentTimeMillis() - startTime)
                                    putString("msgType", contentType?.value)
                                }
                                FirebaseAnalytics.getInstance(App.INSTANCE).logEvent("qm_im_send_msg_succ", bundle)
                                LogUtils.warn("imsdk-helper", "sendMsgSuc cost = " + bundle.getLong("cost"))
                                LogUtils.warn("imsdk-helper", "sendMsgSuc log = $bundle")
                            }

                            override fun onFailed(missive: MissiveEntity?, code: Int) {

                                // 定义消息操作类型
                                val action = when (code) {
                                    // Failure codes map to a MessageItem action: 1300000 or
                                    // 1300001 give 3, 1500001 gives 2, anything else gives 1, so
                                    // code 1500001 yields action 2. resendMessage repeats this
                                    // mapping, so both must change together.
                                    1300000,
                                    1300001 -> 3
                                    1500001 -> 2
                                    else -> 1
                                }

                                // Without a missive no MessageItem is emitted, but the failure is
                                // still logged below.
                                val message = missive?.let { MessageConverter.toRongMessage(it) }
                                if (message != null) {
                                    CacheManager.getInstance().emit(MessageItem(message, action))
                                }

                                val bundle = Bundle().apply {
                                    putString("reason", code.toString())
                                    putString("msgType", contentType?.value)
                                }
                                FirebaseAnalytics.getInstance(App.INSTANCE).logEvent("qm_im_send_msg_fail", bundle)
                                LogUtils.warn("imsdk-helper", "sendMsgFailed log = $bundle")
                                // Failed recording or post shares are also reported as a caught
                                // IMSharePostException carrying the raw code.
                                if (missive?.content is ShareRecordingEntity || missive?.content is SharePostEntity) {
                                    AppRouter.postCatchedException(IMSharePostException(code.toString()))
                                }
                            }
                        })
            }
        }
    }

    /**
     * Resends a stored missive by id with the same callback flow as sendMessage, but with separate
     * event names and no msgType.
     */
    fun resendMessage(missiveId: Long) {
        val startTime = System.currentTimeMillis()
        IMClient.resendMessage(missiveId, object : SendCallback {
            override fun onSending(missive: MissiveEntity) {
                val message = MessageConverter.toRongMessage(missive)
                CacheManager.getInstance().emit(MessageItem(message))
            }

            override fun onSent(missive: MissiveEntity) {
                val message = MessageConverter.toRongMessage(missive)
                CacheManager.getInstance().emit(MessageItem(message))

                val bundle = Bundle().apply {
                    putLong("cost", System.currentTimeMillis() - startTime)
                }
                FirebaseAnalytics.getInstance(App.INSTANCE).logEvent("qm_im_resend_msg_succ", bundle)
                LogUtils.warn("imsdk-helper", "resendMsgSuc cost = " + bundle.getLong("cost"))
                LogUtils.warn("imsdk-helper", "resendMsgSuc log = $bundle")
            }

            override fun onFailed(missive: MissiveEntity?, code: Int) {
                // Same code-to-action mapping as sendMessage; keep both in step.
                val action = when (code) {
                    1300000,
                    1300001 -> 3
                    1500001 -> 2
                    else -> 1
                }

                val message = missive?.let { MessageConverter.toRongMessage(it) }
                if (message != null) {
                    CacheManager.getInstance().emit(MessageItem(message, action))
                }
                val bundle = Bundle().apply {
                    putString("reason", code.toString())
                }
                FirebaseAnalytics.getInstance(App.INSTANCE).logEvent("qm_im_resend_msg_fail", bundle)
                LogUtils.warn("imsdk-helper", "resendMsgFailed log = $bundle")
                // Here the exception message is prefixed "code=", unlike in sendMessage.
                if (missive?.content is ShareRecordingEntity || missive?.content is SharePostEntity) {
                    AppRouter.postCatchedException(IMSharePostException("code=$code"))
                }
            }
        })
    }

    @Throws(NullPointerException::class, RemoteException::class, SQLiteException::class)
    fun migrateRongMessages(messages: List<Message?>): Int {
        Log.d("IMMigrateManger", "insertRongMessage list size = " + messages.size)
        val missives = ArrayList<MissiveEntity>()
        for (message in messages) {
            // Null entries and messages whose conversion throws are skipped silently; three
            // messages with one null and one failing conversion pass a single missive to
            // insertMissives. The returned Int is whatever insertMissives returns.
            val m = try {
                Log.d("IMMigrateManger", "rong message = $message")
                if (message != null) {
                    MessageConverter.toImMessage(message)
                } else {
                    null
                }
            } catch (e: Exception) {
                null
            }
            if (m != null) {
                missives.add(m)
            }
        }
        return IMClient.insertMissives(missives)
    }

    @Throws(NullPointerException::class, RemoteException::class, SQLiteException::class)
    fun migrateRongConversations(conversations: List<Conversation?>): Int {
        Log.d("IMMigrateManger", "insertRongConversation conversation size = " + conversations.size)
        val sessions = ArrayList<SessionEntity>()
        // Same skipping rule as migrateRongMessages: null conversations and failed conversions are
        // left out before insertSessions.
        for (conversation in conversations) {
            val m = try {
                if (conversation != null) {
                    Log.d("IMMigrateManger", "rong conversation = " + conversation.targetId)
                    MessageConverter.toSessionEntity(conversation)
                } else {
                    null
                }
            } catch (e: Exception) {
                null
            }
            if (m != null) {
                sessions.add(m)
            }
        }
        return IMClient.insertSessions(sessions)
    }

    /**
     * 连接 IM
     */
    private fun connectIm() {
        // Does anything only after init has stored appContext, when the current user id parses as
        // a Long and the user is logged in.
        appContext?.let {
            UserManager.currentUserId?.toLongOrNull()?.run {
                if (UserManager.isLoggedIn()) {
                    // Inside run, this is the parsed Long user id, so the SDK connects with the
                    // context and that numeric id.
                    IMClient.connect(it, this)
                    // Login waits for the span load, observed on the main thread; it runs on
                    // error, on the first value, or on completion without a value.
                    SpanTextUtils.loadSpans()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : Observer<Boolean> {

                                private var disposable: Disposable? = null

                                override fun onSubscribe(d: Disposable) {
                                    disposable = d
                                }

                                override fun onError(e: Throwable) {
                                    IMClient.login(UserPreferences.oauthToken, UserPreferences.oauthSecret)
                                }

                                override fun onNext(sessionsSynced: Boolean) {
                                    IMClient.login(UserPreferences.oauthToken, UserPreferences.oauthSecret)
                                    // Disposing after the first value stops later values and
                                    // onComplete, so login runs once per load.
                                    disposable?.dispose()
                                }

                                override fun onComplete() {
                                    IMClient.login(UserPreferences.oauthToken, UserPreferences.oauthSecret)
                                }
                            })
                    // The repository gets the UserIdCodec-encoded form of the user id.
                    ChatInfoRepository.getInstance().init(UserIdCodec.encodeUserId(UserManager.currentUserId ?: ""))
                }
            }
        }
    }

    private fun reset() {
    }

    /**
     * Returns the raw current user id, not the UserIdCodec-encoded one.
     */
    fun getUserId() = UserManager.currentUserId ?: ""
}
