/*
 * Loads the pendant list for a broadcaster and hands it back only after the Lottie-type pendants
 * have been downloaded. loadPendants requests the list, processPendants picks out the Lottie
 * entries and gives them to PendantDownloader, and PendantsCallback receives the full list when
 * the downloads end. The loading flag is shared across these steps: it is set when a request
 * starts, it blocks further loadPendants calls, and it is cleared on error or once the pendants
 * are delivered. release cancels any running download group.
 */
package com.lorrenia.live.module.pendant;

import android.text.TextUtils;

import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.CollectionUtils2;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.live.model.PendantInfoModel;
import com.lorrenia.live.model.response.PendantListResponse;
import com.lorrenia.live.network.HttpClient;
import com.lorrenia.live.network.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PendantRepository {
    private PendantDownloader downloader;
    private PendantFileUtils pendantFiles;

    public PendantRepository() {
        downloader = new PendantDownloader();
        pendantFiles = new PendantFileUtils();
    }

    /**
     * True from the start of a request until the list is delivered or an error is reported.
     */
    private boolean loading = false;

    public void release() {
        downloader.cancel();
    }

    /**
     * Passes each outcome of the reply to the given callback; a destroyed observer is reported as
     * error -1 with an empty message, which also clears loading through PendantListCallback.
     */
    private void requestPendantList(PendantListCallback callback, long broadcasterId, String resolution, long seq, String keyPrefix) {
        loading = true;
        ApiObserver<PendantListResponse> observer = new ApiObserver<PendantListResponse>() {
            @Override
            public void onSuccess(PendantListResponse pendantListResponse) {
                if (callback != null) {
                    callback.onSuccess(pendantListResponse);
                }
            }

            @Override
            public void showError(int errorCode, String message) {
                if (callback != null) {
                    callback.onError(errorCode, message);
                }
            }

            @Override
            public void onDestroy2() {
                if (callback != null) {
                    callback.onError(-1, "");
                }
            }

            @Override
            public void onFinish() {

            }
        };
        HttpClient.INSTANCE.getAPI3()
                .getPendantList(broadcasterId, resolution, seq, keyPrefix)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer);
    }

    public void loadPendants(final String keyPrefix, long broadcasterId, long seq, String resolution,
                             final PendantsCallback callback) {
        // An empty key prefix or a load already in progress makes the call do nothing, and the
        // callback is not invoked.
        if (TextUtils.isEmpty(keyPrefix) || loading) return;
        PendantListCallback pendantListCallback = new PendantListCallback() {
            @Override
            public void onSuccess(PendantListResponse pendantListResponse) {
                super.onSuccess(pendantListResponse);
                // A null reply or an empty list becomes error -4, which clears loading.
                if (pendantListResponse == null || CollectionUtils2.isNullOrEmpty(pendantListResponse.getPendantList())) {
                    onError(-4, "data is empty");
                    return;
                }
                processPendants(pendantListResponse.getPendantList(), keyPrefix, callback);
            }

            @Override
            public void onError(int errCode, String msg) {
                // The super call is what resets loading.
                super.onError(errCode, msg);
            }
        };
        requestPendantList(pendantListCallback, broadcasterId, resolution, seq, keyPrefix);
    }

    /**
     * 筛选出Lottie类型的挂件进行下载，下载完成后回调全部挂件
     */
    final void processPendants(final List<PendantInfoModel> pendantList, final String keyPrefix, final PendantsCallback callback) {

        try {
            List<PendantInfoModel> downloadList = new ArrayList<>();
            Iterator<PendantInfoModel> iterator = pendantList.iterator();
            while (iterator.hasNext()) {
                PendantInfoModel item = iterator.next();
                if (item.isLottieStateType()) {
                    downloadList.add(item);
                }
            }
            // The callback gets the whole list, Lottie and non-Lottie entries alike; when there
            // are no Lottie entries it is delivered at once.
            if (downloadList.size() > 0) {
                //下载Lottie isLottieStateType
                downloader.downloadPendants(downloadList, new PendantDownloader.DownloadCallback() {
                    @Override
                    public void onItemDone(PendantInfoModel item) {
                    }

                    @Override
                    public void onAllDone() {
                        loading =false;
                        callback.onPendantsLoaded(pendantList);
                    }
                });
            } else {
                loading =false;
                callback.onPendantsLoaded(pendantList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public interface PendantsCallback {
        void onPendantsLoaded(List<PendantInfoModel> pendants);
    }

    /**
     * Base callback whose onError clears loading; a subclass that overrides onError must call
     * super.onError to keep that.
     */
    class PendantListCallback extends ResponseCallback<PendantListResponse> {
        @Override
        public void onSuccess(PendantListResponse pendantListResponse) {

        }

        @Override
        public void onError(int errCode, String msg) {
            loading =false;
        }
    }
}
