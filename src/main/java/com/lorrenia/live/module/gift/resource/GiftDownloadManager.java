/*
 * Fetches the gift catalogue and then the backpack from the server, and downloads the full-screen
 * SVGA gift files not yet on disk. requestGiftInfo stores the catalogue in the static fields of
 * com.lorrenia.live.GiftManager and then calls requestBackpack. When the backpack request
 * succeeds, the cached list goes to onGiftsLoaded, which builds one download task group. mPaused
 * gates that group, and a failed download is retried once with source bag type 0.
 */
package com.lorrenia.live.module.gift.resource;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.lorrenia.framework.utils.FileUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.live.backpack.GiftBackpackCache;
import com.lorrenia.live.download.DownloadListener;
import com.lorrenia.live.download.DownloadManager;
import com.lorrenia.live.download.DownloadQueue;
import com.lorrenia.live.model.GiftInfoModel;
import com.lorrenia.live.model.response.GiftBackpackResponse;
import com.lorrenia.live.model.response.GiftInfoResponse;
import com.lorrenia.live.module.gift.common.GiftCommon;
import com.lorrenia.live.network.HttpClient;
import com.lorrenia.live.network.callback.LiveResponseCallback;
import com.lorrenia.live.network.callback.ResponseCallback;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GiftDownloadManager {
    private static GiftDownloadManager sInstance;

    private GiftDownloadManager() {
    }

    /**
     * The method itself is synchronized, so the inner lock on the class adds no further guard; the
     * instance is created on the first call.
     */
    public static synchronized GiftDownloadManager getInstance() {
        if (sInstance == null) {
            synchronized (GiftDownloadManager.class) {
                if (sInstance == null) {
                    sInstance = new GiftDownloadManager();
                }
            }
        }
        return sInstance;
    }

    private static final String TAG = GiftDownloadManager.class.getSimpleName();

    private List<GiftInfoModel> mGifts;
    /**
     * Only downloadSvgaGifts reads this flag, so pause blocks new task groups but not downloadGift
     * retries.
     */
    private volatile boolean mPaused = false;
    private DownloadQueue mDownloadTask;
    /**
     * Holds the ids of gifts whose download reported an error. onTaskFinished adds an id; a
     * completed download or a new downloadGift call removes it; each new task group starts with
     * the set cleared.
     */
    private HashSet<Integer> mDownloadedIds = new HashSet<>();
    private DownloadCallback mCallback;

    /**
     * Shared by every task group: an error goes to the retry logic, a completion drops the gift id
     * from the set, and the end of a group notifies mCallback.
     */
    private DownloadListener mDownloadListener = new DownloadListener() {
        @Override
        public void onDownloadError(BaseDownloadTask task, Throwable e) {
            super.onDownloadError(task, e);
            onTaskFinished(task);
        }

        @Override
        public void onDownloadComplete(BaseDownloadTask task) {
            super.onDownloadComplete(task);
            unmarkDownloading(task.getTag());
        }

        @Override
        public void onDownloadTaskOver() {
            super.onDownloadTaskOver();
            if (mCallback != null) {
                mCallback.onAllDownloaded();
            }
        }
    };

    public void pause() {
        mPaused = true;
        if (mDownloadTask != null) {
            DownloadManager.getInstance().releaseTask(mDownloadTask);
        }
    }

    public void resume() {
        mPaused = false;
        // With a cached list, downloads start at once with no network request. Otherwise the
        // catalogue is fetched after 500 ms, and RxJava's timer fires on its computation
        // scheduler.
        if (com.lorrenia.live.GiftManager.gifts != null) {
            onGiftsLoaded(com.lorrenia.live.GiftManager.gifts);
            LogUtils.debug("GiftDownload", "Json数据初始不为空");
        } else {
            Observable.timer(500L, TimeUnit.MILLISECONDS).subscribe(new Observer<Long>() {
                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable d) {

                }

                @Override
                public void onNext(Long value) {
                    requestGiftInfo();
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        }

    }

    public void requestGiftInfo() {
        ResponseCallback<GiftInfoResponse> responseResultCallback = new ResponseCallback<GiftInfoResponse>() {

            @Override
            public void onSuccess(GiftInfoResponse data) {
                // The previous gift cache is cleared before the new catalogue replaces gifts,
                // vipGifts, the gifts by id and the name display config.
                com.lorrenia.live.GiftManager.giftCache.clear();
                com.lorrenia.live.GiftManager.defaultTag = data.data.baseUrl;
                com.lorrenia.live.GiftManager.gifts = data.data.gifts;
                com.lorrenia.live.GiftManager.secondaryGifts = data.data.vipGifts;
                com.lorrenia.live.GiftManager.giftsById = data.data.allgifts;
                com.lorrenia.live.GiftManager.stringMap = data.data.giftNameShowConfig;
                // Emitting GiftCommon notifies CacheManager subscribers. The backpack is requested
                // only after this point, so onGiftsLoaded reads the list that was just stored.
                CacheManager.getInstance().emit(new GiftCommon());
                requestBackpack();
                LogUtils.debug("GiftDownload", "Json数据初始设置");
            }

            // A catalogue failure is dropped, with no retry, so no backpack request or download
            // follows.
            @Override
            public void onError(int code, String msg) {

            }
        };
        LiveResponseCallback<GiftInfoResponse> callback = new LiveResponseCallback<>(responseResultCallback);
        // Subscribed on the io scheduler with no observeOn, unlike preloadProps, so the result is
        // not moved to the main thread here.
        HttpClient.INSTANCE.getAPI3().getGiftInfo("full", "1", "v2")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(callback);
    }

    /**
     * 礼物信息加载完毕
     */
    private void onGiftsLoaded(List<GiftInfoModel> data) {
        //初始化礼物SVGA资源的下载地址
        LogUtils.debug("GiftDownload", "礼物资源包数量：" + data.size());
        // data must be non-null, because the size log above dereferences it. An empty list is
        // stored but starts no downloads.
        mGifts = data;
        if (!mGifts.isEmpty()) {
            downloadSvgaGifts();
        }
    }

    /**
     * 下载全屏svga礼物
     */
    private void downloadSvgaGifts() {
        if (mGifts != null && !mGifts.isEmpty()) {
            if (mPaused) {
                LogUtils.warn(TAG, "gift download manager is pause");
                return;
            }
            mDownloadedIds.clear();
            List<BaseDownloadTask> tasks = new ArrayList<>();
            for (int i = 0; i < mGifts.size(); i++) {
                GiftInfoModel gift = mGifts.get(i);
                // Only full-screen SVGA gifts whose local file is missing are queued. For example,
                // a normal gift, an SVGA gift already on disk and an SVGA gift not on disk yield
                // one task. The gift is set as the tag so the listener can recover it.
                if (gift.isSVGAFullGift() && !FileUtils.isFile(gift.getLocalFilePath())) {
                    tasks.add(FileDownloader.getImpl().create(gift.getDownloadUrl())
                            .setTag(gift)
                            .setPath(gift.getLocalFilePath())
                            .setForceReDownload(true));
                }
            }
            // The group is created even when the task list is empty, and it is kept so that pause
            // can release it.
            mDownloadTask = DownloadManager.getInstance().createTaskGroup(tasks, mDownloadListener);
        }
    }

    /**
     * 加载单个礼物资源
     */
    public void downloadGift(GiftInfoModel gift) {
        // Removing the id first means the gift is no longer reported by isDownloaded unless this
        // attempt errors too.
        mDownloadedIds.remove(gift.gift_id);
        BaseDownloadTask task = FileDownloader.getImpl().create(gift.getDownloadUrl())
                .setTag(gift)
                .setPath(gift.getLocalFilePath())
                .setForceReDownload(true);
        DownloadManager.getInstance().createTask(task, new DownloadListener() {
            @Override
            public void onDownloadComplete(BaseDownloadTask task) {
                super.onDownloadComplete(task);
                unmarkDownloading(task.getTag());
            }

            @Override
            public void onDownloadError(BaseDownloadTask task, Throwable e) {
                super.onDownloadError(task, e);
                onTaskFinished(task);
            }
        });
    }

    private void markDownloading(GiftInfoModel gift) {
        mDownloadedIds.add(gift.gift_id);
    }

    private void unmarkDownloading(Object tag) {
        if (tag instanceof GiftInfoModel) {
            GiftInfoModel gift = (GiftInfoModel) tag;
            mDownloadedIds.remove(gift.gift_id);

        }
    }

    /**
     * On a first error, the id is recorded, the source bag type is set to 0 and the gift is
     * downloaded again. If the type is already 0, the id just stays recorded, so each gift gets
     * one retry. Example: type 2 fails, retries as 0, fails again and stops with its id in the
     * set.
     */
    private void onTaskFinished(BaseDownloadTask task) {
        if (task.getTag() instanceof GiftInfoModel) {
            GiftInfoModel gift = (GiftInfoModel) task.getTag();
            markDownloading(gift);
            if (gift.getSourceBagType() == 0) {
                return;
            }

            // 失败后以类型0重试一次
            gift.setSourceBagType(0);
            downloadGift(gift);
        }
    }

    /**
     * 请求包裹礼物资源
     */
    private void requestBackpack() {
        ResponseCallback<GiftBackpackResponse> responseResultCallback = new ResponseCallback<GiftBackpackResponse>() {
            @Override
            public void onError(int code, String msg) {
                LogUtils.warn("get backpack response failed");
            }

            @Override
            public void onSuccess(GiftBackpackResponse data) {
                GiftBackpackCache.INSTANCE.setBackpack(data);
                if (mCallback != null) {
                    mCallback.onBackpackLoaded(data);
                }
                // Downloads are queued only after a successful backpack response; if that request
                // fails, this chain queues no SVGA files.
                onGiftsLoaded(com.lorrenia.live.GiftManager.gifts);
            }
        };
        LiveResponseCallback<GiftBackpackResponse> callback = new LiveResponseCallback<>(responseResultCallback);
        HttpClient.INSTANCE.getAPI3().getGiftRemaining()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(callback);
    }

    /**
     * Replaces any earlier callback; only one listener at a time receives onAllDownloaded and
     * onBackpackLoaded.
     */
    public void setDownloadListener(DownloadCallback callback) {
        mCallback = callback;
    }

    public interface DownloadCallback {
        void onAllDownloaded();

        void onBackpackLoaded(GiftBackpackResponse backpack);
    }

    /**
     * True only for ids currently in mDownloadedIds, so the answer follows the error and retry
     * steps above.
     */
    public boolean isDownloaded(int giftId) {
        return mDownloadedIds.contains(giftId);
    }
}
