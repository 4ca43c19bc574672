/*
 * Turns room events (chat commands, joins, gifts and props, seat changes, tasks, seat song ops,
 * turntable results, notices) and the user's own outgoing comments into message beans for a KTV
 * room's public chat screen. Every bean reaches the shared ObjectQueue only through
 * dispatchMessage: a binder that is a MessageConsumer may preprocess it first, then it is
 * prepended on the main thread and the view is told to refresh. The presenter also tracks the
 * current user id and the nicknames picked for @-mentions, and mirrors role changes into the room
 * relation bean held by RoomStateManager. Event subscriptions, in-flight dispatch pipelines and
 * scheduled role syncs are collected in a CompositeDisposable, which destroy() releases together
 * with the @-mention subscription.
 */
package com.lorrenia.ktvlib.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.BidiFormatter;
import android.text.TextUtils;

import com.lorrenia.framework.App;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.log.params.LogRecordSource;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.state.StateManager;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.NetworkUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.binder.MessageConsumer;
import com.lorrenia.ktvlib.comment2.RoomMessageContract;
import com.lorrenia.ktvlib.event.MemberRoleChangedEvent;
import com.lorrenia.ktvlib.event.OwnerRoleChangedEvent;
import com.lorrenia.ktvlib.event.PendingComment;
import com.lorrenia.ktvlib.log.RoomTraceBean;
import com.lorrenia.ktvlib.room.RoomStateManager;
import com.lorrenia.live.GiftManager;
import com.lorrenia.live.model.GiftBoxInfo;
import com.lorrenia.live.module.emoji.bean.EmojiInfoEntity;
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;
import com.lorrenia.quasato.ktv.bean.KtvFamilyRoomPrivilegeMsg;
import com.lorrenia.quasato.ktv.bean.MessageMultiVoiceSeatBean;
import com.lorrenia.quasato.ktv.bean.MessageStartSingBean;
import com.lorrenia.quasato.ktv.bean.MessageTurntableStatus;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.ktv.bean.RoomRelationBean;
import com.lorrenia.quasato.online.bean.EmojiMessageBean;
import com.lorrenia.quasato.online.bean.KTVMemberRole;
import com.lorrenia.quasato.online.bean.MessageAnnouncementBean;
import com.lorrenia.quasato.online.bean.MessageBaseBean;
import com.lorrenia.quasato.online.bean.MessageCommentBean;
import com.lorrenia.quasato.online.bean.MessageGiftBean;
import com.lorrenia.quasato.online.bean.MessageJoinBean;
import com.lorrenia.quasato.online.bean.MessageKickUserBean;
import com.lorrenia.quasato.online.bean.MessageMultiVoiceDeleteSongBean;
import com.lorrenia.quasato.online.bean.MessageSeatSongOpBean;
import com.lorrenia.quasato.online.bean.RedEnvelopeMsgBean;
import com.lorrenia.quasato.online.bean.RoomTaskCommMessageBean;
import com.lorrenia.quasato.online.model.ItemInfo;
import com.lorrenia.quasato.online.rank.ObjectQueue;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.bean.command.RoomMessageCommand;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomGift;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomProp;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomSeatChange;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatSongMsg;
import com.lorrenia.quasato.online.smgateway.bean.response.JoinRoomRes;
import com.lorrenia.quasato.online.smgateway.bean.response.SendRoomMessageRes;
import com.lorrenia.quasato.online.smgateway.dispatch.ResponseHandler;
import com.lorrenia.quasato.online.smgateway.base.SMGatewayRequest;
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.LoginEvent;
import com.lorrenia.quasato.user.model.UserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 房间内公屏消息的管理
 */
public class RoomMessagePresenter implements RoomMessageContract.Presenter {

    private static final String TAG = RoomMessagePresenter.class.getSimpleName();

    /**
     * Starts as the logged-in user's id, or "" when there is none, and is replaced on every login
     * event. It is compared with uid strings to skip the user's own echoed messages and to spot
     * updates about the user's own roles.
     */
    private String currentUserId;
    private RoomBean roomBean;
    /**
     * Holds the latest OwnerRoleChangedEvent whose user matches currentUserId. onUsersRemoved
     * clears it.
     */
    private OwnerRoleChangedEvent currentUserModel;
    private Context context;
    // 处理房间消息用的队列, 以及一些已经处理好的消息, 可以直接显示的
    protected ObjectQueue messageList = new ObjectQueue();
    private RoomMessageContract.View view;
    /**
     * Maps a picked nickname to its uid. Because the key is the nickname, picking two users with
     * the same nickname keeps only the last uid. buildCommentBean clears the map after each
     * comment.
     */
    private final Map<String, Long> mentionedUsers = new HashMap<>();
    // 监听 @ 用户事件, 记录被 @ 的用户并插入到输入框
    private io.reactivex.disposables.Disposable mentionSubscription = CacheManager.getInstance()
            .observe(ItemInfo.class)
            .compose(RxCache.applySchedulers())
            .subscribe(new io.reactivex.functions.Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    ItemInfo info = (ItemInfo) o;
                    if (info == null) {
                        return;
                    }
                    long uid = info.getId();
                    String nickName = info.getName();
                    // Empty nicknames and uid 0 are ignored, so no mention maps to an unknown
                    // user. BidiFormatter wraps "@name " so it keeps its direction inside
                    // right-to-left input, and the trailing space separates it from what the user
                    // types next.
                    if (!StringUtils.isEmpty(nickName) && uid != 0L) {
                        mentionedUsers.put(nickName, uid);
                        view.onPresenterMessage(BidiFormatter.getInstance().unicodeWrap("@" + nickName + " "));
                    }
                }
            });
    /**
     * Collects event subscriptions, per-message dispatch pipelines and scheduled role syncs, so a
     * single dispose in destroy cancels them all.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    private RoomStateManager roomManager;
    /**
     * Log extras taken from the room manager; may be null. Its logRecord entries are merged into
     * each comment log.
     */
    private RoomTraceBean roomConfig;

    /**
     * The room bean and log extras are snapshotted once here, so roomBean does not follow a later
     * room change in roomManager. handleGiftMessage reads roomManager.getRoom() fresh instead.
     * Events are subscribed last, after every field they use has been set.
     */
    public RoomMessagePresenter(Context ctx, RoomMessageContract.View view, RoomStateManager roomManager) {
        this.view = view;
        this.context = ctx;
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
        this.roomManager = roomManager;
        this.roomBean = roomManager.getRoom();
        this.roomConfig = roomManager.getLogExtras();
        messageList.clear();
        // The "" fallback keeps the later equals and equalsIgnoreCase calls on currentUserId from
        // throwing when nobody is logged in.
        currentUserId = UserManager.INSTANCE.getCurrentUserId() != null ? UserManager.INSTANCE.getCurrentUserId() : "";
        subscribeEvents();
    }

    // ------------------------------------------------------------------------
    // Lifecycle
    // --------------------------------------------------------------

    @Override
    public void start() {
    }

    @Override
    public void destroy() {
        // A disposed CompositeDisposable immediately disposes anything added to it afterwards. A
        // dispatchMessage pipeline started after this therefore registers and is cancelled at
        // once, so nothing more reaches appendMessage.
        disposables.dispose();
        mentionSubscription.dispose();
    }

    // --------------------------------------------------------------
    // Lifecycle end
    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------
    // About EventHandler
    // --------------------------------------------------------------
    private void subscribeEvents() {
        // No scheduler is applied to these three streams, unlike the mention stream, so handlers
        // run on whatever thread CacheManager or UserManager emits on.
        disposables.add(CacheManager.getInstance()
                .observe(MemberRoleChangedEvent.class)
                .subscribe((io.reactivex.functions.Consumer<MemberRoleChangedEvent>) this::handleRoomState));

        disposables.add(CacheManager.getInstance()
                .observe(OwnerRoleChangedEvent.class)
                .subscribe((io.reactivex.functions.Consumer<OwnerRoleChangedEvent>) this::handleCurrentUser));

        // Replacing currentUserId on login makes own-message filtering and role syncing follow an
        // account switch.
        disposables.add(UserManager.INSTANCE.observeLogin()
                .subscribe((io.reactivex.functions.Consumer<LoginEvent>) loginEvent -> handleLogin(loginEvent)));
    }

    private void handleRoomState(MemberRoleChangedEvent roomEvent) throws Exception {
        updateUserRoles(roomEvent.getUserBean());
    }

    /**
     * Events about other users are ignored. A null userID makes equalsIgnoreCase return false, so
     * such an event is dropped too.
     */
    private void handleCurrentUser(OwnerRoleChangedEvent o) throws Exception {
        RoomBean.RoomUserModel user = o.getUserBean();
        if (currentUserId.equalsIgnoreCase(user.userID)) {
            currentUserModel = o;
        }
    }

    private void handleLogin(LoginEvent event) throws Exception {
        currentUserId = event.getUserID();
    }

    /**
     * @return 房间用户
     */
    public List<UserInfo> getRoomUsers() {
        return roomManager.getUserList();
    }

    /**
     * Finds the room user whose numeric uid, as a string, equals userID; if nobody matches,
     * nothing changes. The role list is rebuilt from the flags in a fixed order: isOwner and
     * isAdmin, for example, give [Founder id, Admin id]. The rebuilt list replaces the old one, so
     * a cleared flag drops its role.
     */
    public void updateUserRoles(RoomBean.RoomUserModel user) {
        UserInfo userBean = null;
        for (UserInfo ui : getRoomUsers()) {
            if (TextUtils.equals(String.valueOf(ui.uid), user.userID)) {
                userBean = ui;
                break;
            }
        }

        if (userBean != null) {
            List<Integer> roleList = new ArrayList<>();
            if (user.isOwner) roleList.add(KTVMemberRole.Founder.getId());
            if (user.isCoOwner) roleList.add(KTVMemberRole.CoFounder.getId());
            if (user.isAdmin) roleList.add(KTVMemberRole.Admin.getId());
            if (user.isBroad) roleList.add(KTVMemberRole.ContractSinger.getId());
            userBean.roles = roleList;
            // Uses case-sensitive equals, unlike handleCurrentUser. For the current user the roles
            // also go into the relation bean, which showOwnComment copies onto the user's own
            // comments.
            if (currentUserId.equals(user.userID)) {
                getRoomRelation().updateRoles(roleList);
            }
        }
    }

    // --------------------------------------------------------------
    // EventHandler end
    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------
    // Send comment
    // --------------------------------------------------------------

    /**
     * 发表评论
     *
     * @param comment 评论内容
     * @param tooFast 是否因为发送过快导致的错误
     * @return true 如果评论已发出, 否则 false
     */
    @Override
    public boolean sendComment(String comment, boolean tooFast) {
        // Network is checked first, so with no connection even a too-fast comment shows the
        // no-network toast and never reaches onCommentSendFailed.
        if (!NetworkUtils.isNetworkConnected(App.INSTANCE)) {
            view.showToast(ResourceUtils.getString(R.string.no_network_toast));
            return false;
        } else if (tooFast) {
            return rejectComment(comment);
        } else {
            return postComment(comment);
        }
    }

    /**
     * 拒绝评论
     */
    private boolean rejectComment(String comment) {
        // The fixed code 700303 goes to the view together with the text. Nothing is sent and the
        // caller gets false.
        view.onCommentSendFailed(700303, comment);
        return false;
    }

    /**
     * Logs only when the current activity implements LogRecordSource; otherwise nothing is
     * recorded. The retry value is stored under "bullet". Callers in this class always pass 0,
     * with "success" or "fail:" plus the server message.
     */
    public void reportCommentLog(int retry, String result) {
        Activity activity = StateManager.getInstance().getCurrentActivity();
        LogRecordBean logRecordBean = null;
        if (activity instanceof LogRecordSource) {
            LogRecordSource source = (LogRecordSource) activity;
            logRecordBean = new LogRecordBean(source.getPage(), source.getSource(), 0);
        }
        if (logRecordBean != null) {
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put("room_id", roomBean.id);
            hashMap.put("level", roomBean.level);
            hashMap.put("people", roomBean.onlineCount);
            hashMap.put("bullet", retry);
            hashMap.put("result", result);
            // Extras are merged after the base keys, so an extra with the same key overwrites
            // room_id, level and the others.
            if (roomConfig != null && roomConfig.logRecord != null) {
                roomConfig.logRecord.putInto(hashMap);
            }

            EventLogger.getInstance().record(logRecordBean.getPage(), "comment", logRecordBean.getSource(), hashMap);
        }
    }

    /**
     * 创建评论消息
     *
     * @param message      消息内容
     * @param userBeanList @ 数组
     * @return 消息体
     */
    @Override
    public MessageCommentBean buildCommentBean(String message, List<UserInfo> userBeanList) {
        // With no current user, the method returns null before showing any echo, and the mention
        // map is kept for the next attempt.
        UserModel currentUser = UserManager.INSTANCE.getCurrentUser();
        if (currentUser == null) return null;

        final String nickName = UserManager.INSTANCE.getStageName();
        // 根据 mentionedUserList 和消息内容的各种转换
        String chatContent = message;
        // For each picked nickname found in the text, a UserInfo is added to the caller's list and
        // "@nick" is replaced with an at-tag. For example, with {"Ann"→42} the text "@Ann hi"
        // becomes tag(42,"Ann")+" hi" and the list gains UserInfo(42,"Ann"). The check looks for
        // the bare nickname, so a name typed without "@" still adds a mention even though the
        // replace changes nothing.
        for (String s : mentionedUsers.keySet()) {
            if (chatContent.contains(s)) {
                // Mentioned user info
                userBeanList.add(new UserInfo(mentionedUsers.get(s), s));

                // Replace message start
                String oldText = "@" + s;
                chatContent = chatContent.replace(oldText, HashTagHelper.buildAtTagString(String.valueOf(mentionedUsers.get(s)), s));
                // Replace end
            }
        }
        Long currentUserId = Long.valueOf(currentUser.userID);
        UserInfo user = UserInfoCache.getInstance().getOrCreateUserInfo(currentUserId, nickName);
        // The timestamp passed here is in whole seconds. dispatchMessage later sets the bean's
        // timeStamp field to local milliseconds.
        MessageCommentBean comment = MessageCommentBean.assembleCommonBean(
                String.valueOf(roomBean.id),
                System.currentTimeMillis() / 1000L,
                chatContent,
                currentUser,
                user,
                false);

        // The local echo appears before the server answers. Clearing the mentions afterwards makes
        // the next comment start with none.
        showOwnComment(comment);
        mentionedUsers.clear();
        return comment;
    }

    /**
     * Always returns true once the request is issued; the outcome arrives later. buildCommentBean
     * must run first because it fills userBeanList, which is sent with the original text, not the
     * tag-converted text used for the local echo. On success UPDATE_FAKE is emitted with the
     * locally built bean; on failure RETRY is emitted through onCommentFailed.
     */
    private boolean postComment(final String comment) {
        ArrayList<UserInfo> userBeanList = new ArrayList<UserInfo>();
        final MessageCommentBean messageComment = buildCommentBean(comment, userBeanList);
        SMGatewayRequest.getInstance().sendChat(0L, comment, userBeanList, new ResponseHandler<SendRoomMessageRes>() {
            @Override
            public void onResponse(SendRoomMessageRes sendRoomMessageRes) {
                CacheManager.getInstance().emit(new PendingComment(PendingComment.CommentOperation.UPDATE_FAKE, messageComment));
                reportCommentLog(0, "success");
            }

            @Override
            public void onError(int code, String message) {
                onCommentFailed(messageComment);
                reportCommentLog(0, "fail:" + message);
            }
        });
        return true;
    }

    /**
     * view.onCommentSendSuccess is called even when comment is null. Roles are copied into a new
     * list, so later changes to the relation's list do not alter this message.
     */
    private void showOwnComment(MessageCommentBean comment) {
        view.onCommentSendSuccess();
        if (comment != null) {
            if (comment.userBean != null) {
                List<Integer> roles = new ArrayList<>();
                if (getRoomRelation().getRoles() != null) roles.addAll(getRoomRelation().getRoles());
                comment.userBean.roles = roles;
            }

            dispatchMessage(comment);
        }
    }

    /**
     * Read from roomManager on each call, so a relation replaced there is picked up.
     */
    private RoomRelationBean getRoomRelation() {
        return roomManager.getRoomRelation();
    }

    private void onCommentFailed(MessageCommentBean comment) {
        view.showToast(ResourceUtils.getString(R.string.post_comment_failed));

        CacheManager.getInstance().emit(new PendingComment(PendingComment.CommentOperation.RETRY, comment));
    }

    // --------------------------------------------------------------
    // Send comment end
    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------
    // Handle message
    // --------------------------------------------------------------

    @Override
    public void onRoomMessage(Object msg) {
        // Only RoomMessageCommand is handled; other objects are ignored. Messages from the current
        // user are skipped because showOwnComment already echoed them locally. Empty chat content
        // is also skipped.
        if (msg instanceof RoomMessageCommand) {
            RoomMessageCommand roomMsg = (RoomMessageCommand) msg;
            roomMsg.userInfo = UserInfoCache.getInstance().getOrCreateUserInfo(roomMsg.fromUid, roomMsg.fromNickName);

            if (!TextUtils.isEmpty(roomMsg.chatContent) && !currentUserId.equalsIgnoreCase(String.valueOf(roomMsg.fromUid))) {
                MessageCommentBean comment = new MessageCommentBean();
                try {
                    // The clone lets the avatar and decoration edits below change only this
                    // message, not the cached UserInfo shared with other messages. If cloning
                    // fails, the shared instance is used.
                    comment.userBean = (UserInfo) roomMsg.userInfo.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                    comment.userBean = roomMsg.userInfo;
                }

                comment.userBean.profile_image = UserInfo.getUserProfileImageLocal(roomMsg.userInfo, true);
                // decoType 0 sets the bubble id and 1 sets the barrage id; any other type sets
                // neither.
                if (roomMsg.decoInfo != null && roomMsg.decoInfo.decoType == 0) {
                    comment.userBean.extraBean.bubbleInfoId = roomMsg.decoInfo.decoId + "";
                }
                if (roomMsg.decoInfo != null && roomMsg.decoInfo.decoType == 1) {
                    comment.userBean.extraBean.barrageInfoId = roomMsg.decoInfo.decoId + "";
                }

                comment.fromUserName = roomMsg.fromNickName;
                comment.message = roomMsg.chatContent;

                boolean atRemindAdded = false;
                if (roomMsg.mentionedUidList != null) {
                    // Each mentioned nickname found in the text is turned into an at-tag. The
                    // remind fires at most once per message, even if the current user is listed
                    // more than once.
                    for (UserInfo user : roomMsg.mentionedUidList) {
                        // Replace message start
                        if (comment.message.contains(user.nickName)) {
                            String oldText = "@" + user.nickName; // 需要将话题 replace
                            comment.message = comment.message.replace(oldText, HashTagHelper.buildAtTagString(String.valueOf(user.uid), user.nickName));
                        }
                        // Handle at remind
                        if (!atRemindAdded && user.uid == StringUtils.toLong(currentUserId)) {
                            view.onAtMessageReceived();
                            atRemindAdded = true;
                        }
                    }
                }
                dispatchMessage(comment);

            }

            // 更新用户信息
            if (roomMsg.userInfo != null && TextUtils.isEmpty(roomMsg.userInfo.profile_image)) {
                UserInfoCache.getInstance().updateUserInfo(roomMsg.userInfo);
            }
        }
    }

    /**
     * 处理单个消息, 但是一些特殊的消息, 是可以在这里提前处理后, 在统一交给 adapter 去处理
     *
     * @param o 消息体
     */
    private void dispatchMessage(MessageBaseBean o) {
        // timeStamp is overwritten with the local arrival time in milliseconds. The binder is
        // looked up by the bean's class. If it is a MessageConsumer, onMessage is deferred to a
        // computation thread when called on the main thread, and runs synchronously on the
        // caller's thread otherwise. Either way, appendMessage runs on the main thread through
        // observeOn.
        o.timeStamp = System.currentTimeMillis();

        // 开始处理消息
        ItemViewBinder binder = view.getMessageAdapter().findBinder(o.getClass());
        boolean isConsumer = binder instanceof MessageConsumer;
        io.reactivex.Observable<MessageBaseBean> observable = io.reactivex.Observable.just(o);
        if (isConsumer) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                // 进入到消息队列中在后台线程执行
                observable = observable.doOnNext((io.reactivex.functions.Consumer<MessageBaseBean>) it -> ((MessageConsumer) binder).onMessage(o))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.computation());
            } else {
                ((MessageConsumer) binder).onMessage(o);
            }
        }
        // 统一分发消息, 抛到队列中排列
        final io.reactivex.disposables.Disposable[] subscription = new io.reactivex.disposables.Disposable[1];
        // The one-element array lets the lambdas share a disposable that only exists after
        // subscribe. doFinally deletes it from the composite without disposing it, so the
        // composite does not grow with every message.
        observable.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe((io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable>) d -> {
                    subscription[0] = d;
                    disposables.add(d);
                })
                .doFinally((io.reactivex.functions.Action) () -> disposables.delete(subscription[0]))
                .subscribe((io.reactivex.functions.Consumer<MessageBaseBean>) message -> {
                    appendMessage(message);
                });
    }

    /**
     * Runs on the main thread. Once the queue exceeds 1000 items, subList(200, size-1).clear()
     * removes indices 200 to size-2. At size 1001 that removes indices 200 to 999, 800 items,
     * leaving the 200 newest plus the single oldest. A trim asks the view for a full refresh;
     * otherwise it reports one arrival.
     */
    private void appendMessage(MessageBaseBean message) throws Exception {
        messageList.addFirst(message);
        if (messageList.size() > 1000) {
            messageList.subList(200, messageList.size() - 1).clear();
            view.onMessagesChanged();
        } else {
            view.onMessageArrived();
        }
    }

    @Override
    public ObjectQueue getMessageList() {
        // Returns the live queue that appendMessage mutates, not a copy.
        return messageList;
    }

    // --------------------------------------------------------------
    // Handle message end
    // ------------------------------------------------------------------------

    // ------------------------------------------------------------------------
    // Incremental message
    // --------------------------------------------------------------

    /**
     * 进房的时候发送消息， 当第一个用户进入到房间的时候服务器发出 {@link UserInfo} 来表示用户
     * 否则只会发出 null 的用户信息， 当信息为 null 时并且当前用户为沉默用户时， 第一句欢迎语将会被屏蔽
     *
     * @param joinRoomRes 进房返回的信息
     * @param isSilent    是否为沉默用户
     */
    @Override
    public void onJoinRoom(JoinRoomRes joinRoomRes, boolean isSilent) {
        // On this path the user's roles point at the relation's list itself, unlike
        // showOwnComment, which copies them.
        if (joinRoomRes == null || joinRoomRes.userInfo == null) {
            if (isSilent) return;

            UserModel currentUser = UserManager.INSTANCE.getCurrentUser();
            if (currentUser != null) {
                MessageJoinBean msg = new MessageJoinBean();
                msg.userBean = UserInfo.parseFromUserModel(currentUser);
                msg.userBean.roles = getRoomRelation().getRoles();

                dispatchMessage(msg);
            }
            return;
        }

        //根据进房返回的用户信息更新角色
        getRoomRelation().updateRoles(joinRoomRes.userInfo.roles);
        //当相关模块没有更新此字段进而去计算的时候， 这里需要自己计算
        if (joinRoomRes.userInfo.enterEffectLevel <= 0) {
            // One point each for vipLevel above 0, userLevel of 70 or more, and roomManager.isSelf
            // on the user id. For example, VIP level 2, userLevel 75 and isSelf false give 2. The
            // value is only computed when the server sent 0 or less and a current user exists.
            int effectLevel = 0;
            UserModel currentUser = UserManager.INSTANCE.getCurrentUser();
            if (currentUser != null) {
                effectLevel += currentUser.vipLevel > 0 ? 1 : 0; // VIP
                effectLevel += currentUser.userLevel >= 70 ? 1 : 0; //贵族
                effectLevel += roomManager.isSelf(String.valueOf(currentUser.userID)) ? 1 : 0; //家族
                joinRoomRes.userInfo.enterEffectLevel = effectLevel;
            }
        }

        if (isSilent) {
            return;
        }
        // Anonymous users get no join line.
        if (UserManager.INSTANCE.isAnonymous()) {
            return;
        }
        MessageJoinBean msg = new MessageJoinBean();
        msg.userBean = joinRoomRes.userInfo;
        dispatchMessage(msg);

    }

    @Override
    public void onRedEnvelope(RedEnvelopeMsgBean redEnvelopeMsgBean) {
        dispatchMessage(redEnvelopeMsgBean);
    }

    @Override
    public void onEmojiMessage(RoomMessageCommand roomMessageCommand) {
        // tinyContent must hold picIndex, seatId and emojiId. Only the first catalog entry with
        // the same emojiId and type 1 is dispatched; with no match, or with no catalog or JSON,
        // nothing is shown. The user and decoration handling mirrors onRoomMessage.
        final com.google.gson.JsonObject dataJsonObject = JsonUtils.parseJsonTree(roomMessageCommand.tinyContent);
        if (dataJsonObject != null && GiftManager.emojis != null) {
            int picIndex = dataJsonObject.get("picIndex").getAsInt();
            int seatId = dataJsonObject.get("seatId").getAsInt();
            int emojiId = dataJsonObject.get("emojiId").getAsInt();
            for (EmojiInfoEntity entity : GiftManager.emojis) {
                if (entity.getEmojiId() == emojiId && entity.getType() == 1) {
                    EmojiMessageBean emojiMessageBean = new EmojiMessageBean();
                    emojiMessageBean.setPicIndex(picIndex);
                    emojiMessageBean.setSeatId(seatId);
                    emojiMessageBean.setEmojiId(emojiId);
                    roomMessageCommand.userInfo = UserInfoCache.getInstance().getOrCreateUserInfo(roomMessageCommand.fromUid, roomMessageCommand.fromNickName);
                    try {
                        emojiMessageBean.userBean = (UserInfo) roomMessageCommand.userInfo.clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                        emojiMessageBean.userBean = roomMessageCommand.userInfo;
                    }
                    emojiMessageBean.userBean.profile_image = UserInfo.getUserProfileImageLocal(roomMessageCommand.userInfo, true);
                    if (roomMessageCommand.decoInfo != null && roomMessageCommand.decoInfo.decoType == 0) {
                        emojiMessageBean.userBean.extraBean.bubbleInfoId = roomMessageCommand.decoInfo.decoId + "";
                    }
                    if (roomMessageCommand.decoInfo != null && roomMessageCommand.decoInfo.decoType == 1) {
                        emojiMessageBean.userBean.extraBean.barrageInfoId = roomMessageCommand.decoInfo.decoId + "";
                    }
                    emojiMessageBean.setFromUserName(roomMessageCommand.fromNickName);
                    dispatchMessage(emojiMessageBean);
                    break;
                }
            }
        }

    }

    @Override
    public void onHeadphonesTips() {
        // Announcement type 1 here; onFamilyPrivilege uses 0.
        dispatchMessage(new MessageAnnouncementBean(ResourceUtils.getString(R.string.party_multi_voice_wearing_headphones_tips), 1));
    }

    @Override
    public void onUserKicked(UserInfo userBean) {
        // A null user produces no message.
        if (userBean != null) {
            MessageKickUserBean msg = new MessageKickUserBean();
            msg.userBean = userBean;
            dispatchMessage(msg);
        }
    }

    @Override
    public void onUsersEntered(List<UserInfo> users) {
        // Users are walked on a computation thread, so dispatchMessage runs there and any
        // MessageConsumer binder processes each join synchronously on that worker.
        disposables.add(io.reactivex.Flowable.fromIterable(users)
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .subscribe((UserInfo userBean) -> onUserJoined(userBean)));
    }

    private void onUserJoined(UserInfo userBean) throws Exception {
        // The current user's own join line comes from onJoinRoom, so it is skipped here.
        if (!currentUserId.equalsIgnoreCase(String.valueOf(userBean.uid))) {
            MessageJoinBean msg = new MessageJoinBean();
            msg.userBean = userBean;
            dispatchMessage(msg);
        }
    }

    @Override
    public void onPropReceived(IncrSyncRoomProp incrSyncRoomProp) {
        LogUtils.w(TAG, "updatePropMessageList========");
        MessageGiftBean msg = buildPropMessage(incrSyncRoomProp);
        handleGiftMessage(msg);
    }

    @Override
    public void onGiftReceived(IncrSyncRoomGift incrSyncRoomGift) {
        LogUtils.w(TAG, "updateGiftMessageList========");
        MessageGiftBean msg = buildGiftMessage(incrSyncRoomGift);
        handleGiftMessage(msg);
    }

    /**
     * userBean and fromUser are the same sender object. isSendAllUserGift is true only when
     * batchType is 1 and batchToUids is non-empty.
     */
    private MessageGiftBean buildGiftMessage(IncrSyncRoomGift msg) {
        MessageGiftBean giftBean = new MessageGiftBean();
        giftBean.giftPlayModel = msg.playGift;
        giftBean.userBean = msg.fromUser;
        giftBean.fromUser = msg.fromUser;
        giftBean.toUser = msg.toUser;
        giftBean.isSendAllUserGift = msg.batchType == 1 && !TextUtils.isEmpty(msg.batchToUids);
        return giftBean;
    }

    private MessageGiftBean buildPropMessage(IncrSyncRoomProp msg) {
        MessageGiftBean giftBean = new MessageGiftBean();
        giftBean.giftPlayModel = msg.getPlayGift();
        giftBean.userBean = msg.getFromUserInfo();
        giftBean.fromUser = msg.getFromUserInfo();
        giftBean.toUser = msg.getToUserInfo();

        return giftBean;
    }

    /**
     * Gifts without a recipient are dropped. When the recipient is the room creator and lacks a
     * name or avatar, the incoming UserInfo is filled in place from the current room and its roles
     * are replaced with Founder only. The null-name check comes after this fill, so such gifts can
     * still be shown.
     */
    private void handleGiftMessage(MessageGiftBean giftBean) {
        UserInfo toUser = giftBean.toUser;
        if (toUser == null) return;

        if ((TextUtils.isEmpty(toUser.nickName) || TextUtils.isEmpty(toUser.profile_image))
                && roomManager.getRoom() != null
                && roomManager.getRoom().creatorId == toUser.uid) {
            // 如果送礼消息里面的用户名或者头像没有, 用房间创建者的信息补全
            toUser.nickName = roomManager.getRoom().creatorName;
            toUser.profile_image = roomManager.getRoom().creatorProfileImage;
            List<Integer> roleList = new ArrayList<>();
            roleList.add(KTVMemberRole.Founder.getId());
            toUser.roles = roleList;
        }

        giftBean.giftCount = giftBean.giftPlayModel.count;

        if (giftBean.fromUser != null &&
                giftBean.fromUser.nickName != null &&
                giftBean.toUser.nickName != null) {
            dispatchGift(giftBean);
        }
    }

    /**
     * chatActionType is 1 for lucky-box gifts, 2 for the rebate copy, 4 for room experience cards
     * and 3 for everything else. A lucky box with a non-zero rebate yields two messages: the
     * original, then a clone carrying the rebate. If cloning fails, only the rebate line is lost.
     * The box icon is set only when the box is known locally.
     */
    private void dispatchGift(MessageGiftBean giftBean) {
        if (giftBean.giftPlayModel.isFromLuckyBox()) {
            GiftBoxInfo boxInfo = GiftManager.getGiftBoxById(giftBean.giftPlayModel.luckyBoxInfo.getBoxId());
            if (boxInfo != null) {
                giftBean.giftBoxIcon = boxInfo.getIconUrl();
            }
            giftBean.giftIcon = giftBean.giftPlayModel.gift.getIconUrl();
            if (giftBean.giftPlayModel.luckyBoxInfo.getRebate() != 0) {
                // 如果有返利，分别 dispatch 礼物消息和返利消息
                giftBean.chatActionType = 1;
                dispatchMessage(giftBean);
                try {
                    MessageGiftBean copyGiftBean = giftBean.clone();
                    copyGiftBean.chatActionType = 2;
                    copyGiftBean.boxRebate = giftBean.giftPlayModel.luckyBoxInfo.getRebate();
                    dispatchMessage(copyGiftBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                giftBean.chatActionType = 1;
                dispatchMessage(giftBean);
            }
        } else if (giftBean.giftPlayModel.isKtvRoomExpCard()) {
            giftBean.chatActionType = 4;
            dispatchMessage(giftBean);
        } else {
            giftBean.chatActionType = 3;
            dispatchMessage(giftBean);
        }
    }

    @Override
    public void onUsersRemoved(List<UserInfo> allActiveUsers) {
        // For the current user with a stored currentUserModel, the model is only cleared. Every
        // other entry, including the current user when no model is stored, goes to onUserUpdated.
        if (allActiveUsers != null) {
            for (UserInfo user : allActiveUsers) {
                if (currentUserId.equals("" + user.uid) && currentUserModel != null) {
                    currentUserModel = null;
                } else {
                    onUserUpdated(user);
                }
            }
        }
    }

    // ------------------------------------------------------------------------
    // Seat Message
    // --------------------------------------------------------------
    @Override
    public void onSeatChange(IncrSyncRoomSeatChange msg) {
        // Types 1 and 2 show the operator, and types 4 and 5 show the target; any other type
        // produces no message. The cached user is cloned so the seat message keeps its own copy,
        // and a failed clone drops the message.
        UserInfo bean = null;
        int type = 0;
        if (msg.type == 1 || msg.type == 2) {
            bean = UserInfoCache.getInstance().getOrCreateUserInfo(msg.opUid, msg.opUserName);
            type = msg.type;
        } else if (msg.type == 4 || msg.type == 5) {
            bean = UserInfoCache.getInstance().getOrCreateUserInfo(msg.targetUid, msg.targetUserName);
            type = msg.type;
        }

        if (bean != null) {
            MessageMultiVoiceSeatBean multiVoiceSeatBean = new MessageMultiVoiceSeatBean();
            try {
                multiVoiceSeatBean.userBean = (UserInfo) bean.clone();
                multiVoiceSeatBean.type = type;
                multiVoiceSeatBean.seatId = msg.seatId;
                multiVoiceSeatBean.starLight = msg.startLight;

                dispatchMessage(multiVoiceSeatBean);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onTaskMessage(RoomTaskCommMessageBean taskCommMessageBean) {
        // The clone takes the cached nickname and user, so the shown name follows the cache rather
        // than the raw field, and the incoming bean is left untouched. A failed clone drops the
        // message.
        UserInfo userInfo = UserInfoCache.getInstance().getOrCreateUserInfo(taskCommMessageBean.userId, taskCommMessageBean.userName);

        if (userInfo != null) {
            try {
                RoomTaskCommMessageBean clone = (RoomTaskCommMessageBean) taskCommMessageBean.clone();
                clone.userName = userInfo.nickName;
                clone.userBean = userInfo;
                dispatchMessage(clone);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For the current user, role syncing is posted to the main thread, where the view callbacks
     * run, and the task is added to the composite so destroy cancels a pending sync. Every user is
     * passed to roomManager.setUserRole regardless.
     */
    public void onUserUpdated(UserInfo userInfo) {
        if (currentUserId.equalsIgnoreCase(String.valueOf(userInfo.uid))) {
            disposables.add(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()
                    .scheduleDirect(() -> syncUserRoles(userInfo)));
        }
        roomManager.setUserRole(userInfo);
    }

    /**
     * Founder and other roles are ignored here. If admin and co-founder both differ from the
     * relation, both are updated but only roles now held are announced. For example, going from
     * admin to co-founder gives one CoFounder=true callback and no Admin=false callback. When only
     * one differs, it is announced in either direction. Contract singer is checked on its own.
     */
    private void syncUserRoles(UserInfo userInfo) {
        // update roles
        boolean isAdmin = false, isCoFounder = false, isContractSinger = false;
        if (userInfo.roles != null && userInfo.roles.size() > 0) {
            for (Integer role : userInfo.roles) {
                KTVMemberRole ktvMemberRole = KTVMemberRole.getRoleByID(role);
                switch (ktvMemberRole) {
                    case Admin:
                        isAdmin = true;
                        break;
                    case CoFounder:
                        isCoFounder = true;
                        break;
                    case ContractSinger:
                        isContractSinger = true;
                        break;
                }
            }
        }

        boolean rolesChanged = false;

        if (getRoomRelation().isAdmin() != isAdmin && getRoomRelation().isCoFounder() != isCoFounder) {
            // both changed
            rolesChanged = true;
            getRoomRelation().updateAdmin(isAdmin);
            getRoomRelation().updateCoOwner(isCoFounder);
            if (isAdmin) view.onRoleChanged(KTVMemberRole.Admin, isAdmin);
            if (isCoFounder) view.onRoleChanged(KTVMemberRole.CoFounder, isCoFounder);
        }

        if (getRoomRelation().isAdmin() != isAdmin && !rolesChanged) {
            // isAdmin changed
            getRoomRelation().updateAdmin(isAdmin);
            view.onRoleChanged(KTVMemberRole.Admin, isAdmin);
        }

        if (getRoomRelation().isCoFounder() != isCoFounder && !rolesChanged) {
            // isCoFounder changed
            getRoomRelation().updateCoOwner(isCoFounder);
            view.onRoleChanged(KTVMemberRole.CoFounder, isCoFounder);
        }

        if (getRoomRelation().isContractSinger() != isContractSinger) {
            // isContractSinger changed
            getRoomRelation().updateContractSinger(isContractSinger);
            view.onRoleChanged(KTVMemberRole.ContractSinger, isContractSinger);
        }
    }

    /*
     * 一个指令表示一种状态
     * 2 删除消息
     * 3 点击播放消息
     * 4 开始播放消息
     * 5 心动消息
     * 6 心动过期消息
     * */
    @Override
    public void onSeatSongMsg(SeatSongMsg seatSongMsg) {
        if (seatSongMsg == null) {
            return;
        }
        // Op 2 runs delete, then stop; both act only when the singer is the current user. Ops 3, 5
        // and 6 post an op line for everyone, and 5 and 6 also stop. Unknown ops are ignored.
        switch (seatSongMsg.op) {
            case 2:
                onSeatSongDeleted(seatSongMsg);
                onSeatSongStop(seatSongMsg);
                break;
            case 3:
                onSeatSongOp(seatSongMsg);
                break;
            case 4:
                onSeatSongStart(seatSongMsg);
                break;
            case 5:
            case 6:
                onSeatSongOp(seatSongMsg);
                onSeatSongStop(seatSongMsg);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTurntableStatus(RoomMessageCommand msg) {
        if (msg.turntableStatus == null) return;

        // Only status 3 with a winner becomes a chat line.
        if (msg.turntableStatus.status == 3 && msg.turntableStatus.winner != null) {
            dispatchMessage(new MessageTurntableStatus(msg.turntableStatus));
        }
    }

    @Override
    public void onFamilyPrivilege(KtvFamilyRoomPrivilegeMsg msg) {
        // Chooses the open or close text from isOpened and posts it as announcement type 0.
        String hint = msg.isOpened() ?
                ResourceUtils.getString(R.string.ktv_family_privilege_open) :
                ResourceUtils.getString(R.string.ktv_family_privilege_close);
        dispatchMessage(new MessageAnnouncementBean(hint, 0));
    }

    /**
     * 多麦取消演唱
     */
    private void onSeatSongDeleted(SeatSongMsg seatSongMsg) {
        if (seatSongMsg == null || seatSongMsg.seatSongItem == null) {
            return;
        }
        try {
            // Only the singer's own client adds the delete message. A current user id that is not
            // numeric throws inside the try, so nothing is shown. The debug toast requires the
            // development flag and the main thread.
            if (Long.parseLong(UserManager.INSTANCE.getCurrentUserId()) != seatSongMsg.seatSongItem.userId) {
                return;
            }
            if (AppPreferences2.INSTANCE.getDevelopmentEnable2() && Looper.myLooper() == Looper.getMainLooper()) {
                ToastUtils.show("收到多麦演唱删除播放消息");
            }

            MessageMultiVoiceDeleteSongBean messageMultiVoiceDeleteSongBean = new MessageMultiVoiceDeleteSongBean();
            messageMultiVoiceDeleteSongBean.setSeatSongItem(seatSongMsg.seatSongItem);
            dispatchMessage(messageMultiVoiceDeleteSongBean);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 每个用户都会显示的麦序歌曲操作消息
     */
    private void onSeatSongOp(SeatSongMsg seatSongMsg) {
        // Every client shows this line, and op is copied so the binder can tell ops 3, 5 and 6
        // apart.
        MessageSeatSongOpBean messageSeatSongOpBean = new MessageSeatSongOpBean();
        messageSeatSongOpBean.setSeatSongItem(seatSongMsg.seatSongItem);
        messageSeatSongOpBean.setOp(seatSongMsg.op);
        dispatchMessage(messageSeatSongOpBean);
    }

    /**
     * 多麦开始演唱
     */
    private void onSeatSongStart(SeatSongMsg seatSongMsg) {
        if (seatSongMsg.seatSongItem == null) {
            return;
        }
        try {
            //首先所有用户都需要显示本段信息
            //获取演唱者
            MessageStartSingBean messageStartSingBean = new MessageStartSingBean();
            // The start line is dispatched for everyone before the singer check. An exception
            // later in the block leaves it shown while skipping the view callbacks.
            messageStartSingBean.songName = seatSongMsg.seatSongItem.songName;
            messageStartSingBean.userBean = UserInfoCache.getInstance().getOrCreateUserInfo(seatSongMsg.seatSongItem.userId, seatSongMsg.seatSongItem.userName);
            //分发信息
            dispatchMessage(messageStartSingBean);

            if (Long.parseLong(UserManager.INSTANCE.getCurrentUserId()) != seatSongMsg.seatSongItem.userId) {
                //不是当前用户的话，显示以上信息即可
                return;
            }
            //调试用
            if (AppPreferences2.INSTANCE.getDevelopmentEnable2() && Looper.myLooper() == Looper.getMainLooper()) {
                ToastUtils.show("收到多麦演唱开始播放消息");
            }

            // Only the singer's client reaches here; it starts playback handling and highlights
            // its own seat.
            view.onSeatSongStart(seatSongMsg.seatSongItem);

            //突出当前的麦位
            view.onSeatSongOp(seatSongMsg.seatSongItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在每个用户的麦上显示停止播放消息
     */
    private void onSeatSongStop(SeatSongMsg seatSongMsg) {
        if (seatSongMsg.seatSongItem == null) {
            return;
        }
        try {
            // Only the singer's client forwards the stop to the view; a non-numeric current user
            // id is caught and ignored.
            if (Long.parseLong(UserManager.INSTANCE.getCurrentUserId()) != seatSongMsg.seatSongItem.userId) {
                //不是当前用户则不处理
                return;
            }
            //调试用
            if (AppPreferences2.INSTANCE.getDevelopmentEnable2() && Looper.myLooper() == Looper.getMainLooper()) {
                ToastUtils.show("收到多麦演唱停止播放消息");
            }
            view.onSeatSongStop(seatSongMsg.seatSongItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
