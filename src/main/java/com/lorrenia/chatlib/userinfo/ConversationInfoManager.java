/*
 * Keeps users (SongInfo) and conversations (ShareInfo) in in-memory LRU caches backed by database
 * DAOs, and fills misses on one background HandlerThread. The getters read only the memory cache;
 * on a miss they return null, mark the key in pendingKeys so repeat calls queue no second query,
 * and post a query message. handleMessage runs these on the worker: it tries the database first,
 * then the optional remote loader, writes remote results to the database, caches the result,
 * clears the mark and calls the listener. Saves use the same queue, so messages are handled in
 * posting order. init should run before first use.
 */
package com.lorrenia.chatlib.userinfo;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.lorrenia.framework.db.DaoManager.DatabaseHelper;
import com.lorrenia.quasato.ConversationEntityDao;
import com.lorrenia.quasato.ShareInfo;
import com.lorrenia.quasato.SongInfo;
import com.lorrenia.quasato.UserInfoEntityDao;

import java.util.concurrent.atomic.AtomicBoolean;

public class ConversationInfoManager implements Handler.Callback {
    /**
     * Message codes posted to the worker Handler and switched on in handleMessage.
     */
    private static final int MSG_SET_USERS = 101;
    private static final int MSG_QUERY_USER = 102;
    private static final int MSG_SET_CONVERSATION = 103;
    private static final int MSG_QUERY_CONVERSATION = 104;
    private static final int MSG_PRUNE_QUERY_CACHE = 105;


    private static final String TAG = "ConversationInfoManager";
    /**
     * Set once by init and otherwise null. handleMessage checks both for null, so before init,
     * lookups use the database only and nobody is notified.
     */
    private ChatInfoListener listener;
    private Handler handler;
    private ChatInfoRequester remoteLoader;
    private AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Holds keys whose query is already queued, with each value equal to its key; the user_ and
     * conversation_ prefixes let both kinds share this 64-entry cache. A mark is removed only when
     * a record is found or saved. A lookup that finds nothing therefore stays marked, and its
     * getter keeps returning null without querying again until the entry is evicted.
     */
    private LruCache<String, String> pendingKeys = new LruCache<>(64);

    /**
     * Users are keyed by getIdString() and conversations by their conversation_ key. put returns
     * the replaced entry, which the save paths use to detect changes.
     */
    private final LruCache<String, SongInfo> userInfoCache = new LruCache<>(256);
    private final LruCache<String, ShareInfo> conversationCache = new LruCache<>(128);

    private final UserInfoEntityDao userInfoDao;

    private final ConversationEntityDao conversationDao;

    private static volatile ConversationInfoManager instance;

    /**
     * Fetches both DAOs from DatabaseHelper, so the database must be usable at the first
     * getInstance call. It then starts the worker thread, whose Looper runs posted messages one at
     * a time.
     */
    private ConversationInfoManager() {
        userInfoDao = DatabaseHelper.getDaoSession2().getUserInfoEntityDao();
        conversationDao = DatabaseHelper.getDaoSession2().getConversationEntityDao();
        HandlerThread worker = new HandlerThread("ConversationInfoManager");
        worker.start();
        handler = new Handler(worker.getLooper(), this);
    }

    /**
     * 获取单例
     *
     * @return singleton
     */
    public static ConversationInfoManager getInstance() {
        // Double-checked locking; the field is volatile, so other threads see a fully built
        // instance.
        if (instance == null) {
            synchronized (ConversationInfoManager.class) {
                if (instance == null) {
                    instance = new ConversationInfoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Must be called before first use
     * <br>
     * 在第一次使用前需要调用
     *
     * @param listener info listener 监听器，用户或者消息实体更新的时候回调
     * @param remoteLoader remote loader 远程加载器，用ID远程加载一个用户或者会话的详细信息，远程加载器可为空，但不会主动加载远程信息
     */
    public void init(ChatInfoListener listener, ChatInfoRequester remoteLoader) {
        // compareAndSet lets exactly one caller win even if two threads call init at once; later
        // calls leave the first listener and loader in place.
        if (initialized.compareAndSet(false, true)) {
            this.listener = listener;
            this.remoteLoader = remoteLoader;
        } else {
            Log.d(TAG, "has been init, no need init again");
        }
    }

    /**
     * 保存一个会话实体
     * @param conversation entity 会话实体
     */
    public void saveConversation(ShareInfo conversation) {
        if (conversation == null) {
            return;
        }
        // Returns at once; caching, the database write and the change callback happen later on the
        // worker thread.
        Message.obtain(handler, MSG_SET_CONVERSATION, conversation).sendToTarget();
    }

    /**
     * Carries the target id and type together to the worker, since a Message holds a single obj.
     */
    private class ConversationKey {
        public final String targetId;
        public final String conversationType;

        ConversationKey(String targetId, String conversationType) {
            this.targetId = targetId;
            this.conversationType = conversationType;
        }

        String cacheKey() {
            return buildConversationKey(targetId, conversationType);
        }

    }


    /**
     * 通过targetID和CONVERSATION_TYPE获取会话实体，如果本地不存在该实体，则先返回空实体，并向启动一个查询流程，这个昂贵的远程查询可以保证多个同样参数的调用只执行一次,等待查询到结果之后，会回调onConversationChanged
     * <br>
     * get conversation entity by targetID and CONVERSATION_TYPE，if the entity is not in cache,return empty first.and we
     * query entity from local first, if not in local, query it from remote.expensive remote query guarantee muti-call with same key result once,the onConversationChanged will be callback.
     * @param targetId target id 目标对话ID
     * @param conversationType conversation type 会话类型
     * @return conversation entity or null 对应的会话实体
     */
    public ShareInfo getConversation(String targetId, String conversationType) {
        if (TextUtils.isEmpty(targetId) || TextUtils.isEmpty(conversationType)) {
            return null;
        }
        ConversationKey key = new ConversationKey(targetId, conversationType);
        ShareInfo conversation = conversationCache.get(key.cacheKey());
        if (conversation == null) {
            if (pendingKeys.get(key.cacheKey())!=null) {
                // query all ready, return null
                return null;
            }
            // Marking before posting means a second call that arrives before the worker finishes
            // returns null instead of queueing the same query.
            pendingKeys.put(key.cacheKey(), key.cacheKey());
            Message.obtain(handler, MSG_QUERY_CONVERSATION, key).sendToTarget();
            if (!handler.hasMessages(MSG_PRUNE_QUERY_CACHE)) {
                handler.sendEmptyMessageDelayed(MSG_PRUNE_QUERY_CACHE, 3000);
            }
        }

        return conversation;
    }

    /**
     * 获取用户信息，如果本地不存在该实体，则先返回空实体，并向启动一个查询流程，这个昂贵的远程查询可以保证多个同样参数的调用只执行一次,等待查询到结果之后，会回调onUserChanged
     * <br>
     * get user info,if the user info not in cache,return empty first,and we
     * query entity from local first, if not in local, query it from remote.expensive remote query guarantee muti-call with same key result once ,meanwhile will request user info remote query, the onUserChanged will be callback.
     * @param userId user id 用户ID
     * @return user info with nickname, avatar or null
     */
    public SongInfo getUserInfo(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        // The user cache is keyed by the bare id, while the pending mark uses buildUserKey: "u1"
        // versus "user_u1".
        SongInfo user = userInfoCache.get(userId);

        if (user == null) {
            if (pendingKeys.get(buildUserKey(userId))!=null) {
                // query all ready, return null
                return null;
            }
            String key = buildUserKey(userId);
            pendingKeys.put(key, key);
            Message.obtain(handler, MSG_QUERY_USER, userId).sendToTarget();
            if (!handler.hasMessages(MSG_PRUNE_QUERY_CACHE)) {
                handler.sendEmptyMessageDelayed(MSG_PRUNE_QUERY_CACHE, 3000);
            }
        }

        return user;
    }

    /**
     * 保存用户实体，如果更新了值，则会触发onUserChanged
     * @param user the entity user set 需要保存修改或者新增的用户实体
     */
    public void saveUserInfo(SongInfo user) {
        if (user == null) {
            return;
        }
        Message.obtain(handler, MSG_SET_USERS, user).sendToTarget();
    }

    /**
     * Runs on the worker thread in posting order, so the database writes and listener calls here
     * happen one at a time. Returning false lets Handler fall through to its own handleMessage,
     * which does nothing for a plain Handler.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SET_USERS: {
                SongInfo user = (SongInfo) msg.obj;
                // put returns the previously cached user, and only a value that differs by equals
                // is written, unmarked and reported. Saving an identical user twice therefore
                // triggers one callback. A missing previous entry is null, which counts as a
                // change.
                SongInfo oldObject = cacheUserInfo(user);
                if (!user.equals(oldObject)) {
                    writeUserInfo(user);
                    pendingKeys.remove(buildUserKey(user.getIdString()));
                    if (listener != null) {
                        listener.onUserChanged(user);
                    }
                }
                break;
            }
            case MSG_QUERY_USER: {
                String userId = (String) msg.obj;
                SongInfo user = queryUserInfo(userId);
                // On a database miss, the remote loader is tried and its result persisted so the
                // next database lookup finds it; a database hit is not rewritten.
                if (user == null) {

                    if (remoteLoader != null) {
                        user = remoteLoader.requestUser(userId);
                    }

                    if (user != null) {
                        writeUserInfo(user);
                    }
                }

                // When the user is found either way it is cached, its mark is cleared and the
                // listener fires, even if a save cached an equal user in the meantime.
                if (user != null) {
                    cacheUserInfo(user);
                    pendingKeys.remove(buildUserKey(userId));

                    if (listener != null) {
                        listener.onUserChanged(user);
                    }
                }
                break;
            }
            case MSG_SET_CONVERSATION: {
                ShareInfo conversation = (ShareInfo) msg.obj;
                // Uses the same change check as the user path, keyed by conversationCacheKey.
                ShareInfo oldObject = cacheConversation(conversation);
                if (!conversation.equals(oldObject)) {
                    writeConversation(conversation);
                    pendingKeys.remove(conversationCacheKey(conversation));
                    if (listener != null) {
                        listener.onConversationChanged(conversation);
                    }
                }
                break;
            }
            case MSG_QUERY_CONVERSATION: {
                ConversationKey key = (ConversationKey) msg.obj;
                // Matches the targetId and type columns in the database, then falls back to the
                // remote requestGroup, mirroring the user path.
                ShareInfo conversation = queryConversation(key);
                if (conversation == null) {
                    if (remoteLoader != null) {
                        conversation = remoteLoader.requestGroup(key.targetId, key.conversationType);
                    }
                    if (conversation != null) {
                        writeConversation(conversation);
                    }
                }
                if (conversation != null) {

                    cacheConversation(conversation);
                    pendingKeys.remove(key.cacheKey());

                    if (listener != null) {
                        listener.onConversationChanged(conversation);
                    }
                }
                break;
            }
            default:
                break;
        }
        return false;
    }

    private String buildUserKey(String key) {
        return new StringBuilder().append("user_").append(key).toString();
    }

    private void writeUserInfo(SongInfo user) {
        userInfoDao.insertOrReplace(user);
    }

    private SongInfo cacheUserInfo(SongInfo user) {
        return userInfoCache.put(user.getIdString(), user);
    }

    /**
     * unique() yields null when no row matches, which sends the query on to the remote loader.
     */
    private SongInfo queryUserInfo(String userId) {
        return userInfoDao.queryBuilder()
                .where(UserInfoEntityDao.Properties.idString.eq(userId))
                .build().unique();

    }

    private void writeConversation(ShareInfo conversation) {
        // Sets the entity id to the conversation_ key before insert-or-replace, so the stored id
        // matches the in-memory key.
        conversation.setId(conversationCacheKey(conversation));
        conversationDao.insertOrReplace(conversation);
    }

    private ShareInfo cacheConversation(ShareInfo conversation) {
        return conversationCache.put(conversationCacheKey(conversation), conversation);
    }

    private ShareInfo queryConversation(ConversationKey key) {
        return conversationDao.queryBuilder()
                .where(ConversationEntityDao.Properties.targetId.eq(key.targetId),
                        ConversationEntityDao.Properties.type.eq(key.conversationType))
                .build().unique();
    }

    /**
     * Treats getTitle() as the target id and getUrl() as the conversation type. This must stay in
     * step with ConversationKey.cacheKey(), or saved and queried conversations land under
     * different keys and their pending marks are not cleared.
     */
    private String conversationCacheKey(ShareInfo conversation) {
        return buildConversationKey(conversation.getTitle(), conversation.getUrl());
    }

    /**
     * The type comes before the target id: ("42", "GROUP") gives "conversation_GROUP_42".
     */
    private String buildConversationKey(String targetId, String conversationType) {
        return new StringBuilder()
                .append("conversation_").append(conversationType).append("_").append(targetId).toString();
    }

}
