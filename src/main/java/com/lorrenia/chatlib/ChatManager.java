/*
 * Wraps the RongIMClient chat SDK in a process-wide singleton that sets up the client, keeps its
 * connection in step with login, logout and foreground changes, and forwards conversation and
 * message calls to it. init configures the SDK, registers custom message types and this object as
 * listener, then subscribes to login, logout and foreground events; the static inited flag it sets
 * last gates most other methods, which call back with BIZ_ERROR_CLIENT_NOT_INIT or return a
 * default while it is false. Connection attempts go through connect, reConnect and connectRong,
 * using the IM token held here and mirrored in UserPreferences. Status changes land in onChanged,
 * which caches the status and publishes a CodeHolder through CacheManager, while received messages
 * are re-emitted as ReceivedMessageEvent and may raise a local notification.
 */
package com.lorrenia.chatlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lorrenia.chatlib.bean.message.BaseMessage;
import com.lorrenia.chatlib.bean.message.CustomShareMessage;
import com.lorrenia.chatlib.bean.message.InviteCollabMessage;
import com.lorrenia.chatlib.bean.message.PostShareMessage;
import com.lorrenia.chatlib.bean.message.SharePostMessage;
import com.lorrenia.chatlib.bean.request.ImTokenBean;
import com.lorrenia.chatlib.bean.sender.BaseMessageSender;
import com.lorrenia.chatlib.bean.sender.CustomShareMessageSender;
import com.lorrenia.chatlib.bean.sender.ImageMessageSender;
import com.lorrenia.chatlib.bean.sender.SharePostMessageSender;
import com.lorrenia.chatlib.bean.sender.ShareRecordingMessageSender;
import com.lorrenia.chatlib.message.callback.ImageMessageSendCallback;
import com.lorrenia.chatlib.message.callback.SendMessageCallback;
import com.lorrenia.chatlib.userinfo.ChatInfoRepository;
import com.lorrenia.chatlib.event.CodeHolder;
import com.lorrenia.chatlib.event.ConversationInfo2;
import com.lorrenia.chatlib.event.ConversationTarget;
import com.lorrenia.chatlib.network.ChatNetwork;
import com.lorrenia.chatlib.push.ChatLocalNotificationManager;
import com.lorrenia.chatlib.push.NotificationFactory;
import com.lorrenia.chatlib.route.ChatRouteManager;
import com.lorrenia.chatlib.utils.AsyncResult;
import com.lorrenia.chatlib.utils.ChatMessageHelper;
import com.lorrenia.common.event.AppForegroundChangeEvent;
import com.lorrenia.framework.App;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.router.AppRouter;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.MainThreadUtils;
import com.lorrenia.framework.utils.extensions.RxExtensionsKt;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ProcessUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.quasato.chatinterfacelib.ChatException;
import com.lorrenia.quasato.chatinterfacelib.UserIdCodec;
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRecordingBean;
import com.lorrenia.quasato.chatinterfacelib.bean.ChatShareBean;
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserBean;
import com.lorrenia.quasato.chatinterfacelib.event.ReceivedMessageEvent;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.UserPreferences;
import com.lorrenia.quasato.user.model.LoginEvent;
import com.lorrenia.quasato.user.model.LogoutEvent;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.push.RongPushClient;
import io.rong.push.pushconfig.PushConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements both SDK listener interfaces so that initRong can register this one instance for
 * connection status changes and for incoming messages.
 */
public class ChatManager implements RongIMClient.ConnectionStatusListener, RongIMClient.OnReceiveMessageListener {

    /**
     * Typed result callback for the SDK wrappers below; each wrapper casts the SDK's untyped
     * result object to T before calling onSuccess, and most wrappers call onError with
     * BIZ_ERROR_CLIENT_NOT_INIT without touching the SDK when inited is false.
     */
    public static abstract class ChatCallback<T> {
        public ChatCallback() {
            MAIN_HANDLER = new Handler(Looper.getMainLooper());
        }

        public abstract void onSuccess(T data);

        public abstract void onError(RongIMClient.ErrorCode errorCode);
    }

    private static final String TAG = ChatManager.class.getSimpleName();
    /**
     * Resolved from string resources when the class is first loaded, before any init call.
     */
    private static final String APP_KEY = ResourceUtils.getString(R.string.rongim_appkey);

    /**
     * Static and volatile, so a value written by init or release on one thread is seen by SDK
     * callbacks on other threads; it becomes true only at the very end of init, after all
     * subscriptions exist, and false again in release.
     */
    private static volatile boolean inited = false;

    /**
     * IM token for the current user; loaded from UserPreferences in init and in reConnect's
     * non-refresh branch, replaced by updateToken, and set to an empty string on logout and in
     * clearToken.
     */
    private String token;

    private Context appContext;
    /**
     * True while reConnect's token refresh request is in flight; reConnect returns at once while
     * it is set, so repeated calls cannot start a second refresh, and only the refresh observer's
     * onFinish sets it back to false.
     */
    private boolean refreshingToken;
    /**
     * Last status passed to onChanged; while it is still null, getConnectionStatus fills it once
     * from the SDK.
     */
    private ConnectionStatus connectionStatus;
    /**
     * Created lazily by addDisposable and set back to null by disposeAll, so subscriptions made by
     * a later init go into a fresh container.
     */
    private CompositeDisposable disposables;
    private static Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * One shared instance serves every non-image send and resend, and the image callback below
     * serves every image send, so per-message state cannot live in these objects.
     */
    private SendMessageCallback sendCallback = new SendMessageCallback();
    private ImageMessageSendCallback imageSendCallback = new ImageMessageSendCallback();

    /**
     * Posted by setActive(true) with a ten-minute delay. When it runs while the app is in the
     * foreground it calls setActive(true) again, which reposts it, so a connection check repeats
     * every ten minutes; once the app is in background it posts nothing and the cycle stops.
     */
    private Runnable reConnectRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.warn(TAG, "run: reConnectedRunnable");
            if (AppRouter.isAppInForeground()) {
                ChatManager.getInstance().setActive(true);
            }
        }
    };

    /**
     * Posted by setActive(false) with a 30-second delay, so a short trip to the background does
     * not drop the connection; a setActive call inside that window removes it before it runs.
     */
    private Runnable disConnectRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.warn(TAG, "run: disConnectedRunnable");
            ChatManager.getInstance().disconnect2();
        }
    };

    /**
     * The holder class is initialised on the first getInstance call, and the JVM's
     * class-initialisation lock makes that happen once, giving exactly one ChatManager without
     * explicit locking.
     */
    private static class SingletonHolder {
        private static final ChatManager INSTANCE = new ChatManager();
    }

    public static ChatManager getInstance() {
        return ChatManager.SingletonHolder.INSTANCE;
    }

    private ChatManager() {
        // Only obtains the SDK singleton; server hosts, listeners and message types are set later
        // in initRong.
        RongIMClient.getInstance();
    }

    /**
     * Synchronized, so two callers cannot both pass the inited check and run the setup twice.
     * Anonymous users and a null context are turned away before any field is written, and a second
     * call while inited is true does nothing.
     */
    public synchronized void init(final Context context) {
        LogUtils.warn(TAG, "init: ");
        if (UserManager.instance.isAnonymous()) {
            LogUtils.warn(TAG, "init is visitor return ");
            return;
        }
        if (inited) return;

        if (context == null) {
            return;
        }
        // Kept for showPushNotification, which passes it to the local notification manager.
        appContext = context;

        initRong(context);

        // A user who is already logged in gets the stored token and an immediate connection
        // attempt, without waiting for a login event; this attempt runs while inited is still
        // false.
        if (UserManager.instance.isLoggedIn()) {
            UserPreferences prefs = UserManager.instance.getUserStorage();
            token = prefs.getImToken();
            connect();
        }

        addDisposable(UserManager.instance
                .observeLogin()
                .subscribe(new Consumer<LoginEvent>() {
                    @Override
                    public void accept(LoginEvent loginEvent) throws Exception {
                        // Login events that arrive while the manager is not inited are ignored.
                        if (!inited) return;

                        UserPreferences prefs = UserManager.instance.getUserStorage();
                        // updateToken returns false for a token equal to the one already held, but
                        // connect below runs in either case with whatever token is held at that
                        // point.
                        ChatManager.getInstance().updateToken(prefs.getImToken());
                        LogUtils.warn(TAG, "user login! ");
                        connect();
                    }
                }));

        addDisposable(UserManager.instance
                .observeLogout()
                .subscribe(new Consumer<LogoutEvent>() {
                    @Override
                    public void accept(LogoutEvent logoutEvent) throws Exception {
                        LogUtils.warn(TAG, "user logout! ");
                        // The SDK session is logged out first, then release clears inited,
                        // disposes every subscription including this one and stops route handling,
                        // and the in-memory token is blanked last. The token stored in
                        // UserPreferences is left as it is. After this, init has to run again
                        // before the wrappers work, because inited is false and the login
                        // subscription no longer exists.
                        logout2();
                        release();

                        token = "";
                    }
                }));

        // Delivered on the main thread, where setActive posts and removes its delayed runnables
        // through MainThreadUtils.
        addDisposable(CacheManager.getInstance()
                .observe(AppForegroundChangeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AppForegroundChangeEvent>() {
                    @Override
                    public void accept(AppForegroundChangeEvent appForegroundChangeEvent) throws Exception {
                        if (appForegroundChangeEvent.getTargetAppIsForeground()) {
                            LogUtils.warn(TAG, "enter foreground!");
                            setActive(true);
                        } else {
                            LogUtils.warn(TAG, "enter background!");
                            setActive(false);
                        }
                    }
                }));

        // Started here and stopped in release, so it runs exactly between a completed init and the
        // next logout.
        ChatRouteManager.INSTANCE.start();

        // Until this line every guarded wrapper rejects calls, including those made from the
        // subscriptions registered above.
        inited = true;
        LogUtils.warn(TAG, "init finish: ");
    }

    /**
     * Sets the server hosts and push configuration before RongIMClient.init, then registers the
     * four custom message classes and finally attaches this object as connection and message
     * listener.
     */
    private void initRong(Context context) {
        RongIMClient.setServerInfo(ResourceUtils.getString(R.string.chatlib_rong_native_server_host),
                ResourceUtils.getString(R.string.chatlib_rong_file_server_host));
        RongPushClient.setPushConfig(new PushConfig.Builder().enableFCM(true).build());
        RongIMClient.init(context);
        // If one class lacks its annotation, the exception skips the registrations after it in
        // this list and is only logged at verbose level; the listeners below are still attached.
        try {
            RongIMClient.registerMessageType(SharePostMessage.class);
            RongIMClient.registerMessageType(InviteCollabMessage.class);
            RongIMClient.registerMessageType(CustomShareMessage.class);
            RongIMClient.registerMessageType(PostShareMessage.class);
        } catch (AnnotationNotFoundException e) {
            LogUtils.verbose(TAG, "initRong: " + e);
        }
        RongIMClient.setConnectionStatusListener(this);
        RongIMClient.setOnReceiveMessageListener(this);
        LogUtils.warn(TAG, "rong_app_key:" + APP_KEY);
    }

    public boolean isInited() {
        return inited;
    }

    /**
     * Returns true only when the token is non-empty, differs from the held one and a user is
     * logged in; then the new value is kept in memory and written to UserPreferences. A null or
     * empty token, the same token again, or no logged-in user returns false without writing
     * anything. It never connects; the login subscriber and reConnect's refresh observer do that
     * themselves.
     */
    public boolean updateToken(String token) {
        if (TextUtils.isEmpty(token) || token.equals(this.token))
            return false;

        if (!UserManager.instance.isLoggedIn())
            return false;

        this.token = token;

        if (UserManager.instance.isLoggedIn()) {
            UserPreferences prefs = UserManager.instance.getUserStorage();
            prefs.setImToken(this.token);
        }

        return true;
    }

    /**
     * Unlike logout, this clears the token in both places, memory and UserPreferences, so a later
     * init or reConnect finds nothing stored.
     */
    public void clearToken() {
        token = "";
        UserPreferences prefs = UserManager.instance.getUserStorage();
        prefs.setImToken(token);
    }

    public boolean hasToken() {
        return !TextUtils.isEmpty(token);
    }

    // 聊天功能是否正常可用
    public boolean isChatReady() {
        // Both parts must hold: a non-empty token in memory and the canShareToChat2 preference in
        // AppPreferences2.
        return hasToken() && AppPreferences2.INSTANCE.getCanShareToChat2();
    }

    /**
     * The SDK connection is attempted only with a non-empty token, while the chatUseRong request
     * below is sent on every call, token or not.
     */
    private void connect() {
        LogUtils.warn(TAG, "connect: hasToken=" + !TextUtils.isEmpty(token));
        if (!TextUtils.isEmpty(token)) {
            // No callback is passed, so the outcome is seen only through onChanged and the log
            // lines inside connectRong.
            connectRong(token, App.INSTANCE, null);
        }
        // Passed through the write-through cache transformer and subscribed with subscribeQuietly;
        // nothing in this class reads its result.
        RxExtensionsKt.subscribeQuietly(ChatNetwork.INSTANCE
                .getAPI()
                .chatUseRong()
                .compose(RxCache.getWriteThroughTransformer()));
    }

    /**
     * Every status other than these three counts as usable, including CONNECTING and
     * NETWORK_UNAVAILABLE. While not inited getConnectionStatus reports DISCONNECTED, so the
     * result is false.
     */
    public boolean isConnectionUsable() {
        ConnectionStatus connectionStatus = getConnectionStatus();
        return connectionStatus != ConnectionStatus.TOKEN_INCORRECT &&
                connectionStatus != ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT &&
                connectionStatus != ConnectionStatus.DISCONNECTED;
    }

    /**
     * Always ends the current SDK session first, then either refreshes the token from the server,
     * when the status is TOKEN_INCORRECT or no token is held, or reconnects at once with the token
     * stored in UserPreferences.
     */
    public void reConnect() {
        if (!inited) {
            LogUtils.verbose(TAG, "reConnect not inited");
            return;
        }

        LogUtils.warn(TAG, "reConnect: hasToken=" + !TextUtils.isEmpty(token));
        // A refresh already in flight will connect from its own onFinish, so this call returns
        // without logging out.
        if (refreshingToken) {
            return;
        }

        // Read before logout2 runs, so the decision uses the status and token held before the
        // session is ended.
        boolean isUnauthorized = getConnectionStatus() ==
                ConnectionStatus.TOKEN_INCORRECT ||
                TextUtils.isEmpty(token);
        logout2();
        if (isUnauthorized) {
            LogUtils.warn(TAG, "refresh token start");
            refreshingToken = true;

            // onSuccess only stores a non-empty new token; onFinish picks the next step. With a
            // logged-in user and a non-empty token it connects; otherwise it passes the current
            // status to onChanged so CodeHolder observers still receive a result. Example: status
            // TOKEN_INCORRECT with a held token and an empty refresh result leaves the held token
            // in place, and onFinish connects with it again.
            ApiObserver<ImTokenBean> observer = new ApiObserver<ImTokenBean>() {
                @Override
                public void onSuccess(ImTokenBean imTokenBean) {
                    LogUtils.warn(TAG, "refresh token success: hasToken=" + !TextUtils.isEmpty(imTokenBean.imToken));
                    if (!TextUtils.isEmpty(imTokenBean.imToken)) {
                        updateToken(imTokenBean.imToken);
                    }
                }

                @Override
                public void onFinish() {
                    LogUtils.warn(TAG, "refresh token finish: hasToken=" + !TextUtils.isEmpty(token));

                    if (UserManager.instance.isLoggedIn() && !TextUtils.isEmpty(token)) {
                        ChatManager.getInstance().connectRong(token, App.INSTANCE, null);
                    } else {
                        onChanged(getConnectionStatus());
                    }

                    // This is the only place the flag is cleared, so a refresh that never reaches
                    // onFinish keeps later reConnect calls returning early.
                    refreshingToken = false;
                }

                @Override
                public void onNetError() {
                }

                @Override
                public void onApiError(int code, String message) {
                }
            };

            // Requests a token for the current user id; the response goes through the
            // write-through cache transformer before reaching the observer.
            ChatNetwork.INSTANCE
                    .getAPI()
                    .refreshToken(UserManager.instance.getCurrentUserId())
                    .compose(RxCache.getWriteThroughTransformer())
                    .subscribe(observer);

            // Registered so that disposeAll on logout cancels the request along with the other
            // subscriptions.
            addDisposable(observer.getDisposable());
        } else {
            // Takes the token from UserPreferences rather than the field, so the value written by
            // updateToken is the one used.
            UserPreferences prefs = UserManager.instance.getUserStorage();
            token = prefs.getImToken();
            ChatManager.getInstance().connectRong(token, App.INSTANCE, null);
        }
    }

    /**
     * Only the main app process connects; a null context or any other process returns before the
     * repository is touched or the SDK is called.
     */
    private void connectRong(String token,
                             Context context,
                             RongIMClient.ConnectCallback callback) {
        if (context == null || !ProcessUtils.isMainProcess(context)) {
            return;
        }

        // When encoding the current user id gives a non-empty value, ChatInfoRepository is
        // initialised with it before the SDK connection starts.
        String encodeId = UserIdCodec.encodeUserId(UserManager.instance.getCurrentUserId());
        if (!TextUtils.isEmpty(encodeId)) {
            ChatInfoRepository.getInstance().init(encodeId);
        }

        LogUtils.warn(TAG, "connect token: hasToken=" + !TextUtils.isEmpty(token));
        // Resets AsyncResult before each attempt; onChanged marks it connected again when the
        // CONNECTED status arrives.
        AsyncResult.reset();
        try {
            // Each outcome is logged and forwarded to the optional callback; only success also
            // clears the never-used flag in UserPreferences. A null error code is logged as
            // unknown and still passed on.
            RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    LogUtils.warn(TAG, "Connect Rong TokenIncorrect!!!");

                    if (callback != null) {
                        callback.onTokenIncorrect();
                    }
                }

                @Override
                public void onSuccess(String userId) {
                    LogUtils.warn(TAG, "Connect Rong Success:" + userId);

                    if (callback != null) {
                        callback.onSuccess(userId);
                    }

                    UserPreferences.INSTANCE.setNeverUsedRongChat(false);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    if (errorCode == null) {
                        LogUtils.warn(TAG, "Connect Rong Unknown Error!!!");
                    } else {
                        LogUtils.warn(TAG, "Connect Rong Error:" + errorCode.getValue() + "<-->" + errorCode.getMessage());
                    }

                    if (callback != null) {
                        callback.onError(errorCode);
                    }
                }
            });
        } catch (Exception e) {
            // Any exception from connect is reported through AppRouter, with a second report while
            // inited is still false, which is the case for the connection started inside init.
            AppRouter.postCatchedException(e);
            if (!inited) {
                AppRouter.postCatchedException(new Exception("call connect without inited!!!"));
            }
        }
    }

    /**
     * Unlike logout2, this calls the SDK only when inited is true; otherwise it just logs.
     */
    public void disconnect2() {
        LogUtils.warn(TAG, "disconnect: ");
        if (inited) {
            RongIMClient.getInstance()
                    .disconnect();
        } else {
            LogUtils.verbose(TAG, "call disconnect  RongIMClient not inited ");
        }
    }

    private void logout2() {
        LogUtils.warn(TAG, "logout: ");
        RongIMClient.getInstance().logout();
    }

    /**
     * The SDK listeners stay registered after this; onReceived ignores messages while inited is
     * false, and init must run again to restore the subscriptions.
     */
    private void release() {
        inited = false;
        disposeAll();
        ChatRouteManager.INSTANCE.stop();
    }

    /**
     * Each received message is re-emitted as ReceivedMessageEvent through CacheManager, checked
     * for a local notification, and logged as one chat_receive_message event with size 1. False is
     * returned on both paths.
     */
    @Override
    public boolean onReceived(Message message, int i) {
        if (!inited) {
            LogUtils.verbose(TAG, "Rong Message Received!!! not inited");
            return false;
        }
        LogUtils.warn(TAG, "Rong Message Received!!!");

        CacheManager.getInstance().emit(new ReceivedMessageEvent(message));
        notifyIfNeeded(message);
        Map<String, Object> data = new HashMap<>();
        data.put("chat_message_size", 1);
        EventLogger.getInstance().logEvent("background", "chat_receive_message", null, data);
        return false;
    }

    /**
     * Message是否需要通知
     */
    private void notifyIfNeeded(Message message) {
        // A BaseMessage whose extra asks for a global notification is shown even while the app is
        // in the foreground; every other message, including the SDK's own content types, is shown
        // only while the app is in background. A null message does nothing.
        if (message == null) {
            return;
        }
        MessageContent messageContent = message.getContent();
        if (messageContent instanceof BaseMessage) {
            BaseMessage baseMessage = (BaseMessage) messageContent;
            if (baseMessage.extra != null && baseMessage.extra.isShowGlobalNotification) {
                showPushNotification(message);
            } else if (!AppRouter.isAppInForeground()) {
                showPushNotification(message);
            }
        } else {
            if (!AppRouter.isAppInForeground()) {
                showPushNotification(message);
            }
        }

    }

    /**
     * 发送通知
     */
    private void showPushNotification(final Message message) {

        // The conversation type and peer id come from the message; the notification is shown when
        // the conversation's status is NOTIFY and also whenever the status lookup fails, so a
        // failed lookup falls back to notifying rather than staying silent.
        Conversation.ConversationType type = message.getConversationType();
        String id = ChatMessageHelper.INSTANCE.getConversationPeerId(message);

        ChatManager.getInstance().getConversationNotificationStatus(type, id, new ChatCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.NOTIFY) {
                    ChatLocalNotificationManager.INSTANCE.showNotification(appContext, NotificationFactory.createFromMessage(message));
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                ChatLocalNotificationManager.INSTANCE.showNotification(appContext, NotificationFactory.createFromMessage(message));
            }
        });
    }

    /**
     * Builds the SDK message from the sender, then routes ImageMessageSender through
     * sendImageMessage with imageSendCallback and every other sender through sendMessage with
     * sendCallback; push content and push data both come from the sender. Returns silently when
     * not inited or given null, with no error reported to anyone.
     */
    public void sendMessage2(BaseMessageSender messageSender) {
        if (!inited) {
            LogUtils.verbose(TAG, "sendMessage failed by not inited");
            return;
        }
        if (messageSender == null) {
            return;
        }

        Message message = messageSender.createMessage();
        if (messageSender instanceof ImageMessageSender) {
            RongIMClient.getInstance()
                    .sendImageMessage(message, messageSender.getPushContent(), messageSender.getPushDataJson(), imageSendCallback);
        } else {
            RongIMClient.getInstance()
                    .sendMessage(message, messageSender.getPushContent(), messageSender.getPushDataJson(), sendCallback);
        }
    }

    /**
     * Private shares encode the raw user id with UserIdCodec before sending. The group variants
     * below pass targetId unchanged. A null bean or an empty id does nothing.
     */
    public void shareRecording(ChatRecordingBean chatRecordingBean, String id) {
        if (chatRecordingBean == null) {
            return;
        }
        if (TextUtils.isEmpty(id)) {
            return;
        }
        id = UserIdCodec.encodeUserId(id);
        sendMessage2(new ShareRecordingMessageSender(id, Conversation.ConversationType.PRIVATE, chatRecordingBean));
    }

    public void shareCustom(ChatShareBean chatShareBean, String id) {
        if (chatShareBean == null) {
            return;
        }
        if (TextUtils.isEmpty(id)) {
            return;
        }
        id = UserIdCodec.encodeUserId(id);
        sendMessage2(new CustomShareMessageSender(id, Conversation.ConversationType.PRIVATE, chatShareBean));
    }

    /**
     * Same null and empty checks and id encoding as shareRecording, using SharePostMessageSender
     * for a private conversation.
     */
    public void sharePost(ChatShareBean shareBean, String targetId) {
        if (shareBean == null) {
            return;
        }
        if (TextUtils.isEmpty(targetId)) {
            return;
        }
        targetId = UserIdCodec.encodeUserId(targetId);
        SharePostMessageSender sender = new SharePostMessageSender(targetId, Conversation.ConversationType.PRIVATE, shareBean);
        sendMessage2(sender);
    }

    public void shareRecordingToGroup(ChatRecordingBean shareBean, String targetId) {
        if (shareBean == null) {
            return;
        }
        if (TextUtils.isEmpty(targetId)) {
            return;
        }
        sendMessage2(new ShareRecordingMessageSender(targetId, Conversation.ConversationType.GROUP, shareBean));
    }

    public void shareCustomToGroup(ChatShareBean shareCustomBean, String targetId) {
        if (shareCustomBean == null) {
            return;
        }
        if (TextUtils.isEmpty(targetId)) {
            return;
        }
        CustomShareMessageSender shareMessageSender = new CustomShareMessageSender(targetId, Conversation.ConversationType.GROUP, shareCustomBean);
        sendMessage2(shareMessageSender);
    }

    public void sharePostToGroup(ChatShareBean shareBean, String targetId) {
        if (shareBean == null) {
            return;
        }
        if (TextUtils.isEmpty(targetId)) {
            return;
        }
        SharePostMessageSender sender = new SharePostMessageSender(targetId, Conversation.ConversationType.GROUP, shareBean);
        sendMessage2(sender);
    }


    /**
     * Looks the message up by its local id and resends it from the SDK callback; a failed lookup
     * is dropped without any report, and the result is cast to Message as returned.
     */
    public void resendMessage(int messageId) {
        if (!inited) {
            LogUtils.verbose(TAG, "resendMessage failed by not inited");
            return;
        }
        RongIMClient.getInstance().getMessage(messageId, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                resendMessageObject((Message) o);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * An image whose remote URI exists and does not start with "file" is treated as uploaded and
     * resent with plain sendMessage; a missing remote URI or one with the file scheme goes back
     * through sendImageMessage. Example: a remote URI with an http scheme leads to sendMessage, a
     * file-scheme URI to sendImageMessage. Resends send no push data, and the push content is
     * rebuilt from the content by buildSenderPreview. A null message does nothing.
     */
    private void resendMessageObject(Message message) {
        if (message != null) {
            if (message.getContent() instanceof ImageMessage) {
                ImageMessage imageMessage = (ImageMessage) message.getContent();
                if (imageMessage.getRemoteUri() != null && !imageMessage.getRemoteUri().toString().startsWith("file")) {
                    RongIMClient.getInstance().sendMessage(message, ChatMessageHelper.INSTANCE.buildSenderPreview(message.getContent()), null, sendCallback);
                } else {
                    RongIMClient.getInstance().sendImageMessage(message, ChatMessageHelper.INSTANCE.buildSenderPreview(message.getContent()), null, imageSendCallback);
                }
            } else {
                RongIMClient.getInstance().sendMessage(message, ChatMessageHelper.INSTANCE.buildSenderPreview(message.getContent()), null, sendCallback);
            }
        }
    }

    /**
     * Besides the callback, a ConversationTarget is emitted through CacheManager on every path,
     * with true only after the SDK reports success, so observers learn the outcome even when no
     * callback is given.
     */
    public void deleteMessagesByTarget(final Conversation.ConversationType type, final String targetId, final ChatCallback<Boolean> callback) {
        if (!inited) {
            LogUtils.verbose(TAG, "deleteMessagesByTargetId failed by not inited");
            if (callback != null) {
                callback.onError(RongIMClient.ErrorCode.BIZ_ERROR_CLIENT_NOT_INIT);
            }
            CacheManager.getInstance().emit(new ConversationTarget(type, targetId, false));
            return;
        }
        RongIMClient.getInstance().deleteMessages(type, targetId, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                if (callback != null) {
                    callback.onSuccess((Boolean) o);
                }

                CacheManager.getInstance().emit(new ConversationTarget(type, targetId, true));
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }

                CacheManager.getInstance().emit(new ConversationTarget(type, targetId, false));
            }
        });
    }

    /**
     * Paging arguments go to the SDK unchanged; this wrapper adds only the inited guard, the null
     * check on the callback and the cast to List<Message>.
     */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId,
                                   int oldestMessageId, int count, final ChatCallback<List<Message>> callback) {
        if (!inited) {
            LogUtils.verbose(TAG, "getHistoryMessages failed by not inited");
            if (callback != null) {
                callback.onError(RongIMClient.ErrorCode.BIZ_ERROR_CLIENT_NOT_INIT);
            }
            return;
        }
        RongIMClient.getInstance().getHistoryMessages(type, targetId, oldestMessageId, count, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                if (callback != null) {
                    callback.onSuccess((List<Message>) o);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }

    /**
     * Fire and forget: both outcomes are only logged, and the not-inited case returns without any
     * result.
     */
    public void clearUnreadStatus(Conversation.ConversationType type, String targetId) {
        if (!inited) {
            LogUtils.verbose(TAG, "clearMessagesUnreadStatus failed by not inited");
            return;
        }
        RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                LogUtils.warn(TAG, "clearMessagesUnreadStatus onSuccess!!!");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtils.warn(TAG, "clearMessagesUnreadStatus onError:" + errorCode);
            }
        });
    }

    /**
     * The ReceivedStatus of the passed Message is marked read before the SDK call, so the
     * in-memory object stays read even if the SDK update fails. Unlike most wrappers, a not-inited
     * client or a null message returns without calling the callback.
     */
    public void setMessageRead(Message message, final ChatCallback<Boolean> callback) {
        if (!inited) {
            LogUtils.verbose(TAG, "setMessageRead failed by not inited");
            return;
        }
        if (message == null) {
            return;
        }
        message.getReceivedStatus().setRead();
        RongIMClient.getInstance().setMessageReceivedStatus(
                message.getMessageId(), message.getReceivedStatus(), new RongIMClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        if (callback != null) {
                            callback.onSuccess((Boolean) o);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        if (callback != null) {
                            callback.onError(errorCode);
                        }
                    }
                });
    }

    /**
     * Returns the single conversation for this type and target, cast from the SDK result; the
     * not-inited case reports BIZ_ERROR_CLIENT_NOT_INIT.
     */
    public void getConversationByTargetId(Conversation.ConversationType type, String targetId, final ChatCallback<Conversation> callback) {
        if (!inited) {
            LogUtils.verbose(TAG, "getConversationByTargetId failed by not inited");
            if (callback != null) {
                callback.onError(RongIMClient.ErrorCode.BIZ_ERROR_CLIENT_NOT_INIT);
            }
            return;
        }
        RongIMClient.getInstance().getConversation(type, targetId, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                if (callback != null) {
                    callback.onSuccess((Conversation) o);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }

    /**
     * Loads the full conversation list in one call, without paging; getLatestUnreadConversation
     * builds on it.
     */
    public void getConversations(final ChatCallback<List<Conversation>> callback) {
        if (!inited) {
            LogUtils.verbose(TAG, "getConversations failed by not inited");
            if (callback != null) {
                callback.onError(RongIMClient.ErrorCode.BIZ_ERROR_CLIENT_NOT_INIT);
            }
            return;
        }
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                if (callback != null) {
                    callback.onSuccess((List<Conversation>) o);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }

    /**
     * The callback comes first because the type list is varargs. With no types or a null array,
     * PRIVATE and GROUP conversations are requested together; timeStamp and count go to the SDK
     * unchanged.
     */
    public void getConversationsByPage(final ChatCallback<List<Conversation>> callback, long timeStamp, int count, Conversation.ConversationType... types) {
        if (!inited) {
            LogUtils.verbose(TAG, "getConversations failed by not inited");
            if (callback != null) {
                callback.onError(RongIMClient.ErrorCode.BIZ_ERROR_CLIENT_NOT_INIT);
            }
            return;
        }

        if (types == null || types.length == 0) {
            types = new Conversation.ConversationType[]{Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP};
        }

        RongIMClient.getInstance().getConversationListByPage(new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                if (callback != null) {
                    callback.onSuccess((List<Conversation>) o);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        }, timeStamp, count, types);
    }

    /**
     * Removes the conversation entry through the SDK; unlike deleteMessagesByTarget it emits no
     * ConversationTarget event.
     */
    public void removeConversation(Conversation.ConversationType type, String targetId, final ChatCallback<Boolean> callback) {
        if (!inited) {
            LogUtils.verbose(TAG, "removeConversation failed by not inited");
            if (callback != null) {
                callback.onError(RongIMClient.ErrorCode.BIZ_ERROR_CLIENT_NOT_INIT);
            }
            return;
        }
        RongIMClient.getInstance().removeConversation(type, targetId, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                if (callback != null) {
                    callback.onSuccess((Boolean) o);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }

    /**
     * On success ConversationInfo2 is emitted with the requested isTop before the callback runs;
     * an error reaches only the callback, so CacheManager observers hear nothing then.
     */
    public void setConversationTop(
            final Conversation.ConversationType type,
            final String targetId,
            final boolean isTop,
            final ChatCallback<Boolean> callback) {
        if (!inited) {
            LogUtils.verbose(TAG, "setConversationTopStatus failed by not inited");
            if (callback != null) {
                callback.onError(RongIMClient.ErrorCode.BIZ_ERROR_CLIENT_NOT_INIT);
            }
            return;
        }
        RongIMClient.getInstance().setConversationToTop(
                type, targetId, isTop, new RongIMClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        CacheManager.getInstance().emit(new ConversationInfo2(targetId, type, isTop));

                        if (callback != null) {
                            callback.onSuccess((Boolean) o);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        if (callback != null) {
                            callback.onError(errorCode);
                        }
                    }
                });
    }

    /**
     * When not inited it emits 0 and completes instead of failing. The inited check runs when this
     * method is called, not on subscription, so an Observable made before init keeps emitting 0.
     * Otherwise each subscription starts its own SDK query, and a null error code becomes a
     * ChatException with a generic message.
     */
    public Observable<Integer> getTotalUnreadCount2() {
        if (!inited) {
            return Observable.just(0);
        }

        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                RongIMClient.ResultCallback callback = new RongIMClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        Integer count = (Integer) o;
                        // The emitter is checked first, so a result arriving after the subscriber
                        // is disposed is dropped instead of being delivered.
                        if (!emitter.isDisposed()) {
                            emitter.onNext(count);
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        if (!emitter.isDisposed()) {
                            if (errorCode == null) {
                                emitter.onError(new ChatException("Unknown error"));
                            } else {
                                emitter.onError(new ChatException(errorCode.getMessage()));
                            }
                        }
                    }
                };

                RongIMClient.getInstance().getTotalUnreadCount(callback);
            }
        });
    }

    /**
     * Emits the conversation with the newest sent time among those that have unread messages. Ties
     * keep the earlier one in the list. The selection runs on an Rx scheduler. If there is no
     * unread conversation, it completes without emitting. A null list or a not-inited client ends
     * in an error.
     */
    public Observable<Conversation> getLatestUnreadConversation() {
        return Observable.create(new ObservableOnSubscribe<List<Conversation>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Conversation>> emitter) throws Exception {
                ChatCallback<List<Conversation>> callback = new ChatCallback<List<Conversation>>() {
                    @Override
                    public void onSuccess(List<Conversation> conversations) {
                        if (!emitter.isDisposed()) {
                            if (conversations != null) {
                                emitter.onNext(conversations);
                                emitter.onComplete();
                            } else {
                                emitter.onError(new ChatException("conversationList is null"));
                            }
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        if (!emitter.isDisposed()) {
                            if (errorCode == null) {
                                emitter.onError(new ChatException("Unknown error"));
                            } else {
                                emitter.onError(new ChatException(errorCode.getMessage()));
                            }
                        }
                    }
                };
                // Goes through getConversations, so a not-inited client reaches onError with
                // BIZ_ERROR_CLIENT_NOT_INIT and becomes a ChatException carrying that code's
                // message.
                ChatManager.getInstance().getConversations(callback);
            }
        })
                .observeOn(Schedulers.computation())
                .flatMap(new Function<List<Conversation>, Observable<Conversation>>() {
                    @Override
                    public Observable<Conversation> apply(List<Conversation> conversations) throws Exception {
                        Conversation latest = null;
                        for (Conversation conversation : conversations) {
                            if (conversation.getUnreadMessageCount() > 0) {
                                long time = conversation.getSentTime();
                                if (latest == null) {
                                    latest = conversation;
                                } else {
                                    // Strict less-than keeps the earlier entry on ties. Example:
                                    // unread counts 2, 0 and 5 with sent times 100, 300 and 100
                                    // keep the first entry; the second is skipped as read, and the
                                    // third ties at 100 and does not replace it.
                                    if (latest.getSentTime() < time)
                                        latest = conversation;
                                }
                            }
                        }
                        return latest == null ? Observable.<Conversation>empty() : Observable.just(latest);
                    }
                });
    }

    /**
     * Unread count for one conversation, cast to Integer from the SDK result; the not-inited case
     * reports BIZ_ERROR_CLIENT_NOT_INIT.
     */
    public void getConversationUnreadCount(
            Conversation.ConversationType type,
            String targetId,
            final ChatCallback<Integer> callback) {
        if (!inited) {
            LogUtils.verbose(TAG, "getConversationUnreadCount failed by not inited");
            if (callback != null) {
                callback.onError(RongIMClient.ErrorCode.BIZ_ERROR_CLIENT_NOT_INIT);
            }
            return;
        }
        RongIMClient.getInstance().getUnreadCount(type, targetId, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                if (callback != null) {
                    callback.onSuccess((Integer) o);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }

    /**
     * Unread messages in which the current user is mentioned, cast to List<Message> from the SDK
     * result.
     */
    public void getUnreadMentionedMessages(
            Conversation.ConversationType type,
            String targetId,
            final ChatCallback<List<Message>> callback) {
        if (!inited) {
            LogUtils.verbose(TAG, "getUnreadMentionedMessages failed by not inited");
            if (callback != null) {
                callback.onError(RongIMClient.ErrorCode.BIZ_ERROR_CLIENT_NOT_INIT);
            }
            return;
        }
        RongIMClient.getInstance().getUnreadMentionedMessages(type, targetId, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                if (callback != null) {
                    callback.onSuccess((List<Message>) o);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }

    /**
     * showPushNotification depends on this; any onError here, including the not-inited one, makes
     * it show the notification anyway.
     */
    public void getConversationNotificationStatus(
            Conversation.ConversationType type,
            String targetId,
            final ChatCallback<Conversation.ConversationNotificationStatus> callback) {
        if (!inited) {
            LogUtils.verbose(TAG, "getConversationNotificationStatus failed by not inited");
            if (callback != null) {
                callback.onError(RongIMClient.ErrorCode.BIZ_ERROR_CLIENT_NOT_INIT);
            }
            return;
        }
        RongIMClient.getInstance().getConversationNotificationStatus(
                type, targetId, new RongIMClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        if (callback != null) {
                            callback.onSuccess((Conversation.ConversationNotificationStatus) o);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        if (callback != null) {
                            callback.onError(errorCode);
                        }
                    }
                });
    }

    /**
     * The callback receives the status object the SDK returns on success, cast without a check,
     * which may differ from the value requested.
     */
    public void setConversationNotificationStatus(
            Conversation.ConversationType type,
            String targetId,
            Conversation.ConversationNotificationStatus notificationStat,
            final ChatCallback<Conversation.ConversationNotificationStatus> callback) {
        if (!inited) {
            LogUtils.verbose(TAG, "setConversationNotificationStatus failed by not inited");
            if (callback != null) {
                callback.onError(RongIMClient.ErrorCode.BIZ_ERROR_CLIENT_NOT_INIT);
            }
            return;
        }
        RongIMClient.getInstance().setConversationNotificationStatus(type, targetId,
                notificationStat, new RongIMClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        if (callback != null) {
                            callback.onSuccess((Conversation.ConversationNotificationStatus) o);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        if (callback != null) {
                            callback.onError(errorCode);
                        }
                    }
                });
    }

    /**
     * Maps the SDK status to true only for IN_BLACK_LIST; any other value gives false.
     */
    public void isInBlackList(String targetId, final ChatCallback<Boolean> callback) {
        if (!inited) {
            LogUtils.verbose(TAG, "isInBlackList failed by not inited");
            if (callback != null) {
                callback.onError(RongIMClient.ErrorCode.BIZ_ERROR_CLIENT_NOT_INIT);
            }
            return;
        }
        RongIMClient.getInstance().getBlacklistStatus(targetId, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                if (callback != null) {
                    callback.onSuccess(((RongIMClient.BlacklistStatus) o) == RongIMClient.BlacklistStatus.IN_BLACK_LIST);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }

    /**
     * Both SDK results are discarded and there is no callback, so a failed save goes unnoticed; a
     * not-inited client only logs.
     */
    public void saveTextDraft(Conversation.ConversationType type, String targetId, String draft) {
        if (!inited) {
            LogUtils.verbose(TAG, "saveTextMessageDraft failed by not inited");
            return;
        }
        RongIMClient.getInstance().saveTextMessageDraft(type, targetId, draft, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Returns the saved draft text for this conversation, cast to String from the SDK result.
     */
    public void getTextMessageDraft(
            Conversation.ConversationType type,
            String targetId,
            final ChatCallback<String> callback) {
        if (!inited) {
            LogUtils.verbose(TAG, "getTextMessageDraft failed by not inited");
            if (callback != null) {
                callback.onError(RongIMClient.ErrorCode.BIZ_ERROR_CLIENT_NOT_INIT);
            }
            return;
        }
        RongIMClient.getInstance().getTextMessageDraft(type, targetId, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                if (callback != null) {
                    callback.onSuccess((String) o);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }

    /**
     * While not inited this reports DISCONNECTED whatever is cached. Otherwise the SDK is queried
     * only when nothing is cached yet, so after the first read the value changes only through
     * onChanged.
     */
    public ConnectionStatus getConnectionStatus() {
        if (!inited) {
            return ConnectionStatus.DISCONNECTED;
        }
        if (connectionStatus == null) {
            connectionStatus = RongIMClient.getInstance().getCurrentConnectionStatus();
        }
        return connectionStatus;
    }

    /**
     * Runs for every SDK status change and for the direct call in reConnect's refresh observer. It
     * caches the status, stores the numeric code for that status in a new CodeHolder, tells
     * AsyncResult, and puts the holder into CacheManager. Only CONNECTED calls
     * AsyncResult.markConnected; any status not listed gets 153. Example: TOKEN_INCORRECT puts a
     * holder with value 6.
     */
    @Override
    public void onChanged(ConnectionStatus connectionStatus) {
        this.connectionStatus = connectionStatus;

        CodeHolder holder = new CodeHolder();
        switch (connectionStatus) {
            case CONNECTED:
                LogUtils.warn(TAG, "Rong Connected!!!");
                // 融云连接成功
                holder.value = 1;
                AsyncResult.markConnected();
                break;
            case CONNECTING:
                LogUtils.warn(TAG, "Rong Connecting!!!");
                // 正在连接融云
                holder.value = 152;
                break;
            case NETWORK_UNAVAILABLE:
                LogUtils.warn(TAG, "Rong Network_unavailable!!!");
                // 网络错误
                holder.value = 5;
                break;
            case DISCONNECTED:
                LogUtils.warn(TAG, "Rong Disconnected!!!");
                // 未连接
                holder.value = 151;
                break;
            case KICKED_OFFLINE_BY_OTHER_CLIENT:
                LogUtils.warn(TAG, "Rong Kicked_offline_by_other_client!!!");
                //  用户账户在其他设备登录，会导致当前设备掉线。
                holder.value = 3;
                break;
            case TOKEN_INCORRECT:
                LogUtils.warn(TAG, "Rong Token_incorrect!!!");
                // token过期或不正确
                holder.value = 6;
                break;
            case SERVER_INVALID:
                LogUtils.warn(TAG, "Rong Server_invalid!!!");
                holder.value = 7;
                break;
            default:
                LogUtils.warn(TAG, "Rong Unknown Error!!!");
                holder.value = 153;
                break;
        }
        AsyncResult.notifyStatus(connectionStatus);
        CacheManager.getInstance().put(holder);
    }

    /**
     * Returns an empty string while not inited; otherwise the id the SDK reports for the current
     * session.
     */
    public String getCurrentUserId2() {
        if (!inited) {
            LogUtils.warn(TAG, "setChatActive failed by not inited");
            return "";
        }

        return RongIMClient.getInstance().getCurrentUserId();
    }

    /**
     * Creates the container on first use, including after disposeAll has cleared it; null
     * disposables are ignored.
     */
    private void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    /**
     * Clearing the field matters: a disposed CompositeDisposable disposes anything added later at
     * once, so without this the subscriptions of the next init would be cancelled immediately.
     */
    private void disposeAll() {
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
            disposables = null;
        }
    }

    /**
     * Both delayed runnables are removed first, so only the latest call's timer remains. Going
     * active schedules the ten-minute recheck and connects now unless the status is CONNECTED;
     * going inactive schedules the disconnect after 30 seconds. Example: background at 0 s and
     * foreground at 20 s removes the pending disconnect, so the connection is kept.
     */
    public void setActive(boolean active) {
        if (!inited) {
            LogUtils.warn(TAG, "setChatActive failed by not inited");
            return;
        }

        LogUtils.warn(TAG, "setActive " + active);
        MainThreadUtils.removeCallbacks(reConnectRunnable);
        MainThreadUtils.removeCallbacks(disConnectRunnable);

        if (active) {
            MainThreadUtils.postDelayed(reConnectRunnable, 10 * 60 * 1000);

            ConnectionStatus connectionStatus = getConnectionStatus();
            if (connectionStatus != ConnectionStatus.CONNECTED) {
                connect();
            }
        } else {
            MainThreadUtils.postDelayed(disConnectRunnable, 30 * 1000);
        }
    }

    /**
     * Runs without the inited check. On a cache miss the cache is looked up with the id as given
     * while the fetch uses UserIdCodec.decodeUserId(id), so callers pass the encoded chat id; the
     * observer ignores every outcome, and the subscription is not added to disposables.
     */
    public void prefetchChatUser(String id) {
        ChatInfoRepository repo = ChatInfoRepository.getInstance();
        ChatUserBean user = repo.getCachedUser(id);

        if (user == null) {
            String userId = UserIdCodec.decodeUserId(id);
            repo.fetchUser(userId).subscribe(new ApiObserver<ChatUserBean>() {
                @Override
                public void onSuccess(ChatUserBean chatUserBean) {

                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onNetError() {
                }

                @Override
                public void onApiError(int code, String message) {
                }
            });
        }
    }
}
