/*
 * Caches user profiles by uid on top of BaseUserCache and fills in incomplete ones from a batch
 * user-info API. Lookups that miss, and puts without a profile image, add a placeholder to
 * userInfos, a separate map of pending uids. A check sends up to 100 pending uids per request; the
 * check can be forced by ensureUserInfo, or run by checkUserData or by a ten-minute timer on the
 * main looper. Each answered uid is merged into the main cache through updateUserInfo, removed
 * from the pending map and reported in a UserIdsEvent. After every request another check is posted
 * 1 to 5 seconds later, unless two failures have been counted.
 */
package com.lorrenia.quasato.online.smgateway.usercache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.quasato.general.bean.UserInfoExtraBean;
import com.lorrenia.quasato.general.event.UserIdsEvent;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.quasato.user.network.ApiHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 用户数据缓存
 */
public class UserInfoCache extends BaseUserCache {

    private static final String TAG = UserInfoCache.class.getSimpleName();
    private static UserInfoCache instance;

    /**
     * Pending lookups keyed by uid, kept apart from the entries held by BaseUserCache;
     * loadUserInfos requests its keys and removes each uid once it has been answered.
     */
    private Map<Long, UserInfo> userInfos = new LruMap<Long, UserInfo>(1024);
    /**
     * Set to true when a load starts and back to false in onFinish; while it is true, a check that
     * is not forced does nothing.
     */
    private boolean isLoading = false;
    /**
     * Counts API and network failures, and returns to 0 on a successful response; onFinish posts
     * another attempt only while this is below 2.
     */
    private int retryCount = 0;

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 runs a check that is not forced and then posts itself again after 600000
            // ms (ten minutes), so the timer keeps going until reset removes all messages.
            if (msg.what == 1) {
                checkUserData(false);
                sendEmptyMessageDelayed(1, 10 * 60 * 1000);
            }
        }

    };

    /**
     * Created on first call and shared from then on.
     */
    public static UserInfoCache getInstance() {
        if (instance == null) {
            instance = new UserInfoCache();
        }
        return instance;
    }

    private UserInfoCache() {

    }

    /**
     * Removing message 1 first means repeated calls leave a single timer, which restarts its
     * ten-minute delay each time.
     */
    public void scheduleCheck() {
        if (handler != null) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 10 * 60 * 1000);
        }
    }

    /**
     * Stops the timer and any posted retries, clears both the pending map and the base cache, and
     * resets the profile image timestamp. Any exception is swallowed.
     */
    public void reset() {
        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            isLoading = false;
            if (userInfos != null && !userInfos.isEmpty()) {
                userInfos.clear();
            }
            clear();
            UserInfo.sProfileImageParamTime = 0l;
        } catch (Exception ignored) {
        }
    }

    public UserInfo putUserInfo(Long uid, UserInfo value) {
        // An entry without a profile image is also added to the pending map so it gets refreshed;
        // uid 0 is never queued.
        if (value != null && uid != 0L) {
            if (TextUtils.isEmpty(value.profile_image)) {
                cacheUserInfo(value);
            }
        }
        return (UserInfo) super.put(uid, value);
    }

    public UserInfo getUserInfo(Long uid) {
        if (uid == null) {
            return null;
        }
        UserInfo userInfo = (UserInfo) super.get(uid);
        // On a miss, a placeholder holding only the uid is queued unless one is already pending;
        // the fetch happens at the next check, so this call still returns null.
        if (0L != uid && userInfo == null) {
            if (userInfos != null && !userInfos.containsKey(uid)) {
                UserInfo info = new UserInfo();
                info.uid = uid;
                cacheUserInfo(info);
            }
        }

        // An entry with neither a nickname nor a profile image counts as absent and returns null,
        // although it stays stored.
        if (userInfo != null && TextUtils.isEmpty(userInfo.nickName) && TextUtils.isEmpty(userInfo.profile_image)) {
            return null;
        }

        return userInfo;
    }

    /**
     * On a miss, a new UserInfo(uid, name) is returned but not stored or queued; for uid 0 the
     * stored value, possibly null, is returned.
     */
    public UserInfo getOrCreateUserInfo(Long uid, String name) {
        if (uid == null) {
            return null;
        }
        UserInfo userInfo = (UserInfo) super.get(uid);
        if (0L != uid && userInfo == null) {
            return new UserInfo(uid, name);
        }

        return userInfo;
    }

    /** Whether the cache holds an entry for the uid; unlike getUserInfo, a miss queues no fetch. */
    public boolean containsUser(long uid) {
        return super.get(uid) != null;
    }

    public void setFollowState(long uid, boolean isFollow) {
        try {
            // getUserInfo returns null for unknown or incomplete entries, so the follow state
            // changes only on entries that have a nickname or an image.
            UserInfo userInfo = getUserInfo(uid);
            if (userInfo != null) {
                userInfo.followState = isFollow ? 1 : 0;
                updateUserInfo(userInfo);
            }
        } catch (Exception e) {
            LogUtils.verbose(e.getLocalizedMessage());
        }
    }

    public UserInfo updateUserInfo(UserInfo userInfo) {
        // Merges into the stored entry. Profile image, VIP, level and vip_type are copied only
        // when the incoming nickname is non-empty. An enterEffectLevel of 0 or a followState of -1
        // keeps the cached value. Without a complete stored entry, the incoming object itself is
        // stored.
        UserInfo cached = getUserInfo(userInfo.uid);
        if (cached != null) {
            if (!TextUtils.isEmpty(userInfo.nickName)) {
                cached.nickName = userInfo.nickName;
                cached.profile_image = UserInfo.getUserProfileImageLocal(userInfo, true);
                cached.isVip = userInfo.isVip;
                cached.vipLevel = userInfo.vipLevel;
                cached.level = userInfo.level;
                if (userInfo.enterEffectLevel != 0) {
                    cached.enterEffectLevel = userInfo.enterEffectLevel;
                }
                cached.vip_type = userInfo.vip_type;
            }
            if (userInfo.roles != null) {
                cached.roles = userInfo.roles;
            }
            cached.isNewSinger = userInfo.isNewSinger;
            cached.score = userInfo.score;
            if (!TextUtils.isEmpty(userInfo.extra)) {
                cached.extra = userInfo.extra;
                cached.extraBean = userInfo.extraBean;
            }
            cached.nobleLevel = userInfo.nobleLevel;
            cached.familyId = userInfo.familyId;
            if (userInfo.followState != -1) {
                cached.followState = userInfo.followState;
            }
            // Storing through putUserInfo runs the empty-image check again, so a merged entry that
            // still has no image is queued again.
            putUserInfo(cached.uid, cached);
            return cached;
        }
        putUserInfo(userInfo.uid, userInfo);

        return userInfo;
    }

    public void cacheUserInfo(UserInfo userInfo) {
        if (userInfo != null && userInfo.uid != 0L) {
            if (userInfos != null) {
                userInfos.put(userInfo.uid, userInfo);
            }
        }
    }

    public void checkUserData(final boolean forced) {
        LogUtils.warn(TAG, "checkUserDatas");
        // forced skips the isLoading guard, so ensureUserInfo can start a request while another is
        // still running.
        if (!isLoading || forced) {
            startCheckTask();
        }
    }

    private void loadUserInfos() {
        isLoading = true;
        ApiObserver<List<UserModel>> observer = new ApiObserver<List<UserModel>>() {

            @Override
            public void onSuccess(List<UserModel> data) {
                handleUserList(data);
            }

            public void handleUserList(List<UserModel> data) {
                if (AppConfig.INSTANCE.isDebug()) {
                    LogUtils.warn(TAG, "loadUserInfo success!!!" + (data != null ? data.toString() : "data is null"));
                }

                // Success clears the failure count, so onFinish keeps posting checks until the
                // pending map is empty.
                retryCount = 0;
                if (userInfos != null) {
                    List<Long> modifyUserIds = new ArrayList<>();
                    for (UserModel model : data) {
                        long uid = StringUtils.toLong(model.userID);
                        // Only uids still pending are merged; results for any other uid are
                        // ignored.
                        UserInfo localUser = userInfos.get(uid);
                        if (localUser != null) {
                            localUser.nickName = model.stageName;
                            // The image is derived from the local entry through
                            // getUserProfileImageLocal, not taken from the model.
                            localUser.profile_image = UserInfo.getUserProfileImageLocal(localUser, true);
                            localUser.followState = model.isFollowed ? 1 : 0;
                            localUser.isVip = model.isVip;
                            localUser.vipLevel = model.vipLevel;
                            localUser.level = model.userLevel;
                            if (localUser.extraBean == null) {
                                localUser.extraBean = new UserInfoExtraBean();
                            }
                            localUser.extraBean.verifiedInfo = model.verifiedInfo;
                            localUser.extraBean.portraitPendantInfo = model.portraitPendantInfo;
                            updateUserInfo(localUser);

                            // An answered uid leaves the pending map so the next batch moves on; a
                            // uid missing from the response stays pending and is requested again.
                            userInfos.remove(uid);

                            modifyUserIds.add(uid);

                        }
                    }

                    // At most one event per batch, listing only the uids that changed.
                    if (!modifyUserIds.isEmpty()) {
                        CacheManager.getInstance().emit(new UserIdsEvent(modifyUserIds));
                    }

                }
            }

            @Override
            public void onFinish() {
                LogUtils.warn(TAG, "loadUserInfo finish!!!");
                isLoading = false;
                // Example: nextInt(5) returns 0 to 4, so the next check runs after 1000 to 5000
                // ms. The chain stops when startCheckTask finds the pending map empty or after two
                // counted failures.
                if (retryCount < 2) {
                    handler.postDelayed(this::retry, ((new Random().nextInt(5)) + 1) * 1000L);
                }
            }

            private void retry() {
                startCheckTask();
            }

            @Override
            public void showError(int errorCode, String errorMsg) {
                LogUtils.warn(TAG, "loadUserInfo apiError:" + errorCode + "-->" + errorMsg);
                // This failure is counted here, and onFinish then decides whether another attempt
                // is posted.
                retryCount++;
            }

            @Override
            public void onDestroy2() {
                LogUtils.warn(TAG, "loadUserInfo netError!!!");
                retryCount++;
            }
        };

        // Takes at most the first 100 pending uids.
        List<Long> batchUserIds = getBatchUserIds();
        if (batchUserIds == null) {
            return;
        }
        // The request is subscribed on the RxJava io scheduler.
        ApiHolder.INSTANCE.getAPI().getBatchUserInfo(batchUserIds)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(observer);
    }

    private void startCheckTask() {
        LogUtils.warn(TAG, "startCheckUserDataTask");
        if (userInfos == null || userInfos.size() == 0) {
            return;
        }

        loadUserInfos();
    }

    private List<Long> getBatchUserIds() {

        try {
            if (userInfos == null || userInfos.isEmpty()) {
                return null;
            }
            List<Long> uids = new ArrayList<>(userInfos.keySet());
            List<Long> preUids;
            // Example: with 250 pending uids, this batch holds the first 100 in key-set order and
            // the rest wait for later checks.
            if (uids.size() > 100) {
                preUids = uids.subList(0, 100);
            } else {
                preUids = uids.subList(0, uids.size());
            }
            return preUids;
        } catch (Exception e) {
            LogUtils.fatal(e.toString());
        }
        return null;
    }


    /**
     * A forced check runs only when getUserInfo finds nothing usable; that call also queues the
     * uid if needed.
     */
    public void ensureUserInfo(long uid) {
        if (getUserInfo(uid) == null) {
            checkUserData(true);
        }
    }

    @Override
    protected int sizeOf(Object value) {
        return weightOf((UserInfo) value);
    }

    protected int weightOf(UserInfo userinfo) {
        return 20;
    }

    @Override
    public Object put(Object key, Object value) {
        return putUserInfo((Long) key, (UserInfo) value);
    }

    @Override
    public Object get(Object key) {
        return getUserInfo((Long) key);
    }

}
