/*
 * Starts background loading of the gift data held in the static lists of
 * com.lorrenia.live.GiftManager. It hands the work to the download managers for gifts, gift boxes
 * and props. It also fetches the props list on demand for a callback the caller supplies.
 */
package com.lorrenia.live.module.gift.resource;

import com.lorrenia.framework.router.AppRouter;
import com.lorrenia.framework.utils.CollectionUtils2;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.live.model.response.GiftPropsInfoResponse;
import com.lorrenia.live.network.HttpClient;
import com.lorrenia.live.network.callback.LiveResponseCallback;
import com.lorrenia.live.network.callback.ResponseCallback;

public final class GiftManager {
    private GiftManager() {
    }

    private static final String TAG = "GiftManager";

    private static GiftManager sInstance;

    public static GiftManager getInstance() {
        // Created on the first call, without taking a lock.
        if (sInstance == null) {
            sInstance = new GiftManager();
        }
        return sInstance;
    }

    /**
     * 预加载操作
     */
    public void preload() {
        // Each step below requests only when its cached list in com.lorrenia.live.GiftManager is null or empty.
        preloadGiftList();
        preloadGiftBox();
        preloadBaggage();
        // Runs on every preload, without the cached-list check that the three steps above make.
        AppRouter.preloadProfileVisitAnim();

    }

    private void preloadGiftList() {
        if (CollectionUtils2.isNullOrEmpty(com.lorrenia.live.GiftManager.gifts)) {
            LogUtils.warn(TAG, "preloaded gift list");
            // Starts the whole gift chain: catalogue, then backpack, then SVGA downloads.
            GiftDownloadManager.getInstance().requestGiftInfo();
        }
    }

    /**
     * 请求道具列表
     */
    public void preloadProps(ResponseCallback<GiftPropsInfoResponse> responseCallback) {
        LogUtils.warn(TAG, "preloaded props list");
        // Requests every time, even when props are cached, and observeOn delivers the result on
        // the Android main thread.
        LiveResponseCallback<GiftPropsInfoResponse> callback = new LiveResponseCallback<>(responseCallback);
        HttpClient.INSTANCE.getAPI3().getPropsInfo()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    private void preloadGiftBox() {
        if (CollectionUtils2.isNullOrEmpty(com.lorrenia.live.GiftManager.giftBoxes)) {
            LogUtils.warn(TAG, "preloaded gift box list");
            GiftBoxDownloadManager.INSTANCE.requestBoxList();
        }

    }

    private void preloadBaggage() {
        if (CollectionUtils2.isNullOrEmpty(com.lorrenia.live.GiftManager.props)) {
            LogUtils.warn(TAG, "preloaded gift baggage list");
            GiftPropsDownloadManager.INSTANCE.preloadRemaining();
        }
    }


}
