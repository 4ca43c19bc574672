/*
 * Keeps the room's user roster. Decoded user packets add, remove or update entries in userMap
 * keyed by uid. After each batch the map is sorted into sortedUsers, which readers get as a copy
 * through getUserList. An init packet rebuilds the map, adding the current user first unless
 * anonymous; later packets change only users already in the map, apart from additions. Several
 * handlers also write to UserInfoCache, and the removal, kick, role and extra callbacks carry the
 * cache's copy of a user where one exists. A UserIdsEvent subscription, started in the constructor
 * and disposed by reset, copies display fields from the cache on a new thread and re-sorts.
 */
package com.lorrenia.quasato.online.smgateway.sync;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.log.AppLogger;
import com.lorrenia.framework.utils.CollectionUtils2;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.quasato.general.event.UserIdsEvent;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncData;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomUsers;
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.UserModel;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用户管理器
 */

public class RoomUsersIncrSyncer extends SyncPacketFilter {
	/**
	 * Live roster keyed by uid; refreshUserInfos reads it on the event thread while packets change
	 * it, which the concurrent map allows.
	 */
	private ConcurrentHashMap<Long, UserInfo> userMap = new ConcurrentHashMap<>();
	/**
	 * 只在排序后更新
	 */
	private List<UserInfo> sortedUsers = new ArrayList<>();
	private UserListListener listener;
	/**
	 * Optional hook told each time an init packet arrives, before the map is cleared.
	 */
	private InitPackageRecorder initRecorder;
	/**
	 * Holds the UserIdsEvent subscription; once reset disposes it, nothing in this class
	 * subscribes again.
	 */
	private CompositeDisposable subscriptions = new CompositeDisposable();
	
	@Override
	protected String getSourceName() {
		return "user_list_source";
	}
	
	public RoomUsersIncrSyncer(long roomId) {
		super(roomId);
		// Each event is handled on a thread from Schedulers.newThread, so refreshUserInfos can run
		// while packets are being applied.
		subscriptions.add(CacheManager.getInstance()
				.observe(UserIdsEvent.class)
				.observeOn(Schedulers.newThread())
				.subscribe(userIdsEvent -> refreshUserInfos(userIdsEvent)));
	}
	
	private void refreshUserInfos(UserIdsEvent userIdsEvent) throws Exception {
		LogUtils.warn("RoomUsersIncrSyncer", "start time " + System.currentTimeMillis());
		// Only users present both in userMap and in UserInfoCache are updated, field by field on
		// the existing object. Anyone already holding that UserInfo sees the change. The list is
		// re-sorted only when the event carries ids.
		if (userIdsEvent.ids.size() > 0) {
			for (Long uid : userIdsEvent.ids) {
				UserInfo userInfo = userMap.get(uid);
				UserInfo cacheInfo = UserInfoCache.getInstance().getUserInfo(uid);
				if (userInfo != null && cacheInfo != null) {
					userInfo.nickName = cacheInfo.nickName;
					userInfo.profile_image = cacheInfo.profile_image;
					userInfo.followState = cacheInfo.followState;
					userInfo.isVip = cacheInfo.isVip;
					userInfo.vipLevel = cacheInfo.vipLevel;
					userInfo.level = cacheInfo.level;
					userInfo.extraBean.verifiedInfo = cacheInfo.extraBean.verifiedInfo;
					userInfo.extraBean.portraitPendantInfo = cacheInfo.extraBean.portraitPendantInfo;
				}
			}
			sortUserList();
		}
		LogUtils.warn("RoomUsersIncrSyncer", "end time " + System.currentTimeMillis());
	}
	
	@Override
	public void reset() {
		super.reset();
		
		listener = null;
		userMap.clear();
		sortedUsers.clear();
		// After this, cache refreshes stop for this instance, and a reused instance no longer
		// re-sorts on UserIdsEvent.
		if (subscriptions != null && !subscriptions.isDisposed()) {
			subscriptions.dispose();
		}
	}
	
	@Override
	protected IncrSyncData parseData(String type, byte[] data) throws InvalidProtocolBufferException {
		// Every type decodes to IncrSyncRoomUsers; the type only selects the handler below, and
		// unlisted types are decoded then ignored.
		return new IncrSyncRoomUsers(data);
	}
	
	@Override
	protected void handleData(String type, IncrSyncData syncData) {
		switch (type) {
			case "init":
				handleUserInit((IncrSyncRoomUsers) syncData);
				break;
			case "user_num":
				handleUserNumChange((IncrSyncRoomUsers) syncData);
				break;
			case "user_score":
				handleUserScoreChange((IncrSyncRoomUsers) syncData);
				break;
			case "user_role":
				handleUserRoleChange((IncrSyncRoomUsers) syncData);
				break;
			case "user_kick":
				handleUserKick((IncrSyncRoomUsers) syncData);
				break;
			case "user_extra":
				handleUserExtraChange((IncrSyncRoomUsers) syncData);
				break;
			case "user_new_singer":
				handleNewSinger((IncrSyncRoomUsers) syncData);
				break;
		}
	}
	
	private void handleNewSinger(IncrSyncRoomUsers users) {
		// Users listed in removeUsers get isNewSinger cleared on the roster entry and on the cache
		// copy, which is written back with updateUserInfo. Users not in the roster are ignored,
		// and no listener is told.
		if (users == null || CollectionUtils2.isNullOrEmpty(users.removeUsers)) {
			return;
		}
		
		for (UserInfo removeUser : users.removeUsers) {
			if (userMap.containsKey(removeUser.uid)) {
				UserInfo userinfo = userMap.get(removeUser.uid);
				userinfo.isNewSinger = false;
				userMap.put(removeUser.uid, userinfo);
				UserInfo uiCacheUser = UserInfoCache.getInstance().getUserInfo(removeUser.uid);
				if (uiCacheUser != null) {
					uiCacheUser.isNewSinger = false;
					UserInfoCache.getInstance().updateUserInfo(uiCacheUser);
				}
			}
		}
	}
	
	/**
	 * 添加自己
	 */
	private void addSelfUser() {
		try {
			UserModel currentUser = UserManager.instance.getCurrentUser();
			if (currentUser != null) {
				UserInfo userInfo = UserInfo.parseFromUserModel(currentUser);
				// The current user's own followState is forced to 0, and the entry is also stored
				// in UserInfoCache.
				userInfo.followState = 0;
				userMap.put(userInfo.uid, userInfo);
				UserInfoCache.getInstance().putUserInfo(userInfo.uid, userInfo);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Updates an existing entry in place, or stores newUser as a new entry, and returns the object
	 * now in the map. For an existing entry, profile fields change only with a non-empty nickName,
	 * extra only when non-empty, roles and extraBean parts only when non-null, and followState
	 * only when not -1; nobleLevel, familyId and score are always overwritten. Example: old score
	 * 10 and followState 1, merged with score 25, followState -1 and an empty nickName, gives
	 * score 25 and followState 1, with name and image unchanged.
	 */
	private UserInfo mergeUser(UserInfo newUser) {
		UserInfo oldUser = userMap.get(newUser.uid);
		if (oldUser != null) {
			if (!TextUtils.isEmpty(newUser.nickName)) {
				oldUser.nickName = newUser.nickName;
				oldUser.profile_image = UserInfo.getUserProfileImageLocal(newUser, true);
				oldUser.isVip = newUser.isVip;
				oldUser.vipLevel = newUser.vipLevel;
				oldUser.level = newUser.level;
				oldUser.enterEffectLevel = newUser.enterEffectLevel;
				oldUser.vip_type = newUser.vip_type;
			}
			if (!TextUtils.isEmpty(newUser.extra)) {
				oldUser.extra = newUser.extra;
			}
			oldUser.nobleLevel = newUser.nobleLevel;
			oldUser.familyId = newUser.familyId;
			if (newUser.extraBean.horse != null) {
				oldUser.extraBean.horse = newUser.extraBean.horse;
			}
			if (newUser.extraBean.verifiedInfo != null) {
				oldUser.extraBean.verifiedInfo = newUser.extraBean.verifiedInfo;
			}
			if (newUser.extraBean.portraitPendantInfo != null) {
				oldUser.extraBean.portraitPendantInfo = newUser.extraBean.portraitPendantInfo;
			}
			if (newUser.roles != null) {
				oldUser.roles = newUser.roles;
			}
			oldUser.score = newUser.score;
			if (newUser.followState != -1) {
				oldUser.followState = newUser.followState;
			}
			userMap.put(oldUser.uid, oldUser);
			return oldUser;
		}
		// A new user gets its profile_image from UserInfo.getUserProfileImageLocal before being
		// stored.
		newUser.profile_image = UserInfo.getUserProfileImageLocal(newUser, true);
		userMap.put(newUser.uid, newUser);
		return newUser;
	}
	
	private void handleUserInit(IncrSyncRoomUsers data) {
		AppLogger.log("RoomUsersIncrSyncer", "onUserInit");
		
		if (initRecorder != null) {
			initRecorder.recordInitPackage();
		}
		
		// Only userMap is cleared; sortedUsers keeps the previous order until the next
		// sortUserList, so getUserList can still return the old roster when onInitComplete fires.
		userMap.clear();
		
		if (!UserManager.instance.isAnonymous()) {
			// 自己先加入到列表里
			addSelfUser();
		}
		
		if (data.addUsers != null && data.addUsers.size() > 0) {
			for (UserInfo user : data.addUsers) {
				// A user already cached is merged into the cache and takes the followState that
				// updateUserInfo returns; otherwise the packet's user is cached as is. mergeUser
				// then merges it into the self entry if the uid matches the current user.
				if (UserInfoCache.getInstance().containsUser(user.uid)) {
					UserInfo cacheUser = UserInfoCache.getInstance().updateUserInfo(user);
					user.followState = cacheUser.followState;
				} else {
					UserInfoCache.getInstance().putUserInfo(user.uid, user);
				}
				mergeUser(user);
			}
		}
		if (listener != null)
			listener.onInitComplete();
	}
	
	private void handleUserNumChange(IncrSyncRoomUsers userNumData) {
		AppLogger.log("RoomUsersIncrSyncer", "onUserNumChange");
		
		// Removals run before additions, so a uid in both lists ends up present. Only users
		// already in the roster are removed and reported, and the callback fires even when none
		// matched.
		if (userNumData.removeUsers != null && userNumData.removeUsers.size() > 0) {
			List<UserInfo> removeUsers = new ArrayList<>();
			for (UserInfo removeUser : userNumData.removeUsers) {
				if (userMap.containsKey(removeUser.uid)) {
					userMap.remove(removeUser.uid);
					UserInfo uiCacheUser = UserInfoCache.getInstance().getUserInfo(removeUser.uid);
					if (uiCacheUser != null) {
						removeUsers.add(uiCacheUser);
					} else {
						removeUsers.add(removeUser);
					}
				}
			}
			if (listener != null)
				listener.onUsersRemoved(removeUsers);
		}
		
		if (userNumData.addUsers != null && userNumData.addUsers.size() > 0) {
			List<UserInfo> addUsers = new ArrayList<>();
			for (UserInfo addUser : userNumData.addUsers) {
				if (UserInfoCache.getInstance().containsUser(addUser.uid)) {
					UserInfo cacheUser = UserInfoCache.getInstance().updateUserInfo(addUser);
					addUser.followState = cacheUser.followState;
				} else {
					UserInfoCache.getInstance().putUserInfo(addUser.uid, addUser);
				}
				// The reported object is the roster entry returned by mergeUser, not the cache
				// copy.
				UserInfo info = mergeUser(addUser);
				addUsers.add(info);
				LogUtils.warn("RoomUsersIncrSyncer", "addUser: " + info.nickName);
			}
			if (listener != null)
				listener.onUsersAdded(addUsers);
		}
		
		// The online count is reported for every user_num packet, even one with no additions or
		// removals.
		if (listener != null) {
			listener.onUserCountChanged(userNumData.onlineUser);
		}
	}
	
	private void handleUserScoreChange(IncrSyncRoomUsers userScoreChangeData) {
		AppLogger.log("RoomUsersIncrSyncer", "onUserScoreChange");
		
		if (userScoreChangeData.addUsers != null && userScoreChangeData.addUsers.size() > 0) {
			// Score changes touch only the roster entry: the cache is not updated, no callback
			// fires and unknown uids are skipped. The new order shows at the next sort.
			for (UserInfo user : userScoreChangeData.addUsers) {
				if (userMap.containsKey(user.uid)) {
					UserInfo tempUser = userMap.get(user.uid);
					tempUser.score = user.score;
					userMap.put(user.uid, tempUser);
				}
			}
		}
	}
	
	private void handleUserRoleChange(IncrSyncRoomUsers userScoreChangeData) {
		AppLogger.log("RoomUsersIncrSyncer", "onUserRoleChange");
		
		if (userScoreChangeData.addUsers != null && userScoreChangeData.addUsers.size() > 0) {
			List<UserInfo> changeUsers = new ArrayList<>();
			for (UserInfo user : userScoreChangeData.addUsers) {
				if (userMap.containsKey(user.uid)) {
					UserInfo tempUser = userMap.get(user.uid);
					tempUser.roles = user.roles;
					userMap.put(user.uid, tempUser);
					// The new roles are set directly on the cache's object, without
					// updateUserInfo, and that object is reported when present.
					UserInfo uiCacheUser = UserInfoCache.getInstance().getUserInfo(user.uid);
					if (uiCacheUser != null) {
						uiCacheUser.roles = user.roles;
						changeUsers.add(uiCacheUser);
					} else {
						changeUsers.add(tempUser);
					}
				}
			}
			if (listener != null)
				listener.onUsersRoleChanged(changeUsers);
		}
	}
	
	private void handleUserExtraChange(IncrSyncRoomUsers userScoreChangeData) {
		AppLogger.log("RoomUsersIncrSyncer", "onUserExtraChange");
		if (userScoreChangeData.addUsers != null && userScoreChangeData.addUsers.size() > 0) {
			List<UserInfo> changeUsers = new ArrayList<>();
			for (UserInfo user : userScoreChangeData.addUsers) {
				if (userMap.containsKey(user.uid)) {
					UserInfo tempUser = userMap.get(user.uid);
					// The whole extraBean is replaced, unlike mergeUser, which copies only its
					// non-null parts.
					tempUser.extraBean = user.extraBean;
					userMap.put(user.uid, tempUser);
					UserInfo cacheUser = UserInfoCache.getInstance().getUserInfo(user.uid);
					if (cacheUser != null) {
						cacheUser.extraBean = user.extraBean;
						UserInfoCache.getInstance().updateUserInfo(cacheUser);
						changeUsers.add(cacheUser);
					} else {
						changeUsers.add(tempUser);
					}
				}
			}
			if (listener != null)
				listener.onUsersExtraChanged(changeUsers);
		}
	}
	
	private void handleUserKick(IncrSyncRoomUsers userScoreChangeData) {
		AppLogger.log("RoomUsersIncrSyncer", "onUserKick");
		// Matches the removal step of handleUserNumChange but reports through onUsersKicked and
		// sends no count update.
		if (userScoreChangeData.removeUsers != null && userScoreChangeData.removeUsers.size() > 0) {
			List<UserInfo> removeUsers = new ArrayList<>();
			for (UserInfo user : userScoreChangeData.removeUsers) {
				if (userMap.containsKey(user.uid)) {
					userMap.remove(user.uid);
					UserInfo uiCacheUser = UserInfoCache.getInstance().getUserInfo(user.uid);
					if (uiCacheUser != null) {
						removeUsers.add(uiCacheUser);
					} else {
						removeUsers.add(user);
					}
				}
			}
			
			if (listener != null)
				listener.onUsersKicked(removeUsers);
		}
	}
	
	@Override
	protected void onSyncComplete() {
		// Sorting first gives onUsersSynced an order that reflects the whole batch.
		sortUserList();
		
		AppLogger.log("RoomUsersIncrSyncer", "onSyncComplete");
		
		if (listener != null) {
			listener.onUsersSynced(getUserList());
		}
		
		// Users still missing a profile image are handed to cacheUserInfo one by one, then
		// checkUserData(true) runs once for the cache.
		if (sortedUsers != null) {
			for (UserInfo userInfo : getUserList()) {
				if (TextUtils.isEmpty(userInfo.profile_image)) {
					UserInfoCache.getInstance().cacheUserInfo(userInfo);
				}
			}
		}
		UserInfoCache.getInstance().checkUserData(true);
	}
	
	private void sortUserList() {
		LogUtils.warn("SortUserList", "start");
		long useTime = System.currentTimeMillis();
		// Locking on this matches the synchronized getUserList, so a reader never sees sortedUsers
		// half rebuilt. Collections.sort uses UserInfo's natural ordering, so UserInfo must be
		// Comparable.
		synchronized (this) {
			LinkedList<UserInfo> temp = new LinkedList<>(userMap.values());
			Collections.sort(temp);
			sortedUsers.clear();
			sortedUsers.addAll(temp);
			temp.clear();
		}
		AppLogger.log("RoomUsersIncrSyncer", "sortUserList size: %d", sortedUsers.size());
		LogUtils.warn("SortUserList", "end use time: " + (System.currentTimeMillis() - useTime));
	}
	
	public synchronized List<UserInfo> getUserList() {
		// Shallow copy: the caller may change the list freely, but its UserInfo objects are the
		// live roster entries that later packets modify in place.
		return (List<UserInfo>) ((ArrayList) sortedUsers).clone();
	}
	
	public void setListener(UserListListener listener) {
		this.listener = listener;
	}
	
	public interface UserListListener {
		void onUsersRemoved(List<UserInfo> users);
		
		void onUsersAdded(List<UserInfo> users);
		
		void onUsersRoleChanged(List<UserInfo> users);
		
		void onUsersExtraChanged(List<UserInfo> users);
		
		void onUsersKicked(List<UserInfo> users);
		
		void onUsersSynced(List<UserInfo> userList);
		
		void onUserCountChanged(int onlineUser);
		
		void onInitComplete();
	}
	
	public void setInitRecorder(InitPackageRecorder initRecorder) {
		this.initRecorder = initRecorder;
	}
	
	public interface InitPackageRecorder {
		void recordInitPackage();
	}
}
