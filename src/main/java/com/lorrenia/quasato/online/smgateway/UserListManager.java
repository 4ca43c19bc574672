/*
 * Polls the room's user list through the gateway and publishes it sorted by score, highest first.
 * scheduleRefresh starts a chain on a main-looper Handler: message 1 runs requestUsers, whose
 * callback rebuilds the uid map, sorts it into userList, hands a copy to the listener and posts
 * the next poll after the server's interval. Errors repost with the last interval. A generation
 * counter, bumped by scheduleRefresh and reset, makes callbacks from earlier requests return
 * early, which ends their chain. setApi must be called before the first poll runs.
 */
package com.lorrenia.quasato.online.smgateway;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorrenia.log.AppLogger;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.bean.response.RoomUsersRes;
import com.lorrenia.quasato.online.smgateway.base.BaseRoomGateway;
import com.lorrenia.quasato.online.smgateway.dispatch.ResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 *
 * 用户列表管理器
 * 用户列表排序管理器
 *
 */
public class UserListManager {

    private static final String TAG = UserListManager.class.getSimpleName();

    private BaseRoomGateway api;

    private int capacity;//容量
    private List<UserInfo> userList = new ArrayList<>();
    private List<UserInfo> pendingUsers = new LinkedList<>();

    private int userCount; // 用户总量
    /**
     * Starts at 3000 ms until the first response replaces it with the server's value; error
     * retries reuse whatever value is current.
     */
    private long refreshIntervalMs = 3000L;

    /**
     * Keyed by uid, so if a response lists a uid twice, only the last entry survives.
     */
    private HashMap<Long, UserInfo> usersById = new HashMap<>();
    private UsersUpdateListener listener;

    public UserListManager(int capacity) {
        this.capacity = capacity;

        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    requestUsers();
                }
            }
        };
    }

    public void setUsersUpdateListener(UsersUpdateListener listener) {
        this.listener = listener;
    }

    public void scheduleRefresh() {
        // Bumping the generation first makes any in-flight callback stale. Removing queued polls
        // before sending a new one leaves only one chain running.
        requestGeneration++;
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
    }

    /**
     * Stops polling; a response to an in-flight request is ignored when it completes.
     */
    public void reset() {
        requestGeneration++;
        handler.removeMessages(1);
        userList.clear();
        usersById.clear();
    }

    public void setApi(BaseRoomGateway api) {
        this.api = api;
    }


    private Handler handler;

    private volatile int requestGeneration;

    private void requestUsers() {
        // This snapshot is compared in the callback; if scheduleRefresh or reset ran meanwhile,
        // the values differ and the response is dropped without rescheduling.
        final int generation = requestGeneration;
        api.getRoomUsers(new ResponseHandler<RoomUsersRes>() {

            @Override
            public void onResponse(RoomUsersRes res) {
                if (generation != requestGeneration) {
                    return;
                }
                usersById.clear();
                userCount = (int) res.count;
                refreshIntervalMs = res.reflushTime;

                // On an empty list the map stays cleared, so the listener receives an empty list
                // along with the count.
                if (!res.userList.isEmpty()) {
                    for (UserInfo userInfo : res.userList) {
                        usersById.put(userInfo.uid, userInfo);
                    }
                }
                sortUsers();

                if (listener != null) {
                    // A shallow ArrayList copy is passed, so the next sort's clear and refill does
                    // not change the list the listener holds. The UserInfo objects are still
                    // shared.
                    listener.onUsersUpdateComplete((List<UserInfo>) ((ArrayList<UserInfo>) userList).clone(), (int) res.count, res.starlight);
                }
                handler.sendEmptyMessageDelayed(1, refreshIntervalMs);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (generation != requestGeneration) {
                    return;
                }
                handler.sendEmptyMessageDelayed(1, refreshIntervalMs);
            }
        });
    }

    private void sortUsers() {
        LogUtils.warn("SortUserList", "start");
        long startTime;
        synchronized (this) {
            startTime = System.currentTimeMillis();
            // pendingUsers is emptied after every sort, so each sort starts from the current map
            // only.
            pendingUsers.addAll(usersById.values());

            Collections.sort(pendingUsers, scoreComparator);

            userList.clear();
            userList.addAll(pendingUsers);
            pendingUsers.clear();
        }

        AppLogger.log(TAG, "sortUserList size: %d", userList.size());
        LogUtils.warn("SortUserList", "end use time: " + (System.currentTimeMillis() - startTime));
    }

    /**
     * Orders by descending score: with u1=5 and u2=9 it returns 1, placing u2 first. Because
     * Collections.sort is stable, equal scores keep the HashMap's iteration order.
     */
    private static int compareScore(UserInfo u1, UserInfo u2) {
        if (u2.score > u1.score) {
            return 1;
        } else if (u2.score < u1.score) {
            return -1;
        } else {
            return 0;
        }
    }


    private Comparator<UserInfo> scoreComparator = (lhs, rhs) -> compareScore(lhs, rhs);

    public interface UsersUpdateListener {

        void onUsersUpdateComplete(List<UserInfo> users, int usersCount, long starlight);

    }

}
