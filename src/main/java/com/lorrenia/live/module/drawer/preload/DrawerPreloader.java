/*
 * Fetches the drawer group list for a user ahead of need and publishes it in two places: the
 * static GiftManager.drawerGroups and a DrawerGroupHolder emitted through CacheManager. The
 * request is subscribed on the RxJava IO scheduler. The singleton keeps no request state of its
 * own.
 */
package com.lorrenia.live.module.drawer.preload;

import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.live.GiftManager;
import com.lorrenia.live.model.response.DrawerGroupResponse;
import com.lorrenia.live.module.drawer.model.DrawerGroupHolder;
import com.lorrenia.live.network.HttpClient;
import com.lorrenia.live.network.callback.LiveResponseCallback;
import com.lorrenia.live.network.callback.ResponseCallback;

public class DrawerPreloader {

    private static DrawerPreloader instance;
    private static final String TAG = DrawerPreloader.class.getSimpleName();

    /**
     * Lazily creates the single instance on the first call.
     */
    public static DrawerPreloader getInstance() {
        if (instance == null) {
            instance = new DrawerPreloader();
        }
        return instance;
    }

    private DrawerPreloader() {

    }

    public void preloadDrawerList(long uid) {
        LogUtils.warn(TAG, "preloaded drawer list");
        ResponseCallback<DrawerGroupResponse> drawerCallback = new ResponseCallback<DrawerGroupResponse>() {
            @Override
            public void onSuccess(DrawerGroupResponse data) {
                // A null response or null payload changes nothing, and so does an error. In either
                // case the drawer groups stored earlier stay in place.
                if (data != null && data.getData() != null) {
                    GiftManager.drawerGroups = data.getData();
                    CacheManager.getInstance().emit(new DrawerGroupHolder(data));
                    LogUtils.warn(TAG, "preloaded drawer list success");
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        };
        LiveResponseCallback<DrawerGroupResponse> callback = new LiveResponseCallback<>(drawerCallback);
        HttpClient.INSTANCE.getAPI3().getDrawerInfo(uid).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(callback);
    }
}
