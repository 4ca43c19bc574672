/*
 * Downloads the SVGA files of the free emoji list into the emoji cache folder and reports progress
 * through one registered callback. startDownload takes the list from GiftManager.emojis when it is
 * already set. Otherwise it fetches the list on the RxJava io scheduler and lets EmojiListCallback
 * filter and store it. Either way the list reaches setEmojiList and then downloadEmojis, which
 * queues only the files missing locally as one task group whose end triggers onDownloadFinished.
 * The paused flag is shared by pauseDownload, startDownload and downloadEmojis, so a pause made
 * before the list arrives keeps the group from being created.
 */
package com.lorrenia.live.module.emoji.data;

import android.text.TextUtils;
import android.util.Log;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.live.GiftManager;
import com.lorrenia.live.download.DownloadListener;
import com.lorrenia.live.download.DownloadQueue;
import com.lorrenia.live.model.response.EmojiInfoResponse;
import com.lorrenia.live.module.emoji.bean.EmojiInfoEntity;
import com.lorrenia.live.module.gift.GiftType;
import com.lorrenia.live.network.HttpClient;
import com.lorrenia.live.network.callback.LiveResponseCallback;
import com.lorrenia.live.network.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EmojiDownloadManager {
    private static EmojiDownloadManager instance;
    /**
     * Written by pauseDownload and startDownload and read by downloadEmojis after a network reply,
     * so a write must be visible across threads.
     */
    private volatile boolean paused = false;
    private final static String TAG = EmojiDownloadManager.class.getSimpleName();

    public static EmojiDownloadManager getInstance() {
        // The class lock is held on every call, so only one instance is ever created; the inner
        // check repeats the outer one under the same lock.
        synchronized (EmojiDownloadManager.class) {
            if (instance == null) {//static只要一份,但是可能有多个线程进来
                synchronized (EmojiDownloadManager.class) {
                    if (instance == null) {
                        instance = new EmojiDownloadManager();
                    }
                }
            }
            return instance;
        }
    }
    /**
     * One listener is shared by every task group; when a group is over it tells the current
     * callback that downloading has finished.
     */
    private DownloadListener downloadListener = new DownloadListener() {

        @Override
        public void onDownloadComplete(BaseDownloadTask task) {
            super.onDownloadComplete(task);
        }

        @Override
        public void onDownloadTaskOver() {
            super.onDownloadTaskOver();
            if (callback != null) {
                callback.onDownloadFinished();
            }
        }
    };

    private DownloadQueue downloadTask;
    private EmojiDownloadCallback callback;
    private EmojiListCallback emojiListCallback = new EmojiListCallback();
    private List<EmojiInfoEntity> emojiList;
    private EmojiDownloadManager(){

    }
    /**
     * Stops the group created most recently, if there is one; the flag also keeps a later
     * downloadEmojis from queueing anything until startDownload runs again.
     */
    public void pauseDownload() {
        paused = true;
        if(downloadTask!=null) {
            com.lorrenia.live.download.DownloadManager.getInstance().stopTask(downloadTask);
        }
    }

    public void startDownload() {
        paused = false;
        // A list that is already stored, for example by EmojiPreloader, is used directly, so no
        // second request is made.
        if (GiftManager.emojis != null) {
            setEmojiList(GiftManager.emojis);
            Log.i("GiftDownload", "Json数据初始不为空");
        } else {
            LiveResponseCallback<EmojiInfoResponse> resultListner = new LiveResponseCallback<>(emojiListCallback);
            HttpClient.INSTANCE.getAPI3().getEmojiInfo()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(resultListner);
        }
    }
    /**
     * An empty list starts nothing and fires no callback.
     */
    private void setEmojiList(List<EmojiInfoEntity> emojiList) {
        Log.i("GiftDownload", "资源包数量："+emojiList.size());
        this.emojiList = emojiList;
        if (!this.emojiList.isEmpty()) {
            downloadEmojis();
        }
    }

    /**
     * 开始下载表情
     */
    private void downloadEmojis() {
        if (emojiList == null || this.emojiList.isEmpty()) {
            return;
        }
        if (paused) {
            LogUtils.warn(TAG,"emoji download manager is pause");
            return;
        }

        List<BaseDownloadTask> tasks = new ArrayList<>();
        for (int i = 0; i < emojiList.size(); i++) {
            EmojiInfoEntity item = emojiList.get(i);
            // Entries without an SVGA address are skipped.
            if (TextUtils.isEmpty(item.getImageSvga())) {
                continue;
            }
            // The file name is the part after the last slash, e.g. .../emoji/heart.svga gives
            // heart.svga; an address with no slash is used whole, since -1 + 1 is 0.
            String fileName = item.getImageSvga().substring(item.getImageSvga().lastIndexOf("/") + 1);
            // 如果本地没有下载
            if (!EmojiManager.getInstance().isGiftExist(fileName, GiftType.GIFT_FULL_SVGA.value)) {
                // Only files that EmojiManager does not already have are queued; the tag keeps the
                // entity with its task, and the path places the file in the emoji folder.
                tasks.add(FileDownloader.getImpl().create(item.getImageSvga()).setTag(item)
                        .setPath(EmojiManager.getInstance().getFolderPath() + fileName).setForceReDownload(true));
            }
        }
        // When every file is already on disk, the finish callback fires at once, so a caller
        // waiting on it still gets it.
        if (tasks.size() > 0) {
            downloadTask = com.lorrenia.live.download.DownloadManager.getInstance().createTaskGroup(tasks, downloadListener);
        }else{
            if (callback != null) {
                callback.onDownloadFinished();
            }
        }
    }
    /**
     * Only one callback is kept; setting a new one replaces the old one.
     */
    public void setCallback(EmojiDownloadCallback callback) {
        this.callback = callback;
    }
    public interface EmojiDownloadCallback {
        void onDownloadFinished();
        void onDataReady();
    }
    /**
     * Handles the emoji list reply when startDownload has to fetch the list itself.
     */
    private class EmojiListCallback extends ResponseCallback<EmojiInfoResponse>{
        @Override
        public void onSuccess(EmojiInfoResponse emojiInfoResponse) {
            // Entries with a non-zero gold value are removed from the list stored in
            // GiftManager.emojis, leaving only the free ones; onDataReady fires before the
            // download starts.
            GiftManager.emojis = emojiInfoResponse.getData();
            //过滤用不要的礼物
            Iterator<EmojiInfoEntity> iterator = GiftManager.emojis.iterator();
            while (iterator.hasNext()) {
                EmojiInfoEntity entity = iterator.next();
                if (entity.getGold() != 0) {
                    iterator.remove();
                }
            }
            //回调通知全局礼物数据已经获取完毕
            if (callback != null) {
                callback.onDataReady();
            }
            setEmojiList(emojiInfoResponse.getData());
            Log.i("GiftDownload", "Json数据初始设置");
        }

        @Override
        public void onError(int code, String message) {
            // A failure is only shown as a toast; no download callback fires.
            ToastUtils.show(message);
        }
    }


}
