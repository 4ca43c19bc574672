/*
 * Fetches the emoji list ahead of use on the RxJava io scheduler, keeps only the entries with a
 * zero gold value in GiftManager.emojis, then calls EmojiDownloadManager.startDownload. Because
 * the list is stored first, startDownload uses it directly instead of requesting it again.
 */
package com.lorrenia.live.module.emoji.data;

import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.live.GiftManager;
import com.lorrenia.live.model.response.EmojiInfoResponse;
import com.lorrenia.live.module.emoji.bean.EmojiInfoEntity;
import com.lorrenia.live.network.HttpClient;
import com.lorrenia.live.network.callback.LiveResponseCallback;
import com.lorrenia.live.network.callback.ResponseCallback;

import java.util.Iterator;

/**
 * 表情预加载
 */
public final class EmojiPreloader {
    private final static String TAG = EmojiPreloader.class.getSimpleName();

    private static EmojiPreloader instance;
    /**
     * The instance is created on the first call, and later calls return the same object.
     */
    public static EmojiPreloader getInstance() {
        if (instance == null) {
            instance = new EmojiPreloader();
        }
        return instance;
    }
    private EmojiPreloader() {
        //do nothing
    }

    /**
     * 预加载数据
     */
    public void preloadEmojiList() {
        LogUtils.warn(TAG,"preloaded emoji list");
        ResponseCallback<EmojiInfoResponse> callbackListener = new ResponseCallback<EmojiInfoResponse>() {
            @Override
            public void onSuccess(EmojiInfoResponse emojiInfoResponse) {
                // A missing reply or list leaves GiftManager.emojis as it was and starts no
                // download.
                if (emojiInfoResponse == null || emojiInfoResponse.getData() == null) {
                    return;
                }
                GiftManager.emojis = emojiInfoResponse.getData();
                //过滤用不要的礼物
                Iterator<EmojiInfoEntity> iterator = GiftManager.emojis.iterator();
                while (iterator.hasNext()) {
                    EmojiInfoEntity entity = iterator.next();
                    if (entity.getGold() != 0) {
                        iterator.remove();
                    }
                }
                //开始下载
                EmojiDownloadManager.getInstance().startDownload();
                LogUtils.warn(TAG,"preloaded gift list success");
            }

            // Errors are ignored, so nothing is stored and no download starts.
            @Override
            public void onError(int code, String message) {

            }
        };
        LiveResponseCallback<EmojiInfoResponse> resultListner = new LiveResponseCallback<>(callbackListener);
        HttpClient.INSTANCE.getAPI3().getEmojiInfo()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(resultListner);
    }
}
